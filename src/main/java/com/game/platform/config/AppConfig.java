/*
 * Holds integer status flags: general request outcomes numbered 100 to 103 and payment outcomes
 * numbered 200 to 204, so no two outcomes share a value.
 */
package com.game.platform.config;

public class AppConfig {
	public static final int FLAG_SUCCESS = 100;
	public static final int FLAG_REQUEST_ERROR = 101;
	public static final int CODE_SUCCESS = 102;
	public static final int FLAG_FAIL = 103;
	
	public static final int FLAG_GOOGLE_PAY = 201;
	public static final int FLAG_GOOGLE_PAY_SUCCESS = 202;
	public static final int FLAG_PAY_SUCCESS = 200;
	public static final int FLAG_PAY_FAIL = 203;
	public static final int FLAG_PAY_CANCEL = 204;
}
