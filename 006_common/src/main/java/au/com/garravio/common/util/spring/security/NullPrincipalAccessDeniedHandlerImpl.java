/*
 * Handles Acegi access-denied failures by wrapping the incoming request in a
 * NullPrincipalHttpServletRequestWrapper and passing it to the inherited handler. The base class
 * then writes the response using the wrapped request. The response and exception are passed on
 * unchanged.
 */
package au.com.garravio.common.util.spring.security;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.util.httpservlet.NullPrincipalHttpServletRequestWrapper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.acegisecurity.AccessDeniedException;
import org.acegisecurity.ui.AccessDeniedHandlerImpl;

@SuppressWarnings({"deprecation"})
public class NullPrincipalAccessDeniedHandlerImpl extends AccessDeniedHandlerImpl
{
    private static final Trace TRACE = Trace.getTrace(NullPrincipalAccessDeniedHandlerImpl.class);

    public NullPrincipalAccessDeniedHandlerImpl()
    {
    }

    // The cast to HttpServletRequest throws ClassCastException for any non-HTTP request before the
    // base handler runs, so this handler only works on HTTP requests.
    @Override
    public void handle(ServletRequest aRequest, ServletResponse aResponse, AccessDeniedException aAccessDeniedException)
        throws IOException, ServletException
    {
        // hand the request on wrapped so that it reports no principal
        super.handle(new NullPrincipalHttpServletRequestWrapper((HttpServletRequest) aRequest),aResponse,aAccessDeniedException);
    }
}
