package com.norradex.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Reverses the server's encryption of play URLs: RSA with the server's private key, Base64.
 */
public class UrlDecoder {

    /**
     * @param key  the server's public key, X.509, Base64
     * @param data the encrypted URL, Base64
     * @return the play URL, or "" on any failure
     */
    public static String decode(String key, String data) {
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.debug("UrlDecoder", "decode failed: " + e);
            return "";
        }
    }
}
