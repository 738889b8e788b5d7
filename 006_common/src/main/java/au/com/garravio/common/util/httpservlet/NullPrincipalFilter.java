/*
 * Servlet filter that hands each request down the chain wrapped so its user principal reads as
 * null, while the response passes through untouched; init and destroy do nothing.
 */
package au.com.garravio.common.util.httpservlet;

import au.com.garravio.common.logging.Trace;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class NullPrincipalFilter implements Filter {

	private static final Trace trace = Trace.getTrace(NullPrincipalFilter.class);

	public void destroy() {
	}

	/**
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
	 *      javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest aRequest, ServletResponse aResponse, FilterChain aFilterChain)
			throws IOException, ServletException {
		// The cast throws ClassCastException for a request that is not an HttpServletRequest, so
		// the filter only fits an HTTP chain.
		aFilterChain.doFilter(new NullPrincipalHttpServletRequestWrapper(HttpServletRequest.class.cast(aRequest)),
				aResponse);
	}

	public void init(FilterConfig aFilterConfig) throws ServletException {
	}

}
