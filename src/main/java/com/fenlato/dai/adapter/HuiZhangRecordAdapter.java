/*
 * Binds repayment records to list rows: loan title, collection date as yyyy-MM-dd, expected
 * interest, instalment index over total, and a status label. The status text is first set to the
 * raw code and then replaced by a label for codes 0 to 6. Rows are reused through a ViewHolder
 * kept in the view tag.
 */
package com.fenlato.dai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlato.dai.bean.HuiZhangRecord;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.dai.utils.TimeUtil;
import com.fenlato.qingxietouzi.R;

import java.util.List;

/**
 * 回账详情
 * 
 */
public class HuiZhangRecordAdapter extends BaseAdapter{
	private Context mContext;
	private List<HuiZhangRecord> list;
	private LayoutInflater inflater;
	private ViewHolder holder;

	public HuiZhangRecordAdapter(Context context,List<HuiZhangRecord> list){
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
			convertView=inflater.inflate(R.layout.demo_account_list, null);
			holder.loan_title=(TextView)convertView.findViewById(R.id.loan_title);
			holder.loan_time=(TextView)convertView.findViewById(R.id.loan_time);
			holder.loan_interest=(TextView)convertView.findViewById(R.id.loan_interest);
			holder.loan_index=(TextView)convertView.findViewById(R.id.loan_index);
			holder.loan_status=(TextView)convertView.findViewById(R.id.loan_status);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		 
		HuiZhangRecord record=list.get(postiton);
		
		// An empty or missing title sets "" so a recycled row does not keep the previous title.
		if(StringUtil.isNotEmpty(record.getLoanInfoTitle())){
			holder.loan_title.setText(record.getLoanInfoTitle());
		}else{
			holder.loan_title.setText("");
		}
		holder.loan_time.setText(TimeUtil.getTimeFromString(record.getCollectionTime(),"yyyy-MM-dd"));
		// getCollectionInterest must hold a number; Double.valueOf throws on null or non-numeric
		// text.
		holder.loan_interest.setText(StringUtil.setTwoSign(Double.valueOf(record.getCollectionInterest())));
		// Index 3 with a total of 12 shows "3/12".
		holder.loan_index.setText(record.getIndex()+"/"+record.getMonthOrDay());
		// The raw code shown here stays for a numeric code outside 0 to 6, since the switch has no
		// default.
		holder.loan_status.setText(record.getStatus());
		
		if(StringUtil.isNotEmpty(record.getStatus())){
			// Integer.valueOf throws NumberFormatException for a non-empty, non-integer status
			// such as "3a".
			switch (Integer.valueOf(record.getStatus())) {
				case 0:
					holder.loan_status.setText("投标待审核");
					break;
				case 1:
					holder.loan_status.setText("招标中");
					break;
				case 2:
					holder.loan_status.setText("满标待审核");
					break;
				case 3:
					holder.loan_status.setText("还款中");
					break;
				case 4:
					holder.loan_status.setText("流标");
					break;
				case 5:
					holder.loan_status.setText("已还清");
					break;
				case 6:
					holder.loan_status.setText("不允许招标");
					break;
			}
		}else{
			// A null or empty status clears the label set above.
			holder.loan_status.setText("");
		}		
		
		
		return convertView;
	}
	
	class ViewHolder{
		public TextView loan_title;  //标的标题
		public TextView loan_time;   //收款时间
		public TextView loan_interest; //预计收益
		public TextView loan_index; //第几期回数
		public TextView loan_status; //状态
	}
}
