/*
 * Holds the login screen's views as final references, each set once by the constructor, so screen
 * code reaches every view directly instead of looking it up by id.
 */
package databinding;

import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** The login screen's views. */
public final class LoginBinding {
    public final TextInputEditText codeInput;
    public final TextInputLayout codeLayout;
    public final MaterialButton changeNumberButton;
    public final TextView errorText;
    public final MaterialButton primaryButton;
    public final MaterialButton resendButton;
    public final TextInputEditText phoneInput;
    public final ScrollView root;

    /**
     * Arguments must follow the field order: codeInput and phoneInput share a type, as do the
     * three buttons, so a swapped argument still compiles but binds the wrong view.
     */
    public LoginBinding(TextInputEditText codeInput, TextInputLayout codeLayout, MaterialButton changeNumberButton,
            TextView errorText, MaterialButton primaryButton, MaterialButton resendButton,
            TextInputEditText phoneInput, ScrollView root) {
        this.codeInput = codeInput;
        this.codeLayout = codeLayout;
        this.changeNumberButton = changeNumberButton;
        this.errorText = errorText;
        this.primaryButton = primaryButton;
        this.resendButton = resendButton;
        this.phoneInput = phoneInput;
        this.root = root;
    }
}
