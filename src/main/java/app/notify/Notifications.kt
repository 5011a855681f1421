package app.notify

import alerts.AlertNotifier
import android.content.Context

/** Posts a ride alert (see [AlertNotifier.showAlert]); nothing is posted when notifications are off. */
fun showNotification(context: Context, id: Int, title: String, body: String) {
    AlertNotifier.showAlert(context, id, title, body)
}
