/*
 * Collects the text in real_name and real_code and a photo, and submits them as a certification
 * request. initView picks the status layout from the stored "certification" flag. It also keeps
 * the submit button disabled until afterTextChanged sees both fields non-blank. Tapping the image
 * opens a popup whose buttons start either the camera, which writes to a fixed file whose path is
 * kept in mCurrentPhotoPath, or a gallery pick. onActivityResult turns either result into
 * productFile and shows it in real_image. certification() then posts the trimmed text, productFile
 * and stored session values, and finishes the screen when the reply's code is "0".
 */
package com.fenlato.dai.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.utils.ImageFactory;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.view.SelectPicPopupWindow;
import com.fenlato.qingxietouzi.R;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationActivity extends DaiActivity implements
		View.OnClickListener, TextWatcher {

	/**
	 * Process-wide loader instance; initView initialises it with the default configuration before
	 * any image is shown.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LinearLayout Linear_left;

	private TextView text_content;
	private EditText real_name, real_code;
	private ImageView real_image;
	
	private LinearLayout layout_status_0;
	private RelativeLayout layout_status_1;

	private Button set_btn_ok;
	private SelectPicPopupWindow menuWindow;

	private DisplayImageOptions options;
	/**
	 * The photo to submit, set by either result path in onActivityResult; it stays null if no
	 * photo was chosen before submitting.
	 */
	private File productFile;
	private String mCurrentPhotoPath;

	/**
	 * Request codes that tell onActivityResult which picker returned.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final String TAG = "CertificationActivity";
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化CertificationActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certification);
		initView();
		// Restores the camera target path after the activity is recreated, for example while the
		// camera app was in front.
		if (savedInstanceState != null) {
			mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this activity, so the photo path is kept for onActivityResult.
		outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
	}

	private void initView() {

		Linear_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.account_certification);
		Linear_left.setOnClickListener(this);

		real_name = (EditText) findViewById(R.id.real_name);
		real_code = (EditText) findViewById(R.id.real_code);
		
		layout_status_0 = (LinearLayout) findViewById(R.id.layout_status_0);
		layout_status_1 = (RelativeLayout) findViewById(R.id.layout_status_1);

		real_name.addTextChangedListener(this);
		real_code.addTextChangedListener(this);

		set_btn_ok = (Button) findViewById(R.id.set_btn_ok);
		set_btn_ok.setOnClickListener(this);
		// The button starts unclickable, and afterTextChanged is the only place that enables it.
		set_btn_ok.setClickable(false);
		
		try {
			// "0" shows layout_status_0 and "1" shows layout_status_1; any other value, or a JSON
			// error, leaves both as the layout declared them.
			if ("0".equals(SPUtil.getJsonObj("userKey").getString("certification"))) {
				layout_status_0.setVisibility(View.VISIBLE);
			} else if ("1".equals(SPUtil
					.getJsonObj("userKey").getString("certification"))) {
				layout_status_1.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

		real_image = (ImageView) findViewById(R.id.real_image);
		real_image.setOnClickListener(this);

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// DisplayImageOptions初始化并指定
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(3)).build();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.account_title_left_bar:
			finish();
			break;
		case R.id.real_image:
			// Hides the soft keyboard before the photo popup opens at the bottom of the screen.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(real_image.getWindowToken(), 0);
			menuWindow = new SelectPicPopupWindow(this, itemsOnClickLeft);
			menuWindow.showAtLocation(real_image, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.set_btn_ok:
			certification();
			break;

		}

	}

	/**
	 * Always the same name, so every camera capture overwrites one file, realName_20151111.jpg in
	 * the album directory.
	 */
	public String getFileName() {
		return "realName_20151111";
	}

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		String imageFileName = getFileName() + ".jpg";

		File image = new File(ImageFactory.getAlbumDir(), imageFileName);

		// The path is kept in a field (and in the saved state) because the camera result carries
		// no path, and onActivityResult reads it from here.
		mCurrentPhotoPath = image.getAbsolutePath();

		return image;
	}

	/**
	 * Handles a gallery pick: the content URI is resolved to a file path for upload, while the
	 * image itself is displayed from the URI. Any failure here, such as a null intent, is caught
	 * in onActivityResult and shown as a toast.
	 */
	public void processPhoto(Intent data) {
		Uri uri = data.getData();
		String path = getRealPathFromURI(uri);
		File file = new File(path);
		imageLoader.displayImage(uri.toString(), real_image, options,
				animateFirstListener);

		productFile = file;
	}

	/**
	 * Reads the MediaStore DATA column of the first row. If the query returns no row, getString
	 * throws, and when called from processPhoto that reaches the catch in onActivityResult.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null,
				null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled result is ignored for both request codes, so nothing is processed or
		// deleted.
		if (resultCode != Activity.RESULT_CANCELED) {

			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				try {
					processPhoto(data);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "图片获取失败，请重新选择", Toast.LENGTH_SHORT).show();
				}
				break;

			case CAMERA_REQUEST_CODE:
				if (resultCode == Activity.RESULT_OK) {
					ImageFactory.galleryAddPic(this, mCurrentPhotoPath);
					productFile = new File(mCurrentPhotoPath);
					String uri = "file://" + mCurrentPhotoPath;
					// Every capture reuses the same file, so its cached copies are dropped first.
					MemoryCacheUtils.removeFromCache(uri, imageLoader.getMemoryCache());
					DiskCacheUtils.removeFromCache(uri, imageLoader.getDiskCache());
					imageLoader.displayImage(uri, real_image, options,
							animateFirstListener);

				} else {
					// Non-OK, non-cancelled camera results remove the file that createImageFile
					// pointed to.
					ImageFactory.deleteTempFile(mCurrentPhotoPath);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fades an image in only the first time its URI finishes loading in this process, because the
	 * list is static and shared by every instance. Since the camera always reuses one file, only
	 * the first capture fades in.
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load gives a null bitmap and is not recorded, so a later successful load
			// still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Popup button handler; the popup is dismissed before either action starts.
	 */
	private View.OnClickListener itemsOnClickLeft = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 隐藏弹出窗口
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				Intent takePictureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Create the File where the photo should go

				try {
					// EXTRA_OUTPUT makes the camera write the full image to the file, and
					// createImageFile records its path beforehand; if createImageFile throws, the
					// camera is not started.
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(createImageFile()));
					startActivityForResult(takePictureIntent,
							CAMERA_REQUEST_CODE);
				} catch (IOException e) {
					e.printStackTrace();
				}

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
	public void afterTextChanged(Editable arg0) {

		// Both fields are trimmed, so text of only spaces counts as empty: a name of "  " keeps
		// the button disabled.
		if (real_name.getText().toString().trim().length() > 0
				&& real_code.getText().toString().trim().length() > 0) {
			set_btn_ok.setBackgroundResource(R.drawable.btn_login_ok);
			set_btn_ok.setTextColor(getResources().getColor(R.color.white));
			set_btn_ok.setClickable(true);

		} else {
			set_btn_ok.setClickable(false);
			set_btn_ok.setBackgroundResource(R.drawable.yuanjiao_gray_1);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

		// after is the length of the incoming text, so 0 means a deletion. The button is greyed
		// first, and afterTextChanged re-enables it if both fields are still non-blank.
		if (after == 0) {
			set_btn_ok.setBackgroundColor(getResources().getColor(
					R.color.line_color));
			set_btn_ok.setTextColor(getResources().getColor(
					R.color.no_ok_text_color));
			set_btn_ok.setClickable(false);
		}

	}

	/**
	 * Left empty; the button state is handled in the other two callbacks.
	 */
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	/**
	 * Sends the stored login time, token and userMd5 with action certificationSubmit, plus the
	 * trimmed name as "name", the real_code text as "statusno" and productFile as "statuspic". A
	 * 200 reply with code "0" closes the screen, and the server's msg is toasted for any code.
	 */
	private void certification() {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("time", SPUtil.getSPValue("login_time"));
		params.put("token", SPUtil.getSPValue("tokenKey"));
		params.put("userMd5", SPUtil.getSPValue("userMd5"));
		params.put("action", "certificationSubmit");
		params.put("name", real_name.getText().toString().trim());
		params.put("statusno", real_code.getText().toString().trim());
		params.put("statuspic", productFile);
		
		String url = getString(R.string.root_http)
				+ getString(R.string.url_certification_submit);
		
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				// Keeps AQuery from caching this reply.
				status.invalidate();
				super.callback(url, object, status);
				if(status.getCode()==200) {
					if(object.toString().equals("[]") || object.toString().equals("")) {
						Toast.makeText(CertificationActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					} else {
						try {
							// A reply without "code" or "msg" throws here, so no toast appears and
							// the screen stays open.
							String code = object.getString("code");
							String msg = object.getString("msg");
							
							if(code.equals("0")) {
								finish();
							}
							
							Toast.makeText(CertificationActivity.this, msg, Toast.LENGTH_SHORT).show();
							Log.d(TAG, code + "--------" + msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					
				} else {
					
					Toast.makeText(CertificationActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
					Log.d(TAG, "code");
					Log.d(TAG, "msg");
				}
			}
			
		};
		// Adds the cookie stored under "sisson", as the loan detail request in BidRecordActivity
		// also does.
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		aq.progress(DaiProgressDialog.getDaiProgressDialog(CertificationActivity.this)).ajax(url, params,
				JSONObject.class, cb);
	}

}
