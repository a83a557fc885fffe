/*
 * Entry points that copy the caller's parameters into a new map, start a request thread and return
 * it, so the caller can later cancel delivery. startThreadRequest signs with the class's fixed key
 * and sends to COMMON_HOST. startThreadRequestNew posts to PAY_HOST with the key it is given.
 */
package com.game.platform.http;

import com.game.platform.config.WebApi;

import java.util.HashMap;

/**
 * 多线程请求体
 */
public class HttpRequest {

	private static final String ZWK = "YOUR_APP_KEY";
	
	public static ApiAsyncTask startThreadRequest(String webApi, ApiRequestListener listener, HashMap<String, String> parameter) {
		// Copying the map keeps later changes to the caller's map from reaching the running
		// request.
		ApiAsyncTask apiAsyncTask = new ApiTask(webApi, listener, new HashMap<String, Object>(parameter),ZWK);
	    apiAsyncTask.start();
	    return apiAsyncTask;
	}

	public static ApiAsyncTask startThreadRequestNew(String webApi, ApiRequestListener listener, HashMap<String, String> parameter, String appKey) {
		ApiAsyncTask apiAsyncTask = new ApiTaskNew(webApi,WebApi.PAY_HOST, listener, new HashMap<String, Object>(parameter),appKey);
		apiAsyncTask.start();
		return apiAsyncTask;
	}
}
