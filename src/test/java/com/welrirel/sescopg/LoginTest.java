/*
 * Robolectric tests of LoginActivity and the screens it starts, run against StubServer data that
 * is reseeded before each test. Each test opens a fresh login screen, types into its fields,
 * clicks, and waits for either a started-activity intent or a toast. The checks then look at the
 * class the login picked, the toast text, what GlobalHelper saved as the user, or whether the
 * screen is finishing. The user names and passwords here must exist with these roles in the seeded
 * data.
 */
package com.welrirel.sescopg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.welrirel.sescopg.blueeagle.EasyPermissionUnit;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.model.UserInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the login screen and the screens it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends LoginTestBase {

	@Test
	public void opensWithItsFieldsAndAsksForNameAndPassword() throws Exception {
		LoginActivity a = open();
		// Every control that later tests click must be visible as soon as the screen is set up.
		for (int id : new int[] { R.id.edit_uname, R.id.edit_pwd, R.id.btn_login, R.id.txtapplynew, R.id.txt_unbind }) {
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		}
		assertEquals("请输入用户名或密码!", toastAfterClick(a, R.id.btn_login));
		type(a, R.id.edit_uname, "admin");
		// A name without a password gives the same prompt as two empty fields, so one empty field
		// is enough to stop the login.
		assertEquals("请输入用户名或密码!", toastAfterClick(a, R.id.btn_login));
	}

	@Test
	public void withoutPermissionsTheyAreRequested() {
		// Permissions are denied before the screen opens, so setup has to ask for them.
		shadowOf(app()).denyPermissions(EasyPermissionUnit.permissions);
		LoginActivity a = open();
		assertEquals(Arrays.asList(EasyPermissionUnit.permissions), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
		// Both the exact permission list and the request code are checked, so changing either in
		// the app breaks this test.
		assertEquals(15000, shadowOf(a).getLastRequestedPermission().requestCode);
	}

	@Test
	public void goodPasswordSavesTheUserAndOpensTheRolesScreen() throws Exception {
		// LinkedHashMap keeps insertion order so pwd[k] lines up with the k-th user; a HashMap
		// would pair names with the wrong passwords.
		Map<String, Class<?>> byUser = new LinkedHashMap<>();
		byUser.put("admin", MenuActivity.class);
		byUser.put("parts", MainActivity.class);
		byUser.put("support", MainUpActivity.class);
		byUser.put("train", com.welrirel.sescopg.train.TrainMainActivity.class);
		byUser.put("inform", com.welrirel.sescopg.inform.InformMainActivity.class);
		byUser.put("book", com.welrirel.sescopg.book.MainActivity.class);
		byUser.put("card", com.welrirel.sescopg.qualcard.QualCardActivity.class);
		// For example parts gets pass1 and card gets pass9.
		String[] pwd = { "admin1", "pass1", "pass2", "pass3", "pass4", "pass5", "pass9" };
		int i = 0;
		for (Map.Entry<String, Class<?>> e : byUser.entrySet()) {
			LoginActivity a = open();
			assertEquals(e.getKey(), e.getValue().getName(), started(login(a, e.getKey(), pwd[i++])));
			// The login screen closes itself after handing over to the role's screen.
			assertTrue(a.isFinishing());
		}
		// Each login overwrites the saved user, so only the last entry, card, is left.
		UserInfo u = GlobalHelper.getUserShared(app());
		assertEquals("card", u.getUserName());
		assertEquals("pass9", u.getUserPwd());
		assertEquals("U-CARD", u.getUserGUID());
		assertEquals("9", u.getAppMenuRole());
		assertEquals("杨帆", u.getUserRealName());
	}

	@Test
	public void refusalsShowTheirReason() throws Exception {
		String[][] cases = {
			{ "admin", "wrong", "用户名或密码错误!" },
			{ "nobody", "pass1", "用户名或密码错误!" },
			{ "frozen", "pass6", "该帐号已冻结!" },
			{ "noapp", "pass0", "该帐号禁止APP登录!" },
			{ "bound", "pass7", "该帐号已绑定别的设备!" },
			{ "newuser", "pass8", "该帐号未开通!" },
		};
		LoginActivity a = open();
		for (String[] c : cases) {
			// A refused login starts no activity, so login returns null once the toast appears;
			// the same screen is reused for every case.
			assertNull(c[0], login(a, c[0], c[1]));
			assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
		}
		// No refusal may leave a user saved; the saved name reads back as empty.
		assertEquals("", GlobalHelper.getUserShared(app()).getUserName());
	}

	@Test
	public void theSavedUserLogsInAgainOnTheNextStart() throws Exception {
		started(login(open(), "support", "pass2"));
		LoginActivity again = open();
		// Right after setup the fields are still empty: the saved user is filled in after a delay.
		assertEquals("", text(again, R.id.edit_uname));
		// The looper's clock is moved 500 ms so that delayed fill runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("support", text(again, R.id.edit_uname));
		assertEquals("pass2", text(again, R.id.edit_pwd));
		// The automatic login then runs on its own and the screen finishes.
		await(() -> again.isFinishing());
		assertEquals(MainUpActivity.class.getName(), started(shadowOf(again).getNextStartedActivity()));
	}

	@Test
	public void applyOpensTheAccountForThisDevice() throws Exception {
		LoginActivity a = open();
		type(a, R.id.edit_uname, "newuser");
		type(a, R.id.edit_pwd, "pass8");
		a.findViewById(R.id.txtapplynew).performClick();
		// Apply asks the server first, so the start is awaited instead of read at once.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ApplyNewActivity.class.getName(), started(i));
		assertEquals("U-NEW", i.getStringExtra("userGUID"));
		assertEquals("C1010", i.getStringExtra("customCode"));

		ApplyNewActivity apply = Robolectric.buildActivity(ApplyNewActivity.class, i).setup().get();
		// A lower-case c1010 still matches the intent's C1010 and the apply succeeds, so the code
		// comparison ignores case.
		type(apply, R.id.edit_customCode, "c1010");
		type(apply, R.id.edit_userCName, "重庆办公设备");
		type(apply, R.id.edit_userTel, "023-5550110");
		type(apply, R.id.edit_applynewDesc, "新设备");
		assertEquals("开通帐号成功!", toastAfterClick(apply, R.id.btn_submit));
		assertTrue(apply.isFinishing());

		// Once opened, the same account logs in and reaches MainUpActivity.
		assertEquals(MainUpActivity.class.getName(), started(login(open(), "newuser", "pass8")));
	}

	@Test
	public void unbindFreesTheAccountForThisDevice() throws Exception {
		LoginActivity a = open();
		a.findViewById(R.id.txt_unbind).performClick();
		// The unbind screen is started right on the click with no server call, so the intent is
		// read without waiting.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(AppUnBindActivity.class.getName(), started(i));

		AppUnBindActivity unbind = Robolectric.buildActivity(AppUnBindActivity.class, i).setup().get();
		type(unbind, R.id.edit_uname, "bound");
		type(unbind, R.id.edit_pwd, "pass7");
		type(unbind, R.id.edit_unbind, "换手机");
		assertEquals("解绑成功!", toastAfterClick(unbind, R.id.btn_submit));
		assertTrue(unbind.isFinishing());

		// The same login screen is reused; bound, refused elsewhere for another device, now logs
		// in.
		assertEquals(MainUpActivity.class.getName(), started(login(a, "bound", "pass7")));
	}

	@Test
	public void menuShowsOneTilePerRoleDigitAndEachOpensItsModule() throws Exception {
		// Logging in as admin saves the user, and MenuActivity is then built directly rather than
		// from the login's intent.
		started(login(open(), "admin", "admin1"));
		MenuActivity m = Robolectric.buildActivity(MenuActivity.class).setup().get();
		GridView grid = m.findViewById(R.id.gv_menu);
		Class<?>[] modules = { MainActivity.class, MainUpActivity.class, com.welrirel.sescopg.train.TrainMainActivity.class,
				com.welrirel.sescopg.inform.InformMainActivity.class, com.welrirel.sescopg.book.MainActivity.class,
				com.welrirel.sescopg.qualcard.QualCardActivity.class };
		// Six tiles, in the same order as modules, so tile p must open modules[p].
		assertEquals(modules.length, grid.getAdapter().getCount());
		for (int p = 0; p < modules.length; p++) {
			// performItemClick needs a row view; the adapter draws one for position p, and p also
			// serves as the id.
			grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
			assertEquals(modules[p].getName(), started(shadowOf(m).getNextStartedActivity()));
		}
	}
}
