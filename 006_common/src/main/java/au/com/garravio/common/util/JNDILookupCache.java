package au.com.garravio.common.util;

import au.com.garravio.common.logging.Trace;

import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * A cache for performing JNDI lookups. This class should be used to lookup JNDI
 * resources that will not be removed at runtime.
 */
public class JNDILookupCache {
    private static final Trace LOG = Trace.getTrace(JNDILookupCache.class);

    /**
     * Created once at class load; all callers share this instance and its cache.
     */
    private static JNDILookupCache INSTANCE = new JNDILookupCache();

    /* A map storing an object from its JNDI name */
    private Map cache;

    /**
     * Creates a new JNDILookupCache.
     */
    private JNDILookupCache() {
        cache = new HashMap();
    }

    /**
     * Gets the JNDILookupCache instance.
     * 
     * @return the instance
     */
    public static JNDILookupCache getInstance() {
        return INSTANCE;
    }

    /**
     * Lookup the JNDI Object with aName in JNDI
     * 
     * @return Object
     */
    public synchronized Object lookup(String aName) throws NamingException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("lookup: start, aName=" + aName);
        }

        // try to lookup object in cache
        Object result = cache.get(aName);

        // The whole method is synchronized, so concurrent first lookups of one name do a single
        // JNDI lookup. Entries are never removed, so a rebound resource is not seen; a null result
        // is not cached and is looked up again each time.
        if (result == null) {
            InitialContext context = new InitialContext();
            result = context.lookup(aName);

            // save object in cache
            cache.put(aName, result);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("lookup: result=" + result);
        }

        return result;

    }
}
