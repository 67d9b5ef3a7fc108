// Stand-in for the app's web service (the SOAP services behind R.string.url, url_KB and card_url),
// its file host (down_url, img_url, imgbk_url, pdfUrl, apk_url), the scan-login / scan-download /
// chat-agent GETs and the chat token endpoint. Data lives in H2, seeded from stubs/server/resources.
// To add a family of operations: write one class of `public static String Op(Map<String, String> p)`
// methods (method name = SOAP operation, p = parameters by element name), one seed file, and add
// one line to FAMILIES.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StubServer {
	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT + "/";
	public static final String NS = "http://tempuri.org/";

	// The same values as the app's string resources (src/main/res/values/server.xml).
	static final String USER_NAME = "sescopg_app";
	static final String PASS_WORD = "Sesc#2018";
	static final String URI = "http://127.0.0.1:18080/";
	static final String CARD_NAME = "card_app";
	static final String CARD_PWD = "Card#2018";
	static final String APP_KEY = "stub-app-key";
	static final String APP_SECRET = "stub-app-secret";

	/** Op families and their seed files, seeded in this order. */
	static final Object[][] FAMILIES = {
		{ WsOps.class, "seed.sql" },
		{ CardOps.class, "seed_card.sql" },
		{ PartsOps.class, "seed_parts.sql" },
		{ KbOps.class, "seed_kb.sql" },
		{ TrainOps.class, "seed_train.sql" },
		{ FaqOps.class, "seed_faq.sql" },
		{ BookOps.class, "seed_book.sql" },
	};

	/** Plain HTTP endpoints (GET query or form POST) and the family method that answers them. */
	static final Map<String, String> PLAIN = Map.of(
		"/ScanLogin", "ScanLogin",
		"/ScanDown", "ScanDown",
		"/getChatConsult", "getChatConsult",
		"/user/getToken.json", "getToken");

	private static HttpServer server;
	private static String serverId;

	private StubServer() {
	}

	/**
	 * Starts the server once per JVM. Test sandboxes load this class again, so the JVM-wide system
	 * property "stubserver.id" tells whether the server on the port is this JVM's; while another
	 * process holds the port, it waits up to a minute.
	 */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		for (int tries = 0;; tries++) {
			try {
				HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
				Db.open();
				seed();
				s.createContext("/", StubServer::handle);
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stubserver");
					t.setDaemon(true);
					return t;
				}));
				String id = java.util.UUID.randomUUID().toString();
				serverId = id;
				s.start();
				System.setProperty("stubserver.id", id);
				server = s;
				return;
			} catch (BindException e) {
				String id = System.getProperty("stubserver.id");
				if (id != null && id.equals(get("__ping"))) {
					return;
				}
				if (tries >= 60) {
					throw new IllegalStateException("port " + PORT + " is held by another process", e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					throw new IllegalStateException(ie);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Puts the seed rows back (through HTTP, so it works whichever class loader started the server). */
	public static void reset() {
		start();
		if (!"ok".equals(get("__reset"))) {
			throw new IllegalStateException("reset failed");
		}
	}

	/** Runs the server alone until the process is stopped (Ctrl-C). */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stub server on " + BASE);
		Thread.currentThread().join();
	}

	static void seed() throws Exception {
		List<String> scripts = new ArrayList<>();
		for (Object[] f : FAMILIES) {
			scripts.add((String) f[1]);
		}
		Db.seed(scripts);
	}

	private static String get(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
			c.setConnectTimeout(3000);
			c.setReadTimeout(10000);
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			}
		} catch (IOException e) {
			return null;
		}
	}

	static Method op(String name) {
		for (Object[] f : FAMILIES) {
			for (Method m : ((Class<?>) f[0]).getMethods()) {
				if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 1
						&& m.getParameterTypes()[0] == Map.class && m.getReturnType() == String.class) {
					return m;
				}
			}
		}
		return null;
	}

	static String call(Method m, Map<String, String> p) throws Exception {
		synchronized (Db.class) {
			try {
				return (String) m.invoke(null, p);
			} catch (InvocationTargetException e) {
				throw (Exception) e.getCause();
			}
		}
	}

	private static void handle(HttpExchange h) throws IOException {
		try {
			String raw = h.getRequestURI().toString().replaceAll("[?#].*", "");
			String path = URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8").replaceAll("/{2,}", "/");
			byte[] body = h.getRequestBody().readAllBytes();
			String type = h.getRequestHeaders().getFirst("Content-Type");
			if ("POST".equals(h.getRequestMethod()) && type != null && type.contains("xml")) {
				soap(h, body);
			} else if (path.equals("/__ping")) {
				send(h, 200, "text/plain; charset=utf-8", serverId.getBytes("UTF-8"));
			} else if (path.equals("/__reset")) {
				synchronized (Db.class) {
					seed();
				}
				send(h, 200, "text/plain; charset=utf-8", "ok".getBytes("UTF-8"));
			} else if (PLAIN.containsKey(path)) {
				Map<String, String> p = new HashMap<>();
				form(p, h.getRequestURI().getRawQuery());
				if (type != null && type.contains("form")) {
					form(p, new String(body, "UTF-8"));
				}
				for (Map.Entry<String, List<String>> e : h.getRequestHeaders().entrySet()) {
					p.put("header:" + e.getKey().toLowerCase(), e.getValue().get(0));
				}
				String out = call(op(PLAIN.get(path)), p);
				send(h, 200, (path.endsWith(".json") ? "application/json" : "text/plain") + "; charset=utf-8", out.getBytes("UTF-8"));
			} else {
				file(h, path.substring(1));
			}
		} catch (Exception e) {
			send(h, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			h.close();
		}
	}

	private static void form(Map<String, String> p, String raw) throws IOException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
			p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static void soap(HttpExchange h, byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element env = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body)).getDocumentElement();
		Map<String, String> header = new HashMap<>();
		String headerName = null;
		Element rpc = null;
		for (Element part : children(env)) {
			Element first = children(part).isEmpty() ? null : children(part).get(0);
			if ("Header".equals(part.getLocalName()) && first != null) {
				headerName = first.getLocalName();
				for (Element e : children(first)) {
					header.put(e.getLocalName(), e.getTextContent());
				}
			} else if ("Body".equals(part.getLocalName())) {
				rpc = first;
			}
		}
		if (rpc == null) {
			fault(h, "soap:Client", "no operation in the body");
			return;
		}
		boolean valid = "IsValidSoapHeader".equals(headerName) && USER_NAME.equals(header.get("UserName"))
				&& PASS_WORD.equals(header.get("PassWord")) && URI.equals(header.get("Uri"))
				|| "MySoapHeader".equals(headerName) && CARD_NAME.equals(header.get("UserName"))
				&& CARD_PWD.equals(header.get("PassWord"));
		if (!valid) {
			fault(h, "soap:Client", "invalid SOAP header");
			return;
		}
		String name = rpc.getLocalName();
		Method m = op(name);
		if (m == null) {
			fault(h, "soap:Client", "unknown operation " + name);
			return;
		}
		Map<String, String> p = new HashMap<>();
		for (Element e : children(rpc)) {
			p.put(e.getLocalName(), e.getTextContent());
		}
		String result;
		try {
			result = call(m, p);
		} catch (Exception e) {
			fault(h, "soap:Server", String.valueOf(e));
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + name + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + escape(result) + "</" + name + "Result></"
				+ name + "Response></soap:Body></soap:Envelope>";
		send(h, 200, "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
	}

	private static List<Element> children(Element e) {
		List<Element> out = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				out.add((Element) n);
			}
		}
		return out;
	}

	private static void fault(HttpExchange h, String code, String msg) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(msg) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		send(h, 500, "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
	}

	private static void file(HttpExchange h, String path) throws Exception {
		byte[] data;
		synchronized (Db.class) {
			data = Db.bytes("select content from stub_file where path = ?", path);
		}
		if (data == null) {
			send(h, 404, "text/plain; charset=utf-8", ("no file " + path).getBytes("UTF-8"));
			return;
		}
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		String type = Map.of("png", "image/png", "jpg", "image/jpeg", "pdf", "application/pdf", "doc", "application/msword",
				"mp4", "video/mp4", "apk", "application/vnd.android.package-archive", "txt", "text/plain; charset=utf-8")
				.getOrDefault(ext, "application/octet-stream");
		send(h, 200, type, data);
	}

	private static void send(HttpExchange h, int code, String type, byte[] data) throws IOException {
		h.getResponseHeaders().set("Content-Type", type);
		h.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			try (OutputStream os = h.getResponseBody()) {
				os.write(data);
			}
		}
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
