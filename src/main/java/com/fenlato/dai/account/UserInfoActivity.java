/*
 * Shows the signed-in user's profile and lets them replace the avatar image. initView fills the
 * labels from the stored user JSON and loads the avatar file. Tapping the avatar row opens a
 * popup; the camera writes straight to AVATAR_PATH, while a gallery pick comes back as a Uri that
 * saveAvatar re-encodes into that same file. After either result, onActivityResult reloads the
 * file into the ImageView. AVATAR_PATH is the one piece of state every flow shares, and
 * getBitmapFromPath is the only way it is read back.
 */
package com.fenlato.dai.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.view.SelectPicPopupWindow;
import com.fenlato.qingxietouzi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 个人信息: 显示用户资料, 拍照或从相册选择头像, 头像保存到账户页读取的路径
 */
public class UserInfoActivity extends DaiActivity implements View.OnClickListener {

	private static final String TAG = "UserInfoActivity";
	/** 头像保存路径, 账户页(MainAccount)从这里读取 */
	private static final String AVATAR_PATH = "/sdcard/DCIM/Camera/imag.jpg";

	/**
	 * Request codes tell onActivityResult which flow finished: 0 is a gallery pick, 1 is a camera
	 * capture.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;

	private LinearLayout Linear_left;
	private TextView text_content;
	private LinearLayout ll_avatar;
	private ImageView iv_avatar;
	private SelectPicPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化UserInfoActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_fullinfo_activity);
		initView();
	}

	private void initView() {
		Linear_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.personInfo);
		Linear_left.setOnClickListener(this);

		ll_avatar = (LinearLayout) findViewById(R.id.ll_avatar);
		ll_avatar.setOnClickListener(this);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		// The avatar is shown only if an earlier capture or pick left a decodable file; otherwise
		// the layout's default image stays.
		Bitmap bitmap = getBitmapFromPath(AVATAR_PATH);
		if (bitmap != null) {
			iv_avatar.setImageBitmap(bitmap);
		}

		// With no stored user JSON, the four labels keep their layout text.
		JSONObject user = SPUtil.getJsonObj("userKey");
		if (user != null) {
			aq.id(R.id.tv_username).text(getUserType(user, "uniqueAccountName"));
			aq.id(R.id.tv_mobile).text(getUserType(user, "phone"));
			aq.id(R.id.user_name).text(getUserType(user, "realName"));
			aq.id(R.id.identityCard).text(getUserType(user, "identityCard"));
		}
	}

	/** 取用户字段, 没有或为"null"时返回空串 */
	private static String getUserType(JSONObject user, String type) {
		// optString gives "" for a missing key, and a JSON null comes back as the text "null";
		// both cases end up as "".
		String string = user.optString(type);
		if ("null".equals(string)) {
			string = "";
		}
		return string;
	}

	/**
	 * 读取图片文件, 文件不存在或无法解码时返回null; 不依赖Activity的Context, 直接new出的实例也可调用
	 */
	public Bitmap getBitmapFromPath(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call fills only outWidth and outHeight and decodes no
		// pixels.
		BitmapFactory.decodeFile(path, options);
		// 头像显示很小, 大图按2的倍数缩小到边长不超过400像素
		int sampleSize = 1;
		// Example: a 1600x1200 photo goes to size 2 (800 > 400), then 4 (400 and 300 are within
		// the limit), so it decodes at 400x300.
		while (options.outWidth / sampleSize > 400 || options.outHeight / sampleSize > 400) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_title_left_bar:
			finish();
			break;
		case R.id.ll_avatar:
			// The popup gets itemsOnClick, so its camera and gallery buttons route to the listener
			// below.
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.ll_parent),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before the switch, so it also closes for ids the switch
			// ignores.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				File file = new File(AVATAR_PATH);
				// Creates the folder so the camera app can write the output file.
				file.getParentFile().mkdirs();
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera save the full image at AVATAR_PATH, so the camera
				// result needs no data from the returned Intent.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
				break;
			case R.id.btn_pick_photo:
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result leaves the current avatar as it is.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			// 相册选中的图片另存为头像文件
			if (data == null || data.getData() == null || !saveAvatar(data.getData())) {
				Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case CAMERA_REQUEST_CODE:
			// 相机已直接写入头像文件
			break;
		default:
			// Unknown request codes return here, so the avatar is reloaded only after one of the
			// two known flows.
			return;
		}
		// Re-reads the file so the ImageView shows the new image at the reduced sample size.
		Bitmap bitmap = getBitmapFromPath(AVATAR_PATH);
		if (bitmap != null) {
			iv_avatar.setImageBitmap(bitmap);
		}
	}

	private boolean saveAvatar(Uri uri) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			// Decoding and then re-compressing means any image format the gallery returns is
			// stored as JPEG at quality 90.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				return false;
			}
			File file = new File(AVATAR_PATH);
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			// Returns false if compression fails; the caller then shows the failure toast.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
