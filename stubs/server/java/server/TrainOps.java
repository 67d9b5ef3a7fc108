// Stand-in for the web service's training operations (the app's blueeagle.WebServiceKBHelper,
// endpoint R.string.url_KB): training materials, videos, plans, scores, training types and
// on-site training applications.
package server;

import java.sql.SQLException;
import java.util.Map;

public final class TrainOps {
	private TrainOps() {
	}

	/** Training materials in the user's language (isEdit 2/3/4; anything else is Chinese, 1). */
	public static String EducationInfo(Map<String, String> p) throws SQLException {
		String lang = WsOps.s(p, "isEdit").matches("[234]") ? WsOps.s(p, "isEdit") : "1";
		return Db.rows("nodata", "select materialGUID, materialName, materialFile, materialSize, loadDate, materialTypeGUID, materialTypeName,"
				+ " sendTime, isSend, loadTime from train_material where lang = ? order by loadTime desc", lang);
	}

	public static String GetTrainVideoList(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select trainVideoGUID, trainVideoName, trainVideoStand, trainVideoHigh, trainVideoTime, trainVideoTypeGUID,"
				+ " trainVideoTypeName from train_video order by trainVideoTime desc");
	}

	/** Plans open to every dealer plus those of the user's own dealer. */
	public static String GetTrainPlanList(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select t.trainPlanGUID, t.trainPlanTitle, t.trainPlanDate, t.TrainRegistrDate, t.trainPlanDesc"
				+ " from train_plan t join app_user u on u.userGUID = ? where t.customCode = '' or t.customCode = u.customCode"
				+ " order by t.TrainRegistrDate desc", WsOps.s(p, "userGUID"));
	}

	/** The user's own scores. */
	public static String GetTrainScoreList(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select u.userRealName, s.trainScoreGUID, s.trainTypeGUID, y.trainTypeName, s.trainScoreMan, s.trainDate,"
				+ " s.trainLecturer, s.trainLecturerGrade, s.trainAddress, s.attendance, s.theory, s.operate, s.total, s.evaluate, s.advice"
				+ " from train_score s join app_user u on u.userGUID = s.trainScoreMan join train_type y on y.trainTypeGUID = s.trainTypeGUID"
				+ " where s.trainScoreMan = ? order by s.trainDate desc", WsOps.s(p, "userGUID"));
	}

	public static String GetTrainTypeList(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select trainTypeGUID, trainTypeName from train_type order by sortNo");
	}

	/** Stores an application: "1", or "0" for an unknown user or training type. */
	public static String AddTrainApplyInfo(Map<String, String> p) throws SQLException {
		if (Db.one("select 1 from app_user where userGUID = ?", WsOps.s(p, "trainApplyUser")) == null) {
			return "0";
		}
		for (String type : WsOps.s(p, "trainTypeGUIDs").split(",")) {
			if (Db.one("select 1 from train_type where trainTypeGUID = ?", type) == null) {
				return "0";
			}
		}
		Db.update("insert into train_apply values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)", WsOps.id(),
				WsOps.s(p, "trainApplyUser"), WsOps.s(p, "trainApplyReason"), WsOps.s(p, "trainDate"), WsOps.s(p, "trainAddress"),
				WsOps.s(p, "trainShopMan"), WsOps.s(p, "trainTecturerCheck"), WsOps.s(p, "trainTecturer"), WsOps.s(p, "trainModelProvide"),
				WsOps.s(p, "trainShopNumber"), WsOps.s(p, "trainNetworkNumber"), WsOps.s(p, "trainSpecialDemo"), WsOps.s(p, "trainTypeGUIDs"));
		return "1";
	}
}
