/*
 * Shows a diary feed with a top-bar popup that switches between a school-wide feed and the current
 * user's own diaries. Choosing a popup entry clears the visible rows and posts a JSON-encoded
 * DiaryBase query to one endpoint: type 20 for the school, type 26 for the user. The response, a
 * JSON array, is parsed into mDiaryList and then mapped into display items in mList, which
 * SampleAdapter renders. The two lists stay index-aligned, so a row click can read the diary id at
 * the same position and open the detail screen. Umeng page tracking is started in onResume and
 * ended in onPause.
 */
package com.quavidex.xxt.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.entiy.DiaryBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.item.SRRDiaryContentItem;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SMainTabThreeActivity extends Activity implements View.OnClickListener {

    private final static String TAG = "SMainTabThreeActivity";

    private Drawable                    mTeacherDrawable;
    /**
     * Avatar assigned to every row of both feeds, whoever wrote the diary.
     */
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

    private PopupWindow                 mPopupWindow;
    private ListView                    mPopDisplay;
    private TextView                    mTopText;
    private View                        mTopLayout;
    private View                        mPopView;
    /**
     * Entry order matters: the popup click handler switches on the position, so 0 loads the school
     * feed and 1 the personal feed, and the chosen string becomes the top-bar title.
     */
    private String[]                    mPopupWindowItems = { "全校日志", "个人日志" };

    private TextView                    mWriteDiaryTet;

    // 使用 name 作为页面名称
    private final String                mPageName         = "SMainTabThreeActivity";

    /**
     * Parsed diaries kept in the same order as mList: row i shows mList[i], and clicking it reads
     * mDiaryList[i] for the diary id.
     */
    private List<DiaryBase>             mDiaryList;

    /**
     * Both are replaced with new instances on every fetch, and an earlier request is not
     * cancelled, so whichever response arrives last fills the list.
     */
    private RequestParams               mParams;
    private AsyncHttpClient             mClient;

    private ProgressDialog              mProgressDialog;

    /**
     * Builds the views only and sends no diary request, so the list stays empty until an entry is
     * picked from the popup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_main_tab_layout_three);

        Resources res = getResources();
        mTeacherDrawable = res.getDrawable(R.drawable.contact_teacher);
        mStudentDrawable = res.getDrawable(R.drawable.contact_parent);

        mDiaryList = new ArrayList<DiaryBase>();

        mWriteDiaryTet = (TextView) findViewById(R.id.write_txt);
        mWriteDiaryTet.setOnClickListener(this);
        initPopupwidow();
        initListView();
    }

    /**
     * Closes the Umeng page span opened in onResume before the session pause, the reverse of
     * onResume's order.
     */
    @Override
    protected void onPause() {
        // 统计页面
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 统计页面
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    /**
     * Popupwindow初始化
     */
    private void initPopupwidow() {
        // Wires the top bar and inflates the popup content once. The PopupWindow itself is built
        // later in initPopupWindow, because it needs the bar's laid-out width.
        mTopText = (TextView) findViewById(R.id.home_top_text);
        mTopLayout = findViewById(R.id.home_top_layout);
        mTopLayout.setOnClickListener(this);
        mPopView = LayoutInflater.from(this).inflate(R.layout.home_popupwindow, null);
        mPopDisplay = (ListView) mPopView.findViewById(R.id.home_popupwindow_display);
        mPopDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Dismisses first, then retitles the bar and empties the visible rows so the old
                // feed disappears while the new request runs; mDiaryList is left alone and is
                // cleared when the response arrives.
                mPopupWindow.dismiss();
                mTopText.setText(mPopupWindowItems[arg2]);
                if (!mList.isEmpty()) {
                    mList.clear();
                }
                // For example, tapping the second entry (arg2 = 1) titles the bar 个人日志 and starts
                // the personal request; its result arrives later in that request's callbacks.
                switch (arg2) {
                    case 0:
                        getDiaryContent();
                        break;

                    case 1:
                        getPersonalDiaryContent();
                        break;

                    default:
                        break;
                }
                // Notifies now so the cleared list is drawn empty at once; the success callbacks
                // notify again after refilling.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 全校日志
     */
    private void getDiaryContent() {

        // Queries type 20 for the current user's school, page 1 with 20 items. The DiaryBase is
        // serialized by fastjson, so its properties become the JSON keys in the data parameter.
        mClient = new AsyncHttpClient();
        mParams = new RequestParams();
        mParams.put("type", 20);
        DiaryBase data = new DiaryBase();
        data.setSchoolcode(XXTApplication.getUser_2().getSchoolCode());
        // 页数
        data.setPage("1");
        // 每页大小
        data.setSize("20");

        String dataStr = JSON.toJSONString(data);
        mParams.put("data", dataStr);
        mClient.post("http://diary-server.example/returnJson.action", mParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                Log.i(TAG, arg2 != null ? new String(arg2) : "");
                // Both lists are emptied before refilling so a repeated fetch replaces the feed
                // instead of appending to it.
                if (!mDiaryList.isEmpty()) {
                    mDiaryList.clear();
                }
                if (!mList.isEmpty()) {
                    mList.clear();
                }

                // A null or zero-length body leaves both lists empty, which shows an empty feed.
                if (arg2 != null && arg2.length > 0) {
                    JSONArray array = JSON.parseArray(new String(arg2));
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // Every field is read as a string. fastjson returns null for a missing
                        // key, and the concatenations below then render it as the text null.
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
                // Builds display rows in the same order as mDiaryList. For example, title 春游 with
                // daily_evalnum 3 gives content 发表了一篇日志《春游》 and diaryEvalnum 评论(3).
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
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // On a network or HTTP failure the rows stay as the popup handler left them
                // (empty), and only a toast is shown.
                Toast.makeText(SMainTabThreeActivity.this, R.string.rrt_homework_record_view_fail, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 个人日志
     */
    private void getPersonalDiaryContent() {

        // Uses the same endpoint as the school feed, but with type 26 and the user's id added, so
        // it asks for one user's diaries, page 1 with 20 items.
        mClient = new AsyncHttpClient();
        mParams = new RequestParams();
        mParams.put("type", 26);
        DiaryBase base = new DiaryBase();

        User user = XXTApplication.getUser_2();

        base.setSchoolcode(XXTApplication.getUser_2().getSchoolCode());
        base.setUserid(user.getUserID());
        base.setPage("1");
        base.setSize("20");

        String data = JSON.toJSONString(base);

        mParams.put("data", data);

        mClient.post("http://diary-server.example/returnJson.action", mParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String url = new String(arg2);
                Log.e(TAG, "获取个人日志：" + url);

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (!mDiaryList.isEmpty()) {
                    mDiaryList.clear();
                }
                if (!mList.isEmpty()) {
                    mList.clear();
                }
                // Rows are rebuilt and the adapter notified only inside this branch, that is, only
                // when the body has content.
                if (arg2 != null && arg2.length > 0) {
                    JSONArray array = JSON.parseArray(new String(arg2));
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject(i);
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

                    for (int i = 0; i < mDiaryList.size(); i++) {
                        DiaryBase base = mDiaryList.get(i);
                        SRRDiaryContentItem item = new SRRDiaryContentItem();
                        item.headDrawable = mStudentDrawable;
                        item.name = base.getUsername();
                        // Personal rows show just the bracketed title, without the 发表了一篇日志 prefix
                        // used in the school feed.
                        item.content = "《" + base.getDaily_title() + "》";

                        item.date = base.getDaily_time();
                        item.diaryContent = base.getDaily_content();
                        item.diaryEvalnum = "评论(" + base.getDaily_evalnum() + ")";

                        mList.add(item);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // Uses a different failure message from the school feed, so the toast tells which
                // request failed.
                Toast.makeText(SMainTabThreeActivity.this, R.string.person_rizhi_get_fail, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Creates mList once and binds it to SampleAdapter. The adapter reads this same ArrayList, so
     * the callbacks change it in place and call notifyDataSetChanged rather than replacing it.
     */
    private void initListView() {
        mListView = (ListView) findViewById(R.id.dairy_listview);
        mList = new ArrayList<SampleAdapter.ContentItem>();
        mAdapter = new SampleAdapter(mList, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent it = new Intent(SMainTabThreeActivity.this, SRRDiaryDetailActivity.class);
                // The position indexes mDiaryList directly, which relies on it being aligned with
                // mList. The school code sent is the current user's, not the diary's.
                String diaryId = mDiaryList.get(position).getDailyid();
                String schoolcode = mDiaryList.get(position).getSchoolcode();
                it.putExtra("schoolcode", XXTApplication.getUser_2().getSchoolCode());
                it.putExtra("dailyid", diaryId);
                startActivity(it);
            }
        });
    }

    /**
     * The top bar toggles the feed-selection popup, and write_txt opens the diary editor.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_top_layout:
                initPopupWindow();
                break;

            case R.id.write_txt:
                Intent it = new Intent(this, SRRWriteDiary.class);
                startActivity(it);
                break;

            default:
                break;
        }
    }

    /**
     * Toggles the popup. A new adapter is set on each tap, and the window is created once, on the
     * first tap, when mTopLayout already has its laid-out width; later taps show or hide it.
     */
    private void initPopupWindow() {
        PopupWindowAdapter adapter = new PopupWindowAdapter();
        mPopDisplay.setAdapter(adapter);
        if (mPopupWindow == null) {
            // Focusable, and as wide as the top bar so the dropdown lines up under it.
            mPopupWindow = new PopupWindow(mPopView, mTopLayout.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // Anchored under the bar and shifted up 10 pixels so it overlaps the bar's bottom
            // edge.
            mPopupWindow.showAsDropDown(mTopLayout, 0, -10);
        }
    }

    /**
     * Supplies mPopupWindowItems to the popup list, one row per entry. The item id equals the
     * position, which is the index the popup click handler switches on.
     */
    private class PopupWindowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPopupWindowItems.length;
        }

        @Override
        public Object getItem(int position) {
            return mPopupWindowItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The inflated row is reused through a tagged holder, so findViewById runs only when a
            // row is first created.
            if (convertView == null) {
                convertView = LayoutInflater.from(SMainTabThreeActivity.this).inflate(R.layout.home_popupwindow_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.home_popupwindow_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(mPopupWindowItems[position]);

            return convertView;
        }

        class ViewHolder {
            TextView name;
        }
    }
}
