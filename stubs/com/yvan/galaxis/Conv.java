/*
 * 替身: 外部库 com.yvan.galaxis 的最小替代, 只含 IdService 调用的 Conv.NS.
 */
package com.yvan.galaxis;

import java.util.Objects;

public class Conv {

    /**
     * 转为字符串, null 返回 ""
     */
    public static String NS(Object value) {
        return Objects.toString(value, "");
    }
}
