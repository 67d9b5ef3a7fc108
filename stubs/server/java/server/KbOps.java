// Stand-in for the web service's knowledge-base operations of the model support module (the app's
// blueeagle.WebServiceKBHelper, endpoint R.string.url_KB): rights, case categories and cases, repair
// guide tree, fault / simulation codes, adjustments, install manuals, replacement parts, spec sheets,
// drivers, technical documents and the "new" badges.
package server;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public final class KbOps {
	static final String MANUAL = "select manualGUID, manualcataGUID, manualcataName, cataSoft, modelGUID, twoType, threeType, manualContent,"
			+ " isRelation, soft, pdfFileName from kb_manual";
	static final String DRIVE = "(select * from drive union all select * from kb_drive)";
	static final String TECHNOLOGY = "(select * from technology union all select * from kb_technology)";
	static final String CASE = "caseGUID, caseName, caseFeatrue, caseImage, caseReason, caseMethod, caeOpertion, caseMethodLink,"
			+ " caseOpertionFile, caseOpertionLink, caseOpertionModel";

	private KbOps() {
	}

	static String s(Map<String, String> p, String name) {
		return WsOps.s(p, name);
	}

	/** Case images and attachments are stored as paths below the server root; the app wants absolute URLs. */
	static String abs(String paths) {
		StringBuilder sb = new StringBuilder();
		for (String path : paths.split(",")) {
			if (!path.isEmpty()) {
				sb.append(sb.length() == 0 ? "" : ",").append(StubServer.BASE).append(path);
			}
		}
		return sb.toString();
	}

	static Map<String, Object> urls(Map<String, Object> r) {
		r.put("caseImage", abs(r.get("caseImage").toString()));
		r.put("caseOpertionFile", abs(r.get("caseOpertionFile").toString()));
		return r;
	}

	public static String UserRight(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select menuCode, userGUID from kb_user_right where userGUID = ? order by menuCode", s(p, "userGUID"));
	}

	public static String MachineSpecParaNew(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select parGUIDmodelParGUID, modelGUID, modelParDesc, sendTime, isSend, pdfFileName from kb_model_par where modelGUID = ?",
				s(p, "modelGUID"));
	}

	public static String UpdatePtrDevice1(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select driveGUID, modelGUID, driveName, driveType, driveFileName, driveInitName, driveSize, loadTime as sendTime,"
				+ " '1' as isSend, loadTime from " + DRIVE + " d where modelGUID = ? order by loadTime desc", s(p, "modelGUID"));
	}

	public static String TechnologyBookNew1(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select technologyGUID, technologyName, technologyCode, technologyDate, technologyType, modelGUID, loadTime as sendTime,"
				+ " '1' as isSend, loadTime from " + TECHNOLOGY + " t where technologyType = ? and modelGUID = ? order by loadTime desc",
				s(p, "technologyType"), s(p, "modelGUID"));
	}

	public static String TechnologyBookContent(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select technologyGUID, technologyName, technologyDesc from " + TECHNOLOGY + " t where technologyGUID = ?", s(p, "technologyGUID"));
	}

	public static String CaseAnalyse1(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select categoryGUID, categoryName, categoryOrder, categoryStatus, categoryParent, modelGUID from kb_category"
				+ " where modelGUID = ? order by categoryOrder", s(p, "modelGUID"));
	}

	public static String CaseAnalysecontent1(Map<String, String> p) throws SQLException {
		List<Map<String, Object>> rows = Db.list("select " + CASE + ", categoryGUID, modelGUID, caseDate, caseDate as sendTime, '1' as isSend"
				+ " from kb_case where modelGUID = ? and categoryGUID = ? order by caseName", s(p, "modelGUID"), s(p, "categoryGUID"));
		if (rows.isEmpty()) {
			return "nodata";
		}
		rows.forEach(KbOps::urls);
		return Db.json(rows);
	}

	public static String GetCaseInfo(Map<String, String> p) throws SQLException {
		Map<String, Object> r = Db.one("select " + CASE.replace("caseGUID", "c.caseGUID") + ", g.categoryName, coalesce(pg.categoryName, '') as parentCategoryName"
				+ " from kb_case c join kb_category g on g.categoryGUID = c.categoryGUID left join kb_category pg on pg.categoryGUID = g.categoryParent"
				+ " where c.caseGUID = ?", s(p, "caseGUID"));
		return r == null ? "nodata" : Db.json(urls(r));
	}

	public static String GetManualcataContentNew1(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", MANUAL + " where modelGUID = ? order by cataSoft, soft", s(p, "modelGUID"));
	}

	public static String GetManualcataContentByIDNew(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", MANUAL + " where manualGUID = ? and modelGUID = ?", s(p, "manualGUID"), s(p, "modelGUID"));
	}

	public static String GetFaultCodeList1(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select faultCodeGUID, modelGUID, faultCode, faultSonCode, faultCodeContent, interfixContent, faultCodeReason,"
				+ " faultCheckRepair, faultCodeSoft from kb_fault_code where modelGUID = ? order by faultCodeSoft", s(p, "modelGUID"));
	}

	public static String GetFaultCodeLink(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select faultCodeGUID, ID, Name, linkType from kb_fault_link where faultCodeGUID = ? order by linkType, Name",
				s(p, "faultCodeGUID"));
	}

	public static String GetSimulationCodeList1(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select simulationCodeGUID, modelGUID, simulationCode, simulationSonCode, interfixContent, simulationCodeFun,"
				+ " simulationCodeCon, simulationCodeSoft, simulationCodeContent from kb_simulation_code where modelGUID = ? order by simulationCodeSoft",
				s(p, "modelGUID"));
	}

	public static String GetAdjustSettingList1(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select adjustSettingGUID, modelGUID, adjustSettingCode, adjustSettingDesc, adjustSettingSonCode, adjustSettingsonDesc,"
				+ " simCode, adjustSettingContent, simulationCodeSoft from kb_adjust_setting where modelGUID = ? order by simulationCodeSoft",
				s(p, "modelGUID"));
	}

	public static String GetInstallManualListNew1(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select InstallManualGUID, oneType, twoType, installManualContent, modelGUID, soft, pdfFileName from kb_install_manual"
				+ " where modelGUID = ? order by soft", s(p, "modelGUID"));
	}

	public static String GetOptionalPartList1(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select optionalPartGUID, optionalPartNo, optionalPartName, oneType, modelGUID, soft from kb_optional_part"
				+ " where modelGUID = ? order by soft", s(p, "modelGUID"));
	}

	public static String GetOptionalPartByIDNew(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select optionalPartGUID, optionalPartNo, optionalPartName, optionalPartContent, pdfFileName from kb_optional_part"
				+ " where optionalPartGUID = ?", s(p, "optionalPartGUID"));
	}

	/** Unread counts per section (1..7) of a model for a user. */
	public static String GetPromptState(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select ID, modelGUID, notNumber from kb_prompt where modelGUID = ? and userGUID = ? order by ID",
				s(p, "modelGUID"), s(p, "userGUID"));
	}

	/** Marks a section of a model as read for the user. */
	public static String UpdatePrompt(Map<String, String> p) throws SQLException {
		return String.valueOf(Db.update("update kb_prompt set notNumber = 0 where ID = ? and modelGUID = ? and userGUID = ?",
				s(p, "ID"), s(p, "modelGUID"), s(p, "userGUID")) > 0 ? 1 : 0);
	}
}
