package au.com.garravio.common.util.spring.aop;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.util.cache.CacheProxy;

import java.io.Serializable;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Caches method return values in an Ehcache Cache, keyed by target class, method name and argument
 * text.
 */
public class MethodCachingInterceptor implements MethodInterceptor {
	private static final Trace trace = Trace.getTrace(MethodCachingInterceptor.class);

	private Cache cache;

	/**
	 * Setter for cache to be used.
	 * 
	 * @param aCache
	 *            cache to be used for caching method's return values.
	 */
	public void setCache(final Cache aCache) {
		this.cache = aCache;
	}

	/**
	 * @see org.aopalliance.intercept.MethodInterceptor#invoke(org.aopalliance.intercept.MethodInvocation)
	 */
	public Object invoke(MethodInvocation aMethodInvocation) throws Throwable {
		// parts of the method invocation signature
		String targetName = aMethodInvocation.getThis().getClass().getName();
		String methodName = aMethodInvocation.getMethod().getName();
		Object[] arguments = aMethodInvocation.getArguments();

		// build a cache key based on target class, method and its parameters
		String cacheKey = CacheProxy.buildCacheKey(targetName, methodName, arguments);

		if (trace.isDebugEnabled()) {
			trace.debug("Looking for method result in cache for: " + cacheKey);
		}

		// get an element from cache
		Element element = cache.get(cacheKey);
		if (element == null) {
			if (trace.isDebugEnabled()) {
				trace.debug("Calling intercepted method " + methodName);
			}

			// call target method
			Object result = aMethodInvocation.proceed();

			// populate cache with new elements
			if (trace.isDebugEnabled()) {
				trace.debug("Caching result for: " + cacheKey);
			}

			// Null results are never cached, so a method that returns null runs on every call.
			if (result == null) {
				return result;
			}

			// Serializable results use Element's Serializable constructor and all others use the
			// Object one; both are read back through getObjectValue.
			if (result instanceof Serializable) {
				element = new Element(cacheKey, (Serializable) result);
			} else {
				element = new Element(cacheKey, result);
				if (trace.isDebugEnabled()) {
					trace.debug("Result for caching is not Serializable: [" + result + "].");
				}
			}
			cache.put(element);
		} else {
			if (trace.isDebugEnabled()) {
				trace.debug("Returning cached result for: " + cacheKey);
			}
		}

		return element.getObjectValue();
	}
}
