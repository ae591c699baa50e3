/*
 * Builds strings of random English letters using java.util.Random.
 */
package com.beltario.user.common.utils.random;

import java.util.Random;

/**
 * 随机字符串
 */
public class RandomStringUtils {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final Random RANDOM = new Random();

    /**
     * count个随机英文字母
     */
    public static String randomAlphabetic(int count) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            // Each character is drawn evenly from the 52 letters. A count of 0 gives "", and a
            // negative count throws when the StringBuilder is created.
            sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }
}
