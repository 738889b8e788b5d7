/*
 * Tests NullPrincipalFilter. The request the filter hands down the chain must report no user
 * principal, whether or not one was set, while its URI and parameters still come through. A
 * request that is not an HttpServletRequest fails with ClassCastException.
 */
package au.com.garravio.common.util.httpservlet;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.expectThrows;

import java.security.Principal;

import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.HttpServletRequest;

import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * Runs {@link NullPrincipalFilter} on Spring's servlet mocks.
 */
public class NullPrincipalFilterTests {

    /**
     * Runs each test once with a principal and once with none, so the filter's output is checked
     * either way.
     */
    @DataProvider
    public Object[][] principals() {
        Principal jo = () -> "jo";
        return new Object[][] {{jo}, {null}};
    }

    @Test(dataProvider = "principals")
    public void chainGetsTheRequestWithoutItsPrincipal(Principal aPrincipal) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/account");
        request.setUserPrincipal(aPrincipal);
        request.addParameter("id", "7");
        MockFilterChain chain = new MockFilterChain();

        new NullPrincipalFilter().doFilter(request, new MockHttpServletResponse(), chain);

        // MockFilterChain keeps the request it was invoked with, which is how the test sees what
        // the filter passed on.
        HttpServletRequest passedOn = (HttpServletRequest) chain.getRequest();
        assertNull(passedOn.getUserPrincipal());
        assertEquals(passedOn.getRequestURI(), "/account");
        assertEquals(passedOn.getParameter("id"), "7");
    }

    @Test
    public void filterTakesOnlyHttpRequests() {
        // ServletRequestWrapper is a ServletRequest but not an HttpServletRequest, so the filter's
        // cast to the HTTP type fails.
        expectThrows(ClassCastException.class, () -> new NullPrincipalFilter().doFilter(
                new ServletRequestWrapper(new MockHttpServletRequest()), new MockHttpServletResponse(),
                new MockFilterChain()));
    }
}
