/*
 * Tests AcegiUpdatableAuthenticationSource against the thread-local SecurityContextHolder. Each
 * test puts a token into the context, then checks that the source reports the user's DN and
 * password. setCredentials swaps the password only in a UsernamePasswordAuthenticationToken,
 * keeping the authorities. logOut clears the context after every test, so a token set by one test
 * is never seen by the next on the same thread.
 */
package au.com.garravio.common.util.spring.ldap;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertSame;
import static org.testng.Assert.expectThrows;

import org.acegisecurity.Authentication;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.TestingAuthenticationToken;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.acegisecurity.userdetails.ldap.LdapUserDetails;
import org.acegisecurity.userdetails.ldap.LdapUserDetailsImpl;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

/**
 * Runs {@link AcegiUpdatableAuthenticationSource} on Acegi's thread-local security context.
 */
public class AcegiUpdatableAuthenticationSourceTests {

    private static final String DN = "uid=jo,ou=people,dc=example,dc=com";
    private static final GrantedAuthority[] ROLES = {new GrantedAuthorityImpl("ROLE_USER")};
    /**
     * The username is "jo" but the DN differs, which lets the assertions show that getPrincipal
     * gives the DN and not the username.
     */
    private static final LdapUserDetails USER = new LdapUserDetailsImpl.Essence().setDn(DN).setUsername("jo")
            .setPassword("old").setAuthorities(ROLES).createUserDetails();

    private final UpdatableAuthenticationSource mSource = new AcegiUpdatableAuthenticationSource();

    @AfterMethod(alwaysRun = true)
    public void logOut() {
        SecurityContextHolder.clearContext();
    }

    /**
     * Returns its argument so a test can later check with assertSame that the context still holds
     * this exact token.
     */
    private static Authentication logIn(Authentication anAuthentication) {
        SecurityContextHolder.getContext().setAuthentication(anAuthentication);
        return anAuthentication;
    }

    @Test
    public void givesTheCurrentUserAndTakesNewCredentials() {
        logIn(new UsernamePasswordAuthenticationToken(USER, "old", ROLES));
        assertEquals(mSource.getPrincipal(), DN);
        assertEquals(mSource.getCredentials(), "old");

        mSource.setCredentials("new");
        assertEquals(mSource.getPrincipal(), DN);
        assertEquals(mSource.getCredentials(), "new");
        // The replacement token must keep the authorities of the old one, not just the principal.
        assertEquals(SecurityContextHolder.getContext().getAuthentication().getAuthorities(), ROLES);
    }

    @Test
    public void newCredentialsReplaceOnlyAUsernamePasswordToken() {
        // An empty password is rejected outright.
        expectThrows(IllegalArgumentException.class, () -> mSource.setCredentials(""));

        // With no authentication in the context, the call does nothing and leaves the context
        // empty.
        mSource.setCredentials("new");
        assertNull(SecurityContextHolder.getContext().getAuthentication());

        // A token of any other type is left in place untouched, so the old password is still
        // reported.
        Authentication other = logIn(new TestingAuthenticationToken(USER, "old", ROLES));
        mSource.setCredentials("new");
        assertSame(SecurityContextHolder.getContext().getAuthentication(), other);
        assertEquals(mSource.getCredentials(), "old");
    }
}
