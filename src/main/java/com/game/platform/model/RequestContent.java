/*
 * Builds the parameter maps for the game server's account, binding, token and payment requests and
 * passes them to HttpRequest, returning the ApiAsyncTask it starts. The account calls each put the
 * operation name under "function" and a current epoch-millisecond string under "time", and pass
 * the same name as the request name. payCheck follows a different path: it sends purchase fields
 * without "function" or "time", adds an MD5 "cstoken" computed with payKey, and calls
 * startThreadRequestNew with that key. One shared instance is reached through get(), and each call
 * builds its own map.
 */
package com.game.platform.model;

import com.game.platform.http.ApiAsyncTask;
import com.game.platform.http.ApiRequestListener;
import com.game.platform.http.HttpRequest;
import com.game.platform.utils.SecurityUtils;

import java.util.HashMap;

/**
 * <br>
 * 请求内容
 */
public class RequestContent {
	private static int DEVICE = 1;

	private static RequestContent instance = null;

	private RequestContent() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards; no request
	 * state is kept on it.
	 */
	public static RequestContent get() {
		if (instance == null) {
			instance = new RequestContent();
		}

		return instance;
	}

	/**
	 * 登录请求
	 * 
	 * @param uuid
	 * @param listener
	 */
	public ApiAsyncTask login(String uuid, ApiRequestListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("function", "getVisitor");
		params.put("uuid", uuid);
		// The stamp is the epoch time in milliseconds turned into a decimal string, so two calls a
		// moment apart send different values.
		params.put("time", System.currentTimeMillis() + "");
		return HttpRequest.startThreadRequest("getVisitor", listener,
				params);
	}

	/**
	 * 登录请求
	 * 
	 * @param type
	 * @param bindId
	 * @param listener
	 */
	public ApiAsyncTask platformLogin(String type, String bindId,
			ApiRequestListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("function", "searchOpenId");
		params.put("bindType", type);
		params.put("bindId", bindId);
		params.put("time", System.currentTimeMillis() + "");
		return HttpRequest.startThreadRequest("searchOpenId", listener,
				params);
	}

	public ApiAsyncTask platformBind(String type, String bindId, String openId,
			ApiRequestListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("function", "bindTypeOpenId");
		params.put("bindType", type);
		params.put("bindId", bindId);
		params.put("openId", openId);
		params.put("time", System.currentTimeMillis() + "");
		return HttpRequest.startThreadRequest("bindTypeOpenId", listener,
				params);
	}

	public ApiAsyncTask platformCheck(String type, String bindId,
			ApiRequestListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("function", "inquireTypeOpenId");
		params.put("bindType", type);
		params.put("bindId", bindId);
		params.put("time", System.currentTimeMillis() + "");
		return HttpRequest.startThreadRequest("inquireTypeOpenId",
				listener, params);
	}

	/**
	 * 检查Token
	 * 
	 * @param openId
	 * @param token
	 * @param listener
	 */
	public ApiAsyncTask tokenCheck(String openId, String token,
			ApiRequestListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("function", "verifyToken");
		params.put("openId", openId);
		params.put("token", token);
		params.put("time", System.currentTimeMillis() + "");
		return HttpRequest.startThreadRequest("verifyToken", listener,
				params);
	}

	/**
	 * 解除绑定
	 * 
	 * @param bindType
	 * @param listener
	 */
	public ApiAsyncTask removeBind(String bindType, ApiRequestListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("function", "solveBindType");
		// The openId and the bind id both come from Account, so Account.get().getCurUser() must
		// already return a user, or this line throws before any request starts.
		params.put("openId", Account.get().getOpenID());
		params.put("bindType", bindType);
		// Reads the current user's bind id for the same bindType being removed, so the server
		// receives the pair it stored at bind time.
		params.put("bindId", Account.get().getCurUser().getBind(bindType));
		params.put("time", System.currentTimeMillis() + "");
		return HttpRequest.startThreadRequest("solveBindType", listener,
				params);
	}

	/**
	 * This key enters the cstoken digest and is also passed on to startThreadRequestNew.
	 */
	private static final String payKey = "PAY_KEY_PLACEHOLDER";

	/**
	 * 支付验证
	 * 
	 * @param openId
	 * @param serverId
	 * @param jsonString
	 * @param signature
	 * @param obfuscatedAccountId
	 * @param pSku
	 * @param listener
	 */
	public ApiAsyncTask payCheck(String openId, String serverId,
			String jsonString, String signature, String obfuscatedAccountId,
			String pSku, ApiRequestListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("openId", openId);
		params.put("serverid", serverId);
		params.put("mOriginalJson", jsonString);
		params.put("mSignature", signature);
		params.put("mObfuscatedAccountId", obfuscatedAccountId);
		params.put("mSku", pSku);
		// The three strings are joined with no separator before hashing, so an account id "A1"
		// with sku "s9" hashes "A1s9" followed by the key.
		String cs = SecurityUtils.getMD5Str(obfuscatedAccountId + pSku + payKey);
		params.put("cstoken", cs);
		return HttpRequest.startThreadRequestNew("payCheck", listener,
				params, payKey);
	}

}
