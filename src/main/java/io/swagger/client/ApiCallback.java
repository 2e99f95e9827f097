/*
 * Result of an asynchronous API call: either the parsed value or the exception that stopped it.
 */
package io.swagger.client;

public interface ApiCallback<T> {
    void onSuccess(T result);
    void onFailure(Exception e);
}
