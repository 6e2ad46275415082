/*
 * Performs one blocking GET with a fresh client per call and packs the outcome into an HttpResult,
 * so every failure comes back as a result instead of an exception.
 */
package com.jalravia.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpFetcher {
	/**
	 * 发送 GET 请求，出错时把异常信息放入 body
	 * @param url 请求地址，没有协议头时补上 http://
	 * @param connectTimeout 连接与读取超时(毫秒)
	 * @return 请求结果
	 */
	public static HttpResult fetch(String url, int connectTimeout) {
		HttpResult result = new HttpResult();
		HttpClient httpclient = new DefaultHttpClient();
		try {
			if(!url.startsWith("http")) {
				url = "http://" + url;
			}
			// The one timeout argument sets both the connect timeout and the socket read timeout.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, connectTimeout);
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			// For any other status the result keeps its defaults: success false and a null body.
			if(response.getStatusLine().getStatusCode() == 200) {
				String responseText = EntityUtils.toString(response.getEntity());
				result.setBody(responseText);
				result.setSuccess(true);
			}
		} catch(Exception e) {
			e.printStackTrace();
			result.setBody(e.getMessage());
			result.setSuccess(false);
		} finally {
			// Shutting down the connection manager releases the per-call client, on success and on
			// failure alike.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
}
