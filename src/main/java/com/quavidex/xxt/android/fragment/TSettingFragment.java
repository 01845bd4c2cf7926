/*
 * Provides the teacher settings screen, where seven rows and an exit button are all routed through
 * one onClick. A row either opens an activity with a slide animation, swaps in SettingFragment on
 * the back stack, shows a dialog from DialogUtils, or starts an update check. The UpdateManager
 * built in onActivityCreated supplies the version text and is used again by SoftwareUpdate. The
 * progress dialog pd is shown just before that task starts and is cancelled in its onPostExecute.
 */
package com.quavidex.xxt.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.xxt.android.activity.CaptureActivity;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.THelpActivity;
import com.quavidex.xxt.android.activity.TModifyPwdActivity;
import com.quavidex.xxt.android.activity.TQrNamecardActivity;
import com.quavidex.xxt.android.util.AnimUtil;
import com.quavidex.xxt.android.util.DialogUtils;
import com.quavidex.xxt.android.util.UpdateManager;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: TSettingFragment
 * @Description: 设置界面
 */
@SuppressLint("ValidFragment")
public class TSettingFragment extends Fragment implements View.OnClickListener{
	private static final String TAG = "TSettingFragment";
	private View mView1;
	private View mView2;
	private View mView3;
	private View mView4;
	private View mView5;
	private View mView6;
	private View mView7;

	private TextView mVersionTxt;
	
	private Button mExitAppButton;

	private UpdateManager um;

	private ProgressDialog pd;

	/**
	 * Host used for intents, dialogs and the fragment manager; onActivityCreated reassigns it from
	 * getActivity(), so after attachment it always refers to the current host.
	 */
	private FragmentActivity activity;

	/**
	 * The framework recreates fragments through a public no-argument constructor; in that path
	 * activity is only set in onActivityCreated.
	 */
	public TSettingFragment() {
	}

	public TSettingFragment(FragmentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.teacher_setting_fragment, container, false);
		mView1 = view.findViewById(R.id.view1);
		mView2 = view.findViewById(R.id.view2);
		mView3 = view.findViewById(R.id.view3);
		mView4 = view.findViewById(R.id.view4);
		mView5 = view.findViewById(R.id.view5);
		mView6 = view.findViewById(R.id.view6);
		mView7 = view.findViewById(R.id.view7);

		mView1.setOnClickListener(this);
		mView2.setOnClickListener(this);
		mView3.setOnClickListener(this);
		mView4.setOnClickListener(this);
		mView5.setOnClickListener(this);
		mView6.setOnClickListener(this);
		mView7.setOnClickListener(this);

		mVersionTxt = (TextView) view.findViewById(R.id.version_txt);
		mExitAppButton = (Button) view.findViewById(R.id.more_exit_app);
		mExitAppButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();

		um = new UpdateManager(activity);
		// um is needed here and later by SoftwareUpdate, so it must be built before any click can
		// reach view4.
		mVersionTxt.setText("V "+um.getVersionName(activity));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TSettingFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TSettingFragment");
	}

	@Override
	public void onClick(View v) {
		// Stays null for rows handled in place, such as dialogs, the update check and the fragment
		// swap, so no activity is started for them.
		Intent it = null;
		switch (v.getId()) {

		case R.id.view2:
			it = new Intent(activity, TQrNamecardActivity.class);
			break;
		case R.id.view3:
			it = new Intent(activity, CaptureActivity.class);
			break;
		case R.id.view1:
			it = new Intent(activity, TModifyPwdActivity.class);
			break;
		case R.id.view4:
			// pd has to be assigned before the task starts, because onPostExecute cancels it.
			pd = ProgressDialog.show(activity, null, "正在获取软件新版本信息,请稍候...", true);
			SoftwareUpdate su = new SoftwareUpdate();
			su.execute();
			break;
		case R.id.view5:
			// Replaces the content of the host's fragment_place container; addToBackStack lets
			// Back return to this screen.
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_place, new SettingFragment(activity));
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.view6:
			it = new Intent(activity, THelpActivity.class);
			break;
		case R.id.view7:
			DialogUtils.showXXTAbout(activity);
			break;
		case R.id.more_exit_app:
			DialogUtils.showExitAppDialog(activity);
			break;
		default:
			break;
		}

		if (it != null) {
			startActivity(it);
			// The transition animation is applied right after the activity starts, and only when
			// one was started.
			AnimUtil.setFromLeftToRight(activity);
		}
	}

	/**
	 * doInBackground runs um.isUpdate off the main thread; onPostExecute handles the result on the
	 * UI thread.
	 */
	class SoftwareUpdate extends AsyncTask<String, Boolean, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = um.isUpdate();
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pd.cancel();
			// When an update exists, UpdateManager's notice dialog is shown; otherwise a short
			// toast reports that there is none.
			if (result) {
				um.showNoticeDialog();
			} else {
				Toast.makeText(activity, R.string.soft_update_no,
						Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}
	}

}
