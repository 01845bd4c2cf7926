/*
 * Runs the sign-in screen: it reads a user name and password, can remember them in the "userInfo"
 * preferences, and on the first login of each day checks for a software update before logging in.
 * A click on the login button flows through userLogin, getUpdateSoftware, SoftwareUpdate and login
 * into the Login task. That task either routes one user straight on or fills userList and lets
 * showMulAccount pick a role. Every successful path stores the user and password in
 * XXTApplication, routes by user type and verification state, then runs getUserSession(0) and
 * initJpush, which ends in getDBConfigName. The inner tasks share pd, userList and the
 * isFristLogin and isNeedMsgVerify flags set in onCreate.
 */
package com.quavidex.xxt.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.adapter.DBHelper;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.customview.AlertDialog;
import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.dao.UserDAO;
import com.quavidex.xxt.android.entiy.PhotoBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.item.AccountContentItem;
import com.quavidex.xxt.android.jpush.JPushUtil;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.service.UserImpl;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.CpManger;
import com.quavidex.xxt.android.util.DateTime;
import com.quavidex.xxt.android.util.Encryption;
import com.quavidex.xxt.android.util.IntentUtil;
import com.quavidex.xxt.android.util.JSONUtil;
import com.quavidex.xxt.android.util.LocalSettingUtils;
import com.quavidex.xxt.android.util.LogUtils;
import com.quavidex.xxt.android.util.RandomNumber;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.UpdateManager;
import com.quavidex.xxt.android.util.VerifyUtils;
import com.quavidex.xxt.android.util.XXTApplication;
import com.chinamobile.andedu.EDUPExpressService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Also the click listener for the login button and the forget-password link, so onClick dispatches
 * on the view id.
 */
