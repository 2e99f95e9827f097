/*
 * A content page keyed by handle, which PageByHandleCallback stores and PageTabsCompleteListener
 * reads back for tab titles and bodies.
 */
package com.belrito.base.model;

public class Page {
    private String handle;
    private String title;
    private String body;
    private String url;

    public Page(String handle, String title, String body, String url) {
        this.handle = handle;
        this.title = title;
        this.body = body;
        this.url = url;
    }

    public String getHandle() { return handle; }
    public String getTitle() { return title; }
    public String getBody() { return body; }
    public String getUrl() { return url; }
}
