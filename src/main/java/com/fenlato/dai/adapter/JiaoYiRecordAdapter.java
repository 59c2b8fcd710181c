/*
 * Lists transaction records with title, creation time and tender amount. Tapping a row opens
 * JiaoYiRecordDetailActivity with that record passed as a Serializable extra. Rows reuse child
 * views via a ViewHolder stored in the view tag, and the click listener is set again on every bind
 * so it always carries the current row's record.
 */
package com.fenlato.dai.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlato.dai.account.JiaoYiRecordDetailActivity;
import com.fenlato.dai.bean.JiaoYiRecord;
import com.fenlato.qingxietouzi.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 交易详情
 * 
 *
 */
public class JiaoYiRecordAdapter extends BaseAdapter{
	private Context mContext;
	private List<JiaoYiRecord> list;
	private LayoutInflater inflater;
	private ViewHolder holder;

	public JiaoYiRecordAdapter(Context context,List<JiaoYiRecord> list){
		this.mContext=context;
		this.list=list;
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
		holder =null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.account_jiaoyi_record_list1, null);
			holder.titleDescription=(TextView)convertView.findViewById(R.id.titleDescription);
			holder.loan_time=(TextView)convertView.findViewById(R.id.loan_time);
			holder.tender_money=(TextView)convertView.findViewById(R.id.tender_money);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		 
		// final so the click listener below captures this row's record.
		final JiaoYiRecord record=list.get(postiton);
		// "##,###.0" groups thousands and keeps one decimal with half-even rounding: 12345.67
		// gives "12,345.7", and 0.5 gives ".5" because no integer digit is required.
		DecimalFormat myformat=new DecimalFormat();
		myformat.applyPattern("##,###.0");
		
		holder.titleDescription.setText(record.getLoanInfoTitle());
		holder.loan_time.setText(record.getCreateTime());
		// parseDouble throws on null or non-numeric tender money.
		holder.tender_money.setText(myformat.format(Double.parseDouble(record.getTenderMoney())));
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,JiaoYiRecordDetailActivity.class);
				Bundle bundle=new Bundle();
				// putSerializable requires JiaoYiRecord to implement Serializable; the record
				// travels under the key "record".
				bundle.putSerializable("record", record);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		public TextView titleDescription;   //标题描述
		public TextView loan_time;   //时间
		public TextView tender_money; //投标金额
	}
}
