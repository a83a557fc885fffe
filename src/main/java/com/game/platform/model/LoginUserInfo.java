/*
 * Holds a user's account id, session token and the ids of linked sign-in methods (google,
 * facebook, email and an invitation code). The server's binding list is applied through
 * setBind(JSONArray), single links through setBind(type, id), and getBind/getIsBind read them back
 * per type. All fields start as "", so an unlinked type reads as an empty id and as not bound.
 */
package com.game.platform.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginUserInfo extends InfoBase{
    // 用户ID
    private String openId = "";

    // 用户Google ID
    private String uIdGoogle = "";
    // 用户Facebook ID
    private String uIdFacebook = "";
    // 用户邮箱 ID
    private String uIdEmail = "";
    // 用户游戏令邀请码 ID
    private String yjCode = "";

    // token
    private String token = "";


    public void setUid(String openId) { this.openId = openId; }

    public void setToken(String token) { this.token = token; }

    private void setIdGoogle(String idGoogle) { this.uIdGoogle = idGoogle; }
    private void setIdFacebook(String idFacebook) { this.uIdFacebook = idFacebook; }
    private void setIdEmail(String idEmail) { this.uIdEmail = idEmail; }
    private void setIdYjCode(String idYjCode) { this.yjCode = idYjCode; }

    /**
     * Each array element must be a JSON object carrying bindType and bindId; unknown types are
     * skipped, and a later entry of the same type overwrites an earlier one.
     */
    public void setBind(JSONArray data) {
        for (int i = 0; i < data.length(); i++) {
            JSONObject bindInfo = data.optJSONObject(i);
            String bindType = bindInfo.optString("bindType");
            switch (bindType) {
                case "google":{
                    setIdGoogle(bindInfo.optString("bindId"));
                } break;
                case "facebook":{
                    setIdFacebook(bindInfo.optString("bindId"));
                } break;
                case "email":{
                    setIdEmail(bindInfo.optString("bindId"));
                } break;
                case "code":{
                    setIdYjCode(bindInfo.optString("bindId"));
                } break;
                default:break;
            }
        }
    }

    /**
     * Only google, facebook and email are accepted here, so the "code" link can be set only
     * through the array form. A null type throws NullPointerException, as any switch on a null
     * String does.
     */
    public void setBind(String type, String bindId) {
        switch (type) {
            case "google":{
                setIdGoogle(bindId);
            } break;
            case "facebook":{
                setIdFacebook(bindId);
            } break;
            case "email":{
                setIdEmail(bindId);
            } break;
            default:break;
        }
    }

    /**
     * Unknown types, "code" included, return "".
     */
    public String getBind(String type) {
        String bindId = "";
        switch (type) {
            case "google":
                bindId = getIdGoogle();
                break;
            case "facebook":
                bindId = getIdFacebook();
                break;
            case "email":
                bindId = getIdEmail();
                break;
        }
        return bindId;
    }


    /**
     * A type is bound when its stored id is non-empty; unknown types return false.
     */
    public boolean getIsBind(String type) {
        boolean isBind = false;
        switch (type) {
            case "google":
                isBind = !uIdGoogle.equals("");
                break;
            case "facebook":
                isBind = !uIdFacebook.equals("");
                break;
            case "email":
                isBind = !uIdEmail.equals("");
                break;
        }
        return isBind;
    }

    public String getUid() { return openId; }

    public String getIdGoogle() { return uIdGoogle; }
    public String getIdFacebook() { return uIdFacebook; }
    public String getIdEmail() { return uIdEmail; }
    public String getIdYjCode() { return yjCode; }

    public String getToken() { return token; }

}
