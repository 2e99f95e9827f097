package com.belrito.base.helper;

import android.app.Activity;

import com.belrito.base.service.PageByHandleCallback;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Ref;

/** Counts page answers down; after the last, builds the tabs on the UI thread. */
public class PageTabResultListener implements PageByHandleCallback.Listener {
    private final Activity activity;
    private final Ref.ObjectRef<AtomicInteger> counterRef;
    private final PageTabsCompleteListener todo;

    public PageTabResultListener(Activity activity, Ref.ObjectRef<AtomicInteger> counterRef, PageTabsCompleteListener todo) {
        this.activity = activity;
        this.counterRef = counterRef;
        this.todo = todo;
    }

    @Override
    public void onPageResult(boolean found) {
        if (counterRef.element.decrementAndGet() == 0) {
            activity.runOnUiThread(() -> todo.onComplete(true));
        }
    }
}
