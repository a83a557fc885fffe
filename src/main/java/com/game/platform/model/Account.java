/*
 * Keeps the signed-in user's info, token and login type in memory and mirrors them in shared
 * preferences under the keys "zw_user_userInfo", "zw_user_token" and "zw_user_login_type", plus a
 * first-run flag "zw_user_First". The lazily created singleton reloads the token and the stored
 * user info on creation. setUser saves the info JSON, then the token taken from that info, then
 * clears the first-run flag; cleanUser resets the in-memory info and removes the token, type and
 * info entries but leaves the first-run flag. Every storage call fetches its context from ZwSDK,
 * so the first call to get() already reads storage.
 */
package com.game.platform.model;

import android.text.TextUtils;
import android.util.Log;

import com.game.platform.ZwSDK;
import com.game.platform.http.JSONParse;
import com.game.platform.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {
    private static Account instance = null;

    // 登录类型
    public LOGIN_TYPE login_type = new LOGIN_TYPE();
    private String userType;

    /** 登录类型 */
    private class LOGIN_TYPE {
        /** 游客 */
        public String VISITOR = "visitor";
        /** Google */
        public String GOOGLE = "google";
        /** Facebook */
        public String FACEBOOK = "facebook";
        /** 邮箱 */
        public String EMAIL = "email";
    }

    // 当前登录信息
    private LoginUserInfo curLoginUserInfo = new LoginUserInfo();

    // token
    private String token = "";

    private static int DEVICE = 1;

    /**
     * Fills the token cache from storage, then replaces the default empty user info with the
     * stored one if it parses.
     */
    private Account() {
        getToken();
        loadUserInfo();
    }

    public static Account get() {
        if (instance == null) {
            instance = new Account();
        }
        return instance;
    }

    /**
     * 是否自动登录
     *
     * @return boolean
     */
    public boolean isAuto() {
        // Auto-login applies when a token exists or no user was ever saved. Fresh install: no
        // token and no flag, so true. After cleanUser: token removed but the flag "NO" stays, so
        // false.
        String token = getToken();
        if ((token != null && !token.equals("")) || isFirst()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置当前用户信息
     *
     * @param loginUserInfo LoginUserInfo
     */
    public void setUser(LoginUserInfo loginUserInfo) {
        // A null argument acts as a logout and goes through the full cleanup.
        if (loginUserInfo == null) {
            cleanUser();
            return;
        }
        curLoginUserInfo = loginUserInfo;
        // Persisting the info also persists its token, so the stored token always follows the last
        // user set here.
        saveUserInfo();
    }

    /**
     * 清理信息
     */
    public void cleanUser() {
        curLoginUserInfo = new LoginUserInfo();
        removeToken();
        removeUserType();
        removeUserInfo();
    }

    /**
     * 获取当前用户信息
     * @return LoginUserInfo LoginUserInfo
     */
    public LoginUserInfo getCurUser() {
        return curLoginUserInfo;
    }

    /**
     * 获取openID
     *
     * @return String
     */
    public String getOpenID() {
        if (curLoginUserInfo == null) {
            return "";
        }
        return curLoginUserInfo.getUid();
    }

    /**
     * 保存用户类型
     *
     * @param type String
     */
    public void saveUserType(String type) {
        userType = type;
        // The plain write runs only when writeForResult reports false.
        if (!SharedPrefs.with(ZwSDK.getInstance().getContext()).writeForResult("zw_user_login_type", type)) {
            SharedPrefs.with(ZwSDK.getInstance().getContext()).write("zw_user_login_type", type);
        }
    }

    /**
     * 获取用户类型
     *
     * @return String
     */
    public String getUserType() {
        // TextUtils.isEmpty treats null and "" alike, so after removeUserType nulls the cache the
        // next call reads storage again and caches what it finds.
        if (TextUtils.isEmpty(userType)) {
            return userType = SharedPrefs.with(ZwSDK.getInstance().getContext()).read("zw_user_login_type");
        }
        return userType;
    }

    /**
     * 清除用户类型
     */
    private void removeUserType() {
        userType = null;
        SharedPrefs.with(ZwSDK.getInstance().getContext()).remove("zw_user_login_type");
    }

    /**
     * 获取token
     *
     * @return String
     */
    public String getToken() {
        // An empty or null cache forces a storage read on each call, so a token saved elsewhere is
        // picked up.
        if (TextUtils.isEmpty(token)) {
            token = SharedPrefs.with(ZwSDK.getInstance().getContext()).read("zw_user_token");
        }
        // Only whether a token is present is logged, never its value.
        Log.e("ZW_USER","getToken:"+!TextUtils.isEmpty(token));
        return token;
    }

    /**
     * 保存token
     *
     */
    private void saveToken(String _token) {
        token = _token;
        boolean result = SharedPrefs.with(ZwSDK.getInstance().getContext()).writeForResult("zw_user_token", _token);
        Log.e("ZW_USER","saveToken"+result);
        if (!result) {
            SharedPrefs.with(ZwSDK.getInstance().getContext()).write("zw_user_token", _token);
        }
    }

    private void removeToken() {
        token = null;
        SharedPrefs.with(ZwSDK.getInstance().getContext()).remove("zw_user_token");
    }

    private void loadUserInfo() {
        String userInfoStr = SharedPrefs.with(ZwSDK.getInstance().getContext()).read("zw_user_userInfo");
        if (!TextUtils.isEmpty(userInfoStr)) {
            JSONObject userInfoJson;
            try {
                userInfoJson = new JSONObject(userInfoStr);
                // If the stored JSON does not parse, the exception is printed and curLoginUserInfo
                // keeps its previous value.
                curLoginUserInfo = (LoginUserInfo) JSONParse.parseUserInfo(userInfoJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveUserInfo() {
        // The serialized form written here is what loadUserInfo parses back on the next start.
        String curLoginUserInfoStr = curLoginUserInfo.getJsonStr();
        boolean result = SharedPrefs.with(ZwSDK.getInstance().getContext()).writeForResult("zw_user_userInfo", curLoginUserInfoStr);
        if (!result) {
            SharedPrefs.with(ZwSDK.getInstance().getContext()).write("zw_user_userInfo", curLoginUserInfoStr);
        }
        // The token is written after the info and the first-run flag is cleared last, so isFirst
        // turns false only once a user has been saved.
        saveToken(curLoginUserInfo.getToken());
        setFirstNo();
    }

    private void removeUserInfo() {
        SharedPrefs.with(ZwSDK.getInstance().getContext()).remove("zw_user_userInfo");
    }

    private boolean isFirst() {
        // Any non-empty stored value means not first; setFirstNo is the only writer shown and
        // stores "NO".
        String isFirst = SharedPrefs.with(ZwSDK.getInstance().getContext()).read("zw_user_First");
        if (isFirst == null || isFirst.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    private void setFirstNo() {
        boolean result = SharedPrefs.with(ZwSDK.getInstance().getContext()).writeForResult("zw_user_First", "NO");
        if (!result) {
            SharedPrefs.with(ZwSDK.getInstance().getContext()).write("zw_user_First", "NO");
        }
    }

    public void setAccount(LoginUserInfo info) {
    }

}
