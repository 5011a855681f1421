// Hands on to androidx.viewbinding.ViewBindings and okhttp3.RequestBody.
package support;

import android.view.View;

import androidx.viewbinding.ViewBindings;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class Shortcuts {
    private Shortcuts() {}

    public static <T extends View> T findChildViewById(View rootView, int id) { return ViewBindings.findChildViewById(rootView, id); }

    public static RequestBody createBody(String content, MediaType contentType) { return RequestBody.create(content, contentType); }
}
