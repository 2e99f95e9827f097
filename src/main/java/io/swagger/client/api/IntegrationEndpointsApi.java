/*
 * Wraps the shared ApiClient for the integration endpoints. c requests the review summary, adding
 * productId to the query as given, so "1001" requests /integrations/reviews/summary?productId=1001
 * under the base path.
 */
package io.swagger.client.api;

import io.swagger.client.*;
import io.swagger.client.model.ReviewSummary;

public class IntegrationEndpointsApi {
    private final ApiClient apiClient;

    public IntegrationEndpointsApi(ApiClient apiClient) { this.apiClient = apiClient; }
    public ApiClient getApiClient() { return apiClient; }

    /** Review summary of the product with numeric id productId. */
    public void c(String productId, ApiCallback<ReviewSummary> callback) {
        apiClient.get("/integrations/reviews/summary?productId=" + productId, ReviewSummary.class, callback);
    }
}
