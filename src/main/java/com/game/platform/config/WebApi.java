/*
 * Names the server endpoints used by the HTTP layer and maps each one to its HTTP method. The
 * request factories look up that method by endpoint name to choose between GET query building and
 * POST form building.
 */
package com.game.platform.config;

import java.util.HashMap;
import java.util.Map;

public class WebApi {
	/**
	 * These base URLs start empty and are read when a task builds its request, so they must be
	 * assigned before any request is started.
	 */
	public static String COMMON_HOST = "";
	public static String PAY_HOST = "";
	private static final String LOGTAG = "WebApi";
	
	
	public static final String LOGIN = "getVisitor";
	public static final String PAY_CHECK = "payCheck";
	public static final String LOGIN_PLATFORM = "searchOpenId";
	public static final String BIND = "bindTypeOpenId";
	public static final String CHECK_BIND = "inquireTypeOpenId";
	public static final String REMOVE_BIND = "solveBindType";
	public static final String CHECK_TOKEN = "verifyToken";
	
	/**
	 * Every endpoint maps to post. An endpoint missing from this map yields a null method, and the
	 * factories then throw when they call equals on it.
	 */
	public static Map<String, String> HttpTypeMap = new HashMap<String, String>();
	static {
		HttpTypeMap.put(LOGIN, "post");
		HttpTypeMap.put(LOGIN_PLATFORM, "post");
		HttpTypeMap.put(BIND, "post");
		HttpTypeMap.put(CHECK_BIND, "post");
		HttpTypeMap.put(REMOVE_BIND, "post");
		HttpTypeMap.put(CHECK_TOKEN, "post");
		HttpTypeMap.put(PAY_CHECK, "post");
	}
}
