package com.ralbetec.jalnoren.ad.core.internal.util;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

    /**
     * Base64-decodes data, then AES-decrypts it with the key and transformation; an IV only for
     * modes that take one. Null when either step fails.
     */
    public static byte[] decryptBase64AES(byte[] data, byte[] key, String transformation, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            if (iv == null) {
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            }
            return cipher.doFinal(Base64.getMimeDecoder().decode(data));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
