/*
 * Integration tests run CacheService against a live Redis and read Redis directly to check how
 * keys are stored, TTLs are set, increments expire, non-positive timeouts are refused and keys
 * under a path are listed. Each key is namespaced by a per-instance run prefix.
 */
package com.pelvotro.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;

@SpringBootTest
class CacheServiceTest {

    /**
     * JUnit creates a new instance for each test method, so this nanoTime prefix keeps keys apart
     * between tests and between repeated runs.
     */
    private final String run = "t" + System.nanoTime() + ":";

    /**
     * CacheService stores a key under cache.prefix plus the given key, so raw Redis reads below
     * must add the same prefix.
     */
    @Value("${cache.prefix}")
    private String prefix;

    @Autowired
    private CacheService cacheService;

    @Autowired
    private StringRedisTemplate redis;

    /**
     * Reads the remaining TTL in milliseconds straight from Redis, where -2 means no key and -1
     * means no expiry.
     */
    private long ttl(String key) {
        return redis.getExpire(prefix + run + key, TimeUnit.MILLISECONDS);
    }

    @Test
    void setGetExpireDelete() {
        cacheService.set(run + "a", "v", 60, TimeUnit.SECONDS);
        assertEquals("v", redis.opsForValue().get(prefix + run + "a"));
        assertEquals("v", cacheService.get(run + "a"));
        assertTrue(cacheService.expire(run + "a", 600, TimeUnit.SECONDS));
        // A TTL above 60000 ms shows that expire replaced the original 60 s with 600 s.
        assertTrue(ttl("a") > 60000);
        assertTrue(cacheService.delete(run + "a"));
        assertNull(cacheService.get(run + "a"));
        assertFalse(cacheService.delete(run + "a"));
    }

    @Test
    void incrementSetsExpiryOnFirstCallOnly() {
        assertEquals(1, cacheService.increment(run + "n", 60, TimeUnit.SECONDS));
        assertTrue(ttl("n") > 0 && ttl("n") <= 60000);
        assertEquals(2, cacheService.increment(run + "n", 600, TimeUnit.SECONDS));
        // The second call asked for 600 s, but the TTL stays at or below 60000 ms, so only the
        // call that creates the counter sets its expiry.
        assertTrue(ttl("n") <= 60000);
    }

    @Test
    void nonPositiveTimeoutIsRefused() {
        assertThrows(RuntimeException.class, () -> cacheService.set(run + "z", "v", 0, TimeUnit.SECONDS));
        assertThrows(RuntimeException.class, () -> cacheService.increment(run + "z", -1, TimeUnit.SECONDS));
        // After the refused set, nothing was stored under the key.
        assertNull(cacheService.get(run + "z"));
    }

    @Test
    void valuesInPath() {
        cacheService.set(run + "user:1", "a", 60, TimeUnit.SECONDS);
        cacheService.set(run + "user:2", "b", 60, TimeUnit.SECONDS);
        // Keys come back with the path stripped, so "user:1" maps to "1".
        assertEquals(Map.of("1", "a", "2", "b"), cacheService.getAllKeyValueInPath(run + "user:"));
        List<String> values = cacheService.getAllValueInPath(run + "user:");
        assertEquals(2, values.size());
        assertTrue(values.containsAll(List.of("a", "b")));
    }
}
