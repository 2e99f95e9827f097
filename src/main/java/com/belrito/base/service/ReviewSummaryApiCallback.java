/*
 * Only onSuccess reaches the listener, so after a failed request it is never called, and nothing
 * waiting on it should expect an answer.
 */
package com.belrito.base.service;

import io.swagger.client.ApiCallback;
import io.swagger.client.model.ReviewSummary;

/** Hands the review summary to the listener; a failure shows nothing. */
public class ReviewSummaryApiCallback implements ApiCallback<ReviewSummary> {
    private final Listener listener;

    public ReviewSummaryApiCallback(String productId, String requestId, Listener listener) { this.listener = listener; }

    @Override public void onSuccess(ReviewSummary result) { listener.onReviewSummary(result); }
    @Override public void onFailure(Exception e) { }

    public interface Listener {
        void onReviewSummary(ReviewSummary summary);
    }
}
