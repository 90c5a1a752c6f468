/*
 * Checks, with items whose size is their own value, that a read refreshes recency and that an item
 * as large as the whole capacity is refused.
 */
package com.calranix.tool.mp3.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import unnamed.LruCache;

/**
 * The LRU cache.
 */
public class LruCacheTest {
    @Test
    public void evictsLeastRecentlyUsedAndNeverStoresItemAsLargeAsCache() {
        LruCache<String, Integer> cache = new LruCache<String, Integer>(10) {
            @Override
            protected int getSize(Integer item) {
                return item;
            }
        };
        cache.put("a", 4);
        cache.put("b", 4);
        cache.get("a");
        // a and b use 8 of 10, and reading a makes b the oldest, so fitting c (4) evicts b and
        // leaves a and c at 8.
        cache.put("c", 4);
        assertNull(cache.get("b"));
        assertEquals(Integer.valueOf(4), cache.get("a"));
        assertEquals(8, cache.getCurrentSize());
        // d is 10, as large as the whole cache: put returns null, d isn't kept and nothing is
        // evicted for it.
        assertNull(cache.put("d", 10));
        assertNull(cache.get("d"));
        assertEquals(8, cache.getCurrentSize());
    }
}
