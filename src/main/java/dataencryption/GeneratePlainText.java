/*
 * Decodes a value that GenerateEncryption stored in the "samlogin" preferences.
 */
package dataencryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class GeneratePlainText {

    public static String decString(String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
