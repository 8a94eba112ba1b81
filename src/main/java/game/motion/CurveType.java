/*
 * Curve kinds for MotionSettings; ImpulseSettings picks NONE.
 */
package game.motion;

public enum CurveType
{
    NONE, LINEAR, QUADRATIC, SINUS
}
