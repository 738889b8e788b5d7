package au.com.garravio.common.repository;

import au.com.garravio.common.logging.Trace;

import org.apache.commons.lang.Validate;

/**
 * Defines a range of results to be returned.
 */
public class ResultRange
{
    private static final Trace TRACE = Trace.getTrace( ResultRange.class );

    /**
     * Both fields are null only for the no-argument constructor, meaning no limit. The other
     * constructor always sets both.
     */
    private Integer startIndex;
    private Integer maxSize;

    /**
     * Create a new ResultRange object which returns all results.
     */
    public ResultRange()
    {
        super();
    }

    /**
     * Create a new ResultRange object which returns a range of results.
     * 
     * @param aStartIndex Index of first result.
     * @param aMaxSize Maximum size of results to return.
     */
    public ResultRange( int aStartIndex, int aMaxSize )
    {
        super();

        // Zero is allowed for both; a maximum size of zero marks a count-only request.
        Validate.isTrue( aStartIndex >= 0, "Start index is negative." );
        Validate.isTrue( aMaxSize >= 0, "Maximum size is negative." );

        startIndex = aStartIndex;
        maxSize = aMaxSize;

    }

    /**
     * Get the maximum size of results to be returned.
     * 
     * @return The maximum size, or {@code null} if no limit exists.
     */
    public Integer getMaxSize()
    {
        return maxSize;
    }

    /**
     * Get the index of the first result to be returned.
     * 
     * @return The start index, or {@code null} if no limit exists.
     */
    public Integer getStartIndex()
    {
        return startIndex;
    }

    /**
     * Whether only a count should be returned.
     * 
     * @return Whether only a count should be returned.
     */
    public boolean countOnly()
    {
        // Never true for the no-argument range, since maxSize is null there.
        return maxSize != null && maxSize == 0;
    }
}
