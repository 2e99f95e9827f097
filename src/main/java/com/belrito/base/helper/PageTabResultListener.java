/*
 * Several page requests share one counter, which must start at the number of requests sent. With 3
 * requests, the third answer takes the counter from 1 to 0, and only that answer triggers
 * onComplete.
 */
package com.belrito.base.helper;

import android.app.Activity;

import com.belrito.base.service.PageByHandleCallback;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts page answers down; after the last, builds the tabs on the UI thread. */
public class PageTabResultListener implements PageByHandleCallback.Listener {
    private final Activity activity;
    private final AtomicInteger pendingRequests;
    private final PageTabsCompleteListener tabsCompleteListener;

    public PageTabResultListener(Activity activity, AtomicInteger pendingRequests, PageTabsCompleteListener tabsCompleteListener) {
        this.activity = activity;
        this.pendingRequests = pendingRequests;
        this.tabsCompleteListener = tabsCompleteListener;
    }

    @Override
    public void onPageResult(boolean found) {
        // decrementAndGet is atomic, so answers arriving on different threads still reach zero
        // exactly once, and onComplete always receives true whatever found was.
        if (pendingRequests.decrementAndGet() == 0) {
            activity.runOnUiThread(() -> tabsCompleteListener.onComplete(true));
        }
    }
}
