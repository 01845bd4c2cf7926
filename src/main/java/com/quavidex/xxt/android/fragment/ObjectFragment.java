/*
 * Base fragment that, once its activity exists, caches that activity, reads the User from the
 * activity intent and binds the activity's title, send-bar and back-button views. It registers
 * itself as the click listener for the message box, send button, voice image and back button, so
 * subclasses override onClick to handle those clicks. The title and the back target must be set
 * before the relevant step runs: title before onActivityCreated, rebackFragment before the back
 * button is pressed.
 */
package com.quavidex.xxt.android.fragment;

import android.app.Instrumentation;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.entiy.User;

/**
 * 碎片基类
 */

public class ObjectFragment extends Fragment implements View.OnClickListener{
	protected FragmentActivity activity; //父Activity
	protected View view; //当前View
	protected User user; //用户对象
	
	protected TextView titleTV;
	protected String title;
	
	protected LinearLayout sendSMSLL;
	protected EditText smsContentET; //短消息编辑框
	protected Button sendSMSBtn; //发送短消息按钮
	protected Button rebackBtn; //返回按钮
	protected Fragment rebackFragment; //返回之前的碎片
	protected ImageView voiceImg; //语音按钮
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Subclasses use this cached activity to find views and to start fragment transactions.
		activity = super.getActivity();
		
		//获取用户信息
		user = (User)this.activity.getIntent().getSerializableExtra("user");
		
		sendSMSLL = (LinearLayout)activity.findViewById(R.id.send_sms_ll);
		
		//发送短消息单元格
		smsContentET = (EditText)activity.findViewById(R.id.sms_content_et);
		smsContentET.setOnClickListener(this);
		
		//发送按钮
		sendSMSBtn = (Button)activity.findViewById(R.id.send_sms_btn);
		sendSMSBtn.setOnClickListener(this);
		
		//语音按钮
		voiceImg = (ImageView)activity.findViewById(R.id.voice);
		voiceImg.setOnClickListener(this);
		
		//设置视图分隔栏
		view = activity.findViewById(R.id.view);

		//设置标题
		titleTV = (TextView)activity.findViewById(R.id.title_tv);
		// title is applied only here, so setTitle must be called before the fragment reaches
		// onActivityCreated.
		titleTV.setText(title);
		
		//返回按钮
		rebackBtn = (Button)activity.findViewById(R.id.reback_btn);
		rebackBtn.setOnClickListener(this);
	}
	
	/**
	 * 模拟键盘事件
	 */
	public void simulateKey(final int KeyCode) {
		// The key is sent on a separate thread because Instrumentation's synchronous key calls
		// cannot run on the main thread; any failure is only printed.
		new Thread() {
		    public void run() {

		        try {
		            Instrumentation inst = new Instrumentation();
		            inst.sendKeyDownUpSync(KeyCode);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		    }
		}.start();
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch(id) {
		//返回按钮
		case R.id.reback_btn:
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			// Swaps the content area back to rebackFragment, which must have been set through
			// setRebackFragment beforehand.
			ft.replace(R.id.fragment_place, this.getRebackFragment(), null);
			ft.commit();
			break;
		}
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the rebackFragment
	 */
	public Fragment getRebackFragment() {
		return rebackFragment;
	}

	/**
	 * @param rebackFragment the rebackFragment to set
	 */
	public void setRebackFragment(Fragment rebackFragment) {
		this.rebackFragment = rebackFragment;
	}
	
	
}
