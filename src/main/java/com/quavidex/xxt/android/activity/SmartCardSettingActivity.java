/*
 * Smart card settings screen. On each resume, if a student id is set, it shows a loading dialog
 * and runs GetPhoneSetTask with the user id and the student id. The task returns JSON through
 * doGetPhoneSetTaskCallback, which refills two shared lists: relation numbers and white-list
 * numbers. The first two buttons open editing screens and pass the matching list as it stands when
 * tapped, so a tap before the callback arrives passes an empty list. The third button opens a
 * history screen with no extras.
 */
package com.quavidex.xxt.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.entiy.RelationNumbersBase;
import com.quavidex.xxt.android.getJson.GetPhoneSetTask;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SmartCardSettingActivity extends BaseClientActivity implements
        GetPhoneSetTask.GetPhoneSetTaskCallback, View.OnClickListener {

    private Button mRelationBtn, mWhiteBtn, mSilentTimeBtn;
    /**
     * Created only when a request is sent. It is dismissed by the callback, or by onPause if it is
     * still showing.
     */
    private ProgressDialog mDialog;

    /**
     * The same two list objects are kept for the activity's lifetime; each callback clears and
     * refills them.
     */
    private ArrayList<RelationNumbersBase> relationNumberList;
    private ArrayList<RelationNumbersBase> whiteNumberList;

    private static final String TAG = "SmartCardSettingActivity";
    private final String mPageName = "SmartCardSettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_smart_card_setting_activity);
        new SetTopView(this, R.string.setting);

        mRelationBtn = (Button) findViewById(R.id.relation_num_btn);
        mWhiteBtn = (Button) findViewById(R.id.white_num_btn);
        mSilentTimeBtn = (Button) findViewById(R.id.darao_btn);

        mRelationBtn.setOnClickListener(this);
        mWhiteBtn.setOnClickListener(this);
        mSilentTimeBtn.setOnClickListener(this);

        relationNumberList = new ArrayList<RelationNumbersBase>();
        whiteNumberList = new ArrayList<RelationNumbersBase>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        // Loading runs on every resume, so coming back from an edit screen reloads the numbers.
        // With no student id, no request is sent.
        if (!TextUtils.isEmpty(XXTApplication.getStudentId())) {
            mDialog = ProgressDialog.show(this, null, getString(R.string.rrt_loading));
            new GetPhoneSetTask(this).execute(XXTApplication.getUser_2().getUserID(),
                    XXTApplication.getStudentId());
        }
    }

    @Override
    public void onClick(View v) {
        Intent it = null;
        switch (v.getId()) {
            case R.id.relation_num_btn:
                it = new Intent(this, SmartCardSettingRelationNumberActivity.class);
                // Passes the list object as it is at tap time. Its contents depend on the last
                // callback.
                it.putExtra("relation", relationNumberList);
                break;
            case R.id.white_num_btn:
                it = new Intent(this, SmartCardSettingWhiteNumberActivity.class);
                it.putExtra("whitenum", whiteNumberList);
                break;
            case R.id.darao_btn:
                it = new Intent(this, SmartCardSettingQueryHistoryActivity.class);
                break;
            default:
                break;
        }
        // Ids not handled above leave it null, so nothing is started.
        if (it != null)
            startActivity(it);
    }

    @Override
    protected void onPause() {
        // Closes the loading dialog if the screen is paused while a request is still running.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void doGetPhoneSetTaskCallback(String result) {
        // mDialog is non-null here, because onResume creates it before starting the task that
        // leads to this callback.
        mDialog.dismiss();

        // Clearing both lists before parsing means a failed or empty result leaves them empty
        // rather than holding old numbers.
        if (!relationNumberList.isEmpty()) {
            relationNumberList.clear();
        }
        if (!whiteNumberList.isEmpty()) {
            whiteNumberList.clear();
        }

        // A null or empty result, or the exact string "{ }", counts as a failure and shows a
        // toast.
        if (TextUtils.isEmpty(result) || "{ }".equals(result)) {
            Toast.makeText(this, R.string.rrt_homework_record_view_fail, Toast.LENGTH_SHORT).show();
        } else {
            JSONObject obj = JSON.parseObject(result);
            // A missing section leaves its list empty. Each entry maps "i" to index, "n" to desc
            // and "p" to phone, so {"i":"1","n":"Home","p":"123"} becomes one RelationNumbersBase
            // with index "1".
            JSONObject relationNumbersObj = obj.getJSONObject("RelationNumbers");
            if (relationNumbersObj != null) {
                JSONArray relationNumbersArray = relationNumbersObj.getJSONArray("NumberSets");
                for (int i = 0; i < relationNumbersArray.size(); i++) {
                    JSONObject item = relationNumbersArray.getJSONObject(i);
                    RelationNumbersBase base = new RelationNumbersBase();
                    base.setIndex(item.getString("i"));
                    base.setDesc(item.getString("n"));
                    base.setPhone(item.getString("p"));
                    relationNumberList.add(base);
                }
            }
            // White-list numbers use the same NumberSets layout and the same field mapping as
            // relation numbers.
            JSONObject whiteNumbersObj = obj.getJSONObject("WhiteNumbers");
            if (whiteNumbersObj != null) {
                JSONArray whiteNumbersArray = whiteNumbersObj.getJSONArray("NumberSets");
                for (int i = 0; i < whiteNumbersArray.size(); i++) {
                    JSONObject item = whiteNumbersArray.getJSONObject(i);
                    RelationNumbersBase base = new RelationNumbersBase();
                    base.setIndex(item.getString("i"));
                    base.setDesc(item.getString("n"));
                    base.setPhone(item.getString("p"));
                    whiteNumberList.add(base);
                }
            }
            obj.getJSONObject("MuteConfig");
        }
    }
}
