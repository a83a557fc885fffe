/*
 * Pairs a numeric code with a message for a failure. The code is an HTTP status, a server
 * errorCode or ret value, or 0 when an exception was caught.
 */
package com.game.platform.http;

public class HttpError {
    public int code;
    public String msg;

    public HttpError(int code, String msg){
        this.code = code;
        this.msg = msg;
    }
}
