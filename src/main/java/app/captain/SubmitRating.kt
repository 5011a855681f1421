/*
 * Posts a star rating for a booking. On success it clears the selected stars, marks the prompt
 * dismissed and may request an in-app store review. In every case it clears busy state, flags a
 * full reload and signals a refresh.
 */
package app.captain

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewManagerFactory
import com.alleno.captain.R
import core.Prefs

suspend fun submitRating(
    prompt: RatePrompt,
    rating: Int,
    fragment: DashboardFragment,
    context: Context
) {
    val result = CaptainApi.request(
        path = "/api/captain/bookings/${prompt.bookingId}/rating",
        post = true,
        formFields = listOf("stars" to rating.toString())
    )
    fragment.adapter.setBusy(false)
    when {
        result.isNetworkError() -> showToast(context, fragment.getString(R.string.network_error))
        result.isSuccess() -> {
            fragment.adapter.selectedStars.remove(prompt.bookingId)
            fragment.dismissedRatings.add(prompt.bookingId)
            showToast(context, fragment.getString(R.string.rate_success))
            // Ask for a store review after enough well-rated trips, at most once every 75 days.
            fragment.context?.let { ctx ->
                val trips = Prefs.sp.getInt("wrapped_trips", 0) + 1
                // The counter grows on every successful rating, whatever the star count, so low
                // ratings still count toward the threshold of five.
                Prefs.sp.edit().putInt("wrapped_trips", trips).apply()
                // Example: on the fifth successful rating with 4 stars and no earlier request, the
                // stored timestamp defaults to 0, so the elapsed time far exceeds the interval and
                // the review flow is requested.
                if (rating >= 3 &&
                    Prefs.sp.getInt("wrapped_trips", 0) >= 5 &&
                    System.currentTimeMillis() - Prefs.sp.getLong("review_asked_at", 0L)
                        >= 6480000000L
                ) {
                    try {
                        // Any exception from creating or requesting the review is swallowed, so
                        // the rating's success handling and the refresh below still run.
                        val manager = ReviewManagerFactory.create(ctx.applicationContext ?: ctx)
                        manager.requestReviewFlow().addOnCompleteListener { task ->
                            val activity = ctx as? Activity
                            // If the fragment context is not an Activity, no review launches and the
                            // timestamp stays unchanged, so later ratings can ask again.
                            if (task.isSuccessful && activity != null) {
                                manager.launchReviewFlow(activity, task.result)
                                Prefs.sp.edit().putLong("review_asked_at", System.currentTimeMillis()).apply()
                            }
                        }
                    } catch (_: Exception) {
                    }
                }
            }
        }
        else -> showToast(context, result.getMessage() ?: fragment.getString(R.string.something_went_wrong))
    }
    fragment.firstLoad = true
    fragment.refreshSignal.trySend(Unit)
}
