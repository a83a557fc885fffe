/*
 * Callback pair through which a task delivers either its parsed result or an error code and
 * message.
 */
package com.game.platform.http;

public interface ApiRequestListener {
    void onSuccess(Object result);

    void onError(int code,String msg);
}