@SuppressLint("NewApi")
public class LoginActivity extends InstrumentedActivity implements
		View.OnClickListener {

	private static final int MSG_SET_ALIAS = 1001;
	private static final String TAG = "LoginActivity";
	private EditText userNameET, userPasswordET;
	private CheckBox rememberPassword;
	private View loginBT;
	/**
	 * Created in onCreate after the saved login info is restored; both login tasks call its
	 * loginVerify from their background threads.
	 */
	private UserDAO userImpl;
	/**
	 * One dialog reference shared by the update check, Login and AccountLogin; each run replaces
	 * it, and each task's onPostExecute cancels whichever dialog is current.
	 */
	private ProgressDialog pd;
	private Login login;
	private long mExitTime;
	private ParentDAO parentImpl = new ParentImpl();
	/**
	 * Read once in onCreate from "userInfo" with a default of true; for user types 2 and 3 it
	 * picks GuideActivity over SRRMainActivity when no verification is needed.
	 */
	private boolean isFristLogin;
	/**
	 * spf keeps the remembered credentials and flags; dayLoginSP keeps one entry, keyed by today's
	 * date, used to run the update check once per day.
	 */
	private SharedPreferences spf, dayLoginSP;
	private TextView mForgetPwdTxt;
	/**
	 * Filled by Login only when the response holds more than one role; a row's position in the
	 * account dialog is its index here.
	 */
	private List<User> userList;
	private ArrayList<SampleAdapter.ContentItem> mAccountList;
	private SampleAdapter mAccountAdapter;
	private ListView mAccountListView;
	private AccountLogin accountLogin;

	/**
	 * Decides whether a successful login goes to a verification screen first instead of the normal
	 * destination.
	 */
	private boolean isNeedMsgVerify = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_login_activity);

		// A non-empty value stored under today's DateTime.getDate() key means verification has
		// already been recorded today; a missing key yields "" and so requires verification again.
		SharedPreferences sp = getSharedPreferences("verify_code",
				Activity.MODE_PRIVATE);
		String date = sp.getString(DateTime.getDate(), "");
		if (TextUtils.isEmpty(date)) {// 需要short msg 验证
			isNeedMsgVerify = true;
		} else {// 否则，不需要验证
			isNeedMsgVerify = false;
		}
		LogUtils.e(TAG, "isNeedMsgVerify:" + isNeedMsgVerify);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		XXTApplication.addActivity(this);
		// Offline only shows a dialog; setup continues so the screen still works once the network
		// returns.
		if (!AndroidUtil.checkNetworkState(this)) {
			AlertDialogUtil.netWorkAlertDialog(this);
		}
		userList = new ArrayList<User>();
		mForgetPwdTxt = (TextView) findViewById(R.id.forget_pwd_txt);
		mForgetPwdTxt.setOnClickListener(this);

		loginBT = findViewById(R.id.login_btn);
		loginBT.setOnClickListener(this);
		userPasswordET = (EditText) findViewById(R.id.user_password_et);
		userNameET = (EditText) findViewById(R.id.user_name_et);
		rememberPassword = (CheckBox) findViewById(R.id.is_remember_pwd);
		spf = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		// 每天登录记录
		dayLoginSP = getSharedPreferences("xxtDayLoginInfo",
				Activity.MODE_PRIVATE);
		isFristLogin = spf.getBoolean("isFristLogin", true);
		// Must run after the views are found and spf is opened, since it reads spf and fills the
		// fields and checkbox.
		getSavedUserLoginInfo();

		userImpl = new UserImpl(this);

		// A launch from a notification tries to restore the session (tag 1); getUserSession does
		// nothing unless XXTApplication already holds a user.
		boolean isPushMessage = getIntent().getBooleanExtra("isPushMessage",
				false);
		if (isPushMessage) {// 通过通知点击进来
			getUserSession(1);
		}
	}

	/**
	 * Shows the update notice while the "update_tip" setting is true (its default); only the
	 * positive button clears it, so dismissing the dialog another way leaves it to be shown again.
	 */
	private void updateContent() {// 更新文案
		boolean isTip = LocalSettingUtils.getBooleanValue("update_tip", true);
		if (isTip) {
			new AlertDialog(this)
					.builder()
					.setTitle(R.string.soft_update_content_title)
					.setMsg(R.string.update_content_tip)
					.setPositiveButton("", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LocalSettingUtils.putBooleanValue("update_tip",
									false);
						}
					}).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Every click is checked for network first; when offline neither the login nor the
		// forget-password action runs.
		if (!AndroidUtil.checkNetworkState(this)) {
			AlertDialogUtil.netWorkAlertDialog(this);
		} else {
			switch (v.getId()) {
			case R.id.login_btn:
				userLogin();
				break;
			case R.id.forget_pwd_txt:
				Intent it = new Intent(this, ForgetPwdActivity.class);
				startActivity(it);
				break;
			}
		}
	}

	/**
	 * Fills the fields from "userInfo" when "isRememberPwd" is set, otherwise blanks them, so the
	 * checkbox and fields always match the stored flag.
	 */
	public void getSavedUserLoginInfo() {
		boolean isRememberPwd = spf.getBoolean("isRememberPwd", false);
		if (isRememberPwd) {
			rememberPassword.setChecked(true);
			String un = spf.getString("userName", "");
			String pa = spf.getString("userPassword", "");
			userNameET.setText(un);
			userPasswordET.setText(pa);
		} else {
			rememberPassword.setChecked(false);
			userNameET.setText("");
			userPasswordET.setText("");
		}

	}

	public void userLogin() {
		// Both values are trimmed, so input made only of spaces counts as empty and is rejected.
		String userName = userNameET.getText().toString().trim();
		String userPassword = userPasswordET.getText().toString().trim();
		if ("".equals(userName) || userName == null || "".equals(userPassword)
				|| userPassword == null) {
			AlertDialogUtil
					.alertDialog(this, "用户名或密码不能为空,请输入用户名或密码!");
		} else {
			// Each value is written with its own commit; unticking the box overwrites the stored
			// name and password with empty strings.
			if (rememberPassword.isChecked()) {
				spf.edit().putString("userName", userName).commit();
				spf.edit().putString("userPassword", userPassword).commit();
				spf.edit().putBoolean("isRememberPwd", true).commit();

			} else {
				spf.edit().putString("userName", "").commit();
				spf.edit().putString("userPassword", "").commit();
				spf.edit().putBoolean("isRememberPwd", false).commit();
			}
			// Login is not started here; it follows the daily update check, or runs at once if
			// today's check has already happened.
			getUpdateSoftware();
		}
	}

	public void login() {
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setIcon(R.drawable.app_icon);
		pd.setTitle("登录");
		pd.setMessage("正在登录服务器,请稍候...");
		pd.setIndeterminate(false);
		// Back dismisses only the dialog; the Login task keeps running and is cancelled only in
		// onDestroy.
		pd.setCancelable(true);
		login = new Login();
		pd.show();
		login.execute();
	}

	/**
	 * 根据账户登录
	 */
	public void accountLogin(String account, String password) {
		// Unlike login, this dialog cannot be closed with Back; its Cancel button cancels the
		// task, so onCancelled runs instead of onPostExecute.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setIcon(R.drawable.app_icon);
		pd.setTitle("登录");
		pd.setMessage("正在登录服务器,请稍候...");
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		accountLogin = new AccountLogin();
		pd.setButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A finished task is not cancelled, because cancel on it would have no effect on
				// the result already delivered.
				if (accountLogin.getStatus() != AsyncTask.Status.FINISHED) {
					accountLogin.cancel(true);
				}
			}
		});
		pd.show();
		accountLogin.execute(account, password);
	}

	/**
	 * 获取手机IMEI
	 * 
	 * @return 字符串
	 */
	public String getIMEI() {
		// Returns the device ID reported by TelephonyManager for this handset.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		return imei;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化极光推送
	 */
	public void initJpush() {
		// 设置极光推送
		if (XXTApplication.getUser_2() != null) {
			// Tags are set only for user type 2: the classId of the first class is split on
			// commas, so "12,34" becomes the ordered set {"12","34"}; the user must have at least
			// one class.
			if (XXTApplication.getUser_2().getUserType() == 2) {
				String[] sArray = XXTApplication.getUser_2().getMyclass()
						.get(0).getClassId().trim().split(",");
				Set<String> tagSet = new LinkedHashSet<String>();
				for (String sTagItme : sArray) {
					tagSet.add(sTagItme);
				}
				// Tag registration goes through mHandler so that a failed attempt can be retried
				// later through the same message.
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS,
						tagSet));
			}
		}
		// Runs for every user type, and needs XXTApplication's user to be non-null since it reads
		// the school code.
		getDBConfigName();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Only the Login task is cancelled here; the other tasks may still finish after the
		// activity is gone.
		if (login != null) {
			if (login.getStatus() != AsyncTask.Status.FINISHED) {
				login.cancel(true);
			}
		}
		super.onDestroy();
	}

	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Runs on the main thread; a MSG_SET_TAGS message carries the tag set in obj and is sent with
	 * a null alias.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj, mTagsCallback);
				break;
			}
		}
	};

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;
			// On code 6002 the same tags are posted again after 1000 * 60 = 60000 ms, but only if
			// JPushUtil reports a connection; any other code ends the attempts.
			case 6002:
				if (JPushUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 获取软件最新版本信息
	 */
	public void getUpdateSoftware() {
		// A null value means no login has been recorded today, so the update check runs; otherwise
		// login starts directly.
		String today = dayLoginSP.getString(DateTime.getDate(), null);
		if (today == null) {
			pd = ProgressDialog.show(this, null, "正在检查更新,请稍候...");
			pd.setCancelable(true);
			dayLoginSP.edit().clear().commit(); // 防止文件累积，每天登录记录只留今天的
			// Clearing first leaves just one key, today's date mapped to the current date-time,
			// which turns off the check for the rest of the day.
			dayLoginSP.edit().putString(DateTime.getDate(),
					DateTime.getDateTime()).commit();
			SoftwareUpdate su = new SoftwareUpdate();
			su.execute();
		} else {
			login();
		}

	}

	class SoftwareUpdate extends AsyncTask<String, Boolean, Boolean> {
		/**
		 * The manager is created when the task is constructed, on the main thread, and is reused
		 * in onPostExecute to show the notice.
		 */
		UpdateManager um = new UpdateManager(LoginActivity.this);

		@Override
		protected Boolean doInBackground(String... params) {
			return um.isUpdate();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// When an update exists, login is not started; only the notice dialog is shown, and
			// not at all if the activity is finishing.
			pd.cancel();
			if (result) {
				if (!isFinishing()) {
					um.showNoticeDialog();
				}
			} else {
				login();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 登录异步任务
	 */
	class Login extends AsyncTask<String, String, String> {

		/**
		 * Reads the credentials straight from the fields, hashes the password with
		 * Encryption.toMD5 and sends it to loginVerify; if the task was cancelled meanwhile, "-11"
		 * replaces the response before it goes on to onCancelled.
		 */
		@Override
		protected String doInBackground(String... params) {
			String userName = userNameET.getText().toString();
			String password = Encryption.toMD5(userPasswordET.getText()
					.toString());
			String result = userImpl.loginVerify(userName, password);
			if (login.isCancelled()) {
				result = "-11";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			// res[0] holds the status and res[1] the message to show; "1" is the only status
			// handled as success.
			String[] res = AlertDialogUtil.getResultState(result);
			if ("1".equals(res[0])) {
				LocalSettingUtils.putBooleanValue("settting_is_login", true);// 登陆成功，保存信息
				try {
					// A successful response is a JSON array of roles: one entry is logged in
					// directly, any other count (zero included) goes through the account chooser.
					JSONArray jarray = new JSONArray(result);
					if (jarray.length() != 1) {// 同一个账户下，有不同的角色，弹出账号选择界面

						userList.clear();
						for (int i = 0; i < jarray.length(); i++) {
							org.json.JSONObject jsonObject = jarray.getJSONObject(i);
							User user = JSON.parseObject(jsonObject.toString(),
									User.class);
							// For types 2 and 3 the first class's name is copied from the
							// "classaName" field; any exception is ignored, leaving the user as
							// fastjson parsed it.
							if (user.getUserType() == 2
									|| user.getUserType() == 3) {
								try {
									org.json.JSONObject jo = jsonObject.getJSONArray(
											"myclass").getJSONObject(0);
									user.getMyclass()
											.get(0)
											.setClassName(
													jo.getString("classaName"));
								} catch (Exception e) {

								}
							}
							userList.add(user);
						}
						// The chooser dialog completes the login; no session or push step runs
						// until a row is picked.
						showMulAccount();
					} else {// 同一个账户下只有一个角色的直接跳转
						DatabaseAdapter dbAdapter = new DatabaseAdapter(
								LoginActivity.this);
						SQLiteDatabase db = dbAdapter.getSqliteDB();
						// JSONUtil.getUser builds the user from the response using the open
						// database, which is closed only after the EDU service reload has used
						// that user.
						User user = JSONUtil.getUser(db, result);
						// 开启EDU值
						EDUPExpressService.reloadData(LoginActivity.this,
								CpManger.getEDUparams(user));
						db.close();

						// Stores the account in the local "user" table; AccountLogin and the
						// session restore skip this step.
						saveUserIdtoLocal(user);

						XXTApplication.setPassword(userPasswordET.getText()
								.toString().trim());
						XXTApplication.setUser(user);
						// Types 2 and 3 go to verification when it is needed, otherwise to
						// GuideActivity on first login or SRRMainActivity; type 1 goes to
						// verification or MainActivity with the user attached; other types are not
						// navigated anywhere but still get the session and push steps.
						if (user.getUserType() == 2 || user.getUserType() == 3) {
							if (isFristLogin) {// 弹出引导页
								if (isNeedMsgVerify) {// 需要验证
									VerifyUtils
											.launchVerifyActivity(LoginActivity.this);
								} else {
									IntentUtil.intentActivity(
											LoginActivity.this,
											GuideActivity.class, null, null);
								}
							} else {
								if (isNeedMsgVerify) {// 需要验证
									VerifyUtils
											.launchVerifyActivity(LoginActivity.this);
								} else {
									IntentUtil.intentActivity(
											LoginActivity.this,
											SRRMainActivity.class, null, null);
								}
							}

						} else if (user.getUserType() == 1) {
							if (isNeedMsgVerify) {// 需要验证
								VerifyUtils.intentVerifyActivity(
										LoginActivity.this, user,
										"user");
							} else {
								IntentUtil.intentActivity(LoginActivity.this,
										MainActivity.class, user,
										"user");
							}
						}
						// Tag 0 means: if the server holds no session for this user, upload the
						// current one.
						getUserSession(0);
						initJpush();
					}

				} catch (JSONException e) {
					// A malformed array is only logged; the dialog is already closed, so the user
					// stays on this screen.
					e.printStackTrace();
				}
			} else {
				// The error dialog is skipped while finishing, since it cannot be shown on an
				// activity that is going away.
				if (isFinishing()) {
				} else {
					AlertDialogUtil.alertDialog(LoginActivity.this, res[1]);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled(String result) {
			// The result here is the "-11" set in doInBackground, so the toast shows that status's
			// message.
			String[] res = AlertDialogUtil.getResultState(result);
			AndroidUtil.showToast(res[1], LoginActivity.this);
			super.onCancelled();
		}
	}

	/**
	 * 弹出密码输入框
	 */
	private void showInputPwd() {
		// Stores the new password only when "remember" is ticked; it does not retry the login or
		// change the password field.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				LoginActivity.this);
		builder.setIcon(R.drawable.app_icon);
		builder.setTitle("账号对应密码不正确,请重新输入");
		View view = getLayoutInflater().inflate(R.layout.input_pwd_layout, null);
		final EditText pwd = (EditText) view
				.findViewById(R.id.user_password_et);
		builder.setView(view);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String pwdTxt = pwd.getText().toString().trim();
				// 本地保存
				if (rememberPassword.isChecked()) {
					spf.edit().putString("userPassword", pwdTxt).commit();
				}
			}
		});
		builder.setNegativeButton(R.string.cancle, null);
		builder.create().show();
	}

	/**
	 * Lists one row per entry in userList, with school, account and type; type 1 is shown as
	 * teacher, 2 as parent and 3 as student.
	 */
	private void showMulAccount() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				LoginActivity.this);
		builder.setIcon(R.drawable.app_icon);
		builder.setTitle(R.string.select_account);
		View view = getLayoutInflater().inflate(R.layout.select_account_view,
				null);
		mAccountListView = (ListView) view.findViewById(R.id.account_listview);

		mAccountList = new ArrayList<SampleAdapter.ContentItem>();
		mAccountAdapter = new SampleAdapter(mAccountList, this);
		mAccountListView.setAdapter(mAccountAdapter);
		// The row position indexes userList directly, which holds because the rows are added below
		// in the same order.
		mAccountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Follows the same save, store and routing steps as the single-role path in Login;
				// the dialog is not dismissed here.
				User user = userList.get(position);
				saveUserIdtoLocal(user);
				XXTApplication.setUser(user);
				XXTApplication.setPassword(userPasswordET.getText().toString()
						.trim());
				if (user.getUserType() == 2 || user.getUserType() == 3) {
					if (isFristLogin) {// 弹出引导页
						if (isNeedMsgVerify) {// 需要验证
							VerifyUtils
									.launchVerifyActivity(LoginActivity.this);
						} else {
							IntentUtil.intentActivity(LoginActivity.this,
									GuideActivity.class, null, null);
						}
					} else {
						if (isNeedMsgVerify) {// 需要验证
							VerifyUtils
									.launchVerifyActivity(LoginActivity.this);
						} else {
							IntentUtil.intentActivity(LoginActivity.this,
									SRRMainActivity.class, null, null);
						}
					}
				} else if (user.getUserType() == 1) {
					if (isNeedMsgVerify) {// 需要验证
						VerifyUtils.intentVerifyActivity(LoginActivity.this,
								user, "user");
					} else {
						IntentUtil.intentActivity(LoginActivity.this,
								MainActivity.class, user, "user");
					}
				}
				getUserSession(0);
				initJpush();
			}
		});

		for (User user : userList) {
			AccountContentItem item = new AccountContentItem();
			item.mTextString1 = "学校: " + user.getSchoolName();
			item.mTextString3 = "账号: " + user.getAccount();

			// Only parent rows show the class line (isShowItem true), read from the first class,
			// so a type 2 user must have at least one class.
			if (user.getUserType() == 1) {
				item.mTextString4 = "类型: 教师";
				item.isShowItem = false;
			} else if (user.getUserType() == 2) {
				item.mTextString4 = "类型: 家长";
				item.mTextString2 = "班级: "
						+ user.getMyclass().get(0).getClassName();
				item.isShowItem = true;
			} else if (user.getUserType() == 3) {
				item.mTextString4 = "类型：学生";
				item.isShowItem = false;
			}
			mAccountList.add(item);
		}
		// Rows are added after the adapter is attached, so this call is what makes them appear.
		mAccountAdapter.notifyDataSetChanged();

		builder.setView(view);
		final Dialog dialog = builder.create();
		// The chooser can be dismissed by touching outside it or pressing Back, which ends the
		// login with no user selected.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 *  异步登录ASYNCTASK
	 *
	 */
	class AccountLogin extends AsyncTask<String, String, String> {

		/**
		 * Logs in with the account and password passed to accountLogin rather than reading the
		 * fields; "-11" marks a cancelled run as in Login.
		 */
		@Override
		protected String doInBackground(String... params) {
			String userName = params[0];
			String password = Encryption.toMD5(params[1]);
			String result = userImpl.loginVerify(userName, password);
			if (accountLogin.isCancelled()) {
				result = "-11";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			String[] res = AlertDialogUtil.getResultState(result);
			if ("1".equals(res[0])) {
				DatabaseAdapter dbAdapter = new DatabaseAdapter(
						LoginActivity.this);
				SQLiteDatabase db = dbAdapter.getSqliteDB();
				User user = JSONUtil.getUser(db, result);
				db.close();
				// The password stored in XXTApplication is still taken from the password field,
				// not from params[1].
				XXTApplication.setUser(user);
				XXTApplication.setPassword(userPasswordET.getText().toString()
						.trim());
				if (user.getUserType() == 2 || user.getUserType() == 3) {
					if (isFristLogin) {// 弹出引导页
						if (isNeedMsgVerify) {// 需要验证
							VerifyUtils
									.launchVerifyActivity(LoginActivity.this);
						} else {
							IntentUtil.intentActivity(LoginActivity.this,
									GuideActivity.class, null, null);
						}
					} else {
						if (isNeedMsgVerify) {// 需要验证
							VerifyUtils
									.launchVerifyActivity(LoginActivity.this);
						} else {
							IntentUtil.intentActivity(LoginActivity.this,
									SRRMainActivity.class, null, null);
						}
					}
				} else if (user.getUserType() == 1) {
					if (isNeedMsgVerify) {// 需要验证
						VerifyUtils.intentVerifyActivity(LoginActivity.this,
								user, "user");
					} else {
						IntentUtil.intentActivity(LoginActivity.this,
								MainActivity.class, user, "user");
					}
				}
				getUserSession(0);
				initJpush();

			} else if (result.equals("-9")) {// 当密码不正确时，弹出让家长重新输入，并替换原来保存的密码
				// This case compares the whole raw result, not res[0], so it matches only when the
				// response is exactly "-9".
				showInputPwd();
			} else {
				AlertDialogUtil.alertDialog(LoginActivity.this, res[1]);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled(String result) {
			String[] res = AlertDialogUtil.getResultState(result);
			AndroidUtil.showToast(res[1], LoginActivity.this);
			super.onCancelled();
		}

	}

	/**
	 * 获取用户session信息异步任务
	 */
	class GetUserSession extends AsyncTask<Integer, String, String> {
		/**
		 * tag 0 follows a fresh login and uploads the session when the server has none; tag 1
		 * follows a notification launch and rebuilds the user from the stored session. Other
		 * combinations do nothing.
		 */
		int tag = 0;

		@Override
		protected String doInBackground(Integer... params) {
			// Runs on the background thread, but onPostExecute reads the same field on the main
			// thread after doInBackground has finished.
			tag = params[0];
			return parentImpl.getUserSession(String.valueOf(XXTApplication
					.getUser_2().getOnlyUID()));
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null || "".equals(result)) {
				if (tag == 0) {
					setUserSession();
				}
			} else {
				// The session JSON is parsed the same way as a multi-role entry, first class name
				// included, but failure here stops the whole restore.
				if (tag == 1) {
					User user = null;
					try {
						org.json.JSONObject jsonObject;
						jsonObject = new org.json.JSONObject(result);
						user = JSON.parseObject(jsonObject.toString(),
								User.class);
						org.json.JSONObject jo = jsonObject.getJSONArray("myclass")
								.getJSONObject(0);
						user.getMyclass().get(0)
								.setClassName(jo.getString("classaName"));
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					// Routing matches the login paths; this path skips saveUserIdtoLocal and
					// getUserSession, and goes straight to initJpush.
					XXTApplication.setUser(user);
					XXTApplication.setPassword(userPasswordET.getText()
							.toString().trim());
					if (user.getUserType() == 2 || user.getUserType() == 3) {
						if (isFristLogin) {// 弹出引导页
							if (isNeedMsgVerify) {// 需要验证
								VerifyUtils
										.launchVerifyActivity(LoginActivity.this);
							} else {
								IntentUtil.intentActivity(LoginActivity.this,
										GuideActivity.class, null, null);
							}
						} else {
							if (isNeedMsgVerify) {// 需要验证
								VerifyUtils
										.launchVerifyActivity(LoginActivity.this);
							} else {
								IntentUtil.intentActivity(LoginActivity.this,
										SRRMainActivity.class, null, null);
							}
						}

					} else if (user.getUserType() == 1) {
						if (isNeedMsgVerify) {// 需要验证
							VerifyUtils.intentVerifyActivity(LoginActivity.this,
									user, "user");
						} else {
							IntentUtil.intentActivity(LoginActivity.this,
									MainActivity.class, user,
									"user");
						}
					}
					initJpush();
				}
			}
		}
	}

	/**
	 * 把用户session信息保存到服务器端异步任务
	 */
	class SetUserSession extends AsyncTask<String, String, String> {
		/**
		 * Sends the current user as fastjson-serialised JSON; the server's reply is discarded and
		 * the task returns null.
		 */
		@Override
		protected String doInBackground(String... params) {
			parentImpl.setUserSession(JSON.toJSONString(XXTApplication
					.getUser_2()));
			return null;
		}
	}

	/**
	 * 获取用户session信息
	 */
	public void getUserSession(int tag) {
		// Does nothing when no user is held, so a notification launch with empty app state simply
		// stays on the login screen.
		if (XXTApplication.getUser_2() != null) {
			GetUserSession gus = new GetUserSession();
			gus.execute(tag);
		}
	}

	/**
	 * 把用户信息保存到服务器
	 */
	public void setUserSession() {
		SetUserSession sus = new SetUserSession();
		sus.execute();
	}

	/**
	 * 保存userid到本地
	 */
	private void saveUserIdtoLocal(User user) {

		// Keeps the "user" table as a single logical record holding the last account.
		DBHelper dbHelper = new DBHelper(LoginActivity.this);
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

		String userId = null;
		// All rows are scanned and the last userid found wins.
		Cursor cursor = sqLiteDatabase.query("user", null, null, null, null,
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				userId = cursor.getString(cursor.getColumnIndex("userid"));
			}
		}
		// Example: an empty table gets one row with a random UUID key; a table that already holds
		// an id has every row's userid set to the new account.
		if (!TextUtils.isEmpty(userId)) {
			ContentValues values = new ContentValues();
			values.put("userid", String.valueOf(user.getAccount()));
			sqLiteDatabase.update("user", values, null, null);

		} else {
			ContentValues values = new ContentValues();
			values.put("id", RandomNumber.randomUUidPK());
			values.put("userid", user.getAccount());
			sqLiteDatabase.insert("user", null, values);
		}

		if (cursor != null) {
			cursor.close();
		}
		if (sqLiteDatabase != null) {
			sqLiteDatabase.close();
		}
	}

	private void getDBConfigName() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		// type 100,db_name
		mParams.put("type", 100);
		// Sends type 100 and a JSON "data" holding only the current user's school code.
		PhotoBase base = new PhotoBase();
		base.setSchoolcode(XXTApplication.getUser_2().getSchoolCode());

		String data = JSON.toJSONString(base);
		mParams.put("data", data);
		mClient.post("http://service.example/returnJson.action", mParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// An empty body is ignored; the bytes are decoded with the platform
						// default charset.
						if (arg2 != null && arg2.length > 0) {
							String result = new String(arg2);
							JSONObject obj = JSON.parseObject(result);
							// Only code "100" is used; each name is stored only when non-empty, so
							// a blank field keeps the previous value. Failures are ignored.
							if (obj.getString("code").equals("100")) {
								obj = obj.getJSONObject("body");
								String configName = obj.getString("db_name");
								String assiConfigName = obj
										.getString("assi_dbname");
								if (!TextUtils.isEmpty(configName)) {
									XXTApplication.setConfigName(configName);
									XXTApplication.getUser_2().setConfigName(
											configName);
								}
								if (!TextUtils.isEmpty(assiConfigName)) {
									XXTApplication
											.setAssiConfigName(assiConfigName);
								}
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});
	}
}
