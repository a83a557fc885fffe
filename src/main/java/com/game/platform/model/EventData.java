/*
 * Collects player attributes for analytics and writes each value into three parallel containers:
 * an object map, a string map and a Bundle, so each analytics API can take the form it needs.
 * Integer setters store an Integer in the object map and Bundle and its decimal text in the string
 * map; setRoleLv(12) stores 12, "12" and putInt 12. Calling a setter again overwrites that key in
 * all three. The getters hand back the live containers themselves, so later setter calls show
 * through any map already handed out.
 */
package com.game.platform.model;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class EventData {
    private Map<String, Object> eventData = new HashMap<String, Object>();
    private Map<String, String> eventDataStr = new HashMap<String, String>();
    private Bundle params = new Bundle();

    public void setUserId(String value) {
        eventData.put("userID", value);
        eventDataStr.put("userID", value);
        params.putString("userID", value);
    }

    public void setRoleID(String value) {
        eventData.put("roleID", value);
        eventDataStr.put("roleID", value);
        params.putString("roleID", value);
    }

    public void setRoleName(String value) {
        eventData.put("roleName", value);
        eventDataStr.put("roleName", value);
        params.putString("roleName", value);
    }

    public void setRoleLv(int value) {
        eventData.put("roleLv", value);
        eventDataStr.put("roleLv", value + "");
        params.putInt("roleLv", value);
    }

    public void setServerId(int value) {
        eventData.put("serverId", value);
        eventDataStr.put("serverId", value + "");
        params.putInt("serverId", value);
    }

    public void setServerName(String value) {
        eventData.put("serverName", value);
        eventDataStr.put("serverName", value);
        params.putString("serverName", value);
    }

    public void setCash(int value) {
        eventData.put("cash", value);
        eventDataStr.put("cash", value + "");
        params.putInt("cash", value);
    }

    /**
     * The value is stored under the key "regTime", not a key named after this method.
     */
    public void setRoleCreateTime(int value) {
        eventData.put("regTime", value);
        eventDataStr.put("regTime", value + "");
        params.putInt("regTime", value);
    }

    public void setVip(String value) {
        eventData.put("vip", value);
        eventDataStr.put("vip", value);
        params.putString("vip", value);
    }

    public Map<String, Object> getEventDataMap() {
        return eventData;
    }

    public Map<String, String> getEventDataMapStr() {
        return eventDataStr;
    }

    public Bundle getEventDataBundle() {
        return params;
    }

}
