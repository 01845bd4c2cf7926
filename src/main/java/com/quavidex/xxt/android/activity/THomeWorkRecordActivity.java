/*
 * Fetches a teacher's homework records from a server and shows them as rows (head drawable, name,
 * time) in a ListView, with a radio group that switches between the teacher's own records and
 * platform-published homework. Both fetch methods clear the shared mList and mHomeWorkList, post a
 * form request with AsyncHttpClient, then fill mList from the response and refresh mAdapter. Only
 * the records tab fills mHomeWorkList, and the row click handler relies on its indexes matching
 * the ListView positions to open the detail screen. A static helper also writes a Bitmap to
 * external storage as a JPEG.
 */
package com.quavidex.xxt.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.entiy.PcHomeWork;
import com.quavidex.xxt.android.entiy.THomeWorkRecordBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.item.Constants;
import com.quavidex.xxt.android.item.THomeWorkItem;
import com.quavidex.xxt.android.util.LogUtils;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;

public class THomeWorkRecordActivity extends BaseClientActivity implements View.OnClickListener {

    private static final String TAG = "THomeWorkRecordActivity";
    /**
     * Content type codes; mType starts at TYPE_TEXT and nothing else in this class changes it.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_SOUND = 2;
    public static final int TYPE_PHOTO = 3;

    private Button mBackBtn;
    private ListView mListView;
    private SampleAdapter mAdapter;
    private RequestParams mReqParams;
    /**
     * Backing list handed to mAdapter; it is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing the same list.
     */
    private ArrayList<SampleAdapter.ContentItem> mList;
    private Drawable mHeadDrawable;
    private AsyncHttpClient mClient;
    /**
     * Full records for the records tab, kept index-aligned with mList so a clicked row position
     * picks the matching record.
     */
    private ArrayList<THomeWorkRecordBase> mHomeWorkList;
    /**
     * Progress dialog shown before a fetch and dismissed by that fetch's success or failure
     * callback.
     */
    private ProgressDialog mProgressDialog;
    private int mType = TYPE_TEXT;
    private RadioGroup mGroup;
    private int mHomeWorkType = 0;// 0：作业记录 1：平台发布的作业

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_home_work_check);
        mBackBtn = (Button) findViewById(R.id.reback_btn);
        mBackBtn.setOnClickListener(this);
        // getHomeWorkRecords shows no dialog of its own, so the first load relies on this one,
        // which its callbacks and its null-user branch dismiss.
        mProgressDialog = ProgressDialog.show(this, null, "正在获取作业信息...");
        mHeadDrawable = getResources().getDrawable(R.drawable.stu_left_menu_henad);
        // Must run before getHomeWorkRecords, because that method calls mList.clear() and needs
        // the list to exist.
        initListView();
        mHomeWorkList = new ArrayList<THomeWorkRecordBase>();

        initRadioGroup();
        getHomeWorkRecords();
    }

    private void initRadioGroup() {
        mGroup = (RadioGroup) findViewById(R.id.group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every tab change reloads from the server; each fetch method clears the lists
                // first, so rows from the other tab never mix in.
                switch (checkedId) {
                    case R.id.btn1:
                        mHomeWorkType = 0;
                        getHomeWorkRecords();
                        break;
                    case R.id.btn2:
                        mHomeWorkType = 1;
                        getPlatformHomeWorkRecords();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void getPlatformHomeWorkRecords() {
        User user = XXTApplication.getUser_2();
        // No dialog has been shown yet at this point, so the method can return without dismissing
        // anything.
        if (user == null) {
            Toast.makeText(THomeWorkRecordActivity.this, R.string.userinnull, Toast.LENGTH_SHORT).show();
            return;
        }
        mList.clear();
        mHomeWorkList.clear();
        mClient = new AsyncHttpClient();
        //userId、schoolCode、currentPage、pageSize
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", user.getUserID());
        jsonObject.put("schoolCode", user.getSchoolCode());
        jsonObject.put("currentPage", 1);
        jsonObject.put("pageSize", 30);
        String data = jsonObject.toJSONString();
        mReqParams = new RequestParams();
        // The server takes a numeric type code plus the JSON string as form parameters.
        mReqParams.put("type", 82);
        mReqParams.put("data", data);
        mProgressDialog = ProgressDialog.show(THomeWorkRecordActivity.this, null, "正在获取作业信息...");
        mClient.post("http://api.example/myIOSData.action", mReqParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                mProgressDialog.dismiss();
                mAdapter.notifyDataSetChanged();
                // The reply is read as an object whose "body" field holds a JSON array of
                // PcHomeWork; each entry becomes a row with its content as the title and its send
                // time as the time. mHomeWorkList stays empty on this tab.
                JSONObject jsonObject = JSON.parseObject(new String(responseBody));
                if (jsonObject != null) {
                    String body = jsonObject.getString("body");
                    List<PcHomeWork> pcHomework = JSON.parseArray(body, PcHomeWork.class);
                    if (pcHomework != null) {
                        for (int i = 0; i < pcHomework.size(); i++) {
                            THomeWorkItem item = new THomeWorkItem();
                            item.headDrawable = mHeadDrawable;
                            item.name = pcHomework.get(i).getContent();
                            item.time = pcHomework.get(i).getSendTime();
                            mList.add(item);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mProgressDialog.dismiss();
                Toast.makeText(THomeWorkRecordActivity.this, R.string.rrt_homework_record_view_fail, Toast.LENGTH_SHORT)
                        .show();
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 从服务器获取作业记录
     */
    private void getHomeWorkRecords() {

        // Lists are cleared before the user check, so a missing user leaves the ListView empty
        // instead of showing the previous tab's rows.
        mList.clear();
        mHomeWorkList.clear();
        mClient = new AsyncHttpClient();

        THomeWorkRecordBase item = new THomeWorkRecordBase();
        User user = XXTApplication.getUser_2();
        if (user == null) {
            mProgressDialog.dismiss();
            Toast.makeText(THomeWorkRecordActivity.this, R.string.userinnull, Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Request template: empty date, subject and class filters, first page of up to 50
            // records, serialized to JSON by fastjson.
            item.setDate("");
            item.setSchoolcode(user.getSchoolCode());
            item.setUserid(user.getUserID());
            item.setSubjectid("");
            item.setClassid("");
            item.setCurrentpage("1");
            item.setPagesize("50");
            String data = JSON.toJSONString(item);
            mReqParams = new RequestParams();
            mReqParams.put("data", data);
            Log.e(TAG, "data:" + data);
            // Type code and user type sent alongside the data; they select the kind of query on
            // the server side.
            mReqParams.put("type", 3);
            mReqParams.put("usertype", 1);
            mClient.post("http://api.example/returnJson.action", mReqParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    mProgressDialog.dismiss();

                    // An empty body skips parsing and leaves the list empty; otherwise the reply
                    // is read as a top-level JSON array whose snake_case keys are copied one by
                    // one into a THomeWorkRecordBase.
                    if (responseBody.length > 0) {
                        String result = new String(responseBody);
                        LogUtils.e(TAG, "result:" + result);
                        JSONArray array = JSON.parseArray(result);
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            THomeWorkRecordBase item = new THomeWorkRecordBase();

                            item.setAssititle(obj.getString("assi_title"));
                            item.setClassid(obj.getString("class_id"));
                            item.setClassname(obj.getString("class_name"));
                            item.setMessagecontent(obj.getString("context"));
                            item.setDate(obj.getString("create_time"));
                            item.setCurrentpage(obj.getString("currentPage"));
                            item.setHomeworkid(obj.getString("id"));
                            item.setNextpage(obj.getString("nextPage"));
                            item.setPhotourl(obj.getString("photo_url"));
                            item.setPreviouspage(obj.getString("previousPage"));
                            item.setSchoolcode(obj.getString("school_code"));
                            item.setSoundurl(obj.getString("sound_url"));
                            item.setSubjectid(obj.getString("subject_id"));
                            item.setSubjectname(obj.getString("subject_name"));
                            item.setTotalcount(obj.getString("totalCount"));
                            item.setTotalPage(obj.getString("totalPage"));
                            item.setUpdatetime(obj.getString("update_time"));
                            item.setUserid(obj.getString("user_id"));
                            item.setUsername(obj.getString("user_name"));
                            mHomeWorkList.add(item);
                        }
                        // Second pass builds one row per stored record in the same order, subject
                        // name as title and create_time as time, so ListView position i maps to
                        // mHomeWorkList.get(i).
                        for (int i = 0; i < mHomeWorkList.size(); i++) {
                            THomeWorkItem item = new THomeWorkItem();
                            item.headDrawable = mHeadDrawable;
                            item.name = mHomeWorkList.get(i).getSubjectname();
                            item.time = mHomeWorkList.get(i).getDate();
                            mList.add(item);
                        }

                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    mProgressDialog.dismiss();
                    Toast.makeText(THomeWorkRecordActivity.this, R.string.rrt_homework_record_view_fail,
                            Toast.LENGTH_SHORT).show();
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 初始化一些View的相关事件
     */
    private void initListView() {
        mListView = (ListView) findViewById(R.id.homework_listview);
        mList = new ArrayList<SampleAdapter.ContentItem>();
        mAdapter = new SampleAdapter(mList, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the records tab fills mHomeWorkList; the platform tab leaves it empty, so
                // clicks there are ignored.
                if (mHomeWorkType == 0) {
                    Intent it = new Intent(THomeWorkRecordActivity.this, THomeWorkRecordDetailActivity.class);
                    // The record goes to the detail screen under the "homework" extra.
                    it.putExtra("homework", (Serializable) mHomeWorkList.get(position));
                    startActivity(it);
                }
            }
        });

    }

    /**
     * @return String
     * @description 将Bitmap保存在本地
     */
    public static String saveToLocal(Bitmap bm) {
        // Returns the written file's path, or null when external storage is not mounted or
        // creating, compressing or closing the file throws. If a file with the generated name
        // already exists, its path is returned without writing.
        String path = null;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

        } else {
            FileOutputStream fos = null;
            File file = new File(Constants.PARENT_PHOTO_PATH);
            if (!file.exists()) {
                // Creates the photo directory and any missing parents on first use.
                file.mkdirs();
            }

            // A random UUID name gives each save its own file, so repeated saves do not overwrite
            // each other.
            String name = UUID.randomUUID().toString() + ".jpg";

            path = Constants.PARENT_PHOTO_PATH + name;
            File f = new File(path);
            if (!f.exists()) {
                try {
                    f.createNewFile();
                    fos = new FileOutputStream(path);
                    // JPEG at quality 100, written straight to the open stream.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (IOException e) {
                    path = null;
                } finally {
                    // Flush and close in finally so the stream is released even after a compress
                    // failure; an error while closing also makes the method return null.
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            path = null;
                        }
                    }
                }
            }

        }
        return path;

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; it closes the screen.
        switch (v.getId()) {
            case R.id.reback_btn:
                THomeWorkRecordActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Umeng page tracking uses TAG as the page name; the page is ended here and started again
        // in onResume, each paired with the session pause and resume calls.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        super.onResume();
    }

}
