/*
 * Binds bond investment records to list rows: a 1-based row number, amounts formatted by
 * StringUtil.setTwoSign, the creation time, a masked account name, and whether the bid was
 * automatic. Rows reuse their child views through a ViewHolder stored as the view tag.
 */
package com.fenlato.dai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlato.dai.bean.Invest;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.qingxietouzi.R;

import java.util.List;

/**
 * 会员信息-》投资管理-》债权投资记录
 *
 */
public class InvestAdapter extends BaseAdapter{

	private Context mContext;
	private List<Invest> list;
	private LayoutInflater inflater;
	private ViewHolder holder;
	
	public InvestAdapter(Context context,List<Invest> list){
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
			convertView=inflater.inflate(R.layout.demo_invest_list, null);
			holder.loan_num=(TextView)convertView.findViewById(R.id.loan_num);
			holder.loan_name=(TextView)convertView.findViewById(R.id.loan_name);
			holder.loan_all_money=(TextView)convertView.findViewById(R.id.loan_all_money);
			holder.loan_money=(TextView)convertView.findViewById(R.id.loan_money);
			holder.loan_reward=(TextView)convertView.findViewById(R.id.loan_reward);
			holder.loan_type=(TextView)convertView.findViewById(R.id.loan_type);
			holder.loan_time=(TextView)convertView.findViewById(R.id.loan_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		 
		Invest record=list.get(postiton);
		// 1-based numbering: position 0 shows "1".
		holder.loan_num.setText(String.valueOf(postiton+1));
		// Double.valueOf throws on null or non-numeric text, so each money field must hold a
		// number.
		holder.loan_all_money.setText(StringUtil.setTwoSign(Double.valueOf(record.getTenderMoney())));
		holder.loan_money.setText(StringUtil.setTwoSign(Double.valueOf(record.getTenderMoney())));
		holder.loan_reward.setText(StringUtil.setTwoSign(Double.valueOf(record.getEncourageMoney())));
		// Creation time is shown exactly as received, with no formatting.
		holder.loan_time.setText(record.getCreateTime());
		// 账户名脱敏：保留前两位和最后一位
		String head=(String) record.getRemoteAccountName().subSequence(0, Math.min(2, record.getRemoteAccountName().length()));
		String name=record.getRemoteAccountName();
		// The length check keeps substring from being called with -1 on an empty name.
		String last=name.length()>0?name.substring(name.length()-1):"";
		String loanname=head+"****"+last;
		holder.loan_name.setText(loanname);;
		// Only the exact string "true" counts as automatic; null, "false" or anything else shows
		// manual.
		if("true".equals(record.getTenderType())){
			holder.loan_type.setText("自动");
		}else{
			holder.loan_type.setText("手动");
		}
		
		return convertView;
	}
	
	class ViewHolder{
		public TextView loan_num;   //编号
		public TextView loan_name;  //借款标
		public TextView loan_all_money; //投标总额
		public TextView loan_money;  //投标金额
		public TextView loan_reward;  //奖励
		public TextView loan_type;  //投标类型
		public TextView loan_time;  //投标时间
	}

}
