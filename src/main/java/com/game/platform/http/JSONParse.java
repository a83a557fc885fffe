/*
 * Maps response JSON onto model objects. User responses carry an encoded code field, which
 * DataParse turns into the JSON that holds the real fields. Token checks read errorCode and msg
 * directly from the top level.
 */
package com.game.platform.http;

import com.game.platform.model.InfoBase;
import com.game.platform.model.LoginUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParse {

	private static final String LOGTAG = "JSONParse";

	public static Object parseUserInfo(JSONObject jObject)
			throws JSONException {
		LoginUserInfo loginUserInfo = new LoginUserInfo();
		String dataStr = jObject.optString("code");
		dataStr = DataParse.getJsonString(dataStr);
		// Decoded text that is not valid JSON throws JSONException here; ApiResponseFactory
		// catches it and returns null.
		JSONObject objectJson = new JSONObject(dataStr);
		// The stored JSON string is the outer response, not the decoded inner object whose fields
		// fill the rest of the model.
		loginUserInfo.setJsonStr(jObject.toString());
		loginUserInfo.setCode(objectJson.optInt("errorCode"));
		loginUserInfo.setMsg(objectJson.optString("msg"));
		loginUserInfo.setUid(objectJson.optString("openId"));
		loginUserInfo.setToken(objectJson.optString("token"));
		loginUserInfo.setBind(objectJson.optJSONArray("bindData"));

		return loginUserInfo;
	}

	public static Object parseBaseInfo(JSONObject jObject) throws JSONException {
		InfoBase infoBase = new InfoBase();
		infoBase.setCode(jObject.optInt("errorCode"));
		infoBase.setMsg(jObject.optString("msg"));
		return infoBase;
	}
	
}
