// Stand-in for the web service's card operation (the app's blueeagle.WebServiceCardHelper,
// endpoint R.string.card_url, header MySoapHeader): return cards with one photo.
package server;

import java.sql.SQLException;
import java.util.Base64;
import java.util.Map;

public final class CardOps {
	static final String[] FIELDS = { "CreateInfoMan", "CustomName", "CustomRelator", "PostCode", "LinkAddress", "LinkPhone", "LinkMobile",
			"SaleStore", "ModelName", "serialNumber", "SaleDate", "SaleStoreName", "EnterDate", "SubStoreID", "RepairStoreName", "CardDesc",
			"ExpressCompany", "ExpressCode", "OptionalModel1", "OptionalNum1", "OptionalModel2", "OptionalNum2" };

	private CardOps() {
	}

	/** Stores the card and its photo: "ok", or a message for the user when the machine already has a card. */
	public static String UploadCardInfo(Map<String, String> p) throws SQLException {
		String serial = WsOps.s(p, "serialNumber");
		if (Db.one("select 1 from card_info where serialNumber = ?", serial) != null) {
			return "该机器序列号已登记返厂卡!";
		}
		String cardGUID = WsOps.id();
		String image = "";
		if (!WsOps.s(p, "ImageInfo").isEmpty()) {
			image = "card/" + cardGUID + ".jpg";
			Db.update("insert into stub_file values (?, ?)", image, Base64.getMimeDecoder().decode(WsOps.s(p, "ImageInfo")));
		}
		Object[] args = new Object[FIELDS.length + 2];
		args[0] = cardGUID;
		for (int i = 0; i < FIELDS.length; i++) {
			args[i + 1] = WsOps.s(p, FIELDS[i]);
		}
		args[FIELDS.length + 1] = image;
		Db.update("insert into card_info (cardGUID, " + String.join(", ", FIELDS) + ", imagePath, createTime) values (?"
				+ ", ?".repeat(FIELDS.length + 1) + ", CURRENT_TIMESTAMP)", args);
		return "ok";
	}
}
