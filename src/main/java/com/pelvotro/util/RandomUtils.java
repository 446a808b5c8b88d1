/*
 * Builds random strings of a requested length from one shared SecureRandom. Each character is
 * drawn uniformly from an alphabet, which is letters and digits, digits only, or a set the caller
 * passes in.
 */
package com.pelvotro.util;

import java.security.SecureRandom;

/**
 * 随机字符串生成工具
 */
public class RandomUtils {

    private static final String LETTERS_AND_DIGITS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final String DIGITS = "0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 随机生成 count 位的字母与数字
     */
    public static String randomString(int count) {
        return randomString(count, LETTERS_AND_DIGITS);
    }

    /**
     * 随机生成 count 位, 字符只取自 chars
     */
    public static String randomString(int count, String chars) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            // nextInt(chars.length()) gives an index from 0 to length-1. An empty chars therefore
            // throws when count > 0, count 0 returns "", and a negative count throws from the
            // StringBuilder constructor.
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * 随机生成 count 位 0 ~ 9 的数字
     */
    public static String randomNumberString(int count) {
        return randomString(count, DIGITS);
    }
}
