/*
 * One size chart with its title, image, page address and match type, plus rules that each compare
 * a column with a value. Only url can be set after parsing.
 */
package com.belrito.base.model.sizechart;

import java.util.List;

public class SizeChart {
    private String title;
    private String imageUrl;
    private String url;
    private String matchType;
    private List<SizeChartRule> rules;

    public String getTitle() { return title; }
    public String getImageUrl() { return imageUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getMatchType() { return matchType; }
    public List<SizeChartRule> getRules() { return rules; }
}
