/*
 * Checks that RequestUtils.getHeader scans key/value maps in order. It returns the value of the
 * first matching key, and an empty string when no key matches.
 */
package com.pelvotro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RequestUtilsTest {

    @Test
    void firstMatchingHeaderOrEmpty() {
        List<Map<String, String>> headers = List.of(Map.of("key", "a", "value", "1"), Map.of("key", "a", "value", "2"));
        assertEquals("1", RequestUtils.getHeader(headers, "a"));
        assertEquals("", RequestUtils.getHeader(headers, "b"));
    }
}
