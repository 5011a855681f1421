package app.captain

import android.content.Context
import android.widget.Toast

/** Shows [text] as a short toast. Java calls it as `ToastsKt.showToast(context, text)`. */
fun showToast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
