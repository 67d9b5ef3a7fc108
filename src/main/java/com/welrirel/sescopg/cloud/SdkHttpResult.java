/*
 * Pairs an HTTP status code with the response body text. Both are set only by the constructor.
 */
package com.welrirel.sescopg.cloud;

/**
 * 融云接口返回：HTTP状态码和返回内容
 */
public class SdkHttpResult {
	private int httpCode;
	private String result;

	public SdkHttpResult(int httpCode, String result) {
		this.httpCode = httpCode;
		this.result = result;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public String getResult() {
		return result;
	}
}
