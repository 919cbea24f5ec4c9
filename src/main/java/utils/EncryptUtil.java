/*
 * Encrypts text with AES and returns the ciphertext as Base64.
 */
package utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
    /**
     * AES/ECB/PKCS5Padding with the UTF-8 bytes of key (16, 24 or 32 bytes), Base64 without line
     * breaks.
     */
    public static String encodeAES(String key, String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key length chooses AES-128, 192 or 256. Any other length makes init throw a
        // GeneralSecurityException, which goes to the caller.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // ECB takes no IV, so the same key and text always give the same output.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
