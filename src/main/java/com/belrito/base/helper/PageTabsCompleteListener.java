/*
 * Builds the tab strip and content area once the page requests are done. All headers share one
 * WebView, and each click reloads it with that tab's HTML. Tabs come from pages stored in Realm,
 * so a tag whose page was never stored gets no tab.
 */
package com.belrito.base.helper;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.belrito.base.model.FontWeight;
import com.belrito.base.model.Page;
import com.belrito.base.model.Product;
import com.belrito.base.util.CommonFunctions;
import com.belrito.base.util.RealmUtils;
import com.belrito.base.view.BelritoTextView;
import com.belrito.theme8.R;

/** Tab headers (the description, then each stored "__tab…:handle" page) over one WebView. */
public class PageTabsCompleteListener {
    private final Activity activity;
    private final Product product;
    private final LinearLayout container;
    private final WebView webview;

    public PageTabsCompleteListener(Activity activity, Product product, LinearLayout container, WebView webview) {
        this.activity = activity;
        this.product = product;
        this.container = container;
        this.webview = webview;
    }

    public void onComplete(boolean success) {
        // Clearing first stops a repeated call from stacking a second strip, and it also detaches
        // the WebView, which addView below would reject while it still had a parent.
        container.removeAllViews();
        LinearLayout row = new LinearLayout(activity);
        addTab(row, activity.getString(R.string.description), product.getDescriptionHtml());
        for (String tag : product.getTags()) {
            // A tag such as "__tab1:size-guide" looks up the handle "size-guide", while a tag
            // without a colon is skipped.
            if (tag.contains("__tab") && tag.contains(":")) {
                // -1 keeps an empty handle, as Kotlin's split does
                Page page = RealmUtils.getPage(tag.split(":", -1)[1]);
                if (page != null) {
                    addTab(row, page.getTitle(), page.getBody());
                }
            }
        }
        container.addView(row);
        // The description tab's content is what shows first.
        load(product.getDescriptionHtml());
        container.addView(webview);
    }

    private void addTab(LinearLayout row, String title, String html) {
        BelritoTextView header = new BelritoTextView(activity);
        header.applyFont(activity, CommonFunctions.getTypeface(activity, FontWeight.MEDIUM.toString()));
        int padding = CommonFunctions.dpToPx(activity, 8);
        header.setPadding(padding, padding, padding, padding);
        header.setText(title);
        header.setOnClickListener(view -> load(html));
        row.addView(header);
    }

    private void load(String html) {
        webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
