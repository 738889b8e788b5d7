/*
 * Tests NullPrincipalAccessDeniedHandlerImpl. On an access-denied exception it must forward to the
 * configured error page with a request that reports no user principal, and store the exception on
 * that request under Acegi's attribute key. The mock request's dispatcher records the forwarded
 * request, because the mock response keeps only the forwarded URL. A non-HTTP request fails with
 * ClassCastException.
 */
package au.com.garravio.common.util.spring.security;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertSame;
import static org.testng.Assert.expectThrows;

import java.security.Principal;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.acegisecurity.AccessDeniedException;
import org.acegisecurity.ui.AccessDeniedHandlerImpl;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockRequestDispatcher;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * Runs {@link NullPrincipalAccessDeniedHandlerImpl} on Spring's servlet mocks, with a dispatcher
 * that keeps the request forwarded to the error page.
 */
public class NullPrincipalAccessDeniedHandlerImplTests {

    @DataProvider
    public Object[][] principals() {
        Principal jo = () -> "jo";
        return new Object[][] {{jo}, {null}};
    }

    @Test(dataProvider = "principals")
    public void errorPageGetsTheRequestWithoutItsPrincipal(Principal aPrincipal) throws Exception {
        // A one-element array, because the anonymous dispatcher can only capture an effectively
        // final local but still has to hand back the request it saw.
        final ServletRequest[] forwarded = new ServletRequest[1];
        // Overrides getRequestDispatcher so that the forward done by the handler goes through a
        // dispatcher that records its request argument.
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/admin") {
            @Override
            public RequestDispatcher getRequestDispatcher(String aPath) {
                return new MockRequestDispatcher(aPath) {
                    @Override
                    public void forward(ServletRequest aRequest, ServletResponse aResponse) {
                        forwarded[0] = aRequest;
                        // The call to super records the target path on the mock response, which is
                        // what the getForwardedUrl assertion reads.
                        super.forward(aRequest, aResponse);
                    }
                };
            }
        };
        request.setUserPrincipal(aPrincipal);
        MockHttpServletResponse response = new MockHttpServletResponse();
        NullPrincipalAccessDeniedHandlerImpl handler = new NullPrincipalAccessDeniedHandlerImpl();
        handler.setErrorPage("/denied");
        AccessDeniedException denied = new AccessDeniedException("denied");

        handler.handle(request, response, denied);

        assertEquals(response.getForwardedUrl(), "/denied");
        HttpServletRequest seen = (HttpServletRequest) forwarded[0];
        // The request that reached the error page hides the principal even when the original
        // request had one.
        assertNull(seen.getUserPrincipal());
        // The exception is stored as an attribute on the forwarded request, and it must be the
        // same object the handler was given.
        assertSame(seen.getAttribute(AccessDeniedHandlerImpl.ACEGI_SECURITY_ACCESS_DENIED_EXCEPTION_KEY), denied);
    }

    @Test
    public void handlerTakesOnlyHttpRequests() {
        // The wrapper is not an HttpServletRequest, so the handler's cast fails before anything is
        // forwarded.
        expectThrows(ClassCastException.class, () -> new NullPrincipalAccessDeniedHandlerImpl().handle(
                new ServletRequestWrapper(new MockHttpServletRequest()), new MockHttpServletResponse(),
                new AccessDeniedException("denied")));
    }
}
