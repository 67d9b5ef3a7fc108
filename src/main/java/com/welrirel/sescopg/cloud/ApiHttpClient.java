/*
 * Requests a chat-service user token. getToken signs a form POST with the app key and secret,
 * sends it, and wraps the HTTP status and the whole response text in an SdkHttpResult. The format
 * value only picks the path suffix, so the caller must parse the body itself. No connection or
 * other state outlives a call.
 */
package com.welrirel.sescopg.cloud;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Random;

/**
 * 融云服务端接口（获取Token）
 * The chat service's API host is the web service stand-in (stubs/server) on this machine.
 */
public class ApiHttpClient {
	private static final String RONGCLOUDURI = "http://127.0.0.1:18080";
	private static final String UTF8 = "UTF-8";

	/**
	 * 获取Token
	 */
	public static SdkHttpResult getToken(String appKey, String appSecret,
			String userId, String userName, String portraitUri,
			FormatType format) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(RONGCLOUDURI + "/user/getToken." + format.toString()).openConnection();
		// The nonce and the timestamp are sent as headers and are also hashed into the signature,
		// so the server can recompute it. The timestamp is in whole seconds.
		String nonce = String.valueOf(new Random().nextInt(1000000));
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		byte[] sign = MessageDigest.getInstance("SHA-1").digest((appSecret + nonce + timestamp).getBytes(UTF8));
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("App-Key", appKey);
		conn.setRequestProperty("Nonce", nonce);
		conn.setRequestProperty("Timestamp", timestamp);
		// %040x writes the 20-byte SHA-1 digest as 40 lowercase hex digits and keeps leading
		// zeros. BigInteger(1, ...) reads the bytes as a positive number, so no minus sign
		// appears.
		conn.setRequestProperty("Signature", String.format("%040x", new BigInteger(1, sign)));
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		String body = "userId=" + URLEncoder.encode(userId, UTF8) + "&name=" + URLEncoder.encode(userName, UTF8)
				+ "&portraitUri=" + URLEncoder.encode(portraitUri, UTF8);
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes(UTF8));
		out.close();
		int code = conn.getResponseCode();
		// From status 400 up, getInputStream throws, so the error body is read instead. If
		// getErrorStream returns null, the result text is empty.
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			if (in != null) {
				byte[] buf = new byte[1024];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
			}
		} finally {
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
		return new SdkHttpResult(code, new String(bos.toByteArray(), UTF8));
	}
}
