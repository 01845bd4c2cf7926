/*
 * A profile-style tab with four entry points and a school-wide diary feed that reloads on every
 * resume. onResume shows a progress dialog and posts a type 20 query for the user's school (page
 * 1, up to 100 items). The handler parses the JSON array into mDiaryList and maps it into display
 * rows in mList, and the two lists stay index-aligned so a row click can pass the matching diary
 * id to the detail screen. The entry views either open another screen or show a not-supported
 * toast.
 */
package com.quavidex.xxt.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.entiy.DiaryBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.item.SRRDiaryContentItem;
import com.quavidex.xxt.android.photo.AbsListViewBaseActivity;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SMainTabTwoActivity extends AbsListViewBaseActivity implements View.OnClickListener {

    /**
     * This tag value is the same one used elsewhere for SRizhiActivity, so log lines from both
     * screens share it.
     */
    private static final String         TAG           = "SRizhiActivity";

    private User                        mUser;
    /**
     * 说说、日志、相册、留言
     */
    private View                        mShuoshuoView;
    private View                        mRizhiView;
    private View                        mXiangceView;
    private View                        mLiuyanView;


    private Drawable                    mTeacherDrawable;
    private Drawable                    mStudentDrawable;

    /**
     * 日志列表
     */
    private ListView                    mListView;
    /**
     * 日志列表数据
     */
    private ArrayList<SampleAdapter.ContentItem> mList;
    /**
     * 日志列表适配器（含自定义item）
     */
    private SampleAdapter               mAdapter;


    /**
     * Parsed diaries in the same order as mList, so row i's click reads the diary id at index i.
     */
    private List<DiaryBase>             mDiaryList;

    private final String                mPageName     = "SMainTabTwoActivity";

    private RequestParams               mParams;
    private AsyncHttpClient             mClient;

    private ProgressDialog              mProgressDialog;

    /**
     * Caches the logged-in user for the school code used in every fetch; loading itself is left to
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_main_tab_layout_two);

        // 个人头像
        ((CircularImage) findViewById(R.id.cover_user_photo)).setImageResource(R.drawable.stu_left_menu_henad);

        mShuoshuoView = findViewById(R.id.shuoshuo);
        mRizhiView = findViewById(R.id.rizhi);
        mXiangceView = findViewById(R.id.xiangce);
        mLiuyanView = findViewById(R.id.liuyan);

        mShuoshuoView.setOnClickListener(this);
        mRizhiView.setOnClickListener(this);
        mXiangceView.setOnClickListener(this);
        mLiuyanView.setOnClickListener(this);

        mUser = XXTApplication.getUser_2();

        Resources res = getResources();
        mTeacherDrawable = res.getDrawable(R.drawable.contact_teacher);
        mStudentDrawable = res.getDrawable(R.drawable.contact_parent);

        mDiaryList = new ArrayList<DiaryBase>();

        initListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses a dialog still showing from an earlier resume before creating a new one, so
        // repeated resumes do not stack dialogs.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.rrt_loading));

        // The feed is refetched every time the screen returns to the foreground. The call comes
        // after the dialog is created, so the callbacks can dismiss it without a null check.
        getDiaryContent();
        // 统计页面
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // 统计页面
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The liuyan entry only shows a not-supported toast. In the switch below, shuoshuo falls
        // through to default and no screen is opened.
        if (v.getId() == R.id.liuyan) {
            Toast.makeText(this, R.string.rrt_app_not_support, Toast.LENGTH_SHORT).show();
        } else {
            Intent it = null;
            switch (v.getId()) {
                case R.id.rizhi:
                    it = new Intent(this, SRizhiActivity.class);
                    break;

                case R.id.xiangce:
                    it = new Intent(this, SPhotoActivity.class);
                    break;

                default:
                    break;
            }
            if (it != null) {
                startActivity(it);
            }
        }
    }


    private void initListView() {
        mListView = (ListView) findViewById(R.id.dairy_listview);
        mList = new ArrayList<SampleAdapter.ContentItem>();
        mAdapter = new SampleAdapter(mList, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent it = new Intent(SMainTabTwoActivity.this, SRRDiaryDetailActivity.class);
                // Sends type 0 and the diary id but no school code, unlike the feed-selection tab,
                // which sends the user's school code.
                it.putExtra("type", 0);
                String diaryId = mDiaryList.get(position).getDailyid();
                String schoolcode = mDiaryList.get(position).getSchoolcode();
                it.putExtra("dailyid", diaryId);
                startActivity(it);
            }
        });
    }

    /**
     * Posts type 20 with the user's school code, page 1 and size 100, as fastjson-serialized
     * DiaryBase JSON in the data parameter; the response is expected to be a JSON array of diary
     * objects.
     */
    private void getDiaryContent() {
        mClient = new AsyncHttpClient();
        mParams = new RequestParams();
        mParams.put("type", 20);
        DiaryBase data = new DiaryBase();
        data.setSchoolcode(mUser.getSchoolCode());
        // 页数
        data.setPage("1");
        // 每页大小
        data.setSize("100");

        String dataStr = JSON.toJSONString(data);
        mParams.put("data", dataStr);
        mClient.post("http://diary-server.example/returnJson.action", mParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // The lists are cleared before refilling so each resume replaces the feed instead
                // of appending to it.
                mProgressDialog.dismiss();
                if (!mDiaryList.isEmpty()) {
                    mDiaryList.clear();
                }
                if (!mList.isEmpty()) {
                    mList.clear();
                }

                if (arg2 != null && arg2.length > 0) {
                    JSONArray array;
                    // Malformed JSON is replaced by an empty array plus a toast, so the loops
                    // below run zero times and the feed shows empty.
                    try {
                        array = JSON.parseArray(new String(arg2));
                    } catch (JSONException e) {
                        array = new JSONArray();
                        Toast.makeText(SMainTabTwoActivity.this, R.string.rrt_homework_record_view_fail, Toast.LENGTH_SHORT).show();
                    }
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // A missing key yields null from fastjson, and the concatenations below
                        // then render it as the text null.
                        String daily_browse = obj.getString("daily_browse");
                        String daily_content = obj.getString("daily_content");
                        String daily_evalnum = obj.getString("daily_evalnum");
                        String daily_time = obj.getString("daily_time");
                        String daily_title = obj.getString("daily_title");
                        String id = obj.getString("id");
                        String list = obj.getString("list");
                        String qx = obj.getString("qx");
                        String totalSize = obj.getString("totalSize");
                        String userid = obj.getString("userid");
                        String username = obj.getString("username");

                        DiaryBase base = new DiaryBase();

                        base.setDaily_browse(daily_browse);
                        base.setDaily_content(daily_content);
                        base.setDaily_evalnum(daily_evalnum);
                        base.setDaily_time(daily_time);
                        base.setDaily_title(daily_title);
                        base.setDailyid(id);
                        base.setList(list);
                        base.setQx(qx);
                        base.setTotalSize(totalSize);
                        base.setUserid(userid);
                        base.setUsername(username);

                        mDiaryList.add(base);
                    }
                }
                // For example, title 春游 with daily_evalnum 3 gives the row text 发表了一篇日志《春游》 and
                // 评论(3).
                for (int i = 0; i < mDiaryList.size(); i++) {
                    DiaryBase base = mDiaryList.get(i);
                    SRRDiaryContentItem item = new SRRDiaryContentItem();
                    item.headDrawable = mStudentDrawable;
                    item.name = base.getUsername();
                    item.content = "发表了一篇日志《" + base.getDaily_title() + "》";

                    item.date = base.getDaily_time();
                    item.diaryContent = base.getDaily_content();
                    item.diaryEvalnum = "评论(" + base.getDaily_evalnum() + ")";

                    mList.add(item);
                }

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // On failure the previous rows are kept, because the lists are cleared only in
                // onSuccess.
                mProgressDialog.dismiss();
                Toast.makeText(SMainTabTwoActivity.this, R.string.rrt_homework_record_view_fail, Toast.LENGTH_SHORT).show();
            }
        });

    }
}
