package game.motion;

import java.util.HashMap;

/**
 * Per-motion tuning: curve type, named speed multipliers and a decay rate.
 */
public class MotionSettings
{
    /** Whether to use a curve for motion. If yes, which type. */
    private CurveType curve;
    /** Lookup table of key/speed pairs. */
    private HashMap<String, Float> speedMultipliers;
    /** Set to -1 by {@link #disable()}. */
    private float decayRate = .5f;
    private float elapsed = -1f;

    public MotionSettings(CurveType curve)
    {
        speedMultipliers = new HashMap<>();
        this.curve = curve;
        // All three multipliers start near zero, not at zero.
        speedMultipliers.put("speedUp", 1e-6f);
        speedMultipliers.put("slowDown", 1e-6f);
        speedMultipliers.put("turn", 1e-6f);
    }

    public final void disable()
    {
        decayRate = -1f;
    }

}
