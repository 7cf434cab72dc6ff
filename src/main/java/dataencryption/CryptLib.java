/*
 * Encryption of the backend protocol: every request body value and every answer value goes
 * through encString and comes back through decString. AES/CBC/PKCS5Padding with the shared key;
 * each value carries its own random IV ahead of the cipher text, and the whole is Base64 without
 * line breaks so that it travels inside JSON.
 */
package dataencryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptLib {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    /**
     * The key both ends share, padded to 32 bytes for AES-256.
     */
    private static final SecretKeySpec KEY = new SecretKeySpec(
            Arrays.copyOf("hariyali-plantation-request-key".getBytes(StandardCharsets.UTF_8), 32), "AES");

    private final SecureRandom random = new SecureRandom();

    public String encString(String plainText) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] message = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, message, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(message, Base64.NO_WRAP);
    }

    public String decString(String cipherText) throws GeneralSecurityException {
        byte[] message = Base64.decode(cipherText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(message, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(message, IV_LENGTH, message.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
