/*
 * Base type for background request threads: run performs the call, and cancel detaches whoever
 * receives the result.
 */
package com.game.platform.http;

public abstract class ApiAsyncTask extends Thread{
	@Override
	public abstract void run();
	public abstract void cancel(boolean cancel);
}
