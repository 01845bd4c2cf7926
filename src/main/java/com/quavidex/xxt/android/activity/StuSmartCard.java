/*
 * Shows a student's last reported position on a Baidu map for a logged-in parent. The work runs as
 * a chain of callbacks. onCreate starts the parent-to-student lookup, doGetParentStudentInfoTask
 * then checks whether the smart card service is enabled, doGetSmartCardVerifyUser requests the
 * last position, and doGetLastPostionTask draws it. One progress dialog spans the whole chain, and
 * each callback branch that ends the chain dismisses it. The position details are kept in instance
 * fields so that the map's info window can show them and its button can run the position request
 * again.
 */
package com.quavidex.xxt.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.quavidex.xxt.android.customview.AlertDialog;
import com.quavidex.xxt.android.entiy.PositionBase;
import com.quavidex.xxt.android.getJson.GetLastPostionTask;
import com.quavidex.xxt.android.getJson.GetParentStudentInfoTask;
import com.quavidex.xxt.android.getJson.GetSmartCardVerifyUserTask;
import com.quavidex.xxt.android.util.DateTime;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

public class StuSmartCard extends BaseClientActivity implements View.OnClickListener,
        OnGetGeoCoderResultListener, GetParentStudentInfoTask.GetParentStudentInfoTaskCallback,
        GetLastPostionTask.GetLastPostionTaskCallback, GetSmartCardVerifyUserTask.GetSmartCardVerifyUserCallback {
    private static final String TAG = "StuSmartCard";
    /**
     * Set from the parent-info response and needed before the verify and position requests can
     * run; it stays null when that response lists no students.
     */
    private String studentId = null; // 学生id
    /**
     * Shared by every step of the request chain; the info window's button replaces it with a new
     * dialog before it reruns the position request.
     */
    private ProgressDialog mProgressDialog;
    // 百度MapView，这个类提供了地图View
    MapView mMapView = null;
    //地图搜索对象
    GeoCoder mSearch = null;
    //地图上的覆盖物管理器
    BaiduMap mBaiduMap = null;
    /**
     * The title bar's settings button; it is hidden again once the service turns out not to be
     * enabled, the reply is empty or the student is unknown.
     */
    private View rightView;
    private final String mPageName = "StuSmartCard";
    //定位的实体类
    private PositionBase base = null;

    private String time = ""; // 时间
    private String address = ""; // 详细地址
    /**
     * These display strings are filled by doGetLastPostionTask and read by the info window when it
     * is clicked. postype and pow keep their earlier values when a response has an empty or
     * unknown type, or an empty power.
     */
    private String postype = "";
    private String pow = "";
    private boolean isOnline = false;
    private String state = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the layout inflates the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.stu_smart_card_activity);
        // 页面标题
        new SetTopView(this, R.string.smart_card);
        View titleView = findViewById(R.id.title);
        rightView = findViewById(R.id.search);
        rightView.setOnClickListener(this);
        // 设置按钮：当没有开通校讯通智能学生证则不显示；有开通校讯通则跳转到设置页面
        rightView.setVisibility(View.VISIBLE);
        ((TextView) titleView.findViewById(R.id.right_txt)).setText(R.string.setting);
        // 加载进度框
        mProgressDialog = ProgressDialog.show(StuSmartCard.this, null,
                getString(R.string.loading));
        // Starts the request chain; without a logged-in user none of the callbacks below run.
        if (XXTApplication.getUser_2() != null) {
            // 获取学生id
            GetParentStudentInfoTask task = new GetParentStudentInfoTask(StuSmartCard.this);
            task.execute(XXTApplication.getUser_2().getUserID());
        }

        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        //设置地图缩放等级
        float zoom = Float.parseFloat("17");
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoom);
        mBaiduMap.animateMapStatus(u);

        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // Only the reverse-geocode callback acts on results; forward geocode results are ignored.
        mSearch.setOnGetGeoCodeResultListener(StuSmartCard.this);
        // 设置成中心点
        String lat = "30.6634560";
        String lon = "104.0722270";
        LatLng cenpt = new LatLng(Float.valueOf(lat), Float.valueOf(lon));
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(cenpt);
        mBaiduMap.setMapStatus(update);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        // required method in a activity
        MobclickAgent.onResume(this);
        // The MapView is passed the activity's resume, pause and destroy calls so that its own
        // rendering follows them.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        // required method in a activity
        MobclickAgent.onPause(this);
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Releases the GeoCoder created in onCreate.
        mSearch.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search: // 跳转到智能设置页面
                Intent it = new Intent(StuSmartCard.this, SmartCardSettingActivity.class);
                startActivity(it);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A missing or failed result shows a toast; a successful result changes nothing on screen.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(StuSmartCard.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void doGetParentStudentInfoTask(String json) {
        // The response is a JSON array of students. Each element's userID is stored in turn, so
        // with several students the last one wins. An empty array leaves studentId null and ends
        // the chain.
        if (!TextUtils.isEmpty(json)) {
            JSONArray jsonArray = JSON.parseArray(json);
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                studentId = jsonObject.getString("userID");
                XXTApplication.setStudentId(studentId);
            }
            // 判断是否开通了校讯通智能学生证
            if (studentId != null) {
                // The next step; its reply arrives in doGetSmartCardVerifyUser.
                GetSmartCardVerifyUserTask task = new GetSmartCardVerifyUserTask(StuSmartCard.this);
                task.execute(XXTApplication.getUser_2().getUserID(), studentId);
            } else {
                mProgressDialog.dismiss();
            }
        } else {
            mProgressDialog.dismiss();
            Toast.makeText(StuSmartCard.this,
                    R.string.rrt_homework_record_view_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void doGetLastPostionTask(String json) {
        // Dismissed first because this is the last step of every chain, including reruns started
        // from the info window.
        mProgressDialog.dismiss();
        // An empty body or the literal "{ }" means there is no position on record, and the failure
        // toast is shown.
        if (!TextUtils.isEmpty(json) && !json.equals("{ }")) {
            base = JSON.parseObject(json, PositionBase.class);

            // Coordinates arrive as integer strings in ten-thousandths of a degree. When either
            // one is empty, nothing below changes the map and no toast is shown.
            String lat = base.getMaplat();
            String lon = base.getMaplon();

            // 定位类型
            String type = base.getPostype();
            // 电量
            String power = base.getPow();

            if (!TextUtils.isEmpty(type)) {
                // Type "0" and type "1" map to the two labels that also choose the circle radius
                // further down.
                if (type.equals("0")) {
                    postype = getString(R.string.beidou_posi);
                } else if (type.equals("1")) {
                    postype = getString(R.string.jizhan_posi);
                }
            }
            if (!TextUtils.isEmpty(power)) {
                // Power is doubled into a percentage; for example, "40" becomes "80%".
                int int_power = Integer.parseInt(power);
                pow = (int_power * 2) + "%";
            }
            
            // 经纬度都不为空时才处理
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                time = base.getTime();
                address = base.getAddress();
                // The check below accepts only 200000 < lat < 1000000 and 900000 < lon < 1200000,
                // which is 20 to 100 degrees of latitude and 90 to 120 of longitude after dividing
                // by 10000. Values outside that range get the failure toast.
                int lat_ = Integer.parseInt(lat);
                int lon_ = Integer.parseInt(lon);
                // 经纬度不为零且在有效范围内
                if (!"0".equals(lat) && !"0".equals(lon) && lat_ > 200000 && lat_ < 1000000 && lon_ > 900000 && lon_ < 1200000) {
                    // Example: "306634" becomes 30.6634.
                    float lat_offset = Float.valueOf(lat) / 10000;
                    float lon_offset = Float.valueOf(lon) / 10000;
                    // 设置成中心点
                    LatLng cenpt = new LatLng(lat_offset, lon_offset);
                    // 将GPS设备采集的原始GPS坐标转换成百度坐标
                    CoordinateConverter converter = new CoordinateConverter();
                    // 源坐标类型
                    converter.from(CoordinateConverter.CoordType.COMMON);
                    converter.coord(cenpt);
                    // The converted point is used for every overlay and for the map center. Old
                    // overlays are cleared next so that a refresh replaces the previous marker
                    // instead of adding another one.
                    LatLng desLatLng = converter.convert();

                    //清除地图上的覆盖物
                    mBaiduMap.clear();

                    // 在地图上显示文字
                    OverlayOptions textOption = new TextOptions().bgColor(0xAAFFFF00)
                            .fontSize(30).fontColor(0xFFFF00FF)
                            .text(time).position(desLatLng);
                    // The label shows the report time at the position.
                    mBaiduMap.addOverlay(textOption);

                    // 圈的半径
                    int Radius = 110;
                    // The radius is 100 for the first type label, 120 for the second, and stays
                    // 110 when postype matches neither, for example before any type has been
                    // received.
                    if (postype.equals(getString(R.string.beidou_posi))) {
                        Radius = 100;
                    } else if (postype.equals(getString(R.string.jizhan_posi))) {
                        Radius = 120;
                    }

                    // 设置地图中间值
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(desLatLng);
                    mBaiduMap.setMapStatus(update);

                    // 创建按钮并设置背景为自定义的一张图片，将被绘制到地图上
                    Button button = new Button(getApplicationContext());
                    // 如果有时间且离时间在5分钟内，则是在线
                    String currenttime = DateTime.getDateMinutes();
                    // The result chooses the button image, the state label and the circle's fill
                    // and stroke colors.
                    isOnline = DateTime.isTimeComparisonMinutes(currenttime, time, 5);
                    OverlayOptions ooCircle = null;
                    if (isOnline) {
                        button.setBackgroundResource(R.drawable.his_online);
                        state = "在线";
                        ooCircle = new CircleOptions().fillColor(0xAA00FF00)
                                .center(desLatLng).stroke(new Stroke(2, 0xAA00FF00))
                                .radius(Radius);
                    } else {
                        button.setBackgroundResource(R.drawable.his_offline);
                        state = "离线";
                        ooCircle = new CircleOptions().fillColor(0x40000000)
                                .center(desLatLng).stroke(new Stroke(1, 0x20000000))
                                .radius(Radius);
                    }

                    mBaiduMap.addOverlay(ooCircle);

                    // Reads the fields when clicked, so the dialog always shows the values from
                    // the latest response.
                    InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick() {
                            new AlertDialog(StuSmartCard.this)
                                    .builder()
                                    .setTitle(R.string.show)
                                    .setMsg("电量: " + pow + "\n状态:" + state
                                            + "\n定位类型: " + postype
                                            + "\n时间: " + time
                                            + "\n位置: " + address)
                                    .setPositiveButton("",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            })
                                    .setNegativeButton("立即定位",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Reruns the position request behind a new dialog;
                                                    // the reply comes back to doGetLastPostionTask,
                                                    // which clears and redraws everything.
                                                    if (studentId != null) {
                                                        mProgressDialog = ProgressDialog.show(StuSmartCard.this,
                                                                null, getString(R.string.loading));
                                                        GetLastPostionTask task = new GetLastPostionTask(StuSmartCard.this);
                                                        task.execute(XXTApplication.getUser_2().getUserID(), studentId);
                                                    }
                                                }
                                            }).show();
                        }
                    };
                    // 创建InfoWindow，传入view、地理坐标和点击监听
                    InfoWindow mInfoWindow = new InfoWindow(button, desLatLng, listener);
                    // 显示InfoWindow
                    mBaiduMap.showInfoWindow(mInfoWindow);
                } else {
                    Toast.makeText(StuSmartCard.this,
                            R.string.rrt_homework_record_view_fail, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(StuSmartCard.this,
                    R.string.rrt_homework_record_view_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void doGetSmartCardVerifyUser(String result) {
        // The reply text decides the path. The exact not-enabled message hides settings and stops.
        // Any other non-empty text counts as enabled and fetches the last position if a student is
        // known. Empty text hides settings and stops.
        if (!TextUtils.isEmpty(result)) {
            if (result.equals("未开通校讯通智能学生证业务")) {
                mProgressDialog.dismiss();
                Toast.makeText(StuSmartCard.this, "未开通校讯通智能学生证业务",
                        Toast.LENGTH_SHORT).show();
                rightView.setVisibility(View.GONE);
                return;
            }

            if (studentId != null) {
                // 获取地址（获取最后一次定位信息）
                GetLastPostionTask positionTask = new GetLastPostionTask(StuSmartCard.this);
                positionTask.execute(XXTApplication.getUser_2().getUserID(), studentId);
            } else {
                rightView.setVisibility(View.GONE);
                mProgressDialog.dismiss();
            }
        } else {
            rightView.setVisibility(View.GONE);
            mProgressDialog.dismiss();
        }
    }
}
