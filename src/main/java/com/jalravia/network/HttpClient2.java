/*
 * Posts a JSON string to a URL on a new background thread and delivers the reply to a callback on
 * the main thread. Each call makes its own DefaultHttpClient with the timeouts from HttpConfig, so
 * calls share no connection state.
 */
package com.jalravia.network;

import android.os.Handler;
import android.os.Looper;

import com.jalravia.http.HttpConfig;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpClient2 {

	public interface ResponseCallback {
		void onResponse(String response);
	}

	/**
	 * 在后台线程以 POST 发送 JSON，在主线程回调应答内容；出错时回调异常信息
	 */
	public void post(final String url, final String json, final ResponseCallback callback) {
		new Thread() {
			public void run() {
				String result;
				try {
					HttpClient httpclient = new DefaultHttpClient();
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, HttpConfig.connectTimeout);
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, HttpConfig.readTimeout);
					HttpPost httppost = new HttpPost(url);
					httppost.setEntity(new StringEntity(json, "UTF-8"));
					httppost.setHeader("Content-Type", "application/json;charset=UTF-8");
					// The body is read whatever the HTTP status, so an error page also reaches the
					// callback as the response.
					result = EntityUtils.toString(httpclient.execute(httppost).getEntity(), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the callback gets the exception's message instead, which can be
					// null, and it arrives through the same parameter as a real reply.
					result = e.getMessage();
				}
				final String response = result;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						callback.onResponse(response);
					}
				});
			}
		}.start();
	}
}
