/*
 * Holds a server answer's numeric code and message, plus the raw JSON text it came from. Both
 * strings start as "" rather than null, and the no-argument constructor leaves the code at 0.
 */
package com.game.platform.model;

/**
 * A server answer's code and message, and the JSON text it was parsed from.
 */
public class InfoBase {
    private int code;
    private String msg = "";
    private String jsonStr = "";

    public InfoBase() {
    }

    public InfoBase(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }

    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }

    public String getJsonStr() { return jsonStr; }
    public void setJsonStr(String jsonStr) { this.jsonStr = jsonStr; }
}
