// Stand-in for the knowledge-base service's FAQ and online-consultation operations (the app's
// WebServiceKBHelper: consult types, problem types / menus / contents, unfinished chat groups,
// ending a group, chat records). Chat agents and groups are the tables of seed.sql (getChatConsult).
package server;

import java.sql.SQLException;
import java.util.Map;

public final class FaqOps {

	private FaqOps() {
	}

	/** Consult types with the number of their agents online. */
	public static String GetConsultTypeList(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select t.consultTypeGUID, t.consultTypeName, (select count(*) from chat_agent a where"
				+ " a.consultTypeGUID = t.consultTypeGUID and a.online = '1') onlinenumber from consult_type t order by t.sort");
	}

	public static String GetProblemTypeList(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select problemTypeGUID, problemTypeName from problem_type order by sort");
	}

	/** The problems of one type (names of up to three levels; the content comes from GetProblemContent). */
	public static String GetProblemMenuListByType(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select problemGUID, problemTypeGUID, problemOneName, problemTwoName, problemThreeName from problem"
				+ " where problemTypeGUID = ? order by sort", WsOps.s(p, "problemTypeGUID"));
	}

	/** The problem's HTML as is. */
	public static String GetProblemContent(Map<String, String> p) throws SQLException {
		Map<String, Object> r = Db.one("select problemContent from problem where problemGUID = ?", WsOps.s(p, "problemGUID"));
		return r == null || r.get("problemContent").toString().isEmpty() ? "nodata" : r.get("problemContent").toString();
	}

	/** The asker's chat groups not ended yet, newest first: [{askUserID, lastUserID}]. */
	public static String GetNotChatRecordGroup(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select askUserID, targetID lastUserID from chat_group where askUserID = ? and isEnd = '0'"
				+ " order by startTime desc", WsOps.s(p, "askUserID"));
	}

	/** Ends the open chat groups of asker and agent: "1", or "0" when there is none. */
	public static String EndNotChatRecordGroup(Map<String, String> p) throws SQLException {
		int n = Db.update("update chat_group set isEnd = '1' where askUserID = ? and targetID = ? and isEnd = '0'",
				WsOps.s(p, "askUserID"), WsOps.s(p, "targetID"));
		return n > 0 ? "1" : "0";
	}

	/** The messages of the asker's chat groups with the agent, oldest first. */
	public static String GetChatRecordByGroup(Map<String, String> p) throws SQLException {
		return Db.rows("nodata", "select r.chatGroupGUID, r.senderUserID, r.targetUserID, r.msgType, r.chatMsg, r.msgTime, r.msgState"
				+ " from chat_record r join chat_group g on g.chatGroupGUID = r.chatGroupGUID where g.askUserID = ? and g.targetID = ?"
				+ " order by r.msgTime", WsOps.s(p, "askUserID"), WsOps.s(p, "targetID"));
	}
}
