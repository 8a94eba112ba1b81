/*
 * Motion settings holding only an impulse strength, with no curve and decay disabled.
 */
package game.motion;

public final class ImpulseSettings extends MotionSettings
{
    /**
     * Defaults to 0, which makes ImpulseMotion apply no impulse.
     */
    private float impulseStrength;

    public ImpulseSettings()
    {
        super(CurveType.NONE);
        disable();
    }

    /** @return the impulseStrength */
    public final float getImpulseStrength()
    {
        return impulseStrength;
    }

    /** @param impulseStrength the impulseStrength to set */
    public final void setImpulseStrength(float impulseStrength)
    {
        this.impulseStrength = impulseStrength;
    }

}
