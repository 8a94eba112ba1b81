package app.core.util;

/**
 * Contains useful methods related to a set of given angles
 */
public final class Angles {


	/**
	 * Normalizes an angle in degrees to the range used by
	 * LibGDX
	 * 
	 * @param _angle The angle in degrees
	 * @return Normalized angle in degrees
	 */
	public static float normalizeAngle(float _angle) {
		// Example: -90 and -450 become 270, and 450 becomes 90 after the modulo.
		if (_angle < 0) _angle = _angle % 360 + 360;
		return _angle % 360;
	}

}
