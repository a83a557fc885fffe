/*
 * Turns an HTTP response body into a result object chosen by endpoint. The body is parsed as JSON,
 * and PAY_CHECK returns the raw JSONObject. For other endpoints, a non-200 errorCode becomes an
 * InfoBase, login and bind endpoints are decoded by JSONParse, and CHECK_TOKEN is read as an
 * InfoBase.
 */
package com.game.platform.http;

import com.game.platform.config.WebApi;
import com.game.platform.model.InfoBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.Response;

import org.json.JSONObject;

public class ApiResponseFactory {

	public static final boolean DEBUG = false;
	public static final String LOGTAG = "ApiResponseFactory";

	public static Object handleResponse(String webApi, Response response) {
		String jsonStr = null;
		JSONObject jObject = null;
		Object object = null;

		try {
			// The body can be read only once. A read failure leaves jsonStr null, which makes
			// parsing fail in the next block, so the method returns null.
			jsonStr = response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			jObject = new JSONObject(jsonStr);
			// optInt yields 0 when errorCode is absent, and 0 counts as an error for every
			// endpoint except PAY_CHECK.
			int errorCode = jObject.optInt("errorCode");
			String msg = "";
			if (webApi.equals(WebApi.PAY_CHECK)) {
				object = jObject;
			} else {
				msg = jObject.optString("msg");
				if (errorCode != 200) {
					return new InfoBase(errorCode, msg);
				}
			}

			if (webApi.equals(WebApi.LOGIN) || webApi.equals(WebApi.LOGIN_PLATFORM) || webApi.equals(WebApi.BIND)
					|| webApi.equals(WebApi.CHECK_BIND) || webApi.equals(WebApi.REMOVE_BIND)) {
				object = JSONParse.parseUserInfo(jObject);
			} else if (webApi.equals(WebApi.CHECK_TOKEN)) {
				// An endpoint matched by neither branch, other than PAY_CHECK, returns null even
				// when errorCode is 200.
				object = JSONParse.parseBaseInfo(jObject);
			}

		} catch (Exception e) {
			// Parse failures are swallowed here, and the caller receives null.
			e.printStackTrace();
		}
		return object;
	}

	private static String inputStreamToString(InputStream is) {
		try {
			StringBuilder sb = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String read = br.readLine();
			if (read != null) {
				sb.append(read);
				while ((read = br.readLine()) != null) {
					sb.append(read);
				}
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	private static String clearBom(String text) {
		if (text.startsWith("\uFEFF")) {
			return text.substring(1);
		}
		return text;
	}
}
