/*
 * Dialog-style list of banks taken from BankCardInformation.setBankCode(). Tapping a row returns
 * its name as "item" and its code as "bankCode" with RESULT_OK. Pressing back returns only the
 * placeholder text "请选择银行". The name and code arrays are filled by index from two separate
 * setBankCode calls, so row positions line up only if that call gives the same order each time.
 */
package com.fenlato.dai.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.bean.BankCode;
import com.fenlato.dai.tools.BankCardInformation;
import com.fenlato.qingxietouzi.R;

import java.util.List;

public class BankCardDialogBankActivity extends DaiActivity {

	protected static final String TAG = "BankCardDialogBankActivity";
	private ListView listView;
	private TextView tv_btn;
	private String[] bankLists;
	private String bankName;
	private String bankCode;
	private String[] bankCodeList;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_dialog);
		// With outside touches ignored, the dialog closes only through a row tap or back, and both
		// of those set a result.
		setFinishOnTouchOutside(false);
		listView = (ListView) findViewById(R.id.bank_dialog_list);
		tv_btn = (TextView) findViewById(R.id.tv_btn);

		setListviewBank();
	}
	
	private void setListviewBank() {
		getBankLists();
		getBankCodeLists();
		// Default code is the first entry; an empty bank list would throw here.
		bankCode = bankCodeList[0];
		final ArrayAdapter adapter = new ArrayAdapter(this,R.layout.list_style_1,bankLists);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setVisibility(View.VISIBLE);
				bankCode = bankCodeList[position];
				Intent intent = new Intent();
				intent.putExtra("bankCode", bankCode);
				intent.putExtra("item", bankLists[position]); //选中的银行名称
				setResult(RESULT_OK, intent); //将选择结果返回给调用方
				finish();
			}
		});
	
	}	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Back still reports RESULT_OK but sends no "bankCode". The caller's button check treats
		// this placeholder text as no bank chosen.
		intent.putExtra("item", "请选择银行");
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void getBankLists(){
		List<BankCode> bankCodes = BankCardInformation.setBankCode();
		int len = bankCodes.size();
		bankLists = new String[len];
		for(int i=0; i<len; i++){
			bankLists[i] = bankCodes.get(i).getBankName(); //取出银行名称存放到 bankLists
		}
	}
	private void getBankCodeLists(){
		List<BankCode> bankCodes = BankCardInformation.setBankCode();
		int len = bankCodes.size();
		bankCodeList = new String[len];
		for(int i=0; i<len; i++){
			bankCodeList[i] = bankCodes.get(i).getCode(); //取出银行代码存放到 bankCodeList
		}
	}
}
