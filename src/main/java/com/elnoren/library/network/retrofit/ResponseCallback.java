/*
 * Callback pair that receives either the converted response or the failure that stopped it.
 */
package com.elnoren.library.network.retrofit;

public interface ResponseCallback<T> {

    void onResponse(T response);

    void onFailure(Throwable throwable);

}
