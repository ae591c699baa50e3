/*
 * Decrypts Base64 text with AES using a key string fitted to 16 bytes; any failure is thrown to
 * the caller.
 */
package com.beltario.user.common.utils.aes;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES解密门口机二维码：二维码文本是AES-128/ECB/PKCS5Padding密文的Base64；
 * 密钥为约定字符串的UTF-8字节，截断或补0到16字节
 */
public class AesUtil {

    public static byte[] decrypt(String cipherText, String key) throws Exception {
        // copyOf pads with zero bytes or truncates: a 10-byte key gets 6 zeros, and a 20-byte key
        // keeps its first 16 bytes.
        byte[] keyBytes = Arrays.copyOf(key.getBytes(Charset.forName("UTF-8")), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return cipher.doFinal(Base64.decode(cipherText.trim(), Base64.DEFAULT));
    }
}
