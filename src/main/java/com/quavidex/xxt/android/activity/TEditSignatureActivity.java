/*
 * Lets the user edit a signature and returns it to the calling screen through setResult under the
 * extra "signter". The field starts from the "username" extra followed by "老师". Cancel returns an
 * empty string and submit returns the text in parentheses, and both finish with RESULT_OK.
 */
package com.quavidex.xxt.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * 编辑签名界面
 */
public class TEditSignatureActivity extends BaseClientActivity {

	private Button btn_cancel;
	private Button btn_submit;
	private EditText et_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_edit_signter);
		Button reback_btn = (Button) findViewById(R.id.reback_btn);
		reback_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// Cancel still reports RESULT_OK, so the caller can only tell it apart by the
				// empty "signter" value.
				it.putExtra("signter", "");
				TEditSignatureActivity.this.setResult(Activity.RESULT_OK, it);
				TEditSignatureActivity.this.finish();
			}
		});

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Not trimmed, so text made only of spaces passes the empty check.
				String signter = et_name.getText().toString();

				if (TextUtils.isEmpty(signter)) {
					showToast(R.string.signter_empty);
				} else {
					Intent it = new Intent();
					// The text is wrapped in parentheses, so "abc" is returned as "(abc)".
					it.putExtra("signter", "(" + signter + ")");
					TEditSignatureActivity.this.setResult(Activity.RESULT_OK,
							it);
					TEditSignatureActivity.this.finish();
				}
			}
		});

		// Assigned after the listeners are set, which works because their clicks can only arrive
		// once onCreate has returned.
		et_name = (EditText) findViewById(R.id.et_name);

		String userName = getIntent().getStringExtra("username");
		// With a missing or empty "username" extra the field starts empty.
		if (!TextUtils.isEmpty(userName)) {
			et_name.setText(userName + "老师");
		}
	}

}
