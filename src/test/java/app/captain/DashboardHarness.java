package app.captain;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alleno.captain.AppHarness;
import com.alleno.captain.MainActivity;

import java.io.IOException;
import java.util.List;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Opens the captain's dashboard the way the app does (main screen, home tab) and finds its rows. */
public abstract class DashboardHarness extends AppHarness {
    protected MainActivity main;
    protected DashboardFragment dash;

    interface Edit { void apply(JSONObject seed) throws JSONException; }

    /** The stubs seed changed by [edit]. */
    protected String seed(Edit edit) throws IOException {
        try {
            JSONObject s = new JSONObject(super.seed());
            edit.apply(s);
            return s.toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Signs [phone] in, then shows the dashboard. */
    protected void open(String phone) {
        signIn(phone);
        show();
    }

    /** Starts the main screen and waits for its home tab's dashboard to load fully. */
    protected void show() {
        main = start(MainActivity.class, new Intent()).get();
        dash = (DashboardFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        waitFor(() -> index(PublishAction.class) >= 0);
    }

    protected int index(Class<?> kind) {
        List<Action> rows = dash.adapter.getCurrentList();
        for (int i = 0; i < rows.size(); i++) if (kind.isInstance(rows.get(i))) return i;
        return -1;
    }

    /** The first row of [kind], scrolled into view (waiting for it). */
    protected View row(Class<?> kind) {
        RecyclerView list = dash.getBinding().recycler;
        RecyclerView.ViewHolder[] holder = {null};
        waitFor(() -> {
            int at = index(kind);
            if (at < 0) return false;
            list.scrollToPosition(at);
            shadowOf(Looper.getMainLooper()).idle();
            return (holder[0] = list.findViewHolderForAdapterPosition(at)) != null;
        });
        return holder[0].itemView;
    }

    protected void click(Class<?> kind, int button) {
        row(kind).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View v) { return String.join("|", texts(v)); }

    protected static String toast() { return ShadowToast.getTextOfLatestToast(); }

    protected static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    protected static String dialogText() { return dialog() == null ? "" : text(dialog().getWindow().getDecorView()); }

    /** Presses the latest dialog's positive button. */
    protected static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<Pair<String, String>> form(String k, String v) { return List.of(new Pair<>(k, v)); }
}
