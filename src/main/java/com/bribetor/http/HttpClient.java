package com.bribetor.http;

import com.bribetor.androidnma.client.NMANameValuePair;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 同步 HTTP 访问(在 AsyncTask 等后台线程中调用)。
 * post/postParticular 以表单提交,每个参数值先经 NMANameValuePair 加密,返回响应文本(UTF-8)。
 * 连接与读取超时都取配置 client.socketout(毫秒)。
 */
public class HttpClient {

	private static final String BASE_URL = ConfigurationHelper.getPropertyByStr("server.url");
	private static final String CHARSET = "UTF-8";

	/**
	 * 提交到服务地址 server.url + url
	 */
	public static String post(String url, List<BasicNameValuePair> params) throws Exception {
		return postForm(BASE_URL + url, params);
	}

	/**
	 * 提交到完整地址 url(如登录返回的附件删除地址)
	 */
	public static String postParticular(String url, List<BasicNameValuePair> params) throws Exception {
		return postForm(url, params);
	}

	/**
	 * GET 完整地址 url,返回响应内容流(由调用方读取并关闭)
	 */
	public static InputStream loadResource(String url) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("GET");
			checkStatus(conn, url);
			return conn.getInputStream();
		} catch (Exception e) {
			conn.disconnect();
			throw e;
		}
	}

	private static String postForm(String url, List<BasicNameValuePair> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (BasicNameValuePair param : NMANameValuePair.encrypt(params)) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getName(), CHARSET)).append('=')
					.append(URLEncoder.encode(param.getValue(), CHARSET));
		}
		byte[] body = form.toString().getBytes(CHARSET);

		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			checkStatus(conn, url);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			FileHelper.copy(in, result);
			in.close();
			return new String(result.toByteArray(), CHARSET);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		int timeout = ConfigurationHelper.getPropertyByInt("client.socketout");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	private static void checkStatus(HttpURLConnection conn, String url) throws IOException {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("服务端响应 " + code + ": " + url);
		}
	}
}
