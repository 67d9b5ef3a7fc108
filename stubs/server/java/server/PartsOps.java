// Stand-in for the web service's parts-catalogue operations (component and part lists behind the
// app's blueeagle.WebServiceHelper, password and store changes of the personal centre) and the
// knowledge-base search and repair-kit operations of blueeagle.WebServiceKBHelper (KB search by
// fault code, case, consumable or optional unit; repair kits of a model and their parts).
package server;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public final class PartsOps {
	private PartsOps() {
	}

	static String s(Map<String, String> p, String name) {
		return WsOps.s(p, name);
	}

	/** "%KEY%" for a case-insensitive contains match. */
	static String like(Map<String, String> p) {
		return "%" + s(p, "keyValue").trim().toUpperCase() + "%";
	}

	// ---- parts catalogue ----

	/** Components of a normal catalogue: of the optional unit when the source is one, else of the model itself. */
	public static String GetComponentListByComponentSrc(Map<String, String> p) throws SQLException {
		String src = s(p, "componentSrc");
		return Db.rows("nodata", "select componentGUID, componentName, componentCode, ? || componentPic as componentPic from components"
				+ " where dataType = '1' and (optionalGUID = ? or modelGUID = ? and optionalGUID = '') order by componentCode",
				StubServer.BASE + "img/", src, src);
	}

	/** Components of a BS catalogue model. */
	public static String GetComponentBSListByComponentSrc(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select componentGUID, componentName, componentCode, ? || componentPic as componentPic from components"
				+ " where dataType = '2' and modelGUID = ? order by componentCode", StubServer.BASE + "img/", s(p, "componentSrc"));
	}

	/** Parts of a normal component; row = the number of the part on the component picture. */
	public static String GetPartListByComponetGUID(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select partsGUID, componentGUID, partsCode, partsName, priceGrade, partsGrade, partsNo as \"row\" from parts"
				+ " where componentGUID = ? order by cast(partsNo as int)", s(p, "componetGUID"));
	}

	// ---- personal centre ----

	/** "1" saved, "-2" old password wrong, "-1" no such user. */
	public static String UpdateUserPwd(Map<String, String> p) throws SQLException {
		Map<String, Object> u = Db.one("select userPwd from app_user where userGUID = ?", s(p, "userGUID"));
		if (u == null) {
			return "-1";
		}
		if (!u.get("userPwd").equals(s(p, "oldPwd"))) {
			return "-2";
		}
		Db.update("update app_user set userPwd = ? where userGUID = ?", s(p, "newPwd"), s(p, "userGUID"));
		return "1";
	}

	/** "1" saved, "-1" no such user. */
	public static String UpdateUserStore(Map<String, String> p) throws SQLException {
		return Db.update("update app_user set userAddress = ?, userMobile = ? where userGUID = ?", s(p, "userAddress"), s(p, "userMobile"),
				s(p, "userGUID")) > 0 ? "1" : "-1";
	}

	// ---- knowledge-base search (models of the knowledge centre) ----

	public static String GetSearchFaultCode(Map<String, String> p) throws SQLException {
		String k = like(p);
		return Db.rows("nodata", "select f.faultCodeGUID, f.modelGUID, m.modelCode, f.faultCode, f.faultSonCode, f.faultCodeContent, f.interfixContent,"
				+ " f.faultCodeReason, f.faultCheckRepair, f.faultCodeSoft from kb_fault_code f join models m on m.modelGUID = f.modelGUID"
				+ " where upper(f.faultCode) like ? or upper(f.faultSonCode) like ? or upper(f.faultCodeContent) like ? order by f.faultCode, m.modelCode",
				k, k, k);
	}

	public static String GetSearchCaseAnalysis(Map<String, String> p) throws SQLException {
		String k = like(p);
		List<Map<String, Object>> rows = Db.list("select c.caseGUID, c.modelGUID, m.modelCode, c.caseName, c.caseDate, c.caseFeatrue, c.caseImage,"
				+ " c.caseReason, c.caseMethod, c.caeOpertion, c.caseMethodLink, c.caseOpertionFile, c.caseOpertionLink, c.caseOpertionModel,"
				+ " g.categoryName from kb_case c join models m on m.modelGUID = c.modelGUID join kb_category g on g.categoryGUID = c.categoryGUID"
				+ " where upper(c.caseName) like ? or upper(c.caseFeatrue) like ? order by c.caseName, m.modelCode", k, k);
		if (rows.isEmpty()) {
			return "nodata";
		}
		for (Map<String, Object> r : rows) {
			for (String key : new String[] { "caseImage", "caseOpertionFile" }) {
				StringBuilder sb = new StringBuilder();
				for (String path : r.get(key).toString().split(",")) {
					if (!path.isEmpty()) {
						sb.append(sb.length() == 0 ? "" : ",").append(StubServer.BASE).append(path);
					}
				}
				r.put(key, sb.toString());
			}
		}
		return Db.json(rows);
	}

	public static String GetSearchExpendable(Map<String, String> p) throws SQLException {
		String k = like(p);
		return Db.rows("nodata", "select e.expendableGUID, e.modelGUID, m.modelCode, e.expendableNo, e.expendableCode, e.expendableName,"
				+ " e.expendableLife, e.expendableDemo from kb_expendable e join models m on m.modelGUID = e.modelGUID"
				+ " where upper(e.expendableCode) like ? or upper(e.expendableName) like ? order by e.expendableCode, m.modelCode", k, k);
	}

	public static String GetSearchModelOptional(Map<String, String> p) throws SQLException {
		String k = like(p);
		return Db.rows("nodata", "select o.modeloptionalGUID, o.modelGUID, m.modelCode, o.optionalCode, o.optionalName, o.optionalType,"
				+ " o.optionalDemo from kb_model_optional o join models m on m.modelGUID = o.modelGUID"
				+ " where upper(o.optionalCode) like ? or upper(o.optionalName) like ? order by o.optionalCode, m.modelCode", k, k);
	}

	// ---- repair kits ----

	public static String GetKepairkitByModelList(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select repairkitGUID, modelGUID, repairkitName, repairkitCode, repairkitDemo from repairkit where modelGUID = ?"
				+ " order by repairkitCode", s(p, "modelGUID"));
	}

	public static String GetKepairkitPartByIDList(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select repairpartGUID, repairkitGUID, repairpartCode, repairpartName, repairpartNum, repairpartDemo from repairpart"
				+ " where repairkitGUID = ? order by repairpartCode", s(p, "repairkitGUID"));
	}
}
