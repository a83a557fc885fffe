/*
 * Builds OkHttp requests from a parameter map, sorting the keys so that field order and the
 * signature input are deterministic. getRequest signs the parameters with an MD5 over the joined
 * pairs plus the app key and adds the result as a sign field. getRequestNew builds the same POST
 * form without a signature. The method string comes from WebApi.HttpTypeMap, and any value other
 * than get or post leaves the returned request null.
 */
package com.game.platform.http;

import com.game.platform.utils.LogUtil;
import com.game.platform.utils.SecurityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 请求参数集合
 */
public class ApiRequestFactory {

	public static final String LOGTAG = "ApiRequestFactory" ;
	public static final boolean DEBUG = true ;
	
	/**
	 * Values are cast to String, so a non-String value throws ClassCastException, while null
	 * values become empty strings. Example with values a=1 and b=2: the POST signature input is
	 * a&1&b&2 followed by the app key.
	 */
	public static Request getRequest(String webApi, String url,String way, HashMap<String, Object> data, String appKey){
		Object[] keyArray = data.keySet().toArray();
		// Sorting requires the keys to be mutually comparable; String keys sort lexicographically.
		Arrays.sort(keyArray);
		Request request = null;
		if(way.equals("get")){
			StringBuilder stringBuilder = new StringBuilder();
			StringBuilder httpUrl = new StringBuilder(url);
			httpUrl.append("?");
			for(Object key: keyArray){
				String val = data.get(key) == null ? "" : (String) data.get(key);
				try {
					httpUrl.append((String) key).append("=")
							.append(URLEncoder.encode(val, "UTF-8")).append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			String md5String = SecurityUtils.getMD5Str(stringBuilder.append(appKey).toString());
			// The sign pair always comes last, after the & left by the loop, giving
			// url?a=1&b=2&sign=<md5>.
			httpUrl.append("sign=").append(md5String);
			request  = new Request.Builder()
				    .url(httpUrl.toString())
				    .get()
				    .build();
		}
		else if(way.equals("post")){
			StringBuilder stringBuilder = new StringBuilder();
			boolean flag = true;
			FormBody.Builder builder = new FormBody.Builder();
			for (Object key: keyArray) {
				String value = data.get(key) == null ? "" : (String) data.get(key);
				try {
					// flag suppresses the & separator before the first pair only.
					if (flag){
						flag = false;
					}
					else{
						stringBuilder.append("&");
					}
					stringBuilder.append((String) key);
					stringBuilder.append("&");
					// The signature input gets the URL-encoded value, while the form field on the
					// next line gets the raw value.
					stringBuilder.append(URLEncoder.encode(value, "UTF-8"));
					builder.add((String) key, value);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// log the signed parameters before the app key is appended
			LogUtil.e(LOGTAG,"ZW_ApiAsyncTask:" + stringBuilder.toString());
			stringBuilder.append(appKey);
			String md5String = SecurityUtils.getMD5Str(stringBuilder.toString());
			LogUtil.e(LOGTAG,"ZW_ApiAsyncTask_md5:" + md5String);
			// sign is added after the sorted fields, so it is always the last form field.
			FormBody formBody = builder.add("sign", md5String).build();
			request = new Request.Builder()
					.url(url)
					.post(formBody)
					.build();
		}
		return request;
	}
	/**
	 * Uses the same sorting and null handling as getRequest but handles POST only and adds no sign
	 * field; any other method returns null.
	 */
	public static Request getRequestNew(String webApi, String url,String way, HashMap<String, Object> data, String appKey){
		Object[] keyArray = data.keySet().toArray();
		Arrays.sort(keyArray);
		Request request = null;
		if(way.equals("post")){
			StringBuilder stringBuilder = new StringBuilder();
			boolean flag = true;
			FormBody.Builder builder = new FormBody.Builder();
			for (Object key: keyArray) {
				String value = data.get(key) == null ? "" : (String) data.get(key);
				try {
					if (flag){
						flag = false;
					}
					else{
						stringBuilder.append("&");
					}
					stringBuilder.append((String) key);
					stringBuilder.append("&");
					stringBuilder.append(URLEncoder.encode(value, "UTF-8"));
					builder.add((String) key, value);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			FormBody formBody = builder.build();
			request = new Request.Builder()
					.url(url)
					.post(formBody)
					.build();
		}
		return request;
	}
}
