package com.welrirel.sescopg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.welrirel.sescopg.blueeagle.GlobalHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The answers and checks of login, apply and unbind besides their main paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest extends LoginTestBase {

	@Test
	public void anUpdatedInstallForgetsTheSavedUser() throws Exception {
		started(login(open(), "support", "pass2"));
		app().getSharedPreferences("sescopgstatus", 0).edit().putString("date", "2000-01-01 01:00:00").commit();
		LoginActivity again = open();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("", text(again, R.id.edit_uname));
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals("", GlobalHelper.getUserShared(app()).getUserName());
	}

	@Test
	public void applyAnswersForOpenedAndUnknownAccounts() throws Exception {
		LoginActivity a = open();
		assertEquals("请输入用户名或密码!", toastAfterClick(a, R.id.txtapplynew));
		type(a, R.id.edit_uname, "support");
		type(a, R.id.edit_pwd, "pass2");
		assertEquals("该账户已开通!", toastAfterClick(a, R.id.txtapplynew));
		type(a, R.id.edit_pwd, "wrong");
		assertEquals("开通账户不存在!", toastAfterClick(a, R.id.txtapplynew));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void applyNeedsEveryFieldMatchingAndOpensOnce() throws Exception {
		Intent i = new Intent(app(), ApplyNewActivity.class).putExtra("userGUID", "U-NEW").putExtra("userCName", "重庆办公设备")
				.putExtra("userTel", "023-5550110").putExtra("customCode", "C1010");
		ApplyNewActivity apply = Robolectric.buildActivity(ApplyNewActivity.class, i).setup().get();
		type(apply, R.id.edit_customCode, "C1010");
		type(apply, R.id.edit_userCName, "重庆办公设备");
		type(apply, R.id.edit_userTel, "023-5550110");
		assertEquals("请填写完整信息!", toastAfterClick(apply, R.id.btn_submit));
		type(apply, R.id.edit_applynewDesc, "新设备");
		type(apply, R.id.edit_userTel, "023-5550111");
		assertEquals("信息有误，请核对后填写!", toastAfterClick(apply, R.id.btn_submit));
		type(apply, R.id.edit_userTel, "023-5550110");
		assertEquals("开通帐号成功!", toastAfterClick(apply, R.id.btn_submit));

		ApplyNewActivity twice = Robolectric.buildActivity(ApplyNewActivity.class, i).setup().get();
		type(twice, R.id.edit_customCode, "C1010");
		type(twice, R.id.edit_userCName, "重庆办公设备");
		type(twice, R.id.edit_userTel, "023-5550110");
		type(twice, R.id.edit_applynewDesc, "再次");
		assertEquals("开通帐号失败!", toastAfterClick(twice, R.id.btn_submit));
		assertFalse(twice.isFinishing());
	}

	@Test
	public void unbindChecksItsFieldsAndShowsTheRefusal() throws Exception {
		AppUnBindActivity u = Robolectric.buildActivity(AppUnBindActivity.class).setup().get();
		assertEquals("请输入用户名!", toastAfterClick(u, R.id.btn_submit));
		type(u, R.id.edit_uname, "bound");
		assertEquals("请输入密码!", toastAfterClick(u, R.id.btn_submit));
		type(u, R.id.edit_pwd, "wrong");
		assertEquals("请输入解绑说明!", toastAfterClick(u, R.id.btn_submit));
		type(u, R.id.edit_unbind, "换手机");
		assertEquals("用户名或密码错误!", toastAfterClick(u, R.id.btn_submit));
		type(u, R.id.edit_uname, "support");
		type(u, R.id.edit_pwd, "pass2");
		assertEquals("该帐号未绑定设备!", toastAfterClick(u, R.id.btn_submit));
		// a reason the service cannot read (a control character is not XML) fails the call
		type(u, R.id.edit_unbind, "换\u0001手机");
		assertEquals("解绑失败!", toastAfterClick(u, R.id.btn_submit));
		assertFalse(u.isFinishing());
	}
}
