/*
 * Returns the "value" of the first map whose "key" equals key, or an empty string if none matches.
 */
package com.pelvotro.util;

import java.util.List;
import java.util.Map;

public class RequestUtils {

    static String getHeader(List<Map<String, String>> headers, String key) {
        for (Map<String, String> h : headers)
            if (key.equals(h.get("key")))
                return h.get("value");
        return "";
    }
}
