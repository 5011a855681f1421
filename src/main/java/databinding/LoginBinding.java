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
    public final MaterialButton extraButton;
    public final TextView errorText;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final TextInputEditText phoneInput;
    public final ScrollView root;

    public LoginBinding(TextInputEditText codeInput, TextInputLayout codeLayout, MaterialButton extraButton,
            TextView errorText, MaterialButton primaryButton, MaterialButton secondaryButton,
            TextInputEditText phoneInput, ScrollView root) {
        this.codeInput = codeInput;
        this.codeLayout = codeLayout;
        this.extraButton = extraButton;
        this.errorText = errorText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.phoneInput = phoneInput;
        this.root = root;
    }
}
