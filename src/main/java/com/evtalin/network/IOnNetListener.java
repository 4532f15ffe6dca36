/*
 * Request lifecycle callbacks: before sending, on a typed response, and on error.
 */
package com.evtalin.network;

public interface IOnNetListener<T> {

    void onPreRequest();

    void onResponse(T response);

    void onError(String ex);

}
