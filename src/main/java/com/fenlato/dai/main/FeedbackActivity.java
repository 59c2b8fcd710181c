/*
 * Hosts a feedback fragment inside a titled screen that closes from the title bar's left control
 * or the home action. On first creation the fragment is built for the conversation id passed in
 * the launching intent and added to the content frame. After recreation the fragment manager has
 * already restored it, so it is looked up by frame id instead. New intents delivered to the
 * running activity refresh that fragment rather than rebuilding it.
 */
package com.fenlato.dai.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fenlato.qingxietouzi.R;
import com.umeng.fb.fragment.FeedbackFragment;

public class FeedbackActivity extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = "FeedbackActivity";
	private FeedbackFragment mFeedbackFragment;

	private TextView text_left, text_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化FeedbackActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Adding only when there is no saved state keeps a second fragment from being stacked over
		// the restored one.
		if (savedInstanceState == null) {
			String conversation_id = getIntent().getStringExtra("conversation_id");
			mFeedbackFragment = FeedbackFragment.newInstance(conversation_id);
			getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_feedback_content,
					mFeedbackFragment).commit();
		} else {
			mFeedbackFragment = (FeedbackFragment) getSupportFragmentManager().findFragmentById(
					R.id.frameLayout_feedback_content);
		}
		initView();
	}

	private void initView() {
		text_left = (TextView) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.account_title_content_bar);
		text_left.setText(R.string.main_more);
		text_content.setText(R.string.account_feedback);

		text_left.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Relies on mFeedbackFragment having been set in onCreate; the new intent itself is not
		// read.
		mFeedbackFragment.refresh();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_title_left_bar:
			finish();
			break;

		default:
			break;
		}
	}

}
