/*
 * Feeds a list of bank cards to a list view, one row per card showing its bank name and shortened
 * account number, with two colour schemes alternating by row. When built with click true, tapping
 * a row returns that card's id and shortened number to the hosting activity as a result and then
 * closes it. getView reuses row views through a ViewHolder kept as the view tag.
 */
package com.fenlato.dai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlato.dai.account.ZiJinManageExtractActivity;
import com.fenlato.dai.bean.BankCard;
import com.fenlato.qingxietouzi.R;

import java.util.List;

public class BankCardAdapter extends BaseAdapter{

	/**
	 * Result code handed to setResult when a card is chosen; the caller's onActivityResult
	 * receives 1.
	 */
	private static final int RESULT_OK = 1;
	private Context mContext;
	private List<BankCard> list;
	private LayoutInflater inflater;
	/**
	 * Reused by every getView call; it only holds the current row's holder while that call runs.
	 */
	private ViewHolder holder;
	/**
	 * When false, rows get no click listener and only display cards.
	 */
	private  boolean click;
	
	public BankCardAdapter(Context context,List<BankCard> list,boolean click){
		this.mContext=context;
		this.list=list;
		this.click=click;
		this.inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postiton, View convertView, ViewGroup parent) {
		holder=null;
		// New rows inflate and cache their child views in a ViewHolder tag. Recycled rows read the
		// cached holder back, which avoids repeated findViewById calls.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.demo_account_bank_card_list, null);
			holder.layout_bankcard=(RelativeLayout)convertView.findViewById(R.id.layout_bankcard);
			holder.bank_name=(TextView)convertView.findViewById(R.id.bank_name);
			holder.bank_code=(TextView)convertView.findViewById(R.id.bank_code);
			holder.imgview=(ImageView)convertView.findViewById(R.id.imgview);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Odd positions use the default background and arrow, even positions the green ones: rows
		// 0, 2 and 4 are green, rows 1 and 3 plain.
		if(postiton%2!=0){
			holder.layout_bankcard.setBackgroundResource(R.drawable.bank_background);
			holder.imgview.setBackgroundResource(R.drawable.bank_right);
		}else{
			holder.layout_bankcard.setBackgroundResource(R.drawable.bank_background_green);
			holder.imgview.setBackgroundResource(R.drawable.bank_right_green);
		}
		
		// final so the click listener below captures this row's card.
		final  BankCard record=list.get(postiton);
		
		holder.bank_name.setText(record.getBankName());
		holder.bank_code.setText(record.getAccountNumSimplify());
		
		if(click){
			holder.layout_bankcard.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The casts below need mContext to be an Activity. Calling finish right after
					// setResult hands the card id and shortened number back to the screen that
					// started it for a result.
					Intent intent=new Intent(mContext,ZiJinManageExtractActivity.class);
					intent.putExtra("bankId",record.getId());
					intent.putExtra("bankCode", record.getAccountNumSimplify());
					((Activity)mContext).setResult(RESULT_OK,intent);
					((Activity)mContext).finish();
				}
			});
		}
		
		return convertView;
	}
	
	class ViewHolder{
		private RelativeLayout layout_bankcard;
		private TextView bank_name; //银行名称
		private TextView bank_code; //银行账号
		private ImageView imgview;
	}

}
