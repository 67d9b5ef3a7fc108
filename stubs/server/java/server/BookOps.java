// Stand-in for the web service's repair booking and points operations (the app's blueeagle.WebServiceBKHelper,
// endpoint R.string.url): events, their machines / options / fault groups, installation and follow-up records
// with photos, gifts, orders and the points ledger.
package server;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BookOps {
	static final String[] AUDIT = { "待评分", "通过", "驳回" };
	static final String[] VISIT = { "装机", "维修", "保养" };
	static final String[] STATE = { "正常", "故障" };

	private BookOps() {
	}

	static String label(String[] labels, Object code) {
		String c = String.valueOf(code);
		return c.matches("[0-9]") && Integer.parseInt(c) < labels.length ? labels[Integer.parseInt(c)] : c;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** A date as the app writes it ("yyyy-M-d") or null when it is not one. */
	static Date date(String s) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
		f.setLenient(false);
		try {
			return s.matches("\\d{4}-\\d{1,2}-\\d{1,2}") ? f.parse(s) : null;
		} catch (ParseException e) {
			return null;
		}
	}

	static boolean count(String s) {
		return s.isEmpty() || s.matches("\\d{1,9}");
	}

	// ---- events and what belongs to them ----

	public static String GetBkEventNotice(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select eventNoticeGUID, eventNoticeTitle, eventNoticeContent, startDate, endDate, pubTime"
				+ " from bk_event_notice order by pubTime desc");
	}

	public static String GetBkModelList(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select modelGUID, modelCode, is_install, installSatrtDate, installEndDate, trackDate, IS_SIM22_6,"
				+ " modelType from bk_model where eventNoticeGUID = ? order by modelCode", WsOps.s(p, "eventNoticeGUID"));
	}

	public static String GetBkOptionalList(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select OPTIONALGUID, OPTIONALCODE from bk_optional where eventNoticeGUID = ? order by OPTIONALCODE",
				WsOps.s(p, "eventNoticeGUID"));
	}

	public static String GetBkFaultGroupList(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select faultGroupGUID, faultGroupName, ItemSetName, itemNames, is_FaultDemo, is_FaultPic, elucidation"
				+ " from bk_fault_group where eventNoticeGUID = ? order by sortNo", WsOps.s(p, "eventNoticeGUID"));
	}

	// ---- photos ----

	/** Stores one photo under imgbk/ (served by the file handler): "1", or "-1" for a bad name or data. */
	public static String UploadBkFile(Map<String, String> p) throws SQLException {
		String name = WsOps.s(p, "fileName");
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(WsOps.s(p, "fileData"));
		} catch (IllegalArgumentException e) {
			return "-1";
		}
		if (!name.matches("[0-9A-Za-z_.-]+\\.jpg") || data.length == 0) {
			return "-1";
		}
		Db.update("delete from stub_file where path = ?", "imgbk/" + name);
		Db.update("insert into stub_file values (?, ?)", "imgbk/" + name, data);
		return "1";
	}

	/** Whether every name of a comma list is a stored photo. */
	static boolean photos(String names) throws SQLException {
		for (String n : names.split(",")) {
			if (!n.isEmpty() && Db.one("select 1 from stub_file where path = ?", "imgbk/" + n) == null) {
				return false;
			}
		}
		return true;
	}

	// ---- installation records ----

	/** Creates (modelBookGUID "") or edits a record with its fault items: 1, -3 bad data, -4 machine already entered. */
	public static String InsertBkModelBook(Map<String, String> p) throws SQLException {
		String guid = WsOps.s(p, "modelBookGUID");
		String user = WsOps.s(p, "userGUID");
		String event = WsOps.s(p, "eventNoticeGUID");
		Map<String, Object> model = Db.one("select * from bk_model where modelGUID = ? and eventNoticeGUID = ?", WsOps.s(p, "modelGUID"), event);
		List<Map<String, String>> faults = faults(WsOps.s(p, "faultData"));
		if (model == null || !WsOps.role(user, '5') || !WsOps.s(p, "makeNum").matches("[0-9A-Za-z]{8}")
				|| !WsOps.s(p, "visitType").matches("[012]") || !WsOps.s(p, "installSataus").matches("[01]")
				|| date(WsOps.s(p, "installTime")) == null || !count(WsOps.s(p, "copyBlackWhiteNum"))
				|| !count(WsOps.s(p, "copyColorNum")) || !count(WsOps.s(p, "cardNum")) || faults == null
				|| WsOps.s(p, "paperBrandFiles").isEmpty() || !photos(WsOps.s(p, "paperBrandFiles"))
				|| !photos(WsOps.s(p, "sim226Files"))) {
			return "-3";
		}
		if (guid.isEmpty()) {
			if (Db.one("select 1 from bk_model_book where addUser = ? and eventNoticeGUID = ? and makeNum = ?", user, event,
					WsOps.s(p, "makeNum")) != null) {
				return "-4";
			}
			guid = WsOps.id();
			Db.update("insert into bk_model_book (modelBookGUID, addUser, addTime, is_Important, auditUser, auditDemo) values (?, ?, ?, '0', '', '')",
					guid, user, now());
		} else {
			Map<String, Object> old = Db.one("select addUser, is_audit from bk_model_book where modelBookGUID = ?", guid);
			if (old == null || !user.equals(old.get("addUser")) || "1".equals(old.get("is_audit"))) {
				return "-3";
			}
		}
		Db.update("update bk_model_book set eventNoticeGUID = ?, modelGUID = ?, modelCode = ?, makeNum = ?, userNature = ?,"
				+ " userEnvironment = ?, copyBlackWhiteNum = ?, copyColorNum = ?, cardNum = ?, installTime = ?, optionalData = ?,"
				+ " visitType = ?, installSataus = ?, paperBrandFiles = ?, sim226Files = ?, is_audit = '0' where modelBookGUID = ?",
				event, model.get("modelGUID"), model.get("modelCode"), WsOps.s(p, "makeNum"), WsOps.s(p, "userNature"),
				WsOps.s(p, "userEnvironment"), WsOps.s(p, "copyBlackWhiteNum"), WsOps.s(p, "copyColorNum"), WsOps.s(p, "cardNum"),
				WsOps.s(p, "installTime"), WsOps.s(p, "optionalData"), WsOps.s(p, "visitType"), WsOps.s(p, "installSataus"),
				WsOps.s(p, "paperBrandFiles"), WsOps.s(p, "sim226Files"), guid);
		saveFaults(guid, guid, user, faults);
		return "1";
	}

	/** The fault items sent as faultData ("" = none), or null when the text is not such a list. */
	static List<Map<String, String>> faults(String text) {
		if (text.trim().isEmpty()) {
			return new ArrayList<>();
		}
		try {
			return new Json(text).objects();
		} catch (RuntimeException e) {
			return null;
		}
	}

	static void saveFaults(String modelBookGUID, String parentGUID, String user, List<Map<String, String>> faults) throws SQLException {
		Db.update("delete from bk_fault_book where parentGUID = ?", parentGUID);
		int i = 0;
		for (Map<String, String> f : faults) {
			Db.update("insert into bk_fault_book values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", WsOps.id(), modelBookGUID, parentGUID,
					WsOps.s(f, "faultBookTypeGUID"), WsOps.s(f, "faultBookTypeName"), WsOps.s(f, "ItemSetName"), WsOps.s(f, "ItemSetValue"),
					WsOps.s(f, "faultDemo"), WsOps.s(f, "fileNames"), now(), user, ++i);
		}
	}

	/** The user's records, newest first, ten a page, filtered by model, serial or event title. */
	public static String GetHistoricRecord1(Map<String, String> p) throws SQLException {
		String like = "%" + WsOps.s(p, "searchKeyValue").trim() + "%";
		return WsOps.page(WsOps.s(p, "pageIndex"), "select b.modelBookGUID, b.modelGUID, b.modelCode, b.makeNum, b.addUser,"
				+ " u.userRealName as addUserName, b.addTime, m.IS_SIM22_6, b.is_audit, b.is_Important, m.modelType, b.eventNoticeGUID,"
				+ " e.eventNoticeTitle from bk_model_book b left join app_user u on u.userGUID = b.addUser"
				+ " left join bk_model m on m.modelGUID = b.modelGUID and m.eventNoticeGUID = b.eventNoticeGUID"
				+ " left join bk_event_notice e on e.eventNoticeGUID = b.eventNoticeGUID"
				+ " where b.addUser = ? and (b.modelCode like ? or b.makeNum like ? or e.eventNoticeTitle like ?) order by b.addTime desc",
				WsOps.s(p, "userGUID"), like, like, like);
	}

	static List<Map<String, Object>> faultList(String parentGUID) throws SQLException {
		return Db.list("select f.faultBookGUID, f.modelBookGUID, f.parentGUID, f.faultBookTypeGUID, f.faultBookTypeName, f.ItemSetName,"
				+ " f.ItemSetValue, f.faultDemo, f.addTime, f.addUser, coalesce(g.is_FaultDemo, '0') as is_FaultDemo,"
				+ " coalesce(g.is_FaultPic, '0') as is_FaultPic, f.fileNames as faultBook_filepath from bk_fault_book f"
				+ " left join bk_fault_group g on g.faultGroupGUID = f.faultBookTypeGUID where f.parentGUID = ? order by f.sortNo", parentGUID);
	}

	public static String GetBkModelBookDetail(Map<String, String> p) throws SQLException {
		Map<String, Object> b = Db.one("select b.*, m.IS_SIM22_6, m.modelType, u.userRealName, a.userRealName as auditName from bk_model_book b"
				+ " left join bk_model m on m.modelGUID = b.modelGUID and m.eventNoticeGUID = b.eventNoticeGUID"
				+ " left join app_user u on u.userGUID = b.addUser left join app_user a on a.userGUID = b.auditUser"
				+ " where b.modelBookGUID = ?", WsOps.s(p, "modelBookGUID"));
		if (b == null) {
			return "nodata";
		}
		Map<String, Object> o = new LinkedHashMap<>();
		for (String k : new String[] { "modelBookGUID", "modelGUID", "modelCode", "makeNum", "userNature", "userEnvironment", "installTime",
				"optionalData" }) {
			o.put(k, b.get(k));
		}
		o.put("installSataus", label(STATE, b.get("installSataus")));
		o.put("copyBlackWhiteNum", b.get("copyBlackWhiteNum"));
		o.put("copyColorNum", b.get("copyColorNum"));
		o.put("cardNum", b.get("cardNum"));
		o.put("visitType", label(VISIT, b.get("visitType")));
		o.put("is_audit", label(AUDIT, b.get("is_audit")));
		o.put("audituserrealname", "".equals(b.get("auditName")) ? b.get("auditUser") : b.get("auditName"));
		o.put("auditDemo", b.get("auditDemo"));
		o.put("addUser", b.get("addUser"));
		o.put("addTime", b.get("addTime"));
		o.put("adduserrealname", b.get("userRealName"));
		o.put("paperBrandFiles", b.get("paperBrandFiles"));
		o.put("sim226Files", b.get("sim226Files"));
		o.put("IS_SIM22_6", b.get("IS_SIM22_6"));
		o.put("modelType", b.get("modelType"));
		o.put("eventNoticeGUID", b.get("eventNoticeGUID"));
		o.put("FaultBookList", faultList(b.get("modelBookGUID").toString()));
		return Db.json(o);
	}

	// ---- follow-up records ----

	/** Creates (trackBookGUID "") or edits a follow-up of an approved record: 1, -2 past the tracking window, -3 bad data. */
	public static String InsertBkTrackBook(Map<String, String> p) throws SQLException {
		String guid = WsOps.s(p, "trackBookGUID");
		String user = WsOps.s(p, "userGUID");
		Map<String, Object> book = Db.one("select b.addUser, b.is_audit, m.trackDate from bk_model_book b left join bk_model m"
				+ " on m.modelGUID = b.modelGUID and m.eventNoticeGUID = b.eventNoticeGUID where b.modelBookGUID = ?", WsOps.s(p, "modelBookGUID"));
		Date visit = date(WsOps.s(p, "VisitTime"));
		List<Map<String, String>> faults = faults(WsOps.s(p, "faultData"));
		if (book == null || !user.equals(book.get("addUser")) || !"1".equals(book.get("is_audit")) || visit == null
				|| !WsOps.s(p, "is_fault").matches("[01]") || !count(WsOps.s(p, "copyBlackWhiteNum"))
				|| !count(WsOps.s(p, "copyColorNum")) || !count(WsOps.s(p, "cardNum")) || faults == null
				|| !photos(WsOps.s(p, "sim226Files"))) {
			return "-3";
		}
		Date last = date(book.get("trackDate").toString());
		if (last != null && visit.after(last)) {
			return "-2";
		}
		if (guid.isEmpty()) {
			guid = WsOps.id();
			Db.update("insert into bk_track_book (trackBookGUID, modelBookGUID, addUser, addTime, auditDemo) values (?, ?, ?, ?, '')", guid,
					WsOps.s(p, "modelBookGUID"), user, now());
		} else {
			Map<String, Object> old = Db.one("select addUser, is_audit, modelBookGUID from bk_track_book where trackBookGUID = ?", guid);
			if (old == null || !user.equals(old.get("addUser")) || "1".equals(old.get("is_audit"))
					|| !WsOps.s(p, "modelBookGUID").equals(old.get("modelBookGUID"))) {
				return "-3";
			}
		}
		Db.update("update bk_track_book set VisitTime = ?, copyBlackWhiteNum = ?, copyColorNum = ?, cardNum = ?, userBackDemo = ?,"
				+ " sim226Files = ?, is_fault = ?, is_audit = '0' where trackBookGUID = ?", WsOps.s(p, "VisitTime"),
				WsOps.s(p, "copyBlackWhiteNum"), WsOps.s(p, "copyColorNum"), WsOps.s(p, "cardNum"), WsOps.s(p, "userBackDemo"),
				WsOps.s(p, "sim226Files"), WsOps.s(p, "is_fault"), guid);
		saveFaults(WsOps.s(p, "modelBookGUID"), guid, user, faults);
		return "1";
	}

	public static String GetBkTrackBookDetail(Map<String, String> p) throws SQLException {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : Db.list("select t.*, b.modelGUID, b.eventNoticeGUID, m.IS_SIM22_6, m.modelType, u.userRealName"
				+ " from bk_track_book t join bk_model_book b on b.modelBookGUID = t.modelBookGUID"
				+ " left join bk_model m on m.modelGUID = b.modelGUID and m.eventNoticeGUID = b.eventNoticeGUID"
				+ " left join app_user u on u.userGUID = t.addUser where t.modelBookGUID = ? order by t.addTime", WsOps.s(p, "modelBookGUID"))) {
			Map<String, Object> o = new LinkedHashMap<>();
			for (String k : new String[] { "trackBookGUID", "modelBookGUID", "VisitTime", "copyBlackWhiteNum", "copyColorNum", "cardNum",
					"userBackDemo", "modelGUID" }) {
				o.put(k, t.get(k));
			}
			o.put("is_audit", label(AUDIT, t.get("is_audit")));
			o.put("auditDemo", t.get("auditDemo"));
			o.put("IS_Fault", label(STATE, t.get("is_fault")));
			o.put("addUser", t.get("addUser"));
			o.put("adduserrealname", t.get("userRealName"));
			o.put("addTime", t.get("addTime"));
			o.put("sim226Files", t.get("sim226Files"));
			o.put("IS_SIM22_6", t.get("IS_SIM22_6"));
			o.put("modelType", t.get("modelType"));
			o.put("eventNoticeGUID", t.get("eventNoticeGUID"));
			o.put("FaultBookList", faultList(t.get("trackBookGUID").toString()));
			out.add(o);
		}
		return out.isEmpty() ? "nodata" : Db.json(out);
	}

	// ---- gifts and points ----

	public static String GetBkForLibList(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select forLibGUID, forLibName, forScore, moreCount, endTime, concat(?, imgPic) as imgPic, is_purch, pubTime,"
				+ " forLibDesc from bk_forlib order by pubTime desc", StubServer.BASE);
	}

	/** Redeems points for a gift: 1, -2 bad data, -3 past the end date, -6 limited gift taken, -4 too few points, -5 stock. */
	public static String ExChangeForLib(Map<String, String> p) throws SQLException {
		Map<String, Object> gift = Db.one("select * from bk_forlib where forLibGUID = ?", WsOps.s(p, "forLibGUID"));
		Map<String, Object> user = Db.one("select totalScore from app_user where userGUID = ?", WsOps.s(p, "userGUID"));
		String n = WsOps.s(p, "orderCount").trim();
		if (gift == null || user == null || !n.matches("\\d{1,6}") || Integer.parseInt(n) <= 0 || WsOps.s(p, "shipUserName").trim().isEmpty()
				|| WsOps.s(p, "shipAddress").trim().isEmpty() || WsOps.s(p, "shipPhoneNum").trim().isEmpty()) {
			return "-2";
		}
		int count = Integer.parseInt(n);
		if (gift.get("endTime").toString().compareTo(today()) < 0) {
			return "-3";
		}
		BigDecimal cost = new BigDecimal(gift.get("forScore").toString()).multiply(BigDecimal.valueOf(count));
		BigDecimal total = new BigDecimal(user.get("totalScore").toString().isEmpty() ? "0" : user.get("totalScore").toString());
		if ("1".equals(gift.get("is_purch")) && (count > 1 || Db.one("select 1 from bk_order where userGUID = ? and forLibGUID = ?",
				WsOps.s(p, "userGUID"), gift.get("forLibGUID")) != null)) {
			return "-6";
		}
		if (cost.compareTo(total) > 0) {
			return "-4";
		}
		if (count > Integer.parseInt(gift.get("moreCount").toString())) {
			return "-5";
		}
		String time = now();
		Db.update("insert into bk_order values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '待发货')", WsOps.id(), WsOps.s(p, "userGUID"),
				gift.get("forLibGUID"), time, gift.get("forLibName"), cost.stripTrailingZeros().toPlainString(), n,
				WsOps.s(p, "shipUserName"), WsOps.s(p, "shipAddress"), WsOps.s(p, "shipPhoneNum"), WsOps.s(p, "shipPostCode"));
		Db.update("update bk_forlib set moreCount = ? where forLibGUID = ?",
				String.valueOf(Integer.parseInt(gift.get("moreCount").toString()) - count), gift.get("forLibGUID"));
		Db.update("update app_user set totalScore = ? where userGUID = ?", total.subtract(cost).stripTrailingZeros().toPlainString(),
				WsOps.s(p, "userGUID"));
		Db.update("insert into bk_integral_use values (?, ?, ?, ?, ?)", WsOps.id(), WsOps.s(p, "userGUID"),
				"-" + cost.stripTrailingZeros().toPlainString(), "兑换礼品：" + gift.get("forLibName") + "×" + count, time);
		return "1";
	}

	public static String GetBkOrderList(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select orderGUID, orderDate, forLibName, forScore, orderCount, shipUserName, shipAddress, shipPhoneNum,"
				+ " shipPostCode, auditDemo from bk_order where userGUID = ? order by orderDate desc", WsOps.s(p, "userGUID"));
	}

	public static String GetBkIntegralUseList(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select integralUseGUID, integraUseNum, integraUseDemo, execTIME from bk_integral_use where userGUID = ?"
				+ " order by execTIME desc", WsOps.s(p, "userGUID"));
	}

	public static String GetUserScore(Map<String, String> p) throws SQLException {
		Map<String, Object> u = Db.one("select totalScore from app_user where userGUID = ?", WsOps.s(p, "userGUID"));
		if (u == null) {
			return "nodata";
		}
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("totalScore", u.get("totalScore").toString().isEmpty() ? "0" : u.get("totalScore"));
		return Db.json(o);
	}

	/** Reads a JSON array of flat objects (the app's faultData): values as text, null as "". */
	static final class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		List<Map<String, String>> objects() {
			List<Map<String, String>> out = new ArrayList<>();
			expect('[');
			if (peek() == ']') {
				i++;
				return out;
			}
			do {
				Map<String, String> o = new LinkedHashMap<>();
				expect('{');
				if (peek() == '}') {
					i++;
				} else {
					do {
						String k = string();
						expect(':');
						o.put(k, value());
					} while (next(',', '}'));
				}
				out.add(o);
			} while (next(',', ']'));
			if (peek() != 0) {
				throw new IllegalArgumentException("trailing text");
			}
			return out;
		}

		private char peek() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			return i < s.length() ? s.charAt(i) : 0;
		}

		private void expect(char c) {
			if (peek() != c) {
				throw new IllegalArgumentException("expected " + c + " at " + i);
			}
			i++;
		}

		/** Reads a separator: true for more, false for the closing character. */
		private boolean next(char more, char end) {
			char c = peek();
			i++;
			if (c == more || c == end) {
				return c == more;
			}
			throw new IllegalArgumentException("expected " + more + " or " + end + " at " + (i - 1));
		}

		private String value() {
			char c = peek();
			if (c == '"') {
				return string();
			}
			int from = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			String v = s.substring(from, i);
			if (!v.matches("null|true|false|-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
				throw new IllegalArgumentException("bad value at " + from);
			}
			return v.equals("null") ? "" : v;
		}

		private String string() {
			expect('"');
			StringBuilder b = new StringBuilder();
			while (true) {
				char c = s.charAt(i++);
				if (c == '"') {
					return b.toString();
				}
				if (c == '\\') {
					char e = s.charAt(i++);
					switch (e) {
					case 'n': b.append('\n'); break;
					case 't': b.append('\t'); break;
					case 'r': b.append('\r'); break;
					case 'b': b.append('\b'); break;
					case 'f': b.append('\f'); break;
					case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
					default: b.append(e);
					}
				} else {
					b.append(c);
				}
			}
		}
	}
}
