/*
 * All three public calls go through request: a non-null content makes it a POST with that text as
 * the UTF-8 body, a null content makes it a GET, and a non-null session id is attached as a
 * cookie. The connect and read timeouts both take SysModel.timeOut, and the reply body is gathered
 * in 4096-byte reads and decoded as UTF-8.
 */
package com.brarano.hn.dgv.connect;

import com.brarano.hn.dgv.model.SysModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 与服务器的http连接. 请求内容为JSON文本, 会话放在cookie JSESSIONID 中; 出错时返回空串
 */
public class Connect {

	/**
	 * POST 内容, 带会话
	 */
	public static String getFromCipherConnectionSession(String url, String content, String sessionId) {
		return request(url, content, sessionId);
	}

	/**
	 * POST 内容, 不带会话
	 */
	public static String getFromCipherConnection(String url, String content, String param) {
		return request(url, content, null);
	}

	/**
	 * GET
	 */
	public static String getContent(String url) {
		return request(url, null, null);
	}

	private static String request(String url, String content, String sessionId) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(SysModel.timeOut);
			conn.setReadTimeout(SysModel.timeOut);
			if (sessionId != null) {
				conn.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
			}
			if (content != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream os = conn.getOutputStream();
				os.write(content.getBytes("utf-8"));
				os.close();
			}
			// Any status other than 200 counts as failure, other 2xx codes included.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			return bos.toString("utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on success and on failure alike, releasing the connection after the body has
			// been read.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
