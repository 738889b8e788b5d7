package au.com.garravio.common.repository;

import au.com.garravio.common.logging.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Results returned from a repository containing requested results.
 * 
 * @param <E> Type of results returned
 */
public class QueryResult<E>
{
    private static final Trace TRACE = Trace.getTrace( QueryResult.class );

    /**
     * May be larger than the number of held results, since it counts matches before any range was
     * applied.
     */
    private int count;
    private List<E> results;

    /**
     * Create a new QueryResult object.
     * 
     * @param aResults Results of the query.
     */
    public QueryResult( Collection<E> aResults )
    {
        // A null collection still fails the not-null check in the main constructor.
        this( aResults == null ? 0 : aResults.size(), aResults );
    }

    /**
     * Create a new QueryResult object.
     * 
     * @param aResults Results of a query.
     */
    public QueryResult( E... aResults )
    {
        this( Arrays.asList( aResults ) );
    }

    /**
     * Create a new QueryResult object.
     * 
     * @param aCount Number of results located without a result limiter/range.
     * @param aResults Results of a query.
     */
    public QueryResult( int aCount, E... aResults )
    {
        this( aCount, Arrays.asList( aResults ) );
    }

    /**
     * Create a new QueryResult object.
     * 
     * @param aCount Number of results located without a result limiter/range.
     * @param aResults Results of the query.
     */
    public QueryResult( int aCount, Collection<E> aResults )
    {
        Validate.isTrue( aCount >= 0, "Count must not be negative." );
        Validate.notNull( aResults, "Results is null." );

        count = aCount;
        // Copied, so later changes to the caller's collection do not show here. Getters return
        // unmodifiable views over this copy.
        results = new ArrayList<E>( aResults );
    }

    /**
     * Get the number of results located.
     * 
     * @return The size.
     */
    public int getCount()
    {
        return count;
    }

    /**
     * Get the results.
     * 
     * @return The results.
     * @deprecated Use getResultCollection() instead.
     */
    @Deprecated
    public List<E> getResults()
    {
        return Collections.unmodifiableList( results );
    }

    /**
     * Get the results.
     * 
     * @return The results.
     */
    public Collection<E> getResultCollection()
    {
        return Collections.unmodifiableCollection( results );
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString( this, ToStringStyle.SHORT_PREFIX_STYLE );
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Built by reflection over the count and results fields, which are non-static, so it stays
        // consistent with equals.
        return HashCodeBuilder.reflectionHashCode( this );
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals( Object anObj )
    {
        // Compares count and the results list by reflection. The same elements in a different
        // order are not equal.
        return EqualsBuilder.reflectionEquals( this, anObj );
    }
}
