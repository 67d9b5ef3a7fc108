// Stand-in for the web service's general operations (the app's blueeagle.WebServiceHelper: login,
// account, unbind, version, news, models, options, parts, notices, programs, bulletins, qualification
// card) and its plain HTTP endpoints (scan login, scan download, chat agent, chat token).
package server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class WsOps {
	static final int PAGE = 10;

	private WsOps() {
	}

	static String s(Map<String, String> p, String name) {
		String v = p.get(name);
		return v == null ? "" : v;
	}

	static String id() {
		return UUID.randomUUID().toString().toUpperCase();
	}

	static String hex(String algorithm, String text) throws Exception {
		byte[] d = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
		return String.format("%0" + (d.length * 2) + "x", new BigInteger(1, d));
	}

	/** Whether the user's menu roles contain the module digit. */
	static boolean role(String userGUID, char digit) throws SQLException {
		Map<String, Object> u = Db.one("select appMenuRoleNew from app_user where userGUID = ?", userGUID);
		return u != null && u.get("appMenuRoleNew").toString().indexOf(digit) >= 0;
	}

	/** One page of rows with a running rowindex: "nodata" when none match, "endnodata" past the last page. */
	static String page(String pageIndex, String sql, Object... args) throws SQLException {
		int from = (Integer.parseInt(pageIndex) - 1) * PAGE;
		List<Map<String, Object>> rows = Db.list(sql, args);
		if (rows.isEmpty()) {
			return "nodata";
		}
		if (from < 0 || from >= rows.size()) {
			return "endnodata";
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (int i = from; i < Math.min(from + PAGE, rows.size()); i++) {
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("rowindex", String.valueOf(i + 1));
			r.putAll(rows.get(i));
			out.add(r);
		}
		return Db.json(out);
	}

	// ---- login family ----

	public static String CheckClientUserAppNew(Map<String, String> p) throws SQLException {
		Map<String, Object> u = Db.one("select * from app_user where userName = ?", s(p, "username"));
		if (u == null) {
			return "0";
		}
		if (!u.get("userPwd").equals(s(p, "password"))) {
			return "-3";
		}
		if ("0".equals(u.get("userState"))) {
			return "-4";
		}
		if ("0".equals(u.get("appLogin"))) {
			return "-5";
		}
		if (!"2".equals(u.get("appPassSign"))) {
			return "-7";
		}
		String imei = s(p, "imei");
		if (imei.isEmpty()) {
			return "-1";
		}
		if (u.get("accountIMEI").toString().isEmpty()) {
			Db.update("update app_user set accountIMEI = ?, driveBuildCode = ? where userGUID = ?", imei, s(p, "driveBuildCode"), u.get("userGUID"));
		} else if (!u.get("accountIMEI").equals(imei)) {
			return "-6";
		}
		return "1";
	}

	public static String GetUserByUserNameAndPwdNew4(Map<String, String> p) throws SQLException {
		return Db.rows("0", "select userGUID, userCName, userAddress, userTel, userRealName, customCode, userMobile, appMenuRoleNew, isEdit,"
				+ " trainRole, userJob, trainApplyRole, userType, informMenuRoleCode, totalScore, appPassSign from app_user"
				+ " where userName = ? and userPwd = ?", s(p, "userName"), s(p, "password"));
	}

	public static String AddAccount(Map<String, String> p) throws SQLException {
		Map<String, Object> u = Db.one("select * from app_user where userGUID = ?", s(p, "userGUID"));
		if (u == null) {
			return "-3";
		}
		if ("0".equals(u.get("userState"))) {
			return "-4";
		}
		if ("0".equals(u.get("appLogin"))) {
			return "-5";
		}
		String bound = u.get("accountIMEI").toString();
		if (!bound.isEmpty() && !bound.equals(s(p, "accountIMEI"))) {
			return "-6";
		}
		if ("2".equals(u.get("appPassSign"))) {
			return "-2";
		}
		Db.update("insert into app_account values (?, ?, ?, ?, ?)", id(), u.get("userGUID"), s(p, "accountDate"), s(p, "accountDesc"), s(p, "accountIMEI"));
		Db.update("update app_user set appPassSign = '2', accountIMEI = ? where userGUID = ?", s(p, "accountIMEI"), u.get("userGUID"));
		return "1";
	}

	public static String CheckClientUserAppUnBind(Map<String, String> p) throws SQLException {
		Map<String, Object> u = Db.one("select * from app_user where userName = ? and userPwd = ?", s(p, "userName"), s(p, "userPwd"));
		Map<String, Object> r = new LinkedHashMap<>();
		if (u == null) {
			r.put("code", -3);
			r.put("message", "用户名或密码错误!");
		} else if (u.get("accountIMEI").toString().isEmpty()) {
			r.put("code", 0);
			r.put("message", "该帐号未绑定设备!");
		} else {
			Db.update("insert into app_unbind values (?, ?, ?, ?, CURRENT_TIMESTAMP)", id(), u.get("userGUID"), u.get("accountIMEI"), s(p, "unbind"));
			Db.update("update app_user set accountIMEI = NULL, driveBuildCode = NULL where userGUID = ?", u.get("userGUID"));
			r.put("code", 1);
			r.put("message", "解绑成功!");
		}
		return Db.json(r);
	}

	public static String SoftVersion(Map<String, String> p) throws SQLException {
		Map<String, Object> v = Db.one("select version from soft_version order by pubTime desc");
		return v == null ? "" : v.get("version").toString();
	}

	// ---- home, models, parts ----

	public static String GetNewsList(Map<String, String> p) throws SQLException {
		return Db.rows("[]", "select newsGUID, newsTitle, newContents, newsDate from news order by newsDate desc");
	}

	public static String GetModelLists2(Map<String, String> p) throws SQLException {
		if (!role(s(p, "userGUID"), '1')) {
			return "nodata";
		}
		return Db.rows("nodata", "select modelGUID, modelCode, modelName, modelGrade, modelPic, modelGradeName, modelGradePic, modelGradeColor,"
				+ " dataType from models where modelType = '0' order by modelGrade, modelCode");
	}

	public static String GetModelListsKBNew1(Map<String, String> p) throws SQLException {
		if (!role(s(p, "userId"), '2')) {
			return "nodata";
		}
		return Db.rows("nodata", "select modelGUID, modelCode, modelName, modelGrade, modelPic, modelGradeName, modelGradePic, modelGradeColor"
				+ " from models where modelType = '1' order by modelGrade, modelCode");
	}

	public static String GetOptionalLists(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select optionalGUID, modelGUID, optionalCode, optionalName from optionals order by optionalCode");
	}

	public static String GetOptionalListByModelGUID(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select optionalGUID, modelGUID, optionalCode, optionalName from optionals where modelGUID = ? order by optionalCode", s(p, "modelGUID"));
	}

	public static String GetPartsListByKeywordNew(Map<String, String> p) throws SQLException {
		String model = s(p, "modelID");
		String optional = s(p, "optionalID");
		String key = "%" + s(p, "keyword").toUpperCase() + "%";
		return Db.rows("nodata", "select t.partsGUID, t.componentGUID, t.partsCode, t.partsName, t.priceGrade, t.partsNum, t.partsGrade, c.componentName,"
				+ " m.modelGUID, m.modelCode, ? || c.componentPic as componentPic, c.dataType from parts t"
				+ " join components c on c.componentGUID = t.componentGUID join models m on m.modelGUID = c.modelGUID"
				+ " where (? = '' or c.modelGUID = ?) and (? = '' or c.optionalGUID = ?) and (upper(t.partsCode) like ? or upper(t.partsName) like ?)"
				+ " order by m.modelCode, t.partsCode", StubServer.BASE + "img/", model, model, optional, optional, key, key);
	}

	public static String GetPartBsListByComponetGUID(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select partsGUID, componentGUID, partsNo, partsCode, partsName, partsPrice from parts where componentGUID = ? order by partsNo",
				s(p, "componetGUID"));
	}

	public static String GetCompareByModelGUID(Map<String, String> p) throws SQLException {
		Map<String, Object> r = Db.one("select Content from model_compare where modelGUID = ?", s(p, "modelGUID"));
		return r == null ? "nodata" : Db.json(r);
	}

	// ---- notices, programs, bulletins ----

	public static String GetInformNewsList(Map<String, String> p) throws SQLException {
		return page(s(p, "pageIndex"), "select id, title from inform_news where title like ? order by pubTime desc, id",
				"%" + s(p, "searchKeyValue") + "%");
	}

	public static String GetInformNewsByInformNewsID(Map<String, String> p) throws SQLException {
		Map<String, Object> r = Db.one("select id, content from inform_news where id = ?", s(p, "informNewsID"));
		if (r == null) {
			return "nodata";
		}
		r.put("modelList", Db.list("select m.modelGUID, m.modelCode, ? as isHandle from inform_news_model n join models m on m.modelGUID = n.modelGUID"
				+ " where n.id = ? order by m.modelCode", role(s(p, "userGUID"), '2') ? "1" : "0", r.get("id")));
		return Db.json(r);
	}

	public static String GetProgramDevice(Map<String, String> p) throws SQLException {
		return page(s(p, "pageIndex"), "select driveGUID, driveName, driveFileName, driveSize, loadTime from drive where driveName like ?"
				+ " order by loadTime desc, driveGUID", "%" + s(p, "searchKeyValue") + "%");
	}

	public static String GetTechnologyList(Map<String, String> p) throws SQLException {
		return page(s(p, "pageIndex"), "select technologyGUID, technologyName, technologyType, loadTime from technology"
				+ " where technologyType = ? and technologyName like ? order by loadTime desc, technologyGUID",
				s(p, "technologyType"), "%" + s(p, "searchKeyValue") + "%");
	}

	// ---- qualification card ----

	public static String GetSynchronization(Map<String, String> p) throws SQLException {
		Map<String, Object> r = Db.one("select repairerName, repairerCode, dealerSimpleName, conosleRepairerPhoto from repairer where userGUID = ?",
				s(p, "userGUID"));
		if (r == null) {
			return "[]";
		}
		r.put("Dealer", Db.list("select trainKindName, trainPlanDemo from repairer_cert where userGUID = ? order by certGUID", s(p, "userGUID")));
		return Db.json(List.of(r));
	}

	// ---- plain HTTP endpoints ----

	/** ScanLoginUrl?uuid=&userID=<userGUID>,<IMEI>&check=md5("ScanLoginUrl"): logs the web session in. */
	public static String ScanLogin(Map<String, String> p) throws Exception {
		String[] user = s(p, "userID").split(",", 2);
		if (!hex("MD5", "ScanLoginUrl").equals(s(p, "check")) || s(p, "uuid").isEmpty() || Db.one("select 1 from app_user where userGUID = ?", user[0]) == null) {
			return "-1";
		}
		Db.update("insert into scan_login values (?, ?, ?, CURRENT_TIMESTAMP)", s(p, "uuid"), user[0], user.length > 1 ? user[1] : "");
		return "1";
	}

	/** ScanDownUrl?uuid=&downLink=&check=md5("ScanDownUrl"): hands a download link to the web session. */
	public static String ScanDown(Map<String, String> p) throws Exception {
		if (!hex("MD5", "ScanDownUrl").equals(s(p, "check")) || s(p, "uuid").isEmpty() || s(p, "downLink").isEmpty()) {
			return "-1";
		}
		Db.update("insert into scan_down values (?, ?, CURRENT_TIMESTAMP)", s(p, "uuid"), s(p, "downLink"));
		return "1";
	}

	/** getChatConsult?consultTypeGUID=&askUserID=: the least busy online agent of the type, opening a chat group. */
	public static String getChatConsult(Map<String, String> p) throws SQLException {
		Map<String, Object> a = Db.one("select a.agentUserID from chat_agent a where a.consultTypeGUID = ? and a.online = '1' order by"
				+ " (select count(*) from chat_group g where g.targetID = a.agentUserID and g.isEnd = '0'), a.agentUserID", s(p, "consultTypeGUID"));
		if (a == null) {
			return "nodata";
		}
		Db.update("insert into chat_group values (?, ?, ?, ?, '0', CURRENT_TIMESTAMP)", id(), s(p, "askUserID"), a.get("agentUserID"), s(p, "consultTypeGUID"));
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("id", a.get("agentUserID"));
		return Db.json(r);
	}

	/** Chat token (POST /user/getToken.json): headers App-Key, Nonce, Timestamp, Signature = sha1(secret + nonce + timestamp). */
	public static String getToken(Map<String, String> p) throws Exception {
		Map<String, Object> r = new LinkedHashMap<>();
		String sign = hex("SHA-1", StubServer.APP_SECRET + s(p, "header:nonce") + s(p, "header:timestamp"));
		if (!StubServer.APP_KEY.equals(s(p, "header:app-key")) || !sign.equalsIgnoreCase(s(p, "header:signature")) || s(p, "userId").isEmpty()) {
			r.put("code", 1004);
			r.put("errorMessage", "signature error");
			return Db.json(r);
		}
		String token = id();
		Db.update("merge into chat_token key (userId) values (?, ?, ?)", s(p, "userId"), s(p, "name"), token);
		r.put("code", 200);
		r.put("userId", s(p, "userId"));
		r.put("token", token);
		return Db.json(r);
	}
}
