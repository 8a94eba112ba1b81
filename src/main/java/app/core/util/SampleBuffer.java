package app.core.util;

/**
 * A collection of sampling data for the profiler
 */
public final class SampleBuffer {

    /**
     * The maximum number of samples that can be processed at a time
     */
    public static final int BUFFER_SIZE = 25;

    /**
     * A read/write head for new/old samples
     */
    int head = 0;

    /**
     * The number of samples added to the buffer so far
     */
    int count = 0;

    /**
     * The current average
     */
    long average = 0L;

    /**
     * Determines if the samples buffer is "dirty", in which
     * case we need to recalculate the average
     */
    boolean dirty = true;

    /**
     * The samples currently in the buffer
     */
    long[] samples = new long[BUFFER_SIZE];

    /**
     * Determines if this buffer is full
     * 
     * @return Buffer filled status
     */
    public final boolean isFull() {
        // count keeps growing past BUFFER_SIZE, so after 25 samples this stays true while old
        // samples are overwritten.
        return count >= samples.length;
    }

}
