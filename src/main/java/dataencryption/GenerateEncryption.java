/*
 * Encodes a logged-in user's value for the "samlogin" preferences; GeneratePlainText reads it back.
 */
package dataencryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class GenerateEncryption {

    public static String encryptString(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
