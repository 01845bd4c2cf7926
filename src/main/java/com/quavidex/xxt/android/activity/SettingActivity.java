/*
 * Settings screen: it shows the current user's account, name and school in a panel that opens and
 * closes, and sends each button tap to another screen, a dialog or a background task. initView
 * must run after setContentView, because it looks up the views, reads the user from XXTApplication
 * and sets the QR width to the display width. DownloadUrl and SoftwareUpdate share the pd field:
 * the click handler shows a progress dialog and starts the task, and the task's onPostExecute
 * cancels that dialog. The QR path fetches a URL from the XML at version_url on a worker thread
 * and then draws it into sweepIV as a QR code. Page start and end are reported to MobclickAgent in
 * onResume and onPause.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.ParseXmlService;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.UpdateManager;
import com.quavidex.xxt.android.util.XXTApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

public class SettingActivity extends BaseClientActivity implements
        View.OnClickListener {

    // 个人信息
    private TableLayout personalInfoTL;
    /**
     * Tapping this button shows or hides personalInfoTL.
     */
    private Button personalInfoBtn;
    /**
     * This image is always set to the opposite visibility of personalInfoTL, so it shows only
     * while the panel is collapsed.
     */
    private ImageView personalRimg;
    private TextView accountTV, userNameTV, schoolNameTV;

    // 系统设置
    private Button modifyPwdBtn, softwareUpdateBtn, adviceBtn, aboutBtn,
            helpBtn, exitBtn, changeAccountBtn;

    // 扫描二维码
    private LinearLayout sweepLL;
    private Button sweepBtn, scanQRBtn;
    private ImageView sweepIV;
    /**
     * Starts at 0 and is replaced by the display width in initView. createQRImage uses it as the
     * encode width, the pixel buffer width and the row stride. With a 720-pixel display and the
     * fixed height of 400, the code yields a 720x400 bitmap backed by 288,000 ints.
     */
    private int QR_WIDTH = 0;
    private int QR_HEIGHT = 400;

    // 其他
    private UpdateManager um;
    /**
     * Replaced by each QR or update tap. The task started with it cancels whichever dialog the
     * field holds when that task finishes.
     */
    private ProgressDialog pd;

    /**
     * Sent to MobclickAgent as the page name for page start and end.
     */
    private final String mPageName = "SettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XXTApplication.addActivity(this);
        setContentView(R.layout.stu_main_setting_activity);
        new SetTopView(this, R.string.setting);
        // Must come after setContentView, because initView finds its views in that layout.
        initView();
    }

    private void initView() {
        // The display's pixel width becomes QR_WIDTH, so the generated code fills the full screen
        // width.
        Display dis = getWindowManager().getDefaultDisplay();
        int width = dis.getWidth();
        QR_WIDTH = width;

        personalInfoTL = (TableLayout) findViewById(R.id.personal_info_tl);
        personalInfoBtn = (Button) findViewById(R.id.personal_info_btn);
        personalRimg = (ImageView) findViewById(R.id.personal_info_r_img);
        personalInfoBtn.setOnClickListener(this);

        // 个人信息
        accountTV = (TextView) findViewById(R.id.account_tv);
        // getUser_2() must return a user here; its account, name and school fill the three text
        // views.
        accountTV.setText(XXTApplication.getUser_2().getAccount());
        userNameTV = (TextView) findViewById(R.id.user_name_tv);
        userNameTV.setText(XXTApplication.getUser_2().getUserName());
        schoolNameTV = (TextView) findViewById(R.id.school_name_tv);
        schoolNameTV.setText(XXTApplication.getUser_2().getSchoolName());

        // 系统设置
        helpBtn = (Button) findViewById(R.id.help_btn);
        helpBtn.setOnClickListener(this);
        adviceBtn = (Button) findViewById(R.id.advice_btn);
        adviceBtn.setOnClickListener(this);
        modifyPwdBtn = (Button) findViewById(R.id.pwd_btn);
        modifyPwdBtn.setOnClickListener(this);
        exitBtn = (Button) findViewById(R.id.exit_btn);
        exitBtn.setOnClickListener(this);
        softwareUpdateBtn = (Button) findViewById(R.id.software_update_btn);
        softwareUpdateBtn.setOnClickListener(this);
        sweepIV = (ImageView) findViewById(R.id.sweep_iv);
        sweepBtn = (Button) findViewById(R.id.sweep_btn);
        sweepBtn.setOnClickListener(this);
        sweepLL = (LinearLayout) findViewById(R.id.sweep_ll);
        scanQRBtn = (Button) findViewById(R.id.scan_qr_btn);
        scanQRBtn.setOnClickListener(this);
        aboutBtn = (Button) findViewById(R.id.about_btn);
        aboutBtn.setOnClickListener(this);
        changeAccountBtn = (Button) findViewById(R.id.change_account_btn);
        changeAccountBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Used only by the branches that start another activity.
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.personal_info_btn:
                if (personalInfoTL.getVisibility() == View.GONE) {
                    personalInfoTL.setVisibility(View.VISIBLE);
                    personalRimg.setVisibility(View.GONE);
                } else {
                    personalInfoTL.setVisibility(View.GONE);
                    personalRimg.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.pwd_btn:
                it.setClass(SettingActivity.this, ModifyPwdActivity.class);
                startActivity(it);
                break;
            case R.id.sweep_btn:
                // Opening the panel builds a fresh code on each tap. Closing it drops the bitmap,
                // so nothing is reused on the next open.
                if (sweepLL.getVisibility() == View.GONE) {
                    sweepLL.setVisibility(View.VISIBLE);
                    // 位图(Bitmap)生成
                    pd = ProgressDialog.show(SettingActivity.this, null,
                            "二维码生成中,请稍候...", true);
                    // The dialog can be cancelled with back, but the task keeps running and still
                    // calls createQRImage when it ends.
                    pd.setCancelable(true);
                    DownloadUrl du = new DownloadUrl();
                    du.execute();
                } else {
                    sweepIV.setImageBitmap(null);
                    sweepLL.setVisibility(View.GONE);
                }
                break;
            case R.id.scan_qr_btn:
                it.setClass(SettingActivity.this, CaptureActivity.class);
                startActivity(it);
                break;
            case R.id.software_update_btn:
                // Stored in the field because SoftwareUpdate reads um both in doInBackground and
                // in onPostExecute.
                this.um = new UpdateManager(SettingActivity.this);
                pd = ProgressDialog.show(SettingActivity.this, null,
                        "正在获取软件新版本信息,请稍候...", true);
                pd.setCancelable(true);
                SoftwareUpdate su = new SoftwareUpdate();
                su.execute();
                break;
            // 关于
            case R.id.about_btn:
                // This local um shadows the field. It is used only to read the version name for
                // the dialog.
                UpdateManager um = new UpdateManager(SettingActivity.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        SettingActivity.this);
                builder.setIcon(getResources().getDrawable(R.drawable.app_icon));
                builder.setTitle(R.string.soft_version);
                builder.setMessage("欢迎使用和成长V" + um.getVersionName(SettingActivity.this));
                builder.setNegativeButton("确定", null);
                builder.create().show();
                break;
            // 帮助
            case R.id.help_btn:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(
                        SettingActivity.this);
                builder1.setIcon(getResources().getDrawable(R.drawable.app_icon));
                builder1.setTitle("帮助");
                builder1.setMessage("和成长是一个实现老师、家长、学生三方交流的平台， 通过信息高速公路实现了老师、家长、学生的信息互通，达到了学校教育和家庭教育的融合；"
                        + " 校讯通是实现家校联系工作和学校教育教学工作量化管理的有效手段；"
                        + " 校讯通是增进与教师感情交流，与家长亲密沟通的有效桥梁；校讯通是家长获取子女在校信息的实时手段，是获得家庭教育帮助与培训的有效渠道。");
                builder1.setNegativeButton("确定", null);
                builder1.create().show();
                break;
            // 反馈意见
            case R.id.advice_btn:
                it.setClass(SettingActivity.this, AdviceActivity.class);
                startActivity(it);
                break;
            // 切换账号
            case R.id.change_account_btn:
                it.setClass(SettingActivity.this, LoginActivity.class);
                startActivity(it);
                // Finishing removes the settings screen, so pressing back on the login screen does
                // not return here.
                finish();
                break;
            case R.id.exit_btn:
                AlertDialogUtil.exitDialog(SettingActivity.this);
                break;
            default:
                break;
        }
    }

    // 生成二维码图片
    public void createQRImage(String url) {
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            // With the UTF-8 hint, non-ASCII characters in the URL are encoded as UTF-8 bytes.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Set modules become opaque black and all other pixels opaque white.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            // A stride of QR_WIDTH matches the row layout used to fill the array.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            // Runs on the UI thread, because onPostExecute is the only caller shown.
            sweepIV.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    // 获得软件下载地址
    class DownloadUrl extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String versionUrl = SettingActivity.this.getResources().getString(
                    R.string.version_url);
            String url = null;
            try {
                URL url2 = new URL(versionUrl);
                HttpURLConnection urlConn = (HttpURLConnection) url2
                        .openConnection();
                InputStream inStream = urlConn.getInputStream();
                ParseXmlService service = new ParseXmlService();
                // Takes the "url" entry from the map built by parseXml. A missing entry gives
                // null, and no code is then drawn.
                url = service.parseXml(inStream).get("url");

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return url;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is cancelled before drawing, even when the result is null.
            pd.cancel();
            createQRImage(result);
            super.onPostExecute(result);
        }
    }

    // 版本更新
    class SoftwareUpdate extends AsyncTask<String, Boolean, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on a worker thread and relies on the um field that the click handler assigned
            // just before execute.
            boolean bl = um.isUpdate();
            return bl;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            pd.cancel();
            // True opens the update notice from UpdateManager; false shows a short "no update"
            // toast.
            if (result) {
                um.showNoticeDialog();
            } else {
                Toast.makeText(SettingActivity.this, R.string.soft_update_no,
                        Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onPause() {
        // Page end is recorded before the session pause, the reverse of the order used in
        // onResume.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }
}
