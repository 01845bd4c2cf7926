/*
 * Shows the user's message conversations as a list of rows, one row per contact. onActivityCreated
 * calls getSMS("0"), and getSMS starts an InboxList task. That task loads the inbox from the local
 * database or from InboxImpl.getInbox. Its onPostExecute puts the inbox items into smsList and
 * calls getSendedSMS, which appends the outbox records and calls addSMSList to build the rows. The
 * update button clears smsList and runs the same chain with tag "1", which always calls getInbox.
 * isFirstLoginToday decides whether an empty local inbox leads to a getInbox call.
 */
package com.quavidex.xxt.android.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.entiy.SMSListItem;
import com.quavidex.xxt.android.fragment.ObjectFragment;
import com.quavidex.xxt.android.fragment.SMSInfoFragment;
import com.quavidex.xxt.android.service.InboxImpl;
import com.quavidex.xxt.android.service.OutboxImpl;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.AppInfoUtil;
import com.quavidex.xxt.android.util.DateTime;
import com.quavidex.xxt.android.util.JSONUtil;
import com.quavidex.xxt.android.util.SMSComparator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCont extends ObjectFragment {

    /**
     * The list shared by the whole load: onPostExecute adds inbox items, then getSendedSMS adds
     * outbox items and replaces the list with SMSComparator's result before addSMSList reads it.
     */
    private List<SMSListItem> smsList;
    private InboxImpl ii;
    private OutboxImpl obi;
    private Button updateBtn;
    private ProgressDialog pd;
    /**
     * doInBackground assigns this on the worker thread for the local load, and onPostExecute reads
     * or overwrites it; it is null until the first task runs.
     */
    private List<SMSListItem> inboxList;

    private SharedPreferences spf;
    private boolean isFirstLoginToday;
    private final String mPageName = "NewCont";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_cont_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        obi = new OutboxImpl();
        ii = new InboxImpl(this.activity);
        smsList = new ArrayList<SMSListItem>();
        titleTV.setText("收发件箱");
        updateBtn = (Button) activity.findViewById(R.id.update_btn);
        this.updateBtn.setVisibility(View.VISIBLE);
        this.updateBtn.setOnClickListener(this);
        spf = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The key is the string from DateTime.getDate(), and a missing key defaults to true. So
        // only the first open that finds no key for that date sees true, and writing false makes
        // later opens with the same key see false.
        isFirstLoginToday = spf.getBoolean(DateTime.getDate(), true);
        if (isFirstLoginToday)
            spf.edit().putBoolean(DateTime.getDate(), false).commit();
        // Tag "0" reads the local inbox first and only calls getInbox when that is empty on the
        // first open of the day.
        this.getSMS("0");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.update_btn:
                // Cleared before the reload so inbox and outbox rows are not appended a second
                // time onto the old ones.
                this.smsList.clear();
                this.getSMS("1");
                break;
        }
    }

    public void getSMS(String tag) {
        // The indeterminate dialog stays up until InboxList.onPostExecute cancels it.
        pd = ProgressDialog.show(this.activity, null, "正在获取收到的未读短信,请稍候...", true);
        InboxList il = new InboxList();
        il.execute(tag);
    }


    /**
     * 获取已发送短信记录
     */
    public void getSendedSMS() {
        DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
        SQLiteDatabase db = dbAdapter.getSqliteDB();
        // Each outbox query filters on the current user's UID and groups by the contact column
        // (here student_id), so one row comes back per student, class or teacher, ordered by
        // send_time descending.
        Cursor cursor = db.query("outbox_personl_sms", new String[]{"id," + "content," + "class_id," + "class_name," + "student_id," + "student_name," + "send_time",}, "user_id = ?", new String[]{String.valueOf(user.getOnlyUID())}, "student_id", null, "send_time desc");
        List<SMSListItem> personlSMS = obi.getOutboxPersonlSMS(db, cursor);
        if (personlSMS != null && !personlSMS.isEmpty()) {
            this.smsList.addAll(personlSMS);
        }
        cursor = db.query("outbox_class_sms", new String[]{"id," + "content," + "class_id," + "class_name," + "send_time"}, "user_id = ?", new String[]{String.valueOf(user.getOnlyUID())}, "class_id", null, "send_time desc");
        List<SMSListItem> classSMS = obi.getOutboxClassSMS(db, cursor);
        if (classSMS != null && !classSMS.isEmpty()) {
            this.smsList.addAll(classSMS);
        }
        cursor = db.query("outbox_teacher_sms", new String[]{"id," + "content," + "teacher_group_id," + "teacher_group_name," + "teacher_id," + "teacher_name," + "send_time"}, "user_id = ?", new String[]{String.valueOf(user.getOnlyUID())}, "teacher_id", null, "send_time desc");
        List<SMSListItem> teacherSMS = obi.getOutboxTeacherSMS(db, cursor);
        if (teacherSMS != null && !teacherSMS.isEmpty()) {
            this.smsList.addAll(teacherSMS);
        }
        //获取全校短信记录
        cursor = db.query("outbox_school_sms", new String[]{"id," + "content," + "send_time"}, "user_id = ?", new String[]{String.valueOf(user.getOnlyUID())}, "user_id", null, "send_time desc");
        // The school query above groups by the same user_id it filters on, so it returns at most
        // one row.
        List<SMSListItem> schoolSMS = obi.getOutboxSchoolSMS(db, cursor);
        if (schoolSMS != null && !schoolSMS.isEmpty()) {
            this.smsList.addAll(schoolSMS);
        }
        // Closed only after the last of the four queries, which all use this one connection.
        db.close();
        // addSMSList runs only when the list has items; with none, the rows already in linkman_ll
        // are not removed.
        if (this.smsList != null && !this.smsList.isEmpty()) {
            this.smsList = SMSComparator.getSMSList(this.smsList);
            this.addSMSList();
        }

    }

    /**
     * 将短信列表逐条加入联系人布局
     */
    @SuppressLint("NewApi")
    public void addSMSList() {
        LinearLayout ll = (LinearLayout) activity.findViewById(R.id.linkman_ll);
        try {
            ll.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.smsList != null && !this.smsList.isEmpty()) {
            Drawable btnLeft = activity.getResources().getDrawable(R.drawable.contact_parent);
            Drawable upRight = activity.getResources().getDrawable(R.drawable.up_right);
            Drawable downLeft = activity.getResources().getDrawable(R.drawable.down_left);
            Map<String, Boolean> uidMap = new HashMap<String, Boolean>();
            WindowManager wm = activity.getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            for (int i = 0; i < this.smsList.size(); i++) {
                // The head and arrow columns each take a fifth of the screen width and the text
                // column three fifths. For example, a 1080-pixel display gives 216, 648 and 216;
                // all three columns also carry weight 1.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 5, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f); //头像布局
                LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams(3 * width / 5, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                LinearLayout.LayoutParams params_s = new LinearLayout.LayoutParams(width / 5, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                LinearLayout.LayoutParams params_head = new LinearLayout.LayoutParams(AppInfoUtil.dip2px(activity, 45), AppInfoUtil.dip2px(activity, 45));
                final TextView tv_newcont = new TextView(activity);
                LinearLayout ll_items = new LinearLayout(activity);
                LinearLayout ll_head = new LinearLayout(activity);
                LinearLayout ll_text = new LinearLayout(activity);
                LinearLayout ll_arrow = new LinearLayout(activity);
                ll_head.setLayoutParams(params);
                ll_head.setGravity(Gravity.LEFT);
                ll_text.setLayoutParams(params_text);
                ll_arrow.setLayoutParams(params_s);
                ll_text.setGravity(Gravity.CENTER);
                ImageView iv = new ImageView(activity);
                ImageView iv_s = new ImageView(activity);
                iv.setLayoutParams(params_head);
                ll_items.setBackgroundResource(R.drawable.stu_listview_selector);
                ll_items.setOrientation(LinearLayout.HORIZONTAL);

                iv.setBackgroundDrawable(btnLeft);
                ll_arrow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                ll_arrow.setPadding(0, 0, 50, 0);

                ll_head.addView(iv);
                ll_text.addView(tv_newcont);
                ll_arrow.addView(iv_s);
                ll_items.addView(ll_head);
                ll_items.addView(ll_text);
                ll_items.addView(ll_arrow);

                ll_items.setPadding(5, 10, 0, 5);
                final Boolean flag = false;
                // Each row gets its own SMSInfoFragment, so that the click handler below can fill
                // in this row's contact and type.
                final SMSInfoFragment smsInfoF = new SMSInfoFragment();
                smsInfoF.setRebackFragment(this);
                smsInfoF.setTitle("查看短信");

                final SMSListItem ssi = this.smsList.get(i);
                tv_newcont.setGravity(Gravity.CENTER);
                // The view id is the index in smsList, so rows skipped as duplicates leave gaps in
                // the ids.
                tv_newcont.setId(i);
                String linkManName;
                String linkManID = "";
                int sendType;
                // The branch order fixes the contact kind: a student ID is checked first, then
                // class ID, teacher ID and inbox sender UID, and anything else counts as a
                // whole-school record. uidMap shows student, teacher and sender rows once per ID,
                // keeping the first one met in smsList; class and school rows are never filtered.
                if (ssi.getStudentID() != null && ssi.getStudentID().length() != 0) {

                    Boolean flag1 = uidMap.get(ssi.getStudentID());
                    if (flag1 != null && flag1) {
                        continue;
                    } else {
                        uidMap.put(ssi.getStudentID(), true);
                    }
                    linkManName = ssi.getStudentName();
                    linkManID = ssi.getStudentID();
                    smsInfoF.setClassID(ssi.getClassID());
                    smsInfoF.setClassName(ssi.getClassName());
                    sendType = 1; // 个人短信记录
                } else if (ssi.getClassID() != null && !ssi.getClassID().isEmpty()) {

                    linkManName = ssi.getClassName();
                    linkManID = ssi.getClassID();
                    sendType = 2; // 班级短信记录
                } else if (ssi.getTeacherID() != null && !ssi.getTeacherID().isEmpty()) {
                    Boolean flag1 = uidMap.get(ssi.getTeacherID());
                    if (flag1 != null && flag1) {
                        continue;
                    } else {
                        uidMap.put(ssi.getTeacherID(), true);
                    }

                    linkManName = ssi.getTeacherName();
                    linkManID = ssi.getTeacherID();
                    smsInfoF.setTeacherGroupID(ssi.getTeacherGroupID());
                    smsInfoF.setTeacherGroupName(ssi.getTeacherGroupName());
                    sendType = 3; // 老师短信记录
                } else if (ssi.getSendUserUID() != 0) {
                    Boolean flag1 = uidMap.get(ssi.getSendUserUID() + ",");
                    if (flag1 != null && flag1) {
                        continue;
                    } else {
                        uidMap.put(ssi.getSendUserUID() + ",", true);
                    }
                    linkManName = ssi.getSendUserName() + ",";
                    linkManID = ssi.getSendUserUID() + ",";
                    sendType = 5;
                } else {
                    linkManName = "全校短信";
                    sendType = 4; // 全校短信
                }
                // Final copies taken before the display trimming, so the click handler passes the
                // full ID and name.
                final int type = sendType;
                final String lmID = linkManID;
                final String lmName = linkManName;
                // Names longer than 20 characters are cut to 20 plus "..."; otherwise anything
                // from the last comma on is dropped. For example, sender "Wang" becomes "Wang,"
                // and shows as "Wang". A 21-character name plus comma is cut to its first 20
                // characters and keeps no comma.
                if (linkManName.length() > 20) {
                    linkManName = linkManName.substring(0, 20) + "...";
                } else if (linkManName.indexOf(",") != -1) {
                    linkManName = linkManName.substring(0, linkManName.lastIndexOf(","));
                }
                // Both spans start right after the name and cover the newline plus the send time.
                // For example, name "Wang" (4) and time "09:30" (5) give the range 4 to 10 over
                // "\n09:30". getSendTime must not be null here, since its length is taken;
                // AbsoluteSizeSpan(20) is in pixels.
                SpannableString ss = new SpannableString(linkManName + "\n" + ssi.getSendTime());
                ss.setSpan(new ForegroundColorSpan(Color.GRAY), linkManName.length(), linkManName.length() + ssi.getSendTime().length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(20), linkManName.length(), linkManName.length() + ssi.getSendTime().length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_newcont.setText(ss);
                // smsType 1 shows the downLeft arrow; any other value shows upRight.
                if (ssi.getSmsType() == 1) {
                    iv_s.setBackgroundDrawable(downLeft);
                } else {
                    iv_s.setBackgroundDrawable(upRight);
                }
                try {
                    ll.addView(ll_items);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // A click passes the saved ID, full name and type to this row's SMSInfoFragment
                // and swaps it into fragment_place in place of this list, without adding to the
                // back stack.
                ll_items.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        smsInfoF.setLinkManID(lmID);
                        smsInfoF.setLinkManName(lmName);
                        smsInfoF.setSendType(type);
                        FragmentTransaction smsInfoFT = activity.getSupportFragmentManager().beginTransaction();
                        smsInfoFT.replace(R.id.fragment_place, smsInfoF, "smsInfoF");
                        smsInfoFT.commit();
                    }
                });

            }
        }
    }

    /**
     * Runs the inbox load off the UI thread and returns a status. "1" means inboxList already
     * holds the items, null or "-10" mean failure, and any other string is the getInbox text for
     * onPostExecute to parse.
     */
    class InboxList extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stays "1" when the local database supplied the inbox or when an empty list is used
            // instead.
            String result = "1";
            if ("1".equals(params[0])) {
                result = ii.getInbox(JSON.toJSONString(user));
            } else {
                DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
                SQLiteDatabase db = dbAdapter.getSqliteDB();
                // Grouped by send_user_id, so the local inbox gives one row per sender, newest
                // receive_time first.
                Cursor cursor = db.query("user_inbox", new String[]{"id," + "user_id," + "content," + "send_user_id," + "send_user_name," + "send_user_state," + "receive_time"}, "user_id = ?", new String[]{String.valueOf(user.getOnlyUID())}, "send_user_id", null, "receive_time desc");
                inboxList = JSONUtil.getInboxFromDatabase(db, cursor);
                db.close();
                // An empty local inbox calls getInbox only on the day's first open; otherwise
                // inboxList becomes an empty list, so onPostExecute still goes on to the outbox.
                if (inboxList == null || inboxList.isEmpty()) {
                    if (isFirstLoginToday) {
                        result = ii.getInbox(JSON.toJSONString(user));
                    } else {
                        inboxList = new ArrayList<SMSListItem>();
                    }
                }


            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Cancelled first so the dialog closes whether the load worked or not.
            pd.cancel();
            String message;
            if (result == null) {
                message = "获取收件箱信息失败,请检查网络连接是否正确或稍候重试!";
                AlertDialogUtil.alertDialog(activity, message);
            } else {
                if ("-10".equals(result)) {
                    message = "非法请求,用户信息验证失败!";
                    AlertDialogUtil.alertDialog(activity, message);
                } else {
                    // Any result other than "1" is the text returned by getInbox.
                    // JSONUtil.getInbox turns it into inboxList, using the database and the user's
                    // UID.
                    if (!"1".equals(result)) {
                        DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
                        SQLiteDatabase db = dbAdapter.getSqliteDB();
                        inboxList = JSONUtil.getInbox(db, user.getOnlyUID(), result);
                        db.close();
                    }
                    if (inboxList != null && !inboxList.isEmpty()) {
                        smsList.addAll(inboxList);

                    }
                    // Outbox loading and rendering happen only on this path; after either error
                    // alert nothing is drawn.
                    getSendedSMS();
                }
            }
            super.onPostExecute(result);
        }

    }

}
