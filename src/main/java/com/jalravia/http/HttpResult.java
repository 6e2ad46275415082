/*
 * Carries a GET outcome: the body text on success, or the exception message on failure, together
 * with the success flag.
 */
package com.jalravia.http;

/**
 * HTTP GET 请求的返回结果
 */
public class HttpResult {
	// 返回结果
	private String body;
	/**
	 * Defaults to false, which is what callers see for non-200 responses.
	 */
	private boolean success;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
