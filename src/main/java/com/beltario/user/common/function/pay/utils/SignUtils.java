/*
 * Signs a string with an RSA private key using SHA1withRSA and returns the signature in Base64 on
 * a single line.
 */
package com.beltario.user.common.function.pay.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * <p>Description: 支付宝订单RSA签名</p>
 */
public class SignUtils {

    /**
     * @param content 待签名订单信息
     * @param privateKey PKCS8格式、Base64编码的私钥
     * @return Base64编码的签名，失败时为null
     */
    public static String sign(String content, String privateKey) {
        try {
            // The key string is Base64-decoded into PKCS#8 bytes. Malformed Base64, a non-RSA key
            // or a null argument ends in the catch block and a null result.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature free of line breaks.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
