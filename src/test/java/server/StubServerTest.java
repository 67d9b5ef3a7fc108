package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;

import com.lanravan.http.HttpTransport;
import com.lanravan.soap.SoapHeader;
import com.lanravan.soap.SoapObject;

/** The transport and the stand-in server's SOAP rules, files and plain HTTP endpoints. */
public class StubServerTest {
	private static final String URL = StubServer.BASE + "Service.asmx";

	@Before
	public void setUp() {
		StubServer.reset();
	}

	private static String soap(String pwd, String op, Object... kv) throws Exception {
		SoapHeader h = new SoapHeader(StubServer.NS, "IsValidSoapHeader");
		h.addElement("UserName", StubServer.USER_NAME);
		h.addElement("PassWord", pwd);
		h.addElement("Uri", StubServer.URI);
		SoapObject o = new SoapObject(StubServer.NS, op);
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty((String) kv[i], kv[i + 1]);
		}
		HttpTransport t = new HttpTransport(URL, 3000);
		t.call(h, o);
		return t.getResponse().toString();
	}

	@Test
	public void headerAndOperationAreChecked() throws Exception {
		assertEquals("1.0", soap(StubServer.PASS_WORD, "SoftVersion"));
		for (String[] bad : new String[][] { { "wrong", "SoftVersion" }, { StubServer.PASS_WORD, "NoSuchOperation" } }) {
			try {
				soap(bad[0], bad[1]);
				fail(bad[1] + " answered");
			} catch (java.io.IOException expected) {
			}
		}
	}

	@Test
	public void markupAndNullTravelBothWays() throws Exception {
		assertEquals("-3", soap(StubServer.PASS_WORD, "CheckClientUserAppNew", "username", "admin", "password", "<a&'\">", "imei", null));
		assertEquals("-1", soap(StubServer.PASS_WORD, "CheckClientUserAppNew", "username", "admin", "password", "admin1", "imei", null));
		String unbind = soap(StubServer.PASS_WORD, "CheckClientUserAppUnBind", "userName", "bound", "userPwd", "pass7", "unbind", "a<b&c");
		assertTrue(unbind, unbind.startsWith("{\"code\":1,"));
	}

	@Test
	public void filesAreServedFromTheirRows() throws Exception {
		assertTrue(HttpTransport.callHander(StubServer.BASE + "pdf/sample.pdf").startsWith("%PDF"));
		assertEquals("sample firmware MX-2048N V2.05", HttpTransport.callHander(StubServer.BASE + "down//drivers/mx2048_fw205.zip"));
		try {
			HttpTransport.callHander(StubServer.BASE + "down/none.zip");
			fail();
		} catch (java.io.IOException expected) {
		}
	}

	@Test
	public void plainEndpointsRecordWhatTheyAreSent() throws Exception {
		String chat = StubServer.BASE + "getChatConsult?consultTypeGUID=CT-1&askUserID=";
		java.util.Set<String> agents = new java.util.HashSet<>();
		for (int i = 0; i < 4; i++) {
			agents.add(HttpTransport.callHander(chat + "U-ALL"));
		}
		assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("{\"id\":\"A-1\"}", "{\"id\":\"A-2\"}")), agents);
		assertEquals("nodata", HttpTransport.callHander(StubServer.BASE + "getChatConsult?consultTypeGUID=CT-2&askUserID=U-ALL"));
		String login = StubServer.BASE + "ScanLogin?uuid=W1&userID=U-ALL,IMEI-A&check=";
		assertEquals("1", HttpTransport.callHander(login + WsOps.hex("MD5", "ScanLoginUrl")));
		assertEquals("-1", HttpTransport.callHander(login + "0"));
		assertEquals("1", HttpTransport.callHander(StubServer.BASE + "ScanDown?uuid=W2&downLink=drivers%2Fa.zip&check=" + WsOps.hex("MD5", "ScanDownUrl")));
	}

	@Test
	public void chatTokenNeedsTheSignedKey() throws Exception {
		String sign = WsOps.hex("SHA-1", StubServer.APP_SECRET + "7" + "1526781600");
		assertTrue(token(sign).startsWith("{\"code\":200,\"userId\":\"U-ALL\",\"token\":"));
		assertTrue(token("00").startsWith("{\"code\":1004"));
	}

	private static String token(String sign) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE + "user/getToken.json").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.setRequestProperty("App-Key", StubServer.APP_KEY);
		c.setRequestProperty("Nonce", "7");
		c.setRequestProperty("Timestamp", "1526781600");
		c.setRequestProperty("Signature", sign);
		try (OutputStream os = c.getOutputStream()) {
			os.write("userId=U-ALL&name=%E8%B5%B5%E6%95%8F&portraitUri=".getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}
}
