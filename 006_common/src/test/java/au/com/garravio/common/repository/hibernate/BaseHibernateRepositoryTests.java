/*
 * Each test runs inside its own transaction on the thread-bound current session, and that
 * transaction is rolled back afterwards. So changes such as the unknown status written by one test
 * never reach another, while the six tickets committed once in createDatabase stay.
 * TicketRepository shows the order a caller follows: count the criteria, stop when the range asks
 * for the count only, then reset the criteria, add the sort orders and apply the range.
 */
package au.com.garravio.common.repository.hibernate;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import au.com.garravio.common.hibernate.usertype.StringEnumUserType;
import au.com.garravio.common.repository.QueryResult;
import au.com.garravio.common.repository.ResultRange;
import au.com.garravio.common.util.EnumeratedType;
import au.com.garravio.common.util.SortPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.dialect.H2Dialect;
import org.testng.annotations.AfterClass;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * Runs the Hibernate parts on Hibernate 3.3 over an in-memory H2 database: {@link StringEnumUserType}
 * maps the status column of a ticket table, and a caller's {@link BaseHibernateRepository} saves,
 * finds, counts, sorts and pages tickets.
 */
public class BaseHibernateRepositoryTests {

    /** Status of a ticket, stored by name. */
    public enum Status {
        OPEN, CLOSED
    }

    /** A ticket, mapped by Ticket.hbm.xml. */
    public static class Ticket {
        private Long mId;
        private String mTitle;
        private Status mStatus;

        public Ticket() {
        }

        Ticket(long anId, String aTitle, Status aStatus) {
            mId = anId;
            mTitle = aTitle;
            mStatus = aStatus;
        }
    }

    /** Sort fields, each named by its mapped property. */
    static final class TicketField extends EnumeratedType {
        /**
         * Each constant passes its property name both as its enumerated name and as the property
         * used in sort orders.
         */
        static final TicketField TITLE = new TicketField("mTitle");
        static final TicketField ID = new TicketField("mId");

        private final String mProperty;

        private TicketField(String aProperty) {
            super(aProperty);
            mProperty = aProperty;
        }
    }

    /** A caller's repository, as it joins the base class. */
    static class TicketRepository extends BaseHibernateRepository {
        TicketRepository() {
        }

        TicketRepository(SessionFactory aSessionFactory) {
            super(aSessionFactory);
        }

        void save(Ticket aTicket) {
            getCurrentSession().save(aTicket);
        }

        Ticket find(long anId) {
            return (Ticket) getCurrentSession().get(Ticket.class, anId);
        }

        @SuppressWarnings("unchecked")
        QueryResult<Ticket> findByStatus(Status aStatus, ResultRange aRange, SortPreference aSort) {
            // Tickets with a null status do not match, so ticket 6 is never counted.
            Criteria crit = getCurrentSession().createCriteria(Ticket.class).add(Restrictions.eq("mStatus", aStatus));
            int found = count(crit);
            // As the tests show, a range of (0, 0) counts only, and the result then carries the
            // count with an empty list.
            if (countOnly(aRange)) {
                return new QueryResult<Ticket>(found, new ArrayList<Ticket>());
            }
            // Hibernate's setProjection also replaces the result transformer. Both are reset here
            // so that list() returns whole Ticket entities from the criteria that was just
            // counted.
            crit.setProjection(null).setResultTransformer(Criteria.ROOT_ENTITY);
            for (Object entry : aSort.getSortEntries()) {
                SortPreference.SortEntry sortEntry = (SortPreference.SortEntry) entry;
                // The sort field must be a TicketField, or the cast throws ClassCastException. Its
                // property name feeds the Hibernate order.
                String property = ((TicketField) sortEntry.getField()).mProperty;
                crit.addOrder(sortEntry.isAscending() ? Order.asc(property) : Order.desc(property));
            }
            // Orders are added before the range is applied, so the range picks its rows from the
            // sorted list.
            return new QueryResult<Ticket>(found, addResultRange(crit, aRange).list());
        }
    }

    private SessionFactory mSessionFactory;
    private TicketRepository mRepository;

    @BeforeClass
    public void createDatabase() {
        // HBM2DDL_AUTO "create" builds the table from the mapping. DB_CLOSE_DELAY=-1 keeps the
        // in-memory database alive between connections. The thread context binds getCurrentSession
        // to the calling thread.
        mSessionFactory = new Configuration()
                .setProperty(Environment.DRIVER, "org.h2.Driver")
                .setProperty(Environment.URL, "jdbc:h2:mem:tickets;DB_CLOSE_DELAY=-1")
                .setProperty(Environment.USER, "sa")
                .setProperty(Environment.DIALECT, H2Dialect.class.getName())
                .setProperty(Environment.HBM2DDL_AUTO, "create")
                .setProperty(Environment.CURRENT_SESSION_CONTEXT_CLASS, "thread")
                .addResource("au/com/garravio/common/repository/hibernate/Ticket.hbm.xml")
                .buildSessionFactory();
        mRepository = new TicketRepository(mSessionFactory);
        // The seed data is committed, so the rollbacks after each test leave it in place. Ticket 6
        // has no status, for the null column test.
        mSessionFactory.getCurrentSession().beginTransaction();
        mRepository.save(new Ticket(1, "d", Status.OPEN));
        mRepository.save(new Ticket(2, "b", Status.OPEN));
        mRepository.save(new Ticket(3, "e", Status.CLOSED));
        mRepository.save(new Ticket(4, "a", Status.OPEN));
        mRepository.save(new Ticket(5, "c", Status.OPEN));
        mRepository.save(new Ticket(6, "f", null));
        mSessionFactory.getCurrentSession().getTransaction().commit();
    }

