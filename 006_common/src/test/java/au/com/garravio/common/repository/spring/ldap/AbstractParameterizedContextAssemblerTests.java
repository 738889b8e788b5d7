/*
 * Checks a caller's AbstractParameterizedContextAssembler subclass, and LdapUtil's timestamp
 * helpers, against an in-memory directory. startServer changes the default time zone, starts the
 * directory with its base and people entries, and builds the template. stopServer restores the
 * zone and shuts the server down. Tests bind entries through bindPerson, read them back through
 * the assembler and check what the server stores.
 */
package au.com.garravio.common.repository.spring.ldap;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.expectThrows;

import au.com.garravio.common.util.LdapUtil;

import java.net.InetAddress;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.naming.directory.SearchControls;

import org.springframework.ldap.core.DirContextAdapter;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.LdapContextSource;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Runs a caller's assembler and {@link LdapUtil} timestamps through spring-ldap's
 * {@link LdapTemplate} against an UnboundID in-memory LDAP server on a loopback port.
 */
public class AbstractParameterizedContextAssemblerTests {

    /**
     * createTimestamp is an operational attribute, which LDAP servers return only when it is asked
     * for by name.
     */
    private static final String[] ATTRIBUTES = {"uid", "cn", "mail", "createTimestamp"};

    /** A person entry. */
    static class Person {
        private String mUid;
        private String mName;
        private String mMail;
        private Date mCreated;
    }

    /** A caller's assembler for inetOrgPerson entries. */
    static class PersonAssembler extends AbstractParameterizedContextAssembler<Person> {
        @Override
        protected Person doMapFromContext(DirContextOperations aCtx) {
            Person person = new Person();
            person.mUid = aCtx.getStringAttribute("uid");
            person.mName = aCtx.getStringAttribute("cn");
            person.mMail = aCtx.getStringAttribute("mail");
            person.mCreated = LdapUtil.parseTimestamp(aCtx.getStringAttribute("createTimestamp"));
            return person;
        }

        @Override
        protected void doMapToContext(Person aPerson, DirContextOperations aCtx) {
            aCtx.setAttributeValue("uid", aPerson.mUid);
            aCtx.setAttributeValue("cn", aPerson.mName);
            // sn is set from the name too, since the person object class requires it.
            aCtx.setAttributeValue("sn", aPerson.mName);
            aCtx.setAttributeValue("mail", aPerson.mMail);
        }
    }

    private final ParameterizedContextAssembler<Person> mAssembler = new PersonAssembler();
    private TimeZone mDefaultZone;
    private InMemoryDirectoryServer mServer;
    private LdapTemplate mTemplate;

    @BeforeClass
    public void startServer() throws Exception {
        // A zone away from UTC, set before LdapUtil loads, so that a local-time reading shows.
        mDefaultZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));

        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=admin", "secret");
        // Port 0 lets the system pick a free port, which the context source reads back through
        // getListenPort.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("localhost"), 0, null));
        mServer = new InMemoryDirectoryServer(config);
        // The base entry and the ou=people entry must exist before people can be bound beneath
        // them.
        mServer.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        mServer.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
        mServer.startListening();

        LdapContextSource source = new LdapContextSource();
        source.setUrl("ldap://localhost:" + mServer.getListenPort());
        source.setBase("dc=example,dc=com");
        source.setUserDn("cn=admin");
        source.setPassword("secret");
        source.setPooled(false);
        // The source is built outside a Spring container, so afterPropertiesSet is called by hand
        // to finish its setup.
        source.afterPropertiesSet();
        mTemplate = new LdapTemplate(source);
    }

    @AfterClass(alwaysRun = true)
    public void stopServer() {
        // Restoring the zone keeps the change from reaching other test classes in the same JVM.
        TimeZone.setDefault(mDefaultZone);
        mServer.shutDown(true);
    }

    private Person bindPerson(String aUid, String aName) {
        Person person = new Person();
        person.mUid = aUid;
        person.mName = aName;
        person.mMail = aUid + "@example.com";
        // The name is relative to the source's base, so the server stores the entry under that
        // base.
        DirContextAdapter entry = new DirContextAdapter(new DistinguishedName("uid=" + aUid + ",ou=people"));
        entry.setAttributeValues("objectClass", new String[] {"top", "person", "organizationalPerson", "inetOrgPerson"});
        mAssembler.mapToContext(person, entry);
        // The entry already carries its attributes, so none are passed separately.
        mTemplate.bind(entry.getDn(), entry, null);
        return person;
    }

    @Test
    public void assemblerMapsEntriesToObjectsAndBack() throws Exception {
        bindPerson("jo", "Jo Smith");

        Person read = (Person) mTemplate.lookup("uid=jo,ou=people", ATTRIBUTES, mAssembler);
        assertEquals(read.mName, "Jo Smith");
        assertEquals(read.mMail, "jo@example.com");

        read.mMail = "jo.smith@example.com";
        // lookupContext returns an entry that records changes, so modifyAttributes sends just the
        // changed mail value. The check then reads the server directly under the full name.
        DirContextOperations entry = mTemplate.lookupContext("uid=jo,ou=people");
        mAssembler.mapToContext(read, entry);
        mTemplate.modifyAttributes(entry);
        assertEquals(mServer.getEntry("uid=jo,ou=people,dc=example,dc=com").getAttributeValue("mail"),
                "jo.smith@example.com");
    }

    @Test
    public void timestampsAreReadAndWrittenInUtc() {
        // This is cut to whole seconds because the formatted timestamp shows whole seconds, as
        // "19700101000000Z" below does. For example, 12345 ms becomes 12000, so an entry made in
        // the same second still passes the >= filter.
        Date before = new Date(System.currentTimeMillis() / 1000 * 1000);
        bindPerson("al", "Al Jones");

        SearchControls controls = new SearchControls();
        controls.setReturningAttributes(ATTRIBUTES);
        List<?> found = mTemplate.search("ou=people", "(&(uid=al)(createTimestamp>=" + LdapUtil.formatTimestamp(before)
                + "))", controls, mAssembler);
        assertEquals(found.size(), 1);
        Date created = ((Person) found.get(0)).mCreated;
        // The time read back must lie between the truncated start and now.
        assertFalse(created.before(before) || created.after(new Date()), created + " is not about now");

        // Zero milliseconds formats and parses as midnight UTC even though the default zone is set
        // away from UTC.
        assertEquals(LdapUtil.formatTimestamp(new Date(0)), "19700101000000Z");
        assertEquals(LdapUtil.parseTimestamp("19700101000000Z"), new Date(0));
    }

    @Test
    public void timestampTextWithoutZoneBlankOrInvalid() {
        // Text without a trailing Z is still read as UTC, so one second past zero gives 1000 ms.
        // Blank text gives null, and unreadable text throws IllegalArgumentException.
        assertEquals(LdapUtil.parseTimestamp("19700101000001"), new Date(1000));
        assertNull(LdapUtil.parseTimestamp(" "));
        assertNull(LdapUtil.formatTimestamp(null));
        expectThrows(IllegalArgumentException.class, () -> LdapUtil.parseTimestamp("yesterday"));
    }

    @Test
    public void assemblerTakesOnlyDirContextOperations() {
        // The assembler casts its context argument, so any other object throws ClassCastException.
        expectThrows(ClassCastException.class, () -> mAssembler.mapToContext(new Person(), new Object()));
    }
}
