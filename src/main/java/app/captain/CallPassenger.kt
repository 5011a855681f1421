/*
 * Requests a booking's contact number with a POST and opens the dialer prefilled with it; a failed
 * request, a blank number or a device with no dialer each end in a toast instead.
 */
package app.captain

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alleno.captain.R

suspend fun callPassenger(booking: RideBooking, fragment: DashboardFragment, context: Context) {
    val result = CaptainApi.request(
        path = "/api/captain/bookings/${booking.bookingId}/contact",
        post = true,
        formFields = emptyList()
    )
    val phone = result.body?.optString("phone").orEmpty()
    if (result.isSuccess() && phone.isNotBlank()) {
        try {
            // Uri.encode escapes characters such as + or spaces, so the whole number stays one
            // tel: URI part.
            fragment.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phone))))
        } catch (e: ActivityNotFoundException) {
            showToast(context, fragment.getString(R.string.call_unavailable))
        }
    } else {
        showToast(context, result.getMessage() ?: fragment.getString(R.string.call_unavailable))
    }
}
