package au.com.garravio.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A simple cache that uses a least recently used algorithm when removing unused
 * cache entries. The maximum size of this cache is given to the constructor.
 */
public class LRUCache extends LinkedHashMap {

    private int maxSize;

    /**
     * Creates a new LRUCache with a maximum size of aMaxSize.
     * 
     * @param aMaxSize
     *            the maximum size of this cache
     */
    public LRUCache(int aMaxSize) {
        // True selects access order, so reads count as use; capacity twice the maximum at load
        // factor 0.75 holds maxSize entries without rehashing.
        super(aMaxSize * 2, 0.75f, true);
        maxSize = aMaxSize;
    }

    /**
     * Returns true if this map should remove its eldest entry.
     */
    protected boolean removeEldestEntry(Map.Entry eldest) {
        // Checked after each insert, removing the least recently used entry, so the size never
        // stays above maxSize.
        return size() > maxSize;
    }
}
