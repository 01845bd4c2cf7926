/*
 * Fetches the logged-in user's student record with one HTTP POST and fills six labeled buttons
 * with its fields. onCreate finds the buttons, shows the base class's loading dialog and sends the
 * request, and both response callbacks close that dialog first. A network error, an empty body,
 * unparsable JSON or a code other than "100" all end in the same failure toast.
 */
package com.quavidex.xxt.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.getJson.GetParentStudentInfoTask;
import com.quavidex.xxt.android.jsonstring.UserEntity;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 学生基本信息
 */
public class StudentInfoActivity extends BaseClientActivity implements
		GetParentStudentInfoTask.GetParentStudentInfoTaskCallback {
	/** 调试的TAG */
	private static final String TAG = "StudentInfoActivity";
	private final String mPageName = "StudentInfoActivity";
	/**
	 * These buttons serve as display rows; each one is set to a label followed by one field of the
	 * response.
	 */
	private Button mName;
	private Button mClassName;
	private Button mSchoolCode;
	private Button mXuehao;
	private Button mQingqinhao;
	private Button mJdfs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_info_activity);
		new SetTopView(this,
				R.string.stu_main_item_xuesziliao);
		initView();
		showLoadingDialog("");
		getStudentInfoTask();
	}

	/**
	 * Description:<br>
	 * 初始化控件
	 */
	private void initView() {
		mName = (Button) findViewById(R.id.name);
		mClassName = (Button) findViewById(R.id.classname);
		mSchoolCode = (Button) findViewById(R.id.schoolcode);
		mXuehao = (Button) findViewById(R.id.xuehao);
		mQingqinhao = (Button) findViewById(R.id.qinqinghao);
		mJdfs = (Button) findViewById(R.id.jdfs);
	}

	/**
	 * Description:<br>
	 * 获取学生信息
	 */
	private void getStudentInfoTask() {
		// Posts form parameters "type" = 27 and "data", where "data" is the user's school code and
		// user ID serialized as JSON from UserEntity.
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		UserEntity user = new UserEntity();
		user.setSchoolcode(XXTApplication.getUser_2().getSchoolCode());
		user.setUserid(XXTApplication.getUser_2().getUserID());
		// 将实体类转换成json
		String data = JSON.toJSONString(user);
		mParams.put("type", 27);
		mParams.put("data", data);
		mClient.post(
				"http://server.example/returnJson.action",
				mParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Closed before any parsing, so that no outcome leaves the dialog on
						// screen.
						disDialog();
						if (responseBody != null && responseBody.length > 0) {
							String result = new String(responseBody);
							JSONObject jsonObject;
							try {
								// fastjson reports malformed text with a RuntimeException
								// subclass, which is caught here and answered with the failure
								// toast.
								jsonObject = JSON.parseObject(result);
							} catch (RuntimeException e) {
								Toast.makeText(StudentInfoActivity.this,
										R.string.get_stu_info_fail, Toast.LENGTH_SHORT)
										.show();
								return;
							}
							if (jsonObject != null) {
								String code = jsonObject.getString("code");
								// Only code "100" counts as success. Its fields are read from the
								// "body" object, and a missing body leaves the labels unchanged
								// without a toast.
								if (!TextUtils.isEmpty(code)
										&& code.equals("100")) {
									JSONObject json = jsonObject.getJSONObject("body");
									if (json != null) {
										String name = json.getString("xm");
										String className = json.getString("class_name");
										String schoolcode = json.getString("school_code");
										String xuehao = json.getString("xh");
										String qingqinghao = json.getString("family_tels");
										// 就读方式
										String jdfs = json.getString("jdfs");
										
										mName.setText("姓名: " + name);
										mClassName.setText("班级: " + className);
										mSchoolCode.setText("学校码: " + schoolcode);
										mXuehao.setText("学号: " + xuehao);
										mQingqinhao.setText("亲情号个数: " + qingqinghao);
										String jdfs_str = "";
										// Maps the mode code to text: "1", "2" and "3" become the
										// three named modes, and anything else, including null,
										// becomes the fallback label.
										if("1".equals(jdfs)){
											jdfs_str = "走读";
										}else if("2".equals(jdfs)){
											jdfs_str = "住校";
										}else if("3".equals(jdfs)){
											jdfs_str = "借宿";
										}else{
											jdfs_str = "其他";
										}
										mJdfs.setText("就读方式: " + jdfs_str);
									}
								} else {
									Toast.makeText(StudentInfoActivity.this,
											R.string.get_stu_info_fail, Toast.LENGTH_SHORT)
											.show();
								}
							}
						} else {
							Toast.makeText(StudentInfoActivity.this,
									R.string.get_stu_info_fail, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						disDialog();
						Toast.makeText(StudentInfoActivity.this,
								R.string.get_stu_info_fail, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Present only to satisfy the callback interface; this screen loads its data through its own
	 * request above.
	 */
	@Override
	public void doGetParentStudentInfoTask(String json) {
		// 暂无实现
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		// required method in a activity
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(mPageName);
		// required method in a activity
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
