// Stand-in for Play In-App Review's com.google.android.play.core.review.ReviewInfo: the token a review flow hands to its launch.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
