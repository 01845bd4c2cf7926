/*
 * Shows one photo chosen from a serialized list passed in the Intent, along with its author,
 * creation time, comment list and support count. It also lets the user comment on, support or
 * delete that photo. onCreate reads the list and the position, and initView fills the header. Then
 * three posts and one image download start. All posts share mClient and mParams and go to one
 * endpoint, told apart by the "type" value (6 list comments, 7 delete, 10 add comment, 11 support,
 * 12 support state), with the request fields as a JSON "data" string. Comment text builds up in
 * plContent and plNumber, from both the fetched list and comments posted here.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.entiy.PhotoBase;
import com.quavidex.xxt.android.entiy.PhotoDisplayBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.jsonstring.PhontoEvalEntity;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;

public class SPhotoViewActivity extends BaseClientActivity implements
        View.OnClickListener {
    private static final String TAG = "SPhotoViewActivity";
    /**
     * Page name sent to MobclickAgent; onResume and onPause must pass the same string so page
     * start and end events pair up.
     */
    private final String mPageName = "SPhotoViewActivity";

    private TextView mNameTxt;
    private TextView mCreatetimeTxt;
    private ImageView mPhotoImg;
    private ImageView mLoadingImg;

    private View mPinglunBtn;
    private TextView mPingLunTxt;
    private View mZanBtn;
    private TextView mZanTxt;

    private AsyncHttpClient mClient;
    private RequestParams mParams;

    private User mUser;

    private TextView mZanbtnTxt;
    /**
     * Photos handed over by the caller; postion picks the one shown, and every request reads its
     * photo id from that entry.
     */
    private ArrayList<PhotoDisplayBase> mPhotoDisplayBaseList;
    private ProgressDialog mProgressDialog;
    /**
     * Only ever appended to, one "name:text" line per comment from the server plus one per comment
     * posted here; nothing here clears it.
     */
    private StringBuilder plContent;// 所有评论
    private TextView mPlContent;// 所有评论
    private TextView mPlNumber;// 评论的数目
    /**
     * Starts from the photo's Eval_NUM and rises by one for each comment posted successfully; it
     * is not recounted from the fetched list.
     */
    private int plNumber;// 评论的数目
    /**
     * Index into mPhotoDisplayBaseList taken from the intent extra, 0 when absent; the code
     * assumes it is within the list.
     */
    private int postion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stu_photo_view_activity);
        initTitleView();

        Intent it = getIntent();
        mPhotoDisplayBaseList = (ArrayList<PhotoDisplayBase>) it
                .getSerializableExtra("photobase");

        postion = it
                .getIntExtra(
                        "com.nostra13.example.universalimageloader.IMAGE_POSITION",
                        0);
        plContent = new StringBuilder();
        mUser = XXTApplication.getUser_2();
        initView();
        // mClient and mParams must exist before the requests below, and initView must run first
        // because their callbacks write into its views.
        initHttpReq();

        // The requests start without waiting on each other, so their callbacks can arrive in any
        // order; each touches only its own views.
        getPinglunList();// 查看评论

        getPhoto();
        getZanstate();
    }

    private void initTitleView() {
        new SetTopView(this, R.string.photo_view);// 设置标题栏显示
        View titleView = findViewById(R.id.title);
        // 右侧按钮
        View rightView = findViewById(R.id.search);
        rightView.setOnClickListener(this);
        rightView.setVisibility(View.VISIBLE);
        ((TextView) titleView.findViewById(R.id.right_txt))
                .setText(R.string.person_img_del);
    }

    /**
     * 获取赞的状态
     */
    private void getZanstate() {
        // Asks (type 12) whether this user already supported the photo; result "1" shows the
        // supported text and disables the button, any other result enables it, and a failure
        // leaves the layout's initial state.
        PhotoBase photobase = new PhotoBase();
        photobase
                .setSchoolcode(XXTApplication.getUser_2().getSchoolCode());
        photobase.setUserid(XXTApplication.getUser_2().getUserID());

        photobase
                .setPhotoid(mPhotoDisplayBaseList.get(postion).getiD());
        String data = JSON.toJSONString(photobase);

        // Every request overwrites the "type" and "data" keys on the one shared mParams.
        mParams.put("type", 12);
        mParams.put("data", data);

        mClient.post("http://rrt.m-school.cn/returnJson.action", mParams,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        if (arg2 != null && arg2.length > 0) {

                            String content = new String(arg2);
                            JSONObject json = JSON.parseObject(content);
                            if (json.getString("result").equals("1")) {
                                mZanbtnTxt.setText(R.string.have_supprot);
                                mZanBtn.setEnabled(false);
                            } else {
                                mZanbtnTxt.setText(R.string.supprot);
                                mZanBtn.setEnabled(true);
                            }

                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {

                    }
                });
    }

    private void getPhoto() {
        // The loading image stays visible until the download ends, and both callbacks hide it.
        mLoadingImg.setVisibility(View.VISIBLE);
        String url = mPhotoDisplayBaseList.get(postion).getfILE_URL();
        mClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                mLoadingImg.setVisibility(View.GONE);
                if (arg2 != null && arg2.length > 0) {

                    // BitmapFactory returns null for bytes it cannot decode, and the view is then
                    // left without an image and with no toast.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(arg2, 0,
                            arg2.length);
                    mPhotoImg.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                mLoadingImg.setVisibility(View.GONE);
                Toast.makeText(SPhotoViewActivity.this,
                        R.string.photo_view_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initHttpReq() {
        mClient = new AsyncHttpClient();
        mParams = new RequestParams();
    }

    /**
     * type=6 根据学校编号和照片编号得到所有评论
     */
    private void getPinglunList() {
        // Type 6 request carrying the photo id and school code; it only reads, so the comment text
        // is filled in once per screen.
        String schoolcode = mUser.getSchoolCode();
        String photoid = mPhotoDisplayBaseList.get(postion).getiD();

        PhontoEvalEntity phontoevalEntity = new PhontoEvalEntity();
        phontoevalEntity.setPhoto_id(photoid);
        phontoevalEntity.setSchoolcode(schoolcode);

        String data = JSON.toJSONString(phontoevalEntity);

        mParams.put("type", 6);
        mParams.put("data", data);

        mClient.post("http://rrt.m-school.cn/returnJson.action", mParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        Log.e(TAG, arg2 != null ? new String(arg2) : "");
                        if (arg2 != null && arg2.length > 0) {
                            String content = new String(arg2);
                            // Expects a JSON array whose first element holds an "evalinfo" array;
                            // entries A/"hi" and B/"ok" give "A:hi\nB:ok\n".
                            JSONArray json = JSON.parseArray(content);
                            JSONObject object = json.getJSONObject(0);
                            JSONArray evalinfo = object
                                    .getJSONArray("evalinfo");
                            for (int i = 0; i < evalinfo.size(); i++) {
                                JSONObject entity = evalinfo.getJSONObject(i);
                                String name = entity
                                        .getString("pHOTO_EVAL_USER_NAME");
                                String context = entity.getString("eVAL_CONTEXT");
                                plContent.append(name + ":" + context + "\n");
                            }

                            mPlContent.setText(plContent.toString());
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        // Failure is only logged; the comment list keeps the layout's text.
                        Log.e(TAG, "" + arg3);
                    }
                });
    }

    /**
     * 初始化
     */
    private void initView() {
        mZanbtnTxt = (TextView) findViewById(R.id.zanbtn_txt);
        mPlContent = (TextView) findViewById(R.id.pinglunListTxt);
        mPlNumber = (TextView) findViewById(R.id.pinglun);
        String content = mPhotoDisplayBaseList.get(postion).getEval_NUM();
        // An empty Eval_NUM leaves plNumber at 0, so the label reads 评论(0); "3" gives 评论(3).
        if (!TextUtils.isEmpty(content)) {
            plNumber = Integer.parseInt(content);
        }
        mPlNumber.setText("评论(" + plNumber + ")");
        mPinglunBtn = findViewById(R.id.pinglunbtn);
        mZanBtn = findViewById(R.id.zanbtn);
        mPinglunBtn.setOnClickListener(this);
        mZanBtn.setOnClickListener(this);

        mNameTxt = (TextView) findViewById(R.id.name);
        mCreatetimeTxt = (TextView) findViewById(R.id.createtime);
        mPhotoImg = (ImageView) findViewById(R.id.image);
        mLoadingImg = (ImageView) findViewById(R.id.loading);

        // This looks up the same id as mPlNumber, so both fields drive one view and the text set
        // below replaces the count set above.
        mPingLunTxt = (TextView) findViewById(R.id.pinglun);
        mZanTxt = (TextView) findViewById(R.id.supprot);

        if (!mPhotoDisplayBaseList.isEmpty()) {
            mNameTxt.setText(mPhotoDisplayBaseList.get(postion).getuSER_NAME());
            mCreatetimeTxt.setText(mPhotoDisplayBaseList.get(postion)
                    .getcREATE_TIME());
            String plPrefix = "评论(";
            // Uses the raw Eval_NUM string rather than plNumber.
            mPingLunTxt.setText(plPrefix
                    + mPhotoDisplayBaseList.get(postion).getEval_NUM() + ")");
            String pl = mPhotoDisplayBaseList.get(postion).getSupport_num();
            // A missing support count is shown as 0.
            if (TextUtils.isEmpty(pl)) {
                mZanTxt.setText("赞(0)");
            } else {
                mZanTxt.setText("赞(" + pl + ")");
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The title bar's right button (R.id.search) deletes the photo; other ids fall through and
        // do nothing.
        switch (v.getId()) {
            case R.id.search:
                deltePhoto();
                break;
            case R.id.pinglunbtn:
                showInputPlDlg();
                break;
            case R.id.zanbtn:
                supportPhoto();
                break;
        }
    }

    /**
     * 删除照片
     */
    private void deltePhoto() {
        // Type 7 request with photo id and school code; only result "1" counts as deleted, and an
        // empty response body gives no feedback at all.
        PhontoEvalEntity phontoevalEntity = new PhontoEvalEntity();
        phontoevalEntity.setPhotoid(mPhotoDisplayBaseList.get(postion)
                .getiD());
        phontoevalEntity
                .setSchoolcode(mUser.getSchoolCode());
        String data = JSON.toJSONString(phontoevalEntity);

        mParams.put("type", 7);
        mParams.put("data", data);

        Log.e(TAG, data);
        mClient.post("http://rrt.m-school.cn/returnJson.action", mParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        if (arg2 != null && arg2.length > 0) {
                            String content = new String(arg2);
                            JSONObject json = JSON.parseObject(content);
                            if (json != null) {
                                String result = json.getString("result");
                                if (!TextUtils.isEmpty(result)
                                        && result.equals("1")) {
                                    Toast.makeText(SPhotoViewActivity.this,
                                            R.string.person_img_del_ok,
                                            Toast.LENGTH_SHORT).show();
                                    // Closes this screen; no setResult call is made here, so the
                                    // caller's list is not told about the deletion.
                                    finish();
                                } else {
                                    Toast.makeText(SPhotoViewActivity.this,
                                            R.string.person_img_del_fail,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(SPhotoViewActivity.this,
                                        R.string.person_img_del_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        Toast.makeText(SPhotoViewActivity.this,
                                R.string.person_img_del_fail, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * 照片支持
     */
    private void supportPhoto() {
        // Type 11 request marking the photo as supported; the reply is only logged, so the support
        // text and button state here do not change.
        PhotoBase photobase = new PhotoBase();
        photobase
                .setSchoolcode(XXTApplication.getUser_2().getSchoolCode());
        photobase.setUserid(XXTApplication.getUser_2().getUserID());
        // The user name is URL-encoded twice; a space becomes "+" and then "%2B".
        photobase.setUsername(URLEncoder.encode(URLEncoder.encode(XXTApplication.getUser_2().getUserName())));
        photobase
                .setPhotoid(mPhotoDisplayBaseList.get(postion).getiD());
        String data = JSON.toJSONString(photobase);
        Log.e(TAG, data);
        mParams.put("type", 11);
        mParams.put("data", data);

        mClient.post("http://rrt.m-school.cn/returnJson.action", mParams,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        Log.e(TAG, arg2 != null ? new String(arg2) : "");

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        Log.e(TAG, "" + arg3);
                    }
                });
    }

    /**
     * 显示评论对话框
     */
    private void showInputPlDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.pinglun);
        View v = View.inflate(this, R.layout.pinglun_edit_layout, null);
        final EditText editText = (EditText) v.findViewById(R.id.pl_edit);
        builder.setView(v);
        builder.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Kept final so the response handler below can append this same text.
                        final String content = editText.getText().toString().trim();
                        // Blank or whitespace-only input shows a toast and sends nothing; the
                        // dialog still closes, as the positive button dismisses it.
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(SPhotoViewActivity.this,
                                    R.string.pinglun_tip_not_empty,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        final PhontoEvalEntity phontoevalEntity = new PhontoEvalEntity();
                        String schoolcode = SPhotoViewActivity.this.mUser
                                .getSchoolCode();
                        String userid = SPhotoViewActivity.this.mUser
                                .getUserID();
                        String username = SPhotoViewActivity.this.mUser
                                .getUserName();
                        String photoid = mPhotoDisplayBaseList.get(postion)
                                .getiD();

                        phontoevalEntity.setSchoolcode(schoolcode);
                        phontoevalEntity.setUserid(userid);
                        phontoevalEntity.setUsername(username);
                        phontoevalEntity.setPhotoid(photoid);
                        phontoevalEntity.setContext(content);
                        String data = JSON.toJSONString(phontoevalEntity);

                        mParams.put("type", 10);
                        mParams.put("data", data);
                        // Shown until the post ends; both callbacks dismiss it.
                        mProgressDialog = ProgressDialog.show(
                                SPhotoViewActivity.this, null,
                                getString(R.string.rrt_loading));
                        mClient.post("http://rrt.m-school.cn/returnJson.action",
                                mParams, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int arg0,
                                                          Header[] arg1, byte[] arg2) {
                                        // The reply body is not checked: any success response adds
                                        // the current user's line and bumps plNumber locally,
                                        // without re-fetching the list.
                                        mProgressDialog.dismiss();
                                        Log.e(TAG, "提交评论结果："
                                                + new String(arg2));
                                        Toast.makeText(
                                                SPhotoViewActivity.this,
                                                R.string.pinglun_sucess,
                                                Toast.LENGTH_SHORT).show();

                                        plContent.append(XXTApplication
                                                .getUser_2().getUserName()
                                                + ":" + content + "\n");
                                        plNumber++;
                                        mPlContent.setText(plContent
                                                .toString());

                                        mPlNumber.setText("评论(" + plNumber
                                                + ")");
                                    }

                                    @Override
                                    public void onFailure(int arg0,
                                                          Header[] arg1, byte[] arg2,
                                                          Throwable arg3) {
                                        mProgressDialog.dismiss();
                                        // Failure is only logged, so the user sees the progress
                                        // dialog vanish with no toast.
                                        Log.e(TAG, "提交评论结果：" + arg3);

                                    }
                                });

                    }
                });
        builder.setNegativeButton(R.string.cancle, null);
        builder.create().show();
    }

    @Override
    protected void onPause() {
        // Page end is recorded before super.onPause, mirroring onPageStart in onResume.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        super.onResume();
    }
}
