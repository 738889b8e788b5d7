package au.com.garravio.common.util.cache;

import au.com.garravio.common.logging.Trace;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Proxy class which handles caching of results from a target object's method invocations.
 */
public class CacheProxy implements InvocationHandler
{
    /** Class logger. */
    private static final Trace LOG = Trace.getTrace(CacheProxy.class);

// Instance Data.
    /** The delegate object. */
    private Object target;
    /** The list of method names to be cached. */
    private List<String> cachedMethods;


// Constructors.
    /**
     * Create a cache invocation handler proxying the target object.
     * @param anObject target to proxy for.
     * @param aCachedMethods list of public method names to be cached.
     */
    private CacheProxy(Object anObject, List<String> aCachedMethods)
    {
        target = anObject;
        // Copied so later changes to the caller's list do not change which methods are cached.
        cachedMethods = new ArrayList<String>(aCachedMethods);
    }


// Static API.
    /**
     * Creates a new instance of the cache proxy for the target.
     * @param anObject target to proxy for.
     * @param aCachedMethods list of names of method to cache.
     * @return new instance
     */
    public static Object createProxyInstance(Object anObject, List<String> aCachedMethods)
    {
        // The proxy implements only interfaces declared directly on the target's class, not those
        // of its superclasses. Only methods of those interfaces reach invoke.
        return Proxy.newProxyInstance(anObject.getClass().getClassLoader(),
                                      anObject.getClass().getInterfaces(),
                                      new CacheProxy(anObject, aCachedMethods));
    }


// Overridden API.
    /** {@inheritDoc} */
    public Object invoke(Object aProxy, Method aMethod, Object[] anArgs) throws Throwable
    {
        Object result;

        // Matched by name only, so every overload of a listed name is cached.
        if (cachedMethods.contains(aMethod.getName()))
        {
            // The key is the method's signature and each argument's toString, text arguments quoted
            // and escaped, so overloads, and texts holding a comma or a quote, get keys of their own.
            String cacheKey = buildCacheKey(aProxy.getClass().getName(), aMethod.toString(), anArgs);
            result = getCachedValue(cacheKey);
            // Null results are never stored, so a method returning null reaches the target on
            // every call.
            if (result == null)
            {
                result = invokeTarget(aMethod, anArgs);
                putCachedValue(cacheKey, result);
            }
        }
        else
        {
            result = invokeTarget(aMethod, anArgs);
        }
        return result;
    }


// Private functions.
    /** Invoke the method on the target.
     * @param aMethod method to invoke.
     * @param anArgs method arguments.
     * @return method result, possibly null.
     * @throws Throwable on error.
     */
    private Object invokeTarget(Method aMethod, Object[] anArgs) throws Throwable
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Invoking " + aMethod.getName() + " with " + argsToString(anArgs));
        }
        try
        {
            return aMethod.invoke(target, anArgs);
        }
        catch (InvocationTargetException e)
        {
            // Unwrapped so callers get the target's own exception instead of
            // InvocationTargetException.
            throw e.getTargetException();
        }
        catch (Exception e)
        {
            // Other reflection failures keep only the message, not the cause.
            throw new RuntimeException("Unexpected invocation exception: " + e.getMessage());
        }
    }

    /**
     * Retrieve a value from the cache.
     * @param aCacheKey key of the cached value.
     * @return the cached value, null if not exists.
     */
    private Object getCachedValue(String aCacheKey)
    {
        Element e = getCache().get(aCacheKey);
        if (e != null)
        {
            return e.getObjectValue();
        }
        return null;
    }

    /**
     * Put a value in the cache.
     * @param aCacheKey key of the value to cache.
     * @param anObject object to be cached, ignored if null.
     */
    private void putCachedValue(String aCacheKey, Object anObject)
    {
        if (anObject != null)
        {
            Element element;
            // Use the Serializable form when possible.
            if (anObject instanceof Serializable)
            {
                // The cast selects Element's Serializable constructor.
                element = new Element(aCacheKey, (Serializable)anObject);
            }
            else
            {
                element = new Element(aCacheKey, anObject);
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("Result for caching is not Serializable: [" + anObject + "].");
                }
            }
            getCache().put(element);
        }
    }

    /** Get the cache to use.
     * The cache is named after the target implementation class.
     * @return a cache instance.
     */
    private Cache getCache()
    {
        // One cache per target class, shared by every proxy for that class in the same
        // CacheManager.
        CacheManager singletonManager = CacheManager.create();
        String cacheName = target.getClass().getName();
        LOG.debug("Using cache name: [" + target.getClass().getName() + "].");
        // Checked again under the class lock so two threads cannot both add the same name, since
        // addCache throws if the cache already exists.
        if (singletonManager.getCache(cacheName) == null)
        {
            synchronized(CacheProxy.class)
            {
                if (singletonManager.getCache(cacheName) == null)
                {
                    // Uses config from ehcache.xml or default config.
                    singletonManager.addCache(cacheName);
                }
            }
        }
        return singletonManager.getCache(cacheName);
    }

    /**
     * Builds the cache key from the supplied arguments, text arguments quoted and escaped. The
     * MethodCachingInterceptor builds its keys here too.
     * @param targetName target class of the proxy
     * @param methodName method name or signature
     * @param arguments method arguments
     * @return  the cache key
     */
    public static String buildCacheKey(String targetName, String methodName, Object[] arguments)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(targetName).append(".").append(methodName).append("(");
        // Proxy passes null for no-argument methods; null and an empty array both give "name()".
        if (arguments != null && arguments.length != 0)
        {
            for (int i=0; i<arguments.length; i++)
            {
                if (i>0)
                {
                    sb.append(",");
                }
                sb.append(arguments[i] instanceof String ? "\"" + StringEscapeUtils.escapeJava((String) arguments[i]) + "\"" : arguments[i]);
            }
        }
        return sb.append(")").toString();
    }

    /**
     * Return a string rendering of the method arguments.
     * @param anArgs array of method arguments.
     * @return non-null string render.
     */
    private String argsToString(Object[] anArgs)
    {
        // Returns "" for null as well as for no arguments, since Proxy passes null for no-argument
        // methods.
        if (anArgs == null || anArgs.length == 0)
        {
            return "";
        }
        return StringUtils.join(anArgs, ",");
    }

}
