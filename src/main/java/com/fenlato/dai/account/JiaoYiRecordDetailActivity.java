/*
 * Shows one transaction record and lets the user download and open its PDF voucher. initView reads
 * the serialized record from the "record" intent extra and fills the text views with its names,
 * times and amounts. A tap on the right title bar reads the record again, builds a request URL and
 * calls downFile. downFile streams the response to external storage on a worker thread while a
 * progress dialog tracks bytes, then down() opens the file in a PDF viewer. The loanId and
 * tenderId fields link these steps: onClick sets them, and both the download thread and down() use
 * them to build the same file name.
 */
package com.fenlato.dai.account;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.bean.JiaoYiRecord;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.qingxietouzi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class JiaoYiRecordDetailActivity extends DaiActivity implements
		View.OnClickListener {

	private TextView loan_own;			//标的人
	private TextView loan_type;			//标题
	private TextView loan_all_money;		//总金额
	/**
	 * Shows the sum of the collected and waiting-to-collect totals, which initView adds before
	 * formatting.
	 */
	private TextView loan_income_money;		//已收款加未收款
	private TextView loan_receive_money;	//已收款
	private TextView loan_duein_money;		//未收款
	private TextView loan_interest;			//奖励金额
	private TextView loan_interest_type;	//利息类型
	private TextView loan_time;				//投标时间
	private TextView account_title_right_bar;
	private LinearLayout linear_left ;
	private TextView text_content;
	private ProgressDialog pBar;
	/**
	 * Set in onClick before downFile runs, and read later by the worker thread and by down() to
	 * name the PDF file.
	 */
	private String	loanId;
	private String tenderId;
	private static final String TAG = "JiaoYiRecordDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化" + TAG);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_jiaoyi_record_detail);
		initView();

	}

	/**
	 *初始化控件
	 */
	private void initView() {
		linear_left = (LinearLayout)findViewById(R.id.account_title_left_bar);
		
		text_content = (TextView)findViewById(R.id.home_all_money);
		account_title_right_bar = (TextView)findViewById(R.id.account_title_right_bar) ;
		
		linear_left.setOnClickListener(this);
		account_title_right_bar.setOnClickListener(this);
		
		loan_own = (TextView)findViewById(R.id.loan_own);
		loan_type = (TextView)findViewById(R.id.loan_type);
		loan_all_money = (TextView)findViewById(R.id.loan_all_money);
		loan_income_money = (TextView)findViewById(R.id.loan_income_money_1);
		loan_receive_money = (TextView)findViewById(R.id.loan_receive_money_1);
		loan_duein_money = (TextView)findViewById(R.id.loan_duein_money_1);
		loan_interest = (TextView)findViewById(R.id.loan_interest_1);
		loan_interest_type = (TextView)findViewById(R.id.loan_interest_type_1);
		loan_time = (TextView)findViewById(R.id.loan_time_1);
		
		// If the "record" extra is missing, recode is null and the first getter call below throws
		// a NullPointerException.
		JiaoYiRecord recode = (JiaoYiRecord)getIntent().getSerializableExtra("record");
		
		loan_own.setText(recode.getBorrowRemoteAccountName());

		loan_type.setText(recode.getLoanInfoTitle());

		// 总投标金额信息
		loan_all_money.setText(StringUtil.setTwoSign(Double.valueOf(recode
				.getTenderMoney())));

		// 利息信息
		if ("0".equals(recode.getInvestType())) {
			loan_interest_type.setText("满标计息");
		} else {
			loan_interest_type.setText("投标即计息");
		}

		loan_interest.setText("--");
		loan_interest.setText(StringUtil.setTwoSign(Double.valueOf(recode
				.getEncourageMoney())));

		loan_time.setText(recode.getCreateTime());

		// 收款信息
		loan_income_money.setText(StringUtil.setTwoSign(Double
				.valueOf(recode.getHasCollectionTotal())
				+ Double.valueOf(recode.getWaitCollectionTotal())));
		loan_receive_money.setText(StringUtil.setTwoSign(Double
				.valueOf(recode.getHasCollectionTotal())));
		loan_duein_money.setText(StringUtil.setTwoSign(Double.valueOf(recode
				.getWaitCollectionTotal())));
	}

	@Override
	public void onClick(View v) {
		// Both title bars had this activity set as their click listener in initView.
		switch (v.getId()) {
		case R.id.account_title_left_bar:      //返回按钮
			finish();
			break;
		case R.id.account_title_right_bar :
			
			
			//PDF债权凭证
			JiaoYiRecord recode = (JiaoYiRecord)getIntent().getSerializableExtra("record");
			String Md5 = SPUtil.getSPValue("userMd5");
			
			
			loanId = recode.getLoanId();
			tenderId = recode.getTenderId();
			
			// The query is "?&p=" plus the stored userMd5 value, then "&q=" plus loanId, a dash
			// and tenderId; for example, loanId 12 and tenderId 34 give q=12-34. The same pair
			// also names the saved file.
			String path =getString(R.string.root_http)+getString(R.string.url_getProtocal)+"?&p="+Md5+"&q="+loanId+"-"+tenderId;
			downFile(path);	
			break;
		}
	}

	void downFile(final String url) {
		// The dialog is built and shown on the UI thread before the worker thread starts.
		pBar = new ProgressDialog(JiaoYiRecordDetailActivity.this); // 进度条，在下载的时候实时更新进度
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setProgress(0);
		pBar.show();

		// Android does not allow network I/O on the main thread, so the request and the file write
		// run on a separate thread.
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// Apache HttpClient returns -1 when the server sends no length, and that -1
					// then becomes the dialog maximum.
					int length = (int) entity.getContentLength(); // 获取文件大小
					pBar.setMax(length); // 设置进度条的总长度
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					// If the entity has no content stream, nothing is written, but the success
					// path below still tries to open the file.
					if (is != null) {

						// 1.创建手机SD卡的路径
						String path = "/qingxietouzi";
						// 2.创建文件要保存到手机的路径
						File file = new File(Environment
								.getExternalStorageDirectory().getPath()
								+ path
								+ "/" + loanId + "-" + tenderId + ".pdf");
						// Creates the /qingxietouzi folder if it is missing; a file of the same
						// name is overwritten.
						file.getParentFile().mkdirs();
						fileOutputStream = new FileOutputStream(file);

						// Reads 50 bytes at a time, and count keeps the running byte total that
						// drives the progress bar.
						byte[] buf = new byte[50];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							pBar.setProgress(count);
						}
					}
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
					// Reached only when no exception was thrown; both catch blocks close the dialog
					// and say the download failed. The viewer is started (or the toast shown) on the
					// UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							down();
						}
					});
					// The viewer launch is posted to the UI thread before the dialog is dismissed.
					pBar.dismiss();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downFailed();
				}
			}
		}.start();
	}

	/**
	 * 下载失败：关闭进度条并提示
	 */
	void downFailed() {
		pBar.dismiss();
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(JiaoYiRecordDetailActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 显示pdf到手机
	 */
	void down() {
		// 1.创建手机SD卡的路径
		String path = "/qingxietouzi";
		// 2.创建文件要保存到手机的路径
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + path + "/" + loanId + "-" + tenderId + ".pdf");
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		// setFlags replaces any flags already on the intent instead of adding to them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(JiaoYiRecordDetailActivity.this,
					"No Application Available to View PDF", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
