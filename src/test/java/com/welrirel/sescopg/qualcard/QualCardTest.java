/*
 * Tests of the qualification card screen. open() stores a login for the given user, builds
 * QualCardActivity and waits until its latest dialog exists and has closed, after which the card's
 * views hold the server's record. The save tests confirm the save dialog, then check either the
 * written PNG file or the path taken when permission is refused.
 */
package com.welrirel.sescopg.qualcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.inform.InformTestBase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The qualification card (role 9): shown from the server's record of the user, saved to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class QualCardTest extends InformTestBase {

	static QualCardActivity open(String userGUID) throws Exception {
		login(userGUID, "");
		final QualCardActivity a = Robolectric.buildActivity(QualCardActivity.class).setup().get();
		// Requiring the dialog both to exist and to be closed keeps the wait from passing before
		// the load has even started.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	static String text(QualCardActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void cardShowsTheRepairerAndCertifiedItems() throws Exception {
		QualCardActivity a = open("U-CARD");
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_content).getVisibility());
		assertEquals("杨帆", text(a, R.id.txt_repairerName));
		assertEquals("R-0009", text(a, R.id.txt_repairerCode));
		assertEquals("成都办公", text(a, R.id.txt_dealerSimpleName));
		assertTrue(((ImageView) a.findViewById(R.id.iv_conosleRepairerPhoto)).getDrawable() instanceof BitmapDrawable);
		LinearLayout items = (LinearLayout) a.findViewById(R.id.ll_lvlicontent);
		assertEquals(2, items.getChildCount());
		assertEquals("彩色机维修认证", ((TextView) items.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
		assertEquals("2018年5月 上海", ((TextView) items.getChildAt(1).findViewById(R.id.txt_demo)).getText().toString());
	}

	@Test
	public void savingDrawsTheCardIntoThePictureFile() throws Exception {
		// Granting both permissions up front lets the save skip the permission request that the
		// third test refuses.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		QualCardActivity a = open("U-CARD");
		File png = new File(Environment.getExternalStorageDirectory(), "SHARP_CARD/AuthCode.png");
		// Deleting any earlier file makes the read below prove that this save wrote it.
		png.delete();
		a.findViewById(R.id.btn_save).performClick();
		assertEquals("是否将资格卡保存相册？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// The worker writes the file, then asks the main thread to add it to the gallery; that step
		// needs the platform's image decoder, so the test stops at the written file.
		for (int i = 0; i < 500 && !a.handler.hasMessages(102); i++) {
			// Polls up to 500 times at 20 ms, about 10 seconds, for the message that the worker
			// posts once the file is written.
			Thread.sleep(20);
		}
		a.handler.removeMessages(102);
		byte[] head = new byte[4];
		try (java.io.FileInputStream in = new java.io.FileInputStream(png)) {
			assertEquals(4, in.read(head));
		}
		assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
	}

	@Test
	public void withoutStoragePermissionNothingIsSaved() throws Exception {
		QualCardActivity a = open("U-CARD");
		// A long press on the card offers the same save as the button.
		a.findViewById(R.id.ll_content).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
		// The write permission is the second of the requested pair, and both are denied below.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[1]);
		a.onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		assertEquals("请授予相关权限！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aUserWithoutACardSeesNoCard() throws Exception {
		QualCardActivity a = open("U-INFORM");
		assertEquals(View.GONE, a.findViewById(R.id.ll_content).getVisibility());
		// No toast appears either, so a missing card is not reported as an error.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}
}
