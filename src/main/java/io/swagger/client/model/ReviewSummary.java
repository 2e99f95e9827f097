/*
 * Review totals that Gson fills from the fields averageRating and reviewCount; a field missing
 * from the answer stays 0.
 */
package io.swagger.client.model;

public class ReviewSummary {
    private double averageRating;
    private int reviewCount;

    public double getAverageRating() { return averageRating; }
    public int getReviewCount() { return reviewCount; }
}
