/*
 * Second page of adding a bank card. It gathers the bank from BankCardDialogBankActivity, the
 * province and city from an in-page CityPicker panel, and the branch from a text field. It then
 * posts them with the card number from the launching Intent's "cardNumber" extra. zhiHangWatcher
 * is the only gate for the confirm button. onActivityResult runs it again after a bank pick and
 * the setOk click runs it after a city pick, so the button follows all three inputs, not only
 * branch edits. A reply with code "0" opens BankCardActivity and finishes.
 */
package com.fenlato.dai.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.bean.BankCode;
import com.fenlato.dai.bean.MyListItem;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.custom.city.CityPicker;
import com.fenlato.dai.custom.city.CitycodeUtil;
import com.fenlato.dai.tools.BankCardInformation;
import com.fenlato.dai.tools.DBManager;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.qingxietouzi.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *添加银行卡 第二页 绑定信息
 */
public class BankCardInfromationActivity extends DaiActivity implements
		View.OnClickListener {

	private static final String TAG = "BankCardInfromationActivity";
	private LinearLayout linear_left;
	private TextView text_content, mTvBank;
	private Spinner spinnerPro, spinnerCity, spinnerType, spinnerBank;
	private TextView cannalq, setOk;
	private EditText mEtZhiHang; // 支行
	private TextView add_new_card_city;
	private Button mBtn;
	private LinearLayout add_bank_card_ll;
	private LinearLayout add_bank_card_city;
	private String[] bankLists;
	/**
	 * item and bankCode hold the last result from the bank dialog; after a back press item is the
	 * placeholder and bankCode is null.
	 */
	private String item;
	private String bankCode;
	private String cardNumber;
	private String bankBranch;
	private String[] bankCodeList;
	private String bankName;
	private String bankprov;
	private String bankCityId;
	
	private List<MyListItem> listPro;
	private List<MyListItem> listCity;
	private String bankcity;
	private RelativeLayout sel_city;
	private CityPicker cityPicker;
	private TextWatcher zhiHangWatcher;
	private CitycodeUtil citycodeUtil;
	private DBManager dbm;
	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化BankCardInfromationActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_information);

		initTop();
	}

	private void initTop() {
		// 顶部bar的相关控件
		linear_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.account_bank_message);

		linear_left.setOnClickListener(this);
		initViews();
	}

	public void initViews() {
		
		mEtZhiHang = (EditText) findViewById(R.id.add_bank_card_inf_et_card_number);
		
		// Focusing the branch field hides the city panel so the keyboard and the picker are not
		// shown together.
		mEtZhiHang.setOnFocusChangeListener(zhiHangFocusListener);
		
		mBtn = (Button) findViewById(R.id.add_bank_card_inf_btn_ok);
		mBtn.setOnClickListener(this);
		// The listener is attached already, but while the button is not clickable taps are
		// ignored; only zhiHangWatcher changes that.
		mBtn.setClickable(false);

		add_bank_card_ll = (LinearLayout) findViewById(R.id.add_bank_card_ll);
		add_bank_card_ll.setOnClickListener(this);

		add_bank_card_city = (LinearLayout) findViewById(R.id.add_bank_card_city);
		add_bank_card_city.setOnClickListener(this);

		mTvBank = (TextView) findViewById(R.id.add_new_card_bank);
		add_new_card_city = (TextView) findViewById(R.id.add_new_card_city);

		cityPicker = (CityPicker) findViewById(R.id.citypicker);
		sel_city = (RelativeLayout) findViewById(R.id.sel_city);
		// INVISIBLE hides the city panel but keeps its space in the layout.
		sel_city.setVisibility(View.INVISIBLE);
		cannalq = (TextView) findViewById(R.id.cannalq);
		cannalq.setOnClickListener(this);
		setOk = (TextView) findViewById(R.id.setOk);
		setOk.setOnClickListener(this);

		// The watcher is kept in a field so that the bank and city handlers can call
		// afterTextChanged directly with the current branch text.
		mEtZhiHang.addTextChangedListener(zhiHangWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {

			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void afterTextChanged(Editable s) {
				// Enabled only when the branch has text, a real bank is chosen (not the
				// placeholder or "0") and a city is set. Picking a bank or a city runs it again.
				if (s.length() != 0 && !mTvBank.getText().toString().equals("请选择银行") 
						&& !mTvBank.getText().toString().equals("0")
						&&!add_new_card_city.getText().equals("所在地")) {
					mBtn.setBackgroundResource(R.drawable.safe_card_yuanjiao);
					mBtn.setClickable(true);
				} else {
					mBtn.setBackgroundResource(R.drawable.yuanjiao_gray_1);
					mBtn.setClickable(false);
				}
			}
		});
	}
	
	/**
	 * Hides the city panel whatever view is passed; the bank row, setOk, cannalq and the branch
	 * focus listener all call it.
	 */
	public void cityVis(View view) {
		sel_city.setVisibility(View.INVISIBLE);
	}

	private void getBankLists() {
		List<BankCode> bankCodes = BankCardInformation.setBankCode();
		int len = bankCodes.size();
		bankLists = new String[len];
		for (int i = 0; i < len; i++) {
			bankLists[i] = bankCodes.get(i).getBankName(); // 取出银行名称存放到 bankLists
		}
	}

	private void getBankCodeLists() {
		List<BankCode> bankCodes = BankCardInformation.setBankCode();
		int len = bankCodes.size();
		bankCodeList = new String[len];
		for (int i = 0; i < len; i++) {
			bankCodeList[i] = bankCodes.get(i).getCode(); // 取出银行代码存放到 bankCodeList
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so every result is taken as a bank pick. After a back
		// press the placeholder text is shown, and the gate then keeps the button off.
		item = data.getExtras().getString("item");
		bankCode = data.getExtras().getString("bankCode");
		if(item==null){
			mTvBank.setText("没数据");
		}else{
			mTvBank.setText(item);
			mTvBank.setTextColor(getResources().getColor(R.color.orange));
		}
		
		Log.d(TAG, item+"----------"+bankCode);
		// Re-running the gate here lets a bank pick enable the button when the branch and city
		// were filled in first.
		zhiHangWatcher.afterTextChanged(mEtZhiHang.getText());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.account_title_left_bar:// 返回
			finish();
			break;
		case R.id.add_bank_card_ll: // 选择银行条目
			// Opening the bank dialog also closes the city panel if it was open.
			startActivityForResult(new Intent(this,
					BankCardDialogBankActivity.class), 1);
			cityVis(view);
			break;
		case R.id.add_bank_card_city:
			sel_city.setVisibility(View.VISIBLE); //显示选择所在地
			// Hiding the keyboard keeps it from covering the picker panel that was just shown.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			break;
		case R.id.add_bank_card_inf_btn_ok:
			addBankCard();
			break;
		case R.id.setOk: // 选择城市
			// Once the label no longer reads "所在地", the city part of the gate passes.
			add_new_card_city.setText(cityPicker.getCity_string());
			add_new_card_city.setTextColor(getResources().getColor(R.color.black_1));
			zhiHangWatcher.afterTextChanged(mEtZhiHang.getText());
			cityVis(view);
			break;
		case R.id.cannalq:
			cityVis(view);
			break;
		default:
			break;
		}

	}

	private void addBankCard() {
		// The card number is not typed on this page; it comes from the Intent that started this
		// activity.
		cardNumber = getIntent().getStringExtra("cardNumber");

		citycodeUtil = CitycodeUtil.getSingleton();
		// The picker's selected indices pick entries from CitycodeUtil's code lists, for example
		// index 2 gives the third code. The picker's order must match those lists.
		bankprov = citycodeUtil.getProvince_list_code().get(cityPicker.getbankprov_int());
		bankCityId = citycodeUtil.getCity_list_code().get(cityPicker.getbankCityId_int());
		bankBranch = mEtZhiHang.getText().toString().trim();

		Log.d(TAG, item + "----------" + bankCode);
		Log.d(TAG, "省市-------" + cityPicker.getbankprov_int() + "------"
				+ cityPicker.getprovince());
		Log.d(TAG, "城市-------" + cityPicker.getbankCityId_int() + "------"
				+ cityPicker.getcity());

		Log.d(TAG, mEtZhiHang.getText().toString().trim());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "add");
		params.put("accountNum", cardNumber);
		// Because of the gate, submission is reachable only when the last dialog result was a real
		// pick, so bankCode is set.
		params.put("bankCode", bankCode);
		params.put("bankProvId", bankprov);
		params.put("bankCityId", bankCityId);
		params.put("bankBranch", mEtZhiHang.getText().toString().trim());
		params.put("userMd5", SPUtil.getSPValue("userMd5"));
		params.put("time", SPUtil.getSPValue("login_time"));
		params.put("token", SPUtil.getSPValue("tokenKey"));
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// status.getCode()这个是http状态码 当成功为200
				if (status.getCode() == 200) {
					// 系统读取网络所返回的信息不为空的情况
					if (!object.toString().equals("[]")
							&& !object.toString().equals("")) {
						try {
							// 获取返回参数中的code
							String code = object.getString("code");

							// 判断code是否为0代表成功 当不为0时失败
							if (!code.equals("0")) {
								String msg = object.getString("msg");
								Toast.makeText(getApplicationContext(), msg,
										Toast.LENGTH_SHORT).show();
							} else {// 调用成功
								String msg = object.getString("msg");
								Toast.makeText(getApplicationContext(), msg,
										Toast.LENGTH_SHORT).show();
								// On success the list screen opens and this page finishes before
								// the two log lines run.
								Intent intent = new Intent(
										BankCardInfromationActivity.this,
										BankCardActivity.class);
								startActivity(intent);
								finish();
								Log.d(TAG, "-----------" + code);
								Log.d(TAG, "-----------" + msg);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						Toast.makeText(BankCardInfromationActivity.this, "网络连接错误", Toast.LENGTH_SHORT)
								.show();
					}
				} else {// 提示框
					Toast.makeText(BankCardInfromationActivity.this, "网络连接错误", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		// 设置进度弹出框
		aq.progress(DaiProgressDialog.getDaiProgressDialog(this)).ajax(
				getString(R.string.root_http)
						+ getString(R.string.url_add_bankcard), params,
				JSONObject.class, cb);
	}
	
	  // 判断字符是否为中文汉字或中文符号
	  public boolean isChinese(char c) {
		  // Returns true for characters in the CJK ideograph, CJK punctuation, general punctuation
		  // or half/full-width form blocks. For example '中' and the full-width comma return true
		  // and 'a' returns false.
		  Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		  if (ub ==Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				 || ub ==Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				 || ub ==Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				 || ub ==Character.UnicodeBlock.GENERAL_PUNCTUATION
				 || ub ==Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				 || ub ==Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
			 return true;
		  }
		  return false;
	 }

	/**
	 * Only gaining focus acts here; losing focus leaves the panel as it is.
	 */
	private View.OnFocusChangeListener zhiHangFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus) {
				cityVis(view);
			} 
		}
	};	
	 
	 
	private String province = null;
}
