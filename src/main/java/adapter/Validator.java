/*
 * Checks the registration form's e-mail address.
 */
package adapter;

import android.util.Patterns;

public class Validator {

    public boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
