/*
 * Static helpers producing random identifiers: a unique id string, an app key and secret derived
 * from fresh ids, numeric SMS codes and captcha codes drawn from a fixed alphabet.
 */
package com.pelvotro.util;

import com.baomidou.mybatisplus.core.toolkit.IdWorker;

import org.springframework.util.Base64Utils;

/**
 * ID、App Key/Secret 及验证码生成工具
 */
public class IdGen {

    /**
     * 生成唯一ID
     */
    public static String getIdStr() {
        // Appends ten random characters from RandomUtils to a MyBatis-Plus IdWorker id string.
        return IdWorker.getIdStr() + RandomUtils.randomString(10);
    }

    /**
     * 获取App Key
     */
    public static String getAppkey() {
        // getBytes uses the platform default charset for the Base64 input.
        return Base64Utils.encodeToString(getIdStr().getBytes());
    }

    /**
     * 获取App Secret
     */
    public static String getAppSecret() {
        // getAppkey and getAppSecret each build their own fresh id, so a key and a secret never
        // come from the same value.
        return MD5Utils.sha1(getIdStr()).toUpperCase();
    }

    /**
     * 随机生成短信验证码,指 0 ~ 9的随机字符串
     */
    public static String getMsgCode(int count) {
        return RandomUtils.randomNumberString(count);
    }

    /**
     * kaptcha图片验证码
     */
    public static String getKaptchaCode(int count) {
        return RandomUtils.randomString(count, "abcde2345678gfynmnpwx");
    }

    public static void main(String[] args) {
        System.out.println("getIdStr===" + getIdStr());
        System.out.println("getAppkey===" + getAppkey());
        System.out.println("getAppSecret===" + getAppSecret());
        System.out.println("getMsgCode===" + getMsgCode(6));
        System.out.println("getKaptchaCode===" + getKaptchaCode(6));
    }
}
