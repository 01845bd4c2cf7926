/*
 * Loads a student's smart-card location records for one day, draws them as markers on a Baidu map
 * and replays them with a seek bar. onCreate and the date picker call queryMapHistory, which runs
 * QueryHistoryTask with this activity as its callback. doQueryHistoryTask fetches page after page
 * of 99 records into three index-aligned lists, then draws markers and wires the seek bar. The
 * play button starts a Timer whose task posts WHAT_UPDATE to mHandler, which moves the seek bar to
 * currentprogress. The seek bar listener then moves the position marker and the address text.
 */
package com.quavidex.xxt.android.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.quavidex.xxt.android.entiy.QueryHistoryEntity;
import com.quavidex.xxt.android.getJson.QueryHistoryTask;
import com.quavidex.xxt.android.util.DateTime;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 卡片查询历史数据
 */
public class SmartCardSettingQueryHistoryActivity extends BaseClientActivity
		implements QueryHistoryTask.QueryHistoryTaskCallback,View.OnClickListener,OnGetGeoCoderResultListener {
	
	private static final String TAG="SmartCardSettingQueryHistoryActivity";
	
	/**播放控制按钮*/
	private ImageView mPlayBtn;
	/**用于整个别SeekBar的显示与隐藏*/
	private View seekbarContainer;
	/**顶部显示地址信息的View*/
	private TextView placeTxt;
	/**设置时间滑块*/
	private SeekBar seekbar;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private GeoCoder  mSearch = null; // 搜索模块，也可去掉地图模块独立使用

	/**经纬度集合*/
	private List<Double>mLatFloatList;
	private List<Double>mLonFloatList;
	/**
	 * Kept records in server order. They are filled in the same step as the two coordinate lists,
	 * so one index addresses all three, and seek bar progress is used as that index.
	 */
	private List<QueryHistoryEntity>mList;
	/**每页查询的数据条数*/
	private int size = 99;
	/**用于设定查询的页面号，默认为0*/
	private int page = 0;
	/**手指滑块滑动和自动播放时，改变位置的Marker，每次进入View创建一个*/
	Marker marker=null;
	/**当前查询返回的数据数,如果返回数据等于size则表示有可能还有历史数据，没有查询完毕*/
	private int returnSize=0;
	/**播放历史任务定时执行的间隔*/
	private static int delay = 0;  //延时
    private static int period = 1000;  //周期
    // 定时器对象
    private Timer mTimer = null;
    // 定时任务对象
    private TimerTask mTimerTask = null;
    /**
     * Message code posted from the Timer thread; mHandler was created on the main thread, so the
     * seek bar is changed there and not on the Timer thread.
     */
    private static final int  WHAT_UPDATE = 1;
    /**当前进度条的滑块，解决定时器与手机移动进度条时的同步问题**/
    private int currentprogress;
    /**
     * Read by the Timer thread's wait loop, hence volatile. True means playback waits, and it
     * starts true so nothing moves until the play button is pressed.
     */
    private volatile boolean isPause=true;
    private boolean isStop=true;
    /**是否为首次启动定时任务**/
    private boolean firstStartTimerTask=true;
	/**查询日期*/
	private String mSelDate ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_smart_card_setting_history_activyt);
		
		mPlayBtn=(ImageView)findViewById(R.id.play_btn);
		mPlayBtn.setOnClickListener(this);
		
		seekbarContainer=findViewById(R.id.seekbar_container);
		new SetTopView(this, R.string.daorao);
		seekbar=(SeekBar)findViewById(R.id.seekbar);
		placeTxt=(TextView)findViewById(R.id.place_txt);
		
		mSelDate=DateTime.getDate();	
		mList=new ArrayList<QueryHistoryEntity>();
		mLatFloatList=new ArrayList<Double>();
		mLonFloatList=new ArrayList<Double>();
		//查询历史数据
		View rightView = findViewById(R.id.search);
		rightView.setOnClickListener(this);
		rightView.setVisibility(View.VISIBLE);
		//百度地图
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.removeViewAt(mMapView.getChildCount()-2);//去掉放大缩小按钮
		//设置缩放等级
		float zoomLevel=Float.parseFloat("14");
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.animateMapStatus(u);
		// 地理位置检索器
		mSearch = GeoCoder.newInstance();
		//设置搜索监听器
		mSearch.setOnGetGeoCodeResultListener(this);
		//默认的地图中心点
		LatLng ptCenter = new LatLng(Float.valueOf("30.5865"), Float.valueOf("104.0357"));
		//将地图中心点移动至(lat,lon)
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ptCenter));
		//查询历史数据
		queryMapHistory();
	}
	
	/**
	 * 发送Timer Task
	 * @param id
	 */
	public void sendMessage(int id){
        // The message targets mHandler, so handleMessage runs later on the main thread rather than
        // on the Timer thread calling this.
        if (mHandler != null) {
            Message message = Message.obtain(mHandler, id);
            mHandler.sendMessage(message);
        }
    }
	
	/**
	 * 消息处理，Timer定时器使用
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

                switch (msg.what) {
                case  WHAT_UPDATE: {
                	// The timer keeps incrementing currentprogress after the last point, and those
                	// extra ticks are ignored here.
                	if(currentprogress<mList.size()){
                		seekbar.setProgress(currentprogress);
                	}
                }
                   
                break;

                 default:

             break;

                }

        }

    };
	
	/**
	 * 用于向服务器发送请求并生成任务执行
	 */
	private void queryMapHistory(){
		// Arguments are passed in this fixed order: user id, student id, date, page number, page
		// size.
		String[]strings={XXTApplication.getUser_2().getUserID(),XXTApplication.getStudentId(),mSelDate,String.valueOf(page),String.valueOf(size)};
		new QueryHistoryTask(this).execute(strings);
	}
	
	/**
	 * 查询历史数据回调
	 */
	@Override
	public void doQueryHistoryTask(String result) {
		// An empty reply only hides the playback controls and shows a toast; overlays already on
		// the map stay.
		if(TextUtils.isEmpty(result)||result.equals("[]")){
			seekbar.setVisibility(View.GONE);
			seekbarContainer.setVisibility(View.GONE);
			placeTxt.setVisibility(View.GONE);
			Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
		}else{
			JSONArray jsonArray = JSON.parseArray(result);
			if(jsonArray!=null){
				// Counts raw records before filtering; this count, not the kept count, decides
				// whether another page is requested.
				returnSize=jsonArray.size();
				for(int i =0;i<jsonArray.size();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String ad=jsonObject.getString("Ad");		//地址
					String pt=jsonObject.getString("Pt"); 		//经度和纬度，以逗号分隔
					String t=jsonObject.getString("T");			//时间
					String a=jsonObject.getString("a");		//卡片信息
					String s=jsonObject.getString("s");		//移动的速度 km/小时
					// Pt holds longitude then latitude, comma-separated. A point with either part
					// equal to "0" is dropped, so mList can be shorter than the reply.
					String jingdu[]=pt.split(",");
					if(jingdu[0].equals("0")||jingdu[1].equals("0")){
					}else{
						QueryHistoryEntity entity =new QueryHistoryEntity(ad, pt, t,a,s);
						// Both parts are divided by 10000. For example, Pt "1040357,305865" gives
						// latitude 30.5865 and longitude 104.0357.
						mLatFloatList.add(Double.parseDouble(jingdu[1]) / 10000);
						mLonFloatList.add(Double.parseDouble(jingdu[0]) / 10000);
						mList.add(entity);
					}
				}
				
				// A full page of 99 means more may follow. The next page is requested and
				// appended, since the lists are not cleared, and drawing only happens after a page
				// with fewer than 99 records.
				if(returnSize==size){
					page++;
					queryMapHistory();
				}else{
						if(mBaiduMap!=null){
					     // Removes every overlay, including the old position marker, before all
					     // accumulated points are redrawn.
					     mBaiduMap.clear();
					 	}
						if(mLatFloatList.size()>0&&mLonFloatList.size()>0){
							//将地图中心点移动至(lat,lon)
							LatLng ptCenter = new LatLng(mLatFloatList.get(0),mLonFloatList.get(0));
							//将地图中心点移动至(lat,lon)
							mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ptCenter));
							//坐标变换，用于符合百度的坐标体系
							CoordinateConverter converter = new CoordinateConverter();
							// Raw coordinates are treated as the COMMON type and converted to
							// Baidu's system before becoming marker positions; each point below
							// gets the same conversion.
							converter.from(CoordinateConverter.CoordType.COMMON);
							converter.coord(ptCenter);
							LatLng desLatLng=converter.convert();
							//在当前中心点设置一个Marker
							marker = (Marker)mBaiduMap.addOverlay(new MarkerOptions()
							.position(desLatLng)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.hismarkmain)));
						}
					
					List<LatLng> points = new ArrayList<LatLng>();
					points.clear();
					// Uses mList's index for the coordinate lists, relying on the three lists
					// having equal length.
					for(int i=0;i<mList.size();i++){
						LatLng p=new LatLng(mLatFloatList.get(i),mLonFloatList.get(i));
						CoordinateConverter converter = new CoordinateConverter();
						converter.from(CoordinateConverter.CoordType.COMMON);
						converter.coord(p);
						LatLng desLatLng=converter.convert();
						points.add(desLatLng);
					}
					for(int i = 0; i<points.size(); i++){
						// Field a selects the icon: "0" draws the normal marker, and any other
						// value draws the alarm marker.
						if(mList.get(i).getA().equals("0")){
							//绘制成蓝色标记
							mBaiduMap.addOverlay(new MarkerOptions()
									.position(points.get(i))
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.hismark)));
						}else{
							mBaiduMap.addOverlay(new MarkerOptions()
									.position(points.get(i))
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.hismarkalarm)));
						}
					}
					if(points.size()>0){
						//显示seekBar
						seekbar.setVisibility(View.VISIBLE);
						placeTxt.setVisibility(View.VISIBLE);
						seekbarContainer.setVisibility(View.VISIBLE);
						placeTxt.setVisibility(View.VISIBLE);
						placeTxt.setText(mList.get(0).getAd()+"\n "+mList.get(0).getT());
						// Progress runs from 0 to count-1, one step per kept point; for example,
						// 120 points give a max of 119.
						seekbar.setMax(mList.size()-1);
						seekbar.setProgress(0);
						seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
							@Override
							public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser){
								// Progress set by code, from the timer through mHandler, has no
								// touch events. This branch therefore calls the tracking handlers
								// itself to remove and redraw the position marker. Drags get those
								// calls from the SeekBar and only update the text here.
								if(!fromUser&&seekBar!=null){
									onStartTrackingTouch(seekBar);
									currentprogress=progress;
									placeTxt.setText(mList.get(progress).getAd()+"\n "+mList.get(progress).getT());
									onStopTrackingTouch(seekBar);
								}else{
									currentprogress=progress;
									placeTxt.setText(mList.get(progress).getAd()+"\n "+mList.get(progress).getT());
								}
							}
							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
								// Only removes the overlay; onStopTrackingTouch replaces the
								// marker reference with a new marker.
								if(marker!=null&&seekBar!=null&&mMapView!=null){
									marker.remove();
								}
							}
							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								// Skips redrawing when progress is beyond the coordinate lists.
								if(currentprogress<mLatFloatList.size()&&currentprogress<mLonFloatList.size()){
									LatLng p=new LatLng(mLatFloatList.get(currentprogress),mLonFloatList.get(currentprogress));
									CoordinateConverter converter = new CoordinateConverter();
									converter.from(CoordinateConverter.CoordType.COMMON);
									converter.coord(p);
									LatLng desLatLng=converter.convert();
									//在地图中绘制修改后的Marker
									marker = (Marker)mBaiduMap.addOverlay(new MarkerOptions()
									.position(desLatLng)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.hismarkmain)));
								}
							}
						});
				}else{
						//隐藏seekBar
						seekbar.setVisibility(View.GONE);
						placeTxt.setVisibility(View.GONE);
						seekbarContainer.setVisibility(View.GONE);
					}
					
					
				}
			}
		}
			
	}
	/**
	 * 在屏幕显示或者切换到别的屏幕时，关掉地图操作以便释放资源
	 */
	@Override
	protected void onPause() {
		// Forwards the pause to the map view and the analytics agent, which reports under
		// mPageName.
		mMapView.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 重新连接地图View，并重新主要刚刚打开
	 */
	@Override
	protected void onResume() {
		mMapView.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops future runs but does not interrupt a run already in progress.
		stopTimer();
		// Releases a task that is waiting while paused, so the Timer thread can end.
		isPause=false;
	    mMapView.onDestroy();
	    // Releases the geocoder created in onCreate.
	    mSearch.destroy();
		super.onDestroy();
	}

	/**
	 * Page name reported to the analytics agent in onResume and onPause.
	 */
	private final String mPageName="SmartCardSettingQueryHistoryActivity";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search:
				showDatepickerDlg();
				break;
			case R.id.play_btn:
			    // Only the first press creates the timer; later presses just flip isPause, which
			    // the running task polls every second. Pausing therefore holds the timer thread
			    // inside a run instead of stopping the timer.
			    isPause=!isPause;
			    if(isPause){
		            mPlayBtn.setBackgroundResource(R.drawable.alarm_play_btn);
		        }else{
		        	// Never set back to true, so after a new date is chosen the same task keeps
		        	// running with the reset currentprogress.
		        	if(firstStartTimerTask){
			        	startTimer();
			        	firstStartTimerTask=false;
		        	}   
		        	mPlayBtn.setBackgroundResource(R.drawable.alarm_pause_btn);
		        }
				break;
			default:break;
		}
	}

	private void showDatepickerDlg() {
		final Calendar calendar = Calendar.getInstance();
		// Opens on today's date; the choice is handled by dateListener.
		DatePickerDialog dialog =new DatePickerDialog(this,
				dateListener,calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/**
    * 时间选择监听器
    */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener(){
		public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) { 
			
			// The picker's month is zero-based, so 1 is added. Parts are not zero-padded:
			// monthOfYear 2 and day 5 give "...-3-5".
			mSelDate = new StringBuilder().append(year).append("-")
					.append((monthOfYear + 1)).append("-")
					.append(dayOfMonth).toString();
			String beforeSevenDate=DateTime.getDateCutSevenDay();
			boolean isInSevenDay=DateTime.isTimeComparisonDay(beforeSevenDate,mSelDate);
			// State is reset before the range check, so a rejected date still empties the lists
			// and pauses playback. Paging restarts at page 0.
			mList.clear();
			seekbarContainer.setVisibility(View.GONE);
			currentprogress=0;
			mLatFloatList.clear();
			mLonFloatList.clear();
			page=0;
			returnSize=0;
			isPause=true;
			mPlayBtn.setBackgroundResource(R.drawable.alarm_play_btn);
			
			// Only dates that DateTime.isTimeComparisonDay accepts against the date seven days
			// back are queried; other dates show a hint instead.
			if(isInSevenDay){
				placeTxt.setVisibility(View.VISIBLE);
				placeTxt.setText(R.string.data_search);
				queryMapHistory();
			}else{
				placeTxt.setVisibility(View.GONE);
				Toast.makeText(SmartCardSettingQueryHistoryActivity.this, R.string.smart_card_select_time_tip, Toast.LENGTH_SHORT).show();
			}
		}
    };
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A missing or failed reverse-geocode result only shows a toast.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			
			return;
		}else{
			// Clears all history overlays, marks the found location with an icon and an address
			// label, centres the map on it, then queries history again with the current date and
			// page.
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions().position(result
					.getLocation()).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.icon_gcoding)));

			OverlayOptions textOption = new TextOptions().bgColor(0xAAFFFF00)
					.fontSize(35).fontColor(0xFFFF00FF)
					.text("位置:" + result.getAddress())
					.position(result.getLocation());
			//将地址信息标注出来
			mBaiduMap.addOverlay(textOption);
			//将地图中心点移动至搜索结果处
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			//更新地图显示数据
			queryMapHistory();
		}
	}
	
	/**
	 * 地图显示过程中启动Timer定时器
	 */
	private void startTimer(){
		
		// Created once and kept until stopTimer nulls them.
		if (mTimer == null) {
			mTimer = new Timer();

	        }
		if (mTimerTask == null) {
			 mTimerTask = new TimerTask(){

			    @Override
			    public void run() {
			    	
			    	// Each run first shows the current point, then sleeps at least one second and
			    	// keeps sleeping while paused. Only then does it advance currentprogress.
			    	sendMessage(WHAT_UPDATE);
			    	do{
			    		try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
			    	}while(isPause);
			    	currentprogress++;
			    }
				 
			 };

	        }
		// Delay 0 and period 1000 start the first run immediately. Runs never overlap because a
		// Timer executes its tasks on one thread. Scheduling the same TimerTask twice would throw,
		// which onClick avoids through firstStartTimerTask.
		if(mTimer != null && mTimerTask != null )
			mTimer.schedule(mTimerTask, delay, period);
	    }
	/**
	 * 停止Timer定时器,当页面关闭时一定要调用
	 */
	private void stopTimer(){
		// Does nothing when the timer never started. Both fields are nulled so a later startTimer
		// would build new ones.
		if (mTimer != null) {
        	mTimer.cancel();
        	mTimer = null;
        }
        if (mTimerTask != null) {
        	mTimerTask.cancel();
        	mTimerTask = null;
        }
	}
}
