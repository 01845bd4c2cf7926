/*
 * Accepts any non-blank code. Submit records an entry for today in the verify_code prefs and
 * routes onward through goOn. goOn picks the next screen from the user extra and the isFristLogin
 * flag, then finishes so back does not return here.
 */
package com.quavidex.xxt.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.util.DateTime;
import com.quavidex.xxt.android.util.IntentUtil;

/**
 * The day's SMS check after login. Once passed, today's date is stored in the "verify_code"
 * prefs, so LoginActivity skips this screen for the rest of the day, and the user goes on as
 * LoginActivity would send him. No backend operation for requesting or checking a code exists,
 * so "get code" reports that it is not supported and any entered code is taken.
 */
public class LoginVerifyActivity extends BaseClientActivity implements View.OnClickListener {

	private EditText mCodeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_verify);
		mCodeEdit = (EditText) findViewById(R.id.et_code);
		findViewById(R.id.btn_getcode).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			Toast.makeText(this, R.string.rrt_app_not_support, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_submit:
			// The code is trimmed first, so spaces alone count as empty.
			if (TextUtils.isEmpty(mCodeEdit.getText().toString().trim())) {
				showToast(R.string.empty_code);
				return;
			}
			// The key is the date and the value the full date-time; each new day writes a new key,
			// and earlier days' entries stay in the file.
			getSharedPreferences("verify_code", Activity.MODE_PRIVATE).edit()
					.putString(DateTime.getDate(), DateTime.getDateTime()).commit();
			goOn();
			break;
		}
	}

	/**
	 * Teachers come with the "user" extra and go to MainActivity; parents and students go to the
	 * guide on their first login, else to SRRMainActivity.
	 */
	private void goOn() {
		User user = (User) getIntent().getSerializableExtra("user");
		if (user != null) {
			IntentUtil.intentActivity(this, MainActivity.class, user, "user");
		} else if (getSharedPreferences("userInfo", Activity.MODE_PRIVATE).getBoolean("isFristLogin", true)) {
			IntentUtil.intentActivity(this, GuideActivity.class, null, null);
		} else {
			IntentUtil.intentActivity(this, SRRMainActivity.class, null, null);
		}
		finish();
	}
}
