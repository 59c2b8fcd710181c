/*
 * A fragment that inflates product_detail_tabhost_one and sets the text of its moreHtmlInfoId view
 * to the fixed string "text".
 */
package com.fenlato.dai.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlato.qingxietouzi.R;

public class LoanDetailTabFm extends Fragment {

	private TextView moreHtmlInfoId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View mContent = inflater.inflate(R.layout.product_detail_tabhost_one,
				container, false);
		moreHtmlInfoId = (TextView) mContent.findViewById(R.id.moreHtmlInfoId);
		moreHtmlInfoId.setText("text");
		return mContent;
	}
}
