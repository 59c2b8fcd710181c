/*
 * Drives CertificationActivity against the backend started by AppTest: a user is added and logged
 * in, a name and an ID number are typed, and the submit button is pressed. A photo is supplied by
 * writing bytes to the output file named in the capture intent the activity starts and then
 * returning that intent with RESULT_OK. Each test checks the resulting toast, whether the activity
 * finished, and the certification fields the backend stored for the user.
 */
package com.fenlato.dai.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fenlato.dai.AppTest;
import com.fenlato.qingxietouzi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import backend.Backend;

public class AccountCertificationTest extends AppTest {
	private static final String PHONE = "13900000001";

	/**
	 * Adds and logs in the user, then asserts the status-0 layout is visible before typing; the
	 * controller is returned so that a test can recreate the activity.
	 */
	private ActivityController<CertificationActivity> open(String name, String no) throws Exception {
		backend.addUser(PHONE, Backend.md5("123456"), null);
		loginAs(PHONE);
		ActivityController<CertificationActivity> c = Robolectric.buildActivity(CertificationActivity.class).setup();
		CertificationActivity a = c.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_status_0).getVisibility());
		((EditText) a.findViewById(R.id.real_name)).setText(name);
		((EditText) a.findViewById(R.id.real_code)).setText(no);
		return c;
	}

	/** Starts the camera from the photo popup and writes its picture; returns the capture request. */
	private static ShadowActivity.IntentForResult takePhoto(CertificationActivity a, byte[] photo) throws Exception {
		a.findViewById(R.id.real_image).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_take_photo).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// Treats the output Uri as a file path; the MediaProvider below keeps it a file Uri.
		File out = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(out.toPath(), photo);
		return capture;
	}

	/**
	 * The platform's media provider, which turns the camera's file:// output into a content Uri
	 * when the capture starts; Robolectric has none. This one keeps the file Uri.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void nameIdNumberAndPhotoAreSentAndTheStateBecomesChecking() throws Exception {
		// Registered before the activity opens, so that starting the capture finds a provider.
		Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
		CertificationActivity a = open("李四", "110101199003031234").get();
		byte[] photo = "jpeg-bytes".getBytes("UTF-8");
		ShadowActivity.IntentForResult capture = takePhoto(a, photo);
		// Hands the capture intent back as a successful result, as the camera app would.
		shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);

		a.findViewById(R.id.set_btn_ok).performClick();
		// Submission is asynchronous; waitUntil idles the main looper until the activity finishes.
		waitUntil(() -> a.isFinishing());
		assertEquals("认证资料已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		JSONObject u = backend.users.get(PHONE);
		assertEquals("1", u.getString("certification"));
		assertEquals("李四", u.getString("realName"));
		assertEquals("110101199003031234", u.getString("identityCard"));
		// The backend stores the photo base64-encoded, so decoding it and comparing with the
		// written bytes shows the file went up unchanged.
		assertArrayEquals(photo, Base64.getDecoder().decode(u.getString("_statuspic")));
	}

	@Test
	public void withoutAPhotoTheServerRefusesAndTheStateStays() throws Exception {
		// No photo is taken, so the backend's refusal toast is expected and certification stays
		// "0".
		CertificationActivity a = open("李四", "110101199003031234").get();
		a.findViewById(R.id.set_btn_ok).performClick();
		waitUntil(() -> "请上传身份证照片".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals("0", backend.users.get(PHONE).getString("certification"));
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedIsSent() throws Exception {
		Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
		ActivityController<CertificationActivity> c = open("李四", "110101199003031234");
		ShadowActivity.IntentForResult capture = takePhoto(c.get(), "jpeg-bytes".getBytes("UTF-8"));
		// The activity is recreated between starting the capture and getting its result; the new
		// instance receives the result and must still send the photo for certification to become
		// "1".
		c.recreate();
		shadowOf(c.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
		c.get().findViewById(R.id.set_btn_ok).performClick();
		waitUntil(() -> c.get().isFinishing());
		assertEquals("1", backend.users.get(PHONE).getString("certification"));
	}
}
