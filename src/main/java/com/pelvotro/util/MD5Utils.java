/*
 * Computes the SHA-1 digest of a text's UTF-8 bytes and returns it as 40 lowercase hex characters.
 */
package com.pelvotro.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import lombok.SneakyThrows;

/**
 * 摘要工具
 */
public class MD5Utils {

    /**
     * 文本的 SHA-1, 40 位小写十六进制
     */
    @SneakyThrows
    public static String sha1(String text) {
        // The @SneakyThrows lets the checked NoSuchAlgorithmException from getInstance pass
        // unchecked, and every Java platform must provide SHA-1.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        return HexFormat.of().formatHex(digest);
    }
}
