package au.com.garravio.common.util;

/**
 * Collect statistics on Timer references.
 *
 *
 */
public class DurationStats
{
    // Durations for min and max are actual, and thus are assumed to be positive values.
    // A min/max duration of zero indicates no durations have been added.
    private long mMinDuration;
    private long mMaxDuration;
    private int mNumDurations;
    private long mCumulativeDuration;

    /**
     * Create an empty DurationStats.
     */
    public DurationStats()
    {
        super();

        mMinDuration = 0;
        mMaxDuration = 0;
        mNumDurations = 0;
        mCumulativeDuration = 0;
    }

    /**
     * Add a timing.
     *
     * @param aDuration the duration, in milliseconds.
     */
    public synchronized void addDuration(long aDuration)
    {
        // The count check lets the first duration set the minimum even though mMinDuration starts
        // at zero. Without it, the minimum would stay zero for any positive durations.
        if (aDuration < mMinDuration || 0 == mNumDurations)
        {
            mMinDuration = aDuration;
        }
        // Using >= means an equal duration also overwrites the maximum, which leaves the value
        // unchanged.
        if (aDuration >= mMaxDuration || 0 == mNumDurations)
        {
            mMaxDuration = aDuration;
        }
        mNumDurations++;
        mCumulativeDuration += aDuration;
    }

    /**
     * Get the average duration.
     *
     * @return the average duration.
     */
    private double getAverageDuration()
    {
        // Only called from toString when the count is positive, so there is no division by zero.
        // Example: 300 ms over 4 durations gives 75.0.
        return (double) mCumulativeDuration / mNumDurations;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public synchronized String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("(DurationStats ");
        buff.append(" minDuration=" + DurationUtil.getDurationText(mMinDuration));
        buff.append(", maxDuration=" + DurationUtil.getDurationText(mMaxDuration));
        buff.append(", numDurations=" + mNumDurations);
        if (mNumDurations > 0)
        {
            double average = getAverageDuration();
            buff.append(", averageDuration=" + DurationUtil.getDurationText(average));
        }
        buff.append(")");
        return buff.toString();
    }

    /**
     * @return Returns the minDuration.
     */
    public long getMinDuration()
    {
        return mMinDuration;
    }

    /**
     * @return Returns the maxDuration.
     */
    public long getMaxDuration()
    {
        return mMaxDuration;
    }

    /**
     * @return Returns the numDurations.
     */
    public int getNumDurations()
    {
        return mNumDurations;
    }

    /**
     * @return Returns the cumulativeDuration.
     */
    public long getCumulativeDuration()
    {
        return mCumulativeDuration;
    }
}
