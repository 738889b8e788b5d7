package au.com.garravio.common.repository.hibernate;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.repository.ResultRange;

import org.apache.commons.lang.Validate;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Projections;
import org.springframework.stereotype.Repository;

/**
 * A base repository class providing access to Hibernate's SessionFactory.
 */
@Repository
public abstract class BaseHibernateRepository
{
    private static final Trace TRACE = Trace.getTrace( BaseHibernateRepository.class );

    /**
     * Lifecycle: the session factory is set once, then init is called once. After init, neither
     * can be repeated.
     */
    private boolean initialised = false;
    private SessionFactory sessionFactory;

    /**
     * Create a new BaseHibernateRepository object.
     */
    public BaseHibernateRepository()
    {
        super();
    }

    /**
     * Create a new BaseHibernateRepository object.
     * 
     * @param aSessionFactory Session factory to serialise entities.
     */
    public BaseHibernateRepository( SessionFactory aSessionFactory )
    {
        super();
        // Both steps run here, so the instance is usable at once. The no-argument path needs
        // setSessionFactory then init to be called before use.
        setSessionFactory( aSessionFactory );
        init();
    }

    /**
     * Get the session factory to serialise entities.
     * 
     * @return Session factory to serialise entities.
     */
    protected SessionFactory getSessionFactory()
    {
        return sessionFactory;
    }

    /**
     * Set the session factory to serialise entities.
     * 
     * @param aSessionFactory Session factory to serialise entities.
     */
    public void setSessionFactory( SessionFactory aSessionFactory )
    {
        Validate.notNull( aSessionFactory, "Session factory is null." );
        // Checked after the null check, so a factory cannot be replaced once the repository is
        // initialised.
        assertNotInitialised();

        sessionFactory = aSessionFactory;
    }

    /**
     * Initialise the DAO.
     */
    public void init()
    {
        // Calling init twice throws, as does calling it before a session factory has been set.
        assertNotInitialised();

        if ( sessionFactory == null ) {
            throw new IllegalStateException( "Session Factory not present." );
        }

        initialised = true;
    }

    private void assertNotInitialised()
    {
        if ( initialised ) {
            throw new IllegalStateException( "DAO already initialised." );
        }
    }

    private void assertInitialised()
    {
        if ( !initialised ) {
            throw new IllegalStateException( "DAO not initialised." );
        }
    }

    /**
     * Gets the current hibernate session.
     * 
     * @return The current hibernate session.
     */
    protected Session getCurrentSession()
    {
        // Throws until init has run, even if a session factory has already been set.
        assertInitialised();

        return getSessionFactory().getCurrentSession();
    }

    /**
     * Whether the result range specifies only a count should be returned.
     *
     * @param aResultRange Range of results to return.
     * @return Whether only a count should be returned.
     */
    protected boolean countOnly( ResultRange aResultRange )
    {
        return aResultRange != null && aResultRange.countOnly();
    }

    /**
     * Count the number of rows returned by a criteria query.
     *
     * @param aCrit The query, which will have a projection set.
     * @return The number of rows.
     */
    protected int count( Criteria aCrit )
    {
        Validate.notNull( aCrit, "Criteria not provided." );
        // The criteria is changed in place: it now returns a row count instead of entities. Using
        // it again for entities requires clearing the projection.
        return (Integer) aCrit.setProjection( Projections.rowCount() )
                        .uniqueResult();
    }

    /**
     * Adds a maximum size to the result set.
     *
     * @param crit Criteria to set the range.
     * @param aResultRange Range of results to return.
     * @return The input criteria.
     */
    protected Criteria addResultRange( Criteria crit, ResultRange aResultRange )
    {
        // A null range or null fields leave the criteria unbounded, so all rows are returned.
        if ( aResultRange != null && aResultRange.getStartIndex() != null && aResultRange.getStartIndex() >= 0) {
            crit.setFirstResult( aResultRange.getStartIndex() );
        }

        if ( aResultRange != null && aResultRange.getMaxSize() != null && aResultRange.getMaxSize() >= 0) {
            crit.setMaxResults( aResultRange.getMaxSize() );
        }

        return crit;
    }
}
