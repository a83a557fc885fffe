/*
 * A thread that performs one signed request against WebApi.COMMON_HOST and reports to an
 * ApiRequestListener. run builds the request through ApiRequestFactory.getRequest, executes it
 * synchronously on this thread and hands the response to ApiResponseFactory. Failures become
 * HttpError values before delivery. Callbacks run on this worker thread, not the caller's. cancel
 * only clears the listener, so the request still completes but nothing is delivered.
 */
package com.game.platform.http;

import com.game.platform.config.WebApi;
import com.game.platform.model.InfoBase;
import com.game.platform.utils.LogUtil;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiTask extends ApiAsyncTask {
	private static final String TAG = "ZW_ApiAsyncTask" ;
	private String webApi;
	private HashMap<String, Object> parameter;
	private ApiRequestListener listener;
	private String appKey;

	/**
	 * Thread.start allows a single run, so these fields hold the state of that one call.
	 */
	Object result = null;
	Response response = null;
	Request request = null;
	public static final int TIMEOUT_ERROR = 0;
	public static final int BUSINESS_ERROR = 1;
	private OkHttpClient client;

	public ApiTask(String webApi, ApiRequestListener listener,
			HashMap<String, Object> parameter, String appKey) {
		this.webApi = webApi;
		this.listener = listener;
		this.parameter = parameter;
		this.appKey = appKey;

		setHttpClient();
	}

	@Override
	public void run() {
		Object object = doInBackground();
		onPostExecute(object);
	}

	private Object doInBackground() {
		try {
			request = ApiRequestFactory.getRequest(this.webApi,
					WebApi.COMMON_HOST, WebApi.HttpTypeMap.get(this.webApi),
					this.parameter, this.appKey);
			response = client.newCall(request).execute();
			if (response.isSuccessful()) {
				result = ApiResponseFactory.handleResponse(this.webApi,
						this.response);
				LogUtil.e(TAG,"result" + result);
				// The parsed result is cast to InfoBase and its code checked; any code other than
				// 200 becomes an HttpError carrying the server's message.
				int errorCode = ((InfoBase)result).getCode();
				if (errorCode != 200) {
					LogUtil.e(TAG,"errorCode" + errorCode);
					return new HttpError(errorCode, ((InfoBase)result).getMsg());
				}
				LogUtil.e(TAG,String.valueOf(result));
				LogUtil.e(TAG,"result" + result);
				return result;
			}
			LogUtil.e(TAG,"response.code()" + response.code());
			// isSuccessful covers statuses 200 to 299, so any other status becomes an HttpError
			// with that status and its reason phrase.
			return new HttpError(response.code(), response.message());
		} catch (Exception e) {
			// Any exception from building, executing, casting or parsing ends in the TIMEOUT_ERROR
			// result below, whatever its real cause.
			LogUtil.e(TAG,"Exception" + e);
		} finally {
			if (response != null) {
				// The response is closed on every path, after handleResponse has already read its
				// body.
				response.close();
			}
		}
		return new HttpError(TIMEOUT_ERROR, "Timeout error");
	}

	private void onPostExecute(Object result) {
		// The listener is read once into a local so that a concurrent cancel between the null
		// check and the callback cannot cause a NullPointerException. An HttpError whose code is
		// 200 goes to onSuccess unchanged; other HttpErrors go to onError.
		ApiRequestListener listener = this.listener;
		if (listener == null) {
			return;
		}

		if ((result instanceof HttpError)) {
			HttpError error = (HttpError) result;
			if (!handleResult(error.code)) {
				listener.onError(error.code, error.msg);
				return;
			}
		}
		listener.onSuccess(result);
	}

	/**
	 * The argument is ignored. Clearing the listener stops delivery but does not abort the call in
	 * progress.
	 */
	public void cancel(boolean cancel) {
		this.listener = null;
	}

	private void setHttpClient() {
		// Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
		client = new OkHttpClient.Builder()
				.connectTimeout(30000L, TimeUnit.MILLISECONDS)
				.build();
	}

	private boolean handleResult(int code) {
		return code == 200;
	}
	
}
