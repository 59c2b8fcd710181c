/*
 * Takes a bank card number and shows the "realName" value from the stored user JSON beside the
 * field. A text watcher regroups the digits into blocks of four as they are typed and keeps the
 * cursor in place. It enables the confirm button once the formatted text reaches 19 characters. On
 * confirm the spaces are removed and VerifyBank checks the number. A valid number goes to
 * BankCardInfromationActivity as the "cardNumber" extra; an invalid one only shows a toast.
 */
package com.fenlato.dai.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.tools.VerifyBank;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.qingxietouzi.R;
import com.umeng.fb.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardActivity extends DaiActivity implements View.OnClickListener {

	private LinearLayout linear_left;
	private TextView text_content;
	private EditText mEtCardNumber;
	private TextView mTvShowName;
	private Button mBtn;

	/**
	 * Loaded from SPUtil "userKey" in initViews before getUserType reads it, so that order must be
	 * kept.
	 */
	private JSONObject user;
	private static final String TAG = "AddBankCardActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化AddBankCardActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card);
		initTop();
		initViews();
	}

	private void initTop() {
		linear_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.account_bank_message);
		linear_left.setOnClickListener(this);
	}

	public void initViews() {
		user = SPUtil.getJsonObj("userKey");
		mEtCardNumber = (EditText) findViewById(R.id.add_bank_card_et_card_number);
		mEtCardNumber.requestFocus();// 获取焦点
		mBtn = (Button) findViewById(R.id.add_bank_card_btn_ok);
		mBtn.setOnClickListener(this);
		// The button starts disabled; afterTextChanged enables it once the text is long enough.
		mBtn.setClickable(false);
		mTvShowName = (TextView) findViewById(R.id.add_bank_card_tv_name);
		mTvShowName.setText(getUserType("realName"));
		initListener();
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.account_title_left_bar:
			finish();
			break;
		case R.id.add_bank_card_btn_ok:
			// Spaces from the grouping are removed before the check, so "1234 5678 9012 3456" is
			// checked and passed on as "1234567890123456".
			String num = mEtCardNumber.getText().toString().trim().replaceAll(" ", "");
			if (VerifyBank.checkBankCard(num)) {
				intent = new Intent(this, BankCardInfromationActivity.class);
				intent.putExtra("cardNumber", num);
				startActivity(intent);
			} else {
				Toast.makeText(
						getApplicationContext(),
						"卡号输入有误！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Returns the named value from the stored user JSON. A missing key and the literal text "null"
	 * both give "".
	 */
	private String getUserType(String string) {
		String stype = "";
		try {
			stype = user.getString(string);
			if (stype.compareTo("null") == 0) {
				stype = "";
			}
		} catch (JSONException e) {
			stype = "";
		}
		return stype;
	}

	/**
	 * Shared by the watcher's three callbacks: the text before and after the edit, the regrouped
	 * text, the cursor position, and whether the cursor may be updated.
	 */
	String beforeStr = "";
	String afterStr = "";
	String changeStr = "";
	int index = 0;
	boolean changeIndex = true;

	/**
	 * 输入卡号时每四位插入一个空格，并修正光标位置
	 */
	public void initListener() {
		mEtCardNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The cursor is recorded only for the user's own edits; while the watcher's own
				// setText runs, changeIndex is false and index keeps the adjusted value.
				afterStr = s.toString();
				if (changeIndex)
					index = mEtCardNumber.getSelectionStart();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeStr = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Length includes spaces. 16 digits format to 19 characters and enable the button;
				// 15 digits give 18 and keep it disabled.
				if (mEtCardNumber.getText().toString().equals("")
						|| mEtCardNumber.length() < 19) {
					mBtn.setBackgroundResource(R.drawable.yuanjiao_gray_1);
					mBtn.setClickable(false);
				} else {
					mBtn.setBackgroundResource(R.drawable.safe_card_yuanjiao);
					mBtn.setClickable(true);
				}

				if (!"".equals(s.toString()) && s.toString() != null
						&& !beforeStr.equals(afterStr)) {
					// setText below calls the watcher again. That nested pass regroups the same
					// text; the pass after it finds before and after equal and sets changeIndex
					// back to true, which ends the nested calls.
					changeIndex = false;
					// A space follows every fourth digit except the last one, so "12345" becomes
					// "1234 5" and sixteen digits become nineteen characters with no trailing
					// space.
					char[] c = s.toString().replace(" ", "").toCharArray();
					changeStr = "";
					for (int i = 0; i < c.length; i++) {
						changeStr += c[i]
								+ ((((i + 1) % 4 == 0) && ((i + 1) != c.length)) ? " "
										: "");
					}
					// For a typed digit the cursor is moved past any space that was added. Typing
					// "5" after "1234" gives index 5 and changeStr "1234 5" of length 6, so index
					// becomes 6 - 5 + 5 = 6, the end of the text.
					if (afterStr.length() > beforeStr.length()) {
						if (changeStr.length() == index + 1)
							index = changeStr.length()
									- afterStr.length()
									+ index;
						if ((index % 5 == 0)
								&& (changeStr.length() > index + 1))
							index++;
					} else if (afterStr.length() < beforeStr.length()) {
						// For a deletion the cursor shifts by the length difference, except when
						// it sits just before a separator slot (index 4, 9, 14) with more text
						// after it.
						if (!(((index + 1) % 5 == 0) && index > 0 && (changeStr
								.length() > index + 1))) {
							index = changeStr.length()
									- afterStr.length()
									+ index;
							if ((afterStr.length() % 5 == 0)
									&& (changeStr.length() > index + 1))
								index++;
						}
					}
					mEtCardNumber.setText(changeStr);
					mEtCardNumber.setSelection(index);
				} else
					changeIndex = true;
			}
		});
	}
}