    @AfterClass(alwaysRun = true)
    public void closeDatabase() {
        mSessionFactory.close();
    }

    @BeforeMethod
    public void begin() {
        mSessionFactory.getCurrentSession().beginTransaction();
    }

    @AfterMethod(alwaysRun = true)
    public void rollBack() {
        mSessionFactory.getCurrentSession().getTransaction().rollback();
    }

    private Session session() {
        return mSessionFactory.getCurrentSession();
    }

    @Test
    public void enumColumnIsStoredAndReadBackByName() {
        // The raw column holds the constant's name, not its ordinal.
        assertEquals(session().createSQLQuery("select STATUS from TICKET where ID = 3").uniqueResult(), "CLOSED");
        assertEquals(mRepository.find(3).mStatus, Status.CLOSED);
    }

    @Test
    public void repositoryCountsSortsAndPages() {
        QueryResult<Ticket> result = mRepository.findByStatus(Status.OPEN, new ResultRange(1, 2),
                new SortPreference(new SortPreference.SortEntry(TicketField.TITLE, true)));

        // The open tickets are 1, 2, 4 and 5, so the count is 4 whatever the range. Sorted by
        // title they read a, b, c, d, and the range (1, 2) keeps b and c.
        assertEquals(result.getCount(), 4);
        assertEquals(titles(result), "bc");
    }

    @Test
    public void nullAndUnknownNamesInTheEnumColumn() {
        assertNull(mRepository.find(6).mStatus);
        assertEquals(((Number) session().createSQLQuery("select count(*) from TICKET where STATUS is null").uniqueResult()).intValue(), 1);

        // The update stays within this test's transaction and is rolled back afterwards. A name
        // that matches no constant makes the read throw IllegalArgumentException.
        session().createSQLQuery("update TICKET set STATUS = 'LOST' where ID = 1").executeUpdate();
        expectThrows(IllegalArgumentException.class, () -> mRepository.find(1));
    }

    @Test
    public void enumClassComesFromTheMappingParameter() {
        StringEnumUserType<Status> type = new StringEnumUserType<Status>(Status.class);
        // Null parameters keep the class given to the constructor. An enumClassname that names no
        // class fails with HibernateException.
        type.setParameterValues(null);
        assertEquals(type.returnedClass(), Status.class);

        Properties parameters = new Properties();
        parameters.setProperty("enumClassname", "no.such.Enum");
        expectThrows(HibernateException.class, () -> type.setParameterValues(parameters));
    }

    @Test
    public void rangeAndSortChooseTheRows() {
        SortPreference byId = new SortPreference(new SortPreference.SortEntry(TicketField.ID, false));

        QueryResult<Ticket> countOnly = mRepository.findByStatus(Status.OPEN, new ResultRange(0, 0), byId);
        assertEquals(countOnly.getCount(), 4);
        assertTrue(countOnly.getResultCollection().isEmpty());

        // the newest entry sorts first
        byId.addSortEntry(new SortPreference.SortEntry(TicketField.TITLE, false));
        // With the title entry first, the open titles d, b, a, c sort to "dcba". The id entry
        // alone would give "cabd", from ids 5, 4, 2, 1. An empty range and a null range both
        // return every row.
        assertEquals(titles(mRepository.findByStatus(Status.OPEN, new ResultRange(), byId)), "dcba");
        assertEquals(titles(mRepository.findByStatus(Status.OPEN, null, byId)), "dcba");
    }

    @Test
    public void repositoryLifecycle() {
        // Built without a session factory, the repository refuses both use and init with
        // IllegalStateException. Once the factory is set, init succeeds a single time and the
        // factory cannot be replaced.
        TicketRepository repository = new TicketRepository();
        expectThrows(IllegalStateException.class, () -> repository.find(1));
        expectThrows(IllegalStateException.class, repository::init);

        repository.setSessionFactory(mSessionFactory);
        repository.init();
        assertEquals(repository.find(2).mTitle, "b");
        expectThrows(IllegalStateException.class, repository::init);
        expectThrows(IllegalStateException.class, () -> repository.setSessionFactory(mSessionFactory));
    }

    /**
     * Joins the titles in result order, so one string checks both the rows and their order.
     */
    private static String titles(QueryResult<Ticket> aResult) {
        StringBuilder titles = new StringBuilder();
        for (Ticket ticket : aResult.getResultCollection()) {
            titles.append(ticket.mTitle);
        }
        return titles.toString();
    }
}
