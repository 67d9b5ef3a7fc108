package com.welrirel.sescopg.blueeagle;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The app's web-service helpers against the stand-in server, with the app's own string resources. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceHelperTest {
	private Context c;

	@Before
	public void setUp() {
		StubServer.reset();
		c = RuntimeEnvironment.getApplication();
	}

	private String login(String user, String pwd, String imei) {
		return WebServiceHelper.CheckClientUserAppNew(c, user, pwd, imei, "3512345");
	}

	@Test
	public void loginAnswersTheCodesLoginActivityHandles() {
		assertEquals("1", login("admin", "admin1", "IMEI-A"));
		assertEquals("1", login("admin", "admin1", "IMEI-A"));
		assertEquals("-6", login("admin", "admin1", "IMEI-B"));
		assertEquals("-3", login("admin", "wrong", "IMEI-A"));
		assertEquals("0", login("nobody", "admin1", "IMEI-A"));
		assertEquals("-4", login("frozen", "pass6", "IMEI-A"));
		assertEquals("-5", login("noapp", "pass0", "IMEI-A"));
		assertEquals("-6", login("bound", "pass7", "IMEI-A"));
		assertEquals("-7", login("newuser", "pass8", "IMEI-A"));
	}

	@Test
	public void profileCarriesEveryKeyTheLoginReads() throws Exception {
		JSONObject u = new JSONArray(WebServiceHelper.GetUserByUserNameAndPwdNew4(c, "train", "pass3")).getJSONObject(0);
		for (String k : new String[] { "userGUID", "userCName", "userAddress", "userTel", "userRealName", "customCode", "userMobile",
				"isEdit", "trainRole", "userJob", "trainApplyRole", "userType", "informMenuRoleCode", "totalScore", "appPassSign" }) {
			u.getString(k);
		}
		assertEquals("3", u.getString("appMenuRoleNew"));
		assertEquals("0", WebServiceHelper.GetUserByUserNameAndPwdNew4(c, "train", "pass9"));
	}

	@Test
	public void openingAnAccountBindsTheDeviceAndAllowsLogin() throws Exception {
		JSONObject u = new JSONArray(WebServiceHelper.GetUserByUserNameAndPwdNew4(c, "newuser", "pass8")).getJSONObject(0);
		assertEquals("1", u.getString("appPassSign"));
		assertEquals("1", WebServiceHelper.AddAccount(c, u.getString("userGUID"), "2018-05-20 10:00:00", "新员工", "IMEI-N"));
		assertEquals("2", new JSONArray(WebServiceHelper.GetUserByUserNameAndPwdNew4(c, "newuser", "pass8")).getJSONObject(0).getString("appPassSign"));
		assertEquals("1", login("newuser", "pass8", "IMEI-N"));
		assertEquals("-6", login("newuser", "pass8", "IMEI-X"));
		assertEquals("-6", WebServiceHelper.AddAccount(c, u.getString("userGUID"), "2018-05-20 10:00:00", "again", "IMEI-X"));
		assertEquals("-2", WebServiceHelper.AddAccount(c, u.getString("userGUID"), "2018-05-20 10:00:00", "again", "IMEI-N"));
		assertEquals("-4", WebServiceHelper.AddAccount(c, "U-FROZEN", "2018-05-20 10:00:00", "x", "IMEI-N"));
		assertEquals("-3", WebServiceHelper.AddAccount(c, "U-NONE", "2018-05-20 10:00:00", "x", "IMEI-N"));
	}

	@Test
	public void unbindingFreesTheDeviceForAnotherPhone() throws Exception {
		assertEquals(-3, new JSONObject(WebServiceHelper.CheckClientUserAppUnBind(c, "bound", "wrong", "换手机")).getInt("code"));
		assertEquals(1, new JSONObject(WebServiceHelper.CheckClientUserAppUnBind(c, "bound", "pass7", "换手机")).getInt("code"));
		assertEquals(0, new JSONObject(WebServiceHelper.CheckClientUserAppUnBind(c, "bound", "pass7", "换手机")).getInt("code"));
		assertEquals("1", login("bound", "pass7", "IMEI-NEW"));
	}

	@Test
	public void pagedListsKeepARunningIndexAndFilter() throws Exception {
		JSONArray p1 = new JSONArray(WebServiceHelper.GetInformNewsList(c, 1, "", "1"));
		JSONArray p2 = new JSONArray(WebServiceHelper.GetInformNewsList(c, 2, "", "1"));
		assertEquals(10, p1.length());
		assertEquals(2, p2.length());
		assertEquals(11, p2.getJSONObject(0).getInt("rowindex"));
		assertEquals("endnodata", WebServiceHelper.GetInformNewsList(c, 3, "", "1"));
		assertEquals("nodata", WebServiceHelper.GetInformNewsList(c, 1, "没有这个", "1"));
		assertEquals(6, new JSONArray(WebServiceHelper.GetInformNewsList(c, 1, "固件", "1")).length());
		JSONArray t = new JSONArray(WebServiceHelper.GetTechnologyList(c, 1, "", "1", "U-ALL", "0"));
		for (int i = 0; i < t.length(); i++) {
			assertEquals("0", t.getJSONObject(i).getString("technologyType"));
		}
		assertEquals("T-3", new JSONArray(WebServiceHelper.GetTechnologyList(c, 1, "J12", "1", "U-ALL", "0")).getJSONObject(0).getString("technologyGUID"));
		assertEquals("nodata", WebServiceHelper.GetTechnologyList(c, 1, "J12", "1", "U-ALL", "1"));
		assertEquals(1, new JSONArray(WebServiceHelper.GetProgramDevice(c, 1, "固件", "1", "U-ALL")).length());
	}

	@Test
	public void modelsNoticesAndCardFollowTheUser() throws Exception {
		assertEquals(3, new JSONArray(WebServiceHelper.GetModelLists2(c, "U-PARTS")).length());
		assertEquals("nodata", WebServiceHelper.GetModelLists2(c, "U-SUPPORT"));
		assertEquals(3, new JSONArray(WebServiceHelper.GetModelListsKBNew1(c, "U-SUPPORT", "0")).length());
		JSONObject n = new JSONObject(WebServiceHelper.GetInformNewsByInformNewsID(c, "IN-12", "U-ALL", "1"));
		assertEquals("1", new JSONArray(n.getString("modelList")).getJSONObject(0).getString("isHandle"));
		n = new JSONObject(WebServiceHelper.GetInformNewsByInformNewsID(c, "IN-12", "U-INFORM", "1"));
		assertEquals("0", new JSONArray(n.getString("modelList")).getJSONObject(1).getString("isHandle"));
		assertEquals("nodata", WebServiceHelper.GetInformNewsByInformNewsID(c, "IN-99", "U-ALL", "1"));
		JSONObject card = new JSONArray(WebServiceHelper.GetSynchronization(c, "U-CARD")).getJSONObject(0);
		assertEquals(2, card.getJSONArray("Dealer").length());
		assertEquals("[]", WebServiceHelper.GetSynchronization(c, "U-PARTS"));
	}

	@Test
	public void partSearchFiltersByModelOptionAndKeyword() throws Exception {
		assertEquals(2, new JSONArray(WebServiceHelper.GetPartsListByKeywordNew(c, "", "", "NROLR1")).length());
		assertEquals("nodata", WebServiceHelper.GetPartsListByKeywordNew(c, "M-P3070", "", "NROLR1"));
		JSONArray r = new JSONArray(WebServiceHelper.GetPartsListByKeywordNew(c, "M-P2048", "O-1", "CZZ"));
		assertEquals(1, r.length());
		assertEquals("http://127.0.0.1:18080/img/comp1.png", r.getJSONObject(0).getString("componentPic"));
		assertEquals(2, new JSONArray(WebServiceHelper.GetPartBsListByComponetGUID(c, "C-2")).length());
		assertEquals(2, new JSONArray(WebServiceHelper.GetOptionalListByModelGUID(c, "M-P2048")).length());
	}

	@Test
	public void returnCardIsStoredOnceWithItsPhoto() throws Exception {
		String photo = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR4\n2mOowAEYhpYEACrVWgHkh76yAAAAAElFTkSuQmCC\n";
		assertEquals("ok", card("87000001", photo));
		assertEquals("该机器序列号已登记返厂卡!", card("87000001", ""));
		assertEquals("ok", card("87000002", ""));
	}

	private String card(String serial, String photo) {
		return WebServiceCardHelper.UploadCardInfo(c, "杨帆", "客户A&B", "何先生", "610041", "成都", "028-1", "139", "认定店", "MX-2048N", serial,
				"2018-5-1", "销售店", "2018-5-20", "S-01", "维修站", "<说明>", "顺丰", "SF1", "", "", "", "", photo);
	}
}
