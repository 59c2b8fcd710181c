// Stand-in for the feedback SDK's conversation fragment (no registry serves that SDK). It keeps the
// conversation the user types, per conversation id, in its own SharedPreferences file and shows it;
// no feedback server answers, so no replies arrive.
package com.umeng.fb.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each send appends the trimmed, non-empty text to a JSON array that is stored as a string under
 * the conversation id, and then redraws the list. A missing id falls back to "default", stored
 * data that cannot be parsed reads as an empty conversation, and refresh does nothing until
 * onCreateView has run.
 */
public class FeedbackFragment extends Fragment {
	public static final String BUNDLE_KEY_CONVERSATION_ID = "conversation_id";
	private static final String PREFS = "umeng_feedback";
	private LinearLayout replies;
	private EditText input;

	public static FeedbackFragment newInstance(String conversationId) {
		FeedbackFragment f = new FeedbackFragment();
		Bundle args = new Bundle();
		args.putString(BUNDLE_KEY_CONVERSATION_ID, conversationId);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context c = inflater.getContext();
		LinearLayout root = new LinearLayout(c);
		root.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(c);
		replies = new LinearLayout(c);
		replies.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(replies);
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(c);
		input = new EditText(c);
		input.setHint("请输入您的意见或建议");
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(c);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(input.getText().toString().trim());
			}
		});
		bar.addView(send);
		root.addView(bar);
		refresh();
		return root;
	}

	/** Shows the kept conversation again. */
	public void refresh() {
		if (replies == null) {
			return;
		}
		replies.removeAllViews();
		JSONArray kept = conversation();
		for (int i = 0; i < kept.length(); i++) {
			TextView t = new TextView(getActivity());
			t.setText(kept.optString(i));
			t.setPadding(16, 16, 16, 16);
			replies.addView(t);
		}
	}

	private void send(String text) {
		if (text.isEmpty()) {
			return;
		}
		JSONArray kept = conversation().put(text);
		prefs().edit().putString(conversationId(), kept.toString()).commit();
		input.setText("");
		refresh();
	}

	private JSONArray conversation() {
		try {
			return new JSONArray(prefs().getString(conversationId(), "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private String conversationId() {
		String id = getArguments() == null ? null : getArguments().getString(BUNDLE_KEY_CONVERSATION_ID);
		return id == null ? "default" : id;
	}

	private SharedPreferences prefs() {
		return getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
