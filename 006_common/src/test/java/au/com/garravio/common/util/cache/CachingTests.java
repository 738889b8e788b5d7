/*
 * Tests four caching helpers: CacheProxy, MethodCachingInterceptor in a Spring AOP proxy backed by
 * an Ehcache cache, LRUCache and MessageDigestCache. CountingLookup counts the calls that reach
 * it, so a test can tell a cached answer from one the target computed. One shared helper runs the
 * same assertions against both proxy kinds: repeated calls with equal arguments are answered once,
 * null results are not kept, and exceptions still reach the caller.
 */
package au.com.garravio.common.util.cache;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotSame;
import static org.testng.Assert.assertSame;
import static org.testng.Assert.expectThrows;

import au.com.garravio.common.util.LRUCache;
import au.com.garravio.common.util.MessageDigestCache;
import au.com.garravio.common.util.spring.aop.MethodCachingInterceptor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

import org.springframework.aop.framework.ProxyFactory;
import org.testng.annotations.Test;

public class CachingTests {

    static {
        // Keeps Ehcache from looking for updates over the network.
        System.setProperty("net.sf.ehcache.skipUpdateCheck", "true");
    }

    public interface Lookup {
        String find(int anId);

        String find(long anId);

        String find(String aFirst, String aSecond);

        String none();
    }

    /**
     * Only find(int) and none() bump mCalls, so the counts in these tests reflect those two
     * methods alone.
     */
    public static class CountingLookup implements Lookup {
        int mCalls;

        public String find(int anId) {
            mCalls++;
            // The call is counted before the throw, so a thrown exception still shows up in
            // mCalls.
            if (anId < 0) {
                throw new IllegalArgumentException("negative");
            }
            return "v" + anId;
        }

        public String find(long anId) {
            return "long " + anId;
        }

        public String find(String aFirst, String aSecond) {
            return aFirst + " " + aSecond;
        }

        /**
         * Returning null lets the helper check that null results are not cached, since each call
         * then has to reach the target.
         */
        public String none() {
            mCalls++;
            return null;
        }
    }

    /** Its own class, so that its CacheProxy cache is its own. */
    public static class ProxiedLookup extends CountingLookup implements Lookup {
    }

    /**
     * Trace: find(1) twice costs one target call, find(2) brings it to 2, and the two none() calls
     * both reach the target, giving 4 because a null result is not kept.
     */
    private void assertCachesFindButNotNullResults(Lookup aProxy, CountingLookup aTarget) {
        assertEquals(aProxy.find(1), "v1");
        assertEquals(aProxy.find(1), "v1");
        assertEquals(aTarget.mCalls, 1);
        assertEquals(aProxy.find(2), "v2");
        assertEquals(aTarget.mCalls, 2);
        aProxy.none();
        aProxy.none();
        assertEquals(aTarget.mCalls, 4);
        expectThrows(IllegalArgumentException.class, () -> aProxy.find(-1));
    }

    @Test
    public void cacheProxyCachesTheNamedMethodsPerTargetClass() {
        ProxiedLookup target = new ProxiedLookup();
        Lookup proxy = (Lookup) CacheProxy.createProxyInstance(target, Arrays.asList("find", "none"));
        assertCachesFindButNotNullResults(proxy, target);

        // A fresh target behind a second proxy answers find(1) with no call of its own, so the
        // entry stored through the first proxy is shared by every ProxiedLookup target.
        ProxiedLookup other = new ProxiedLookup();
        Lookup otherProxy = (Lookup) CacheProxy.createProxyInstance(other, Arrays.asList("find"));
        assertEquals(otherProxy.find(1), "v1");
        assertEquals(other.mCalls, 0);
        // The one call here shows none() still reaches the target.
        otherProxy.none();
        assertEquals(other.mCalls, 1);
    }

    @Test
    public void cacheProxyKeysTellOverloadsAndTextsWithCommasApart() {
        Lookup proxy = (Lookup) CacheProxy.createProxyInstance(new CountingLookup(), Arrays.asList("find"));
        // find(1) and find(1L) must get different keys, and so must ("a,b", "c") and ("a", "b,c"),
        // which would both read "a,b,c" if the arguments were simply joined with commas.
        assertEquals(proxy.find(1), "v1");
        assertEquals(proxy.find(1L), "long 1");
        assertEquals(proxy.find("a,b", "c"), "a,b c");
        assertEquals(proxy.find("a", "b,c"), "a b,c");
    }

    @Test
    public void methodCachingInterceptorCachesInASpringProxy() {
        // Ehcache arguments: at most 10 elements in memory, no overflow to disk, eternal entries,
        // and zero time-to-live and time-to-idle.
        Cache cache = new Cache("methodCachingInterceptorTests", 10, false, true, 0, 0);
        // Adding the cache to the singleton CacheManager initialises it; Ehcache rejects get and
        // put on a cache that was never added.
        CacheManager.create().addCache(cache);
        MethodCachingInterceptor interceptor = new MethodCachingInterceptor();
        interceptor.setCache(cache);
        CountingLookup target = new CountingLookup();
        ProxyFactory factory = new ProxyFactory(target);
        factory.addAdvice(interceptor);

        assertCachesFindButNotNullResults((Lookup) factory.getProxy(), target);
        // The key is the target class name, a dot, the method name and the argument in brackets,
        // for example CachingTests$CountingLookup.find(2).
        assertEquals(cache.get(CountingLookup.class.getName() + ".find(2)").getObjectValue(), "v2");
    }

    @Test
    public void lruCacheDropsTheLeastRecentlyUsedEntry() {
        // Trace with capacity 2: after "a" and "b", reading "a" leaves "b" as least recently used,
        // so putting "c" drops "b" and leaves a and c.
        LRUCache cache = new LRUCache(2);
        cache.put("a", 1);
        cache.put("b", 2);
        cache.get("a");
        cache.put("c", 3);
        assertEquals(cache.keySet(), new HashSet<String>(Arrays.asList("a", "c")));
    }

    @Test
    public void messageDigestCacheReusesOneDigestPerAlgorithm() throws NoSuchAlgorithmException {
        MessageDigestCache cache = MessageDigestCache.getInstance();
        MessageDigest sha = cache.getCachedMessageDigest("SHA-256");
        assertEquals(sha.getAlgorithm(), "SHA-256");
        assertSame(cache.getCachedMessageDigest("SHA-256"), sha);
        // A second getInstance() call gives a digest that is not the same object, so reuse holds
        // only within one returned cache.
        assertNotSame(MessageDigestCache.getInstance().getCachedMessageDigest("SHA-256"), sha);
        // An algorithm name the security providers do not know surfaces as
        // NoSuchAlgorithmException.
        expectThrows(NoSuchAlgorithmException.class, () -> cache.getCachedMessageDigest("NONE-1"));
    }
}
