package app.core.util;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

/**
 * A collection of static math utility functions
 * 
 */
public final class MathUtil {
	
	/**
	 * The random engine
	 */
	private static Random random = new Random();

	/**
	 * Scales the target by the ratio of the base to the value,
	 * that is, _target * _base / _value
	 * 
	 * @return The scaled target
	 */
	public static float proportion(final float _base, final float _value, final float _target) {
		// Example: base 2, value 4, target 10 gives 5; a zero _value yields infinity or NaN.
		return _target / (_value / _base);
	}

	/** Re-maps a number from the range [0, _sourceMax] to the range [_targetMin, _targetMax].
	 * 
	 * @param _source source value to map
	 * @param _sourceMax upper bound of the value's current range
	 * @param _targetMin lower bound for the range that should be mapped to
	 * @param _targetMax upper bound for the range that should be mapped to
	 * @return the mapped value */
	public static int remap (final int _source, final int _sourceMax, final int _targetMin, final int _targetMax) {	    
  		// Float division avoids integer truncation; remap(5, 10, 0, 100) is 50, and the result is
  		// cast toward zero.
  		return (int) (_targetMin + (_targetMax - _targetMin) * ((_source - 0.0f) / (_sourceMax - 0.0f)));
	}

	/**
	 * Rotates a point around an origin
	 * 
	 * @param _theta The angle
	 * @param _point The point to rotate
	 * @param _origin The point to rotate around
	 * 
	 * @return The rotated point
	 */
	public static Vector2 rotateAround(final float _theta, final Vector2 _point, final Vector2 _origin) {
		// _theta is in degrees.
		final float sin = (float) Math.sin(Math.toRadians(_theta));
		final float cos = (float) Math.cos(Math.toRadians(_theta));

		// Translate point, rotate it, and then translate it back
		Vector2 point = _point.cpy();
		// Works on a copy so _point is left unchanged.
		point.sub(_origin);
		// Standard rotation; 90 degrees turns offset (1, 0) into (0, 1).
		float newx = (point.x * cos - point.y * sin);
		float newy = (point.x * sin + point.y * cos);
		point.add(_origin.x, _origin.y);

		// Translate position back to place, finally
		return new Vector2(_origin.x + newx, _origin.y + newy);
	}

}
