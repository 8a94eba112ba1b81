package app.core.util;

/**
 * Allows us to aggregate average profiling results over a certain number of FRAMES
 */
public final class SectorStats {

    /**
   * A sliding collection of samples
   */
    private SampleBuffer buffer = new SampleBuffer();

    /**
     * Given a new sample, adds it to the collection for processing
     * 
     * @param _sectorTime The time spent in the sector
     */
    public final void addSample(final long _sectorTime) {
        // count is not capped, so once 25 samples have arrived the buffer counts as full for good.
        buffer.count++;
        buffer.samples[buffer.head++] = _sectorTime;
        // Ring buffer: after the 25th sample head wraps to 0 and the oldest sample is overwritten
        // next.
        if (buffer.head > buffer.samples.length - 1) buffer.head = 0;

        // Mark as dirty so we can recalculate an average when requested
        buffer.dirty = true;
    }

    /**
     * @return true if this sector has enough valid data to perform calculations with
     */
    public final boolean hasEnoughData() {
        return buffer.isFull();
    }

    /**
     * @return The average sampled time for this sector
     */
    public final long getAverage() {
        // Only return average data if we actually have enough samples to process
        // otherwise it's incorrect to return anything
        if (buffer.isFull()) {
            
            // Only perform any sort of calculations if necessary
            if (buffer.dirty) {
                // Averages all 25 slots, which hold the latest 25 samples, summed in float; the
                // result is truncated to long.
                float average = 0;
                for (int i = 0; i < buffer.samples.length; i++) {
                    average += buffer.samples[i];
                } buffer.average = (long) (average / buffer.samples.length);

                // Don't do this again until there's new data
                buffer.dirty = false;
            }

            // Return the sampled average
            return buffer.average;
        } else return 0;
    }
}
