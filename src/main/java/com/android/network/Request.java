/*
 * runs one blocking GET of url when run() is called, using timeOut for both connect and read.
 * Subclasses read the response in onSuccess, which must finish with it before run disconnects.
 */
package com.android.network;

import com.android.common.SdkLog;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * one HTTP GET of its url: onSuccess on 200, onFailure otherwise
 */
public abstract class Request implements Runnable {
	
	protected final String url;
	/**
	 * milliseconds: 30000 is 30 seconds.
	 */
	private int timeOut = 30000;
	
	public Request(String url) {
		this.url = url;
	}
	
	public Request setTimeOut(int timeOut) {
		this.timeOut = timeOut;
		return this;
	}
	
	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				onSuccess(conn);
			} else {
				onFailure(code, conn.getResponseMessage());
			}
		} catch (Exception e) {
			// a bad url, a timeout or an IO error is reported as code -1 with the exception text.
			onFailure(-1, e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	public abstract void onSuccess(HttpURLConnection conn);
	
	public void onFailure(int code, String message) {
		SdkLog.log("Request#fails " + url + " : " + code + " " + message);
	}
}
