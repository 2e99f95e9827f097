/*
 * Shop-wide feedback switch and the address that feedback goes to.
 */
package com.belrito.base.model;

public class GeneralSettings {
    private boolean feedbackEnabled;
    private String feedbackEmail;

    public boolean isFeedbackEnabled() { return feedbackEnabled; }
    public String getFeedbackEmail() { return feedbackEmail; }
}
