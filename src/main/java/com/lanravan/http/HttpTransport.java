/*
 * Builds a SOAP 1.1 envelope as text, POSTs it to a fixed URL and keeps the text content of the
 * reply's <method>Result element for later reading. call() does the whole exchange. It writes the
 * optional header element and the body element with appendElement and escape, checks the HTTP
 * status, then finds the result element with a regular expression and decodes it with unescape.
 * readAll is shared with callHander, a plain GET that returns the raw body. The response field
 * holds only the last successful result.
 */
package com.lanravan.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lanravan.soap.SoapHeader;
import com.lanravan.soap.SoapObject;

/**
 * Posts a SOAP 1.1 envelope built from a SoapHeader and a SoapObject and keeps the text of the
 * reply's &lt;method&gt;Result element.
 */
public class HttpTransport {
	private String url;
	/**
	 * Used for both the connect and the read timeout, in milliseconds as HttpURLConnection takes
	 * them.
	 */
	private int timeout;
	/**
	 * Null until a call succeeds; a call that throws leaves the previous value in place.
	 */
	private String response = null;

	public HttpTransport(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(SoapHeader header, SoapObject rpc) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		if (header != null) {
			sb.append("<soap:Header>");
			appendElement(sb, header.headerName, header.nameSpace, header.element);
			sb.append("</soap:Header>");
		}
		sb.append("<soap:Body>");
		appendElement(sb, rpc.methodName, rpc.nameSpace, rpc.property);
		sb.append("</soap:Body></soap:Envelope>");
		// The envelope is encoded before the connection opens so the exact byte count is known for
		// the fixed-length mode below.
		byte[] body = sb.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + rpc.nameSpace + rpc.methodName + "\"");
			// Must be set before getOutputStream; the request is then sent with this
			// Content-Length instead of being buffered.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			int code = conn.getResponseCode();
			// Any 4xx or 5xx status ends the call with an IOException such as "HTTP 500", and the
			// reply body is not read.
			if (code >= 400) {
				throw new IOException("HTTP " + code);
			}
			String xml = readAll(conn.getInputStream());
			String tag = Pattern.quote(rpc.methodName + "Result");
			// The element may carry any prefix and attributes. A self-closing "<FooResult/>"
			// leaves group 1 null, and the lazy group stops at the first matching close tag.
			Matcher m = Pattern.compile("<(?:[\\w.-]+:)?" + tag + "(?:\\s[^>]*)?(?:/>|>(.*?)</(?:[\\w.-]+:)?" + tag + "\\s*>)", Pattern.DOTALL).matcher(xml);
			if (!m.find()) {
				throw new IOException("no " + rpc.methodName + "Result in the reply");
			}
			// A self-closing result becomes "", otherwise its entities are decoded, e.g. "a&amp;b"
			// becomes "a&b".
			response = m.group(1) == null ? "" : unescape(m.group(1));
		} finally {
			conn.disconnect();
		}
	}

	public Object getResponse() {
		return response;
	}

	/**
	 * Plain GET with fixed 5000 ms timeouts; returns the whole body decoded as UTF-8, or throws
	 * for a status of 400 or above.
	 */
	public static String callHander(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			int code = conn.getResponseCode();
			if (code >= 400) {
				throw new IOException("HTTP " + code);
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Writes <name xmlns="ns"> with one child per map entry in the map's iteration order. A null
	 * value gives an empty child element, and only the values and namespace are escaped.
	 */
	private static void appendElement(StringBuilder sb, String name, String nameSpace, Map<String, Object> children) {
		sb.append('<').append(name).append(" xmlns=\"").append(escape(nameSpace)).append("\">");
		for (Map.Entry<String, Object> e : children.entrySet()) {
			sb.append('<').append(e.getKey()).append('>');
			if (e.getValue() != null) {
				sb.append(escape(e.getValue().toString()));
			}
			sb.append("</").append(e.getKey()).append('>');
		}
		sb.append("</").append(name).append('>');
	}

	private static String escape(String s) {
		// The ampersand is replaced first. Otherwise the "&lt;" produced for "<" would turn into
		// "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static String unescape(String s) {
		// Only a result that is wholly one CDATA section is unwrapped: the 9-character opening
		// marker and 3-character close are cut off, with no entity decoding.
		if (s.startsWith("<![CDATA[") && s.endsWith("]]>")) {
			return s.substring(9, s.length() - 3);
		}
		Matcher m = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|lt|gt|quot|apos|amp);").matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String g = m.group(1);
			String r;
			if (g.startsWith("#x")) {
				// Integer.parseInt throws NumberFormatException for a code outside int range, and
				// Character.toChars throws IllegalArgumentException for an invalid code point.
				r = new String(Character.toChars(Integer.parseInt(g.substring(2), 16)));
			} else if (g.startsWith("#")) {
				r = new String(Character.toChars(Integer.parseInt(g.substring(1))));
			} else {
				r = g.equals("lt") ? "<" : g.equals("gt") ? ">" : g.equals("quot") ? "\"" : g.equals("apos") ? "'" : "&";
			}
			// quoteReplacement keeps a decoded "$" or "\" from being read as a group reference by
			// appendReplacement.
			m.appendReplacement(sb, Matcher.quoteReplacement(r));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		// The body is always decoded as UTF-8, whatever charset the reply declares.
		return bos.toString("UTF-8");
	}
}
