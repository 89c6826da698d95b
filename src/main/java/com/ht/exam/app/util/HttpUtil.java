/*
 * Builds and sends GET requests. doGet and doGet2 join a parameter map into k=v&k=v, encrypt it
 * with TripleDES and append the hex to the url, and doGet3 sends the url unchanged. All three go
 * through get, which first passes the url to toServer, so the host is replaced whenever the
 * ht.server property is set.
 */
package com.ht.exam.app.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * GET 请求工具。返回 UTF-8 解码后的响应体，失败时返回 null。
 */
public class HttpUtil {

	/**
	 * 系统属性 ht.server（如 http://127.0.0.1:8080）设置时，用它替换 url 的协议和主机部分；未设置时原样返回。
	 */
	public static String toServer(String url) {
		String server = System.getProperty("ht.server");
		if (server == null) {
			return url;
		}
		int pathStart = url.indexOf('/', url.indexOf("//") + 2);
		return server + (pathStart < 0 ? "" : url.substring(pathStart));
	}

	/** index.php 接口：参数拼成 k=v&k=v，3DES 加密后接在 url（以 "p=" 结尾）后面 */
	public static String doGet(String url, Map<String, String> params) {
		return get(url + TripleDES.keyEncrypt(join(params, false)));
	}

	/**
	 * 登录注册接口：参数同样拼成 k=v&k=v 后 3DES 加密放进 param=。
	 * 手机号、密码等是用户输入，可能含 & = 或中文，所以每个值先按 UTF-8 做 URLEncode 再拼接，服务端解密后逐个解码。
	 */
	public static String doGet2(String url, Map<String, String> params) {
		return get(url + TripleDES.keyEncrypt(join(params, true)));
	}

	/** 普通 GET */
	public static String doGet3(String url) {
		return get(url);
	}

	private static String join(Map<String, String> params, boolean encode) {
		StringBuilder buffer = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator goes before every pair except the first, so there is no leading or
				// trailing &.
				if (buffer.length() > 0) {
					buffer.append("&");
				}
				String value = entry.getValue();
				buffer.append(entry.getKey()).append("=")
						.append(encode && value != null ? URLEncoder.encode(value, "UTF-8") : value);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return buffer.toString();
	}

	private static String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status outside 200–299, such as 404 or 500, gives null just as a network failure
			// does, so callers cannot tell the two apart.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			// This runs on every path out of the try, including the early null return and the
			// exception path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
