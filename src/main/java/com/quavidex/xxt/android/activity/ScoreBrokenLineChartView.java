/*
 * Draws a line chart of a bound student's scores across exams, either for a chosen subject or for
 * exam totals, depending on the boolean "flag" intent extra. With flag set, GetSubjects loads the
 * school's subjects and calls getParentStudent("1"), which fetches bound students when none are
 * cached and then runs GetSubjectScoreList for the subject at mSubjWhich. Otherwise
 * getParentStudent("2") leads to GetExamAllScoreList. Both score tasks refill mList and y, then
 * call setScoreChart, which derives x positions, builds dataset and renderer, and swaps in a new
 * chart view.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.ScoreBase;
import com.quavidex.xxt.android.entiy.SubjectBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreBrokenLineChartView extends BaseClientActivity {

    private LinearLayout chatView;
    private TextView bottomTxt;
    /**
     * Scores in response order; entry i matches x and y at i and supplies the x-axis label at i.
     */
    private List<ScoreBase> mList;//数据

    private View mTopView;
    private View mTopRightView;
    /**
     * True means per-subject mode with the subject picker and a 0–150 y axis; false means
     * total-score mode with a 0–1000 y axis.
     */
    private boolean flag;
    /**
     * Screen width in pixels, matched exactly in buildRenderer to choose the label text size.
     */
    private int width;
    /**
     * Shared progress dialog; each getSubjects or getParentStudent call replaces it with a new
     * one, and the task ending the chain cancels it.
     */
    private ProgressDialog pd;

    private ParentDAO parentImpl = new ParentImpl();
    /**
     * Students bound to the parent, fetched once; only the first entry's id and name are used.
     */
    private List<User> studentList = new ArrayList<User>();

    /**
     * Parallel to allSubjectIDList, both filled by GetSubjects; mSubjWhich indexes both.
     */
    private List<String> allSubjectNameList;

    private List<String> allSubjectIDList;

    private ArrayAdapter<String> allSubjectAdapter;


    /**
     * X positions and y scores of the single plotted series; buildDataset pairs them by index.
     */
    private List<Double> x;
    private List<Double> y;

    /**
     * Records whether chatView already holds a chart.
     */
    private boolean isHaveView = false;
    /**
     * Selected subject index, 0 until the user picks one; it also preselects the dialog item.
     */
    private int mSubjWhich;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.score_broken_line_chartview_layout);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();

        new SetTopView(this, R.string.score_view_chart);
        mTopView = findViewById(R.id.title);
        mTopRightView = mTopView.findViewById(R.id.search);
        mTopRightView.setOnClickListener(new SearchClickListener());

        allSubjectNameList = new ArrayList<String>();
        allSubjectIDList = new ArrayList<String>();
        allSubjectAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                allSubjectNameList);

        chatView = (LinearLayout) findViewById(R.id.chart);
        bottomTxt = (TextView) findViewById(R.id.bottom_text);
        mList = new ArrayList<ScoreBase>();
        x = new ArrayList<Double>();
        y = new ArrayList<Double>();
        // Runs last because it uses mTopRightView and starts tasks that fill the lists created
        // above.
        parseFromIntent();
    }

    private void setScoreChart() {
        x.clear();
        //生成x值
        int length = mList.size();
        for (int i = 0; i < length; i++) {
            // Point i sits at x = i*7+5, e.g. 5, 12, 19 for three exams; with the x range fixed at
            // 0 to 15 only the first two show until the user pans horizontally.
            x.add(Double.parseDouble(i * 7 + 5 + ""));
        }
        XYMultipleSeriesDataset dataset = buildDataset(getResources().getString(R.string.score_broken_line_legiend_title), x, y);
        //得到绘图序列
        int[] colors = new int[]{Color.RED};
        // buildRenderer makes one renderer per color, so the single red series uses the first
        // style, CIRCLE, and DIAMOND goes unused here.
        PointStyle[] styles = new PointStyle[]{PointStyle.CIRCLE, PointStyle.DIAMOND};
        XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles, true);

        // Only the y maximum differs: 150 for a single subject, 1000 for totals; the x range is 0
        // to 15 in both modes.
        if (flag) {
            setChartSettings(renderer, "", "", getResources().getString(R.string.score_broken_line_vertial_title), 0, 15, 0, 150, getResources().getColor(R.color.score_charview_line_color), getResources().getColor(R.color.score_charview_line_color));
        } else {
            setChartSettings(renderer, "", "", getResources().getString(R.string.score_broken_line_vertial_title), 0, 15, 0, 1000, getResources().getColor(R.color.score_charview_line_color), getResources().getColor(R.color.score_charview_line_color));
        }

        // The first call adds the chart; later calls clear chatView first so only the newest chart
        // remains.
        if (!isHaveView) {
            View chart = ChartFactory.getLineChartView(this, dataset, renderer);
            chatView.addView(chart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            isHaveView = true;
        } else {
            chatView.removeAllViews();
            View chart = ChartFactory.getLineChartView(this, dataset, renderer);
            chatView.addView(chart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        }
    }

    private void showSelectSubj() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.score_select_dlg)
                .setSingleChoiceItems(allSubjectAdapter, mSubjWhich, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index is stored before reloading so GetSubjectScoreList queries and
                        // labels the chosen subject.
                        mSubjWhich = which;
                        dialog.dismiss();
                        // With students already cached, getParentStudent("1") goes straight to
                        // GetSubjectScoreList.
                        getParentStudent("1");//得到孩子
                    }
                });
        Dialog dialog = builder.create();
        // With both kinds of dismissal blocked, the dialog closes only through a subject pick, and
        // every pick reloads the chart.
        dialog.setCanceledOnTouchOutside(false);//禁止点击外部关闭Dialog
        dialog.setCancelable(false);//禁止返回键退出Dialog
        dialog.show();
    }

    private void parseFromIntent() {
        // A missing extra gives false, i.e. total-score mode.
        flag = getIntent().getBooleanExtra("flag", false);
        if (flag) {
            mTopRightView.setVisibility(View.VISIBLE);
            getSubjects();
        } else {
            getParentStudent("2");
        }
    }


    /**
     * Builds an XY multiple dataset using the provided values.
     *
     * @param titles  the series titles
     * @param xValues the x values
     * @param yValues the values
     * @return the XY multiple dataset
     */
    protected XYMultipleSeriesDataset buildDataset(String titles,
                                                   List<Double> xValues, List<Double> yValues) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        XYSeries series = new XYSeries(titles);

        // The count comes from xValues, so yValues needs at least as many entries; each pair
        // (x[k], y[k]) becomes one point of the single series.
        int seriesLength = xValues.size();
        // x值和y值不要放反了
        for (int k = 0; k < seriesLength; k++) {
            double xV = xValues.get(k);
            double yV = yValues.get(k);
            series.add(xV, yV);
        }
        dataset.addSeries(series);
        return dataset;
    }


    /**
     * Builds an XY multiple series renderer.
     *
     * @param colors the series rendering colors
     * @param styles the series point styles
     * @return the XY multiple series renderers
     */
    protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles, boolean fill) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setMarginsColor(8947848);//边距颜色
        renderer.setXLabelsColor(getResources().getColor(R.color.stu_main_color));//x轴标签颜色
        // Zero numeric x labels, so only the exam-name text labels added below appear on the x
        // axis.
        renderer.setXLabels(0);
        //将各次考试的名称作为x轴标签
        for (int i = 0; i < x.size(); i++) {
            // Requires mList to be at least as long as x, which setScoreChart ensures by sizing x
            // from mList.
            renderer.addXTextLabel(x.get(i), mList.get(i).getExamName());
        }
        renderer.setXLabelsAlign(Paint.Align.CENTER);//中心对其
        renderer.setYLabels(20);
        renderer.setAxisTitleTextSize(20);//设置轴标题文字的大小
        //设置轴标签文字的大小
        if (width == 1080) {
            renderer.setLabelsTextSize(28);
        } else if (width == 720) {
            renderer.setLabelsTextSize(20);
        } else if (width == 480) {
            renderer.setLabelsTextSize(12);
        } else if (width == 320) {
            renderer.setLabelsTextSize(9);
        } else {
            renderer.setLabelsTextSize(10);
        }
        renderer.setYLabelsColor(0, getResources().getColor(R.color.stu_main_color));//设置y轴标签颜色
        renderer.setYLabelsAlign(Paint.Align.LEFT);//y轴标签左对其
        renderer.setPanEnabled(true, false);//只允许水平拖动

        int length = colors.length;
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);//设置渲染器的线条颜色

            r.setPointStyle(styles[i]);//设置点的样式
            r.setFillPoints(fill);//填充点（显示的点是空心还是实心）
            renderer.addSeriesRenderer(r);
        }
        //将渲染器设置显示数值
        int slength = renderer.getSeriesRendererCount();
        // Each series renderer prints its values centred at the points in size 20, so every exam's
        // score is written on the chart.
        for (int i = 0; i < slength; i++) {
            SimpleSeriesRenderer ssr = renderer.getSeriesRendererAt(i);
            ssr.setChartValuesTextAlign(Paint.Align.CENTER);
            ssr.setChartValuesTextSize(20);
            ssr.setDisplayChartValues(true);
        }

        // Zoom and clicks are off, leaving horizontal panning as the only interaction.
        renderer.setZoomEnabled(false, false);
        renderer.setClickEnabled(false);
        return renderer;
    }

    /**
     * Sets a few of the series renderer settings.
     *
     * @param renderer   the renderer to set the properties to
     * @param title      the chart title
     * @param xTitle     the title for the X axis
     * @param yTitle     the title for the Y axis
     * @param xMin       the minimum value on the X axis
     * @param xMax       the maximum value on the X axis
     * @param yMin       the minimum value on the Y axis
     * @param yMax       the maximum value on the Y axis
     * @param axesColor  the axes color
     * @param labelsColor the labels color
     */
    protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
                                    String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
                                    int labelsColor) {
        renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelsColor);

    }

    public void getSubjects() {
        pd = ProgressDialog.show(this, null, "正在获取科目信息,请稍候...");
        pd.setCancelable(true);
        GetSubjects gs = new GetSubjects();
        gs.execute();
    }


    /**
     * Type "1" leads to per-subject scores and "2" to exam totals; the progress dialog opened here
     * is cancelled by the score task.
     */
    public void getParentStudent(String type) {   //  绑定学生
        pd = ProgressDialog.show(this, null, "正在获取成绩信息,请稍候...");
        pd.setCancelable(true);
        // Students are fetched only while the list is empty; later calls reuse it and go directly
        // to the score request.
        if (studentList.isEmpty()) {
            GetParentStudent gps = new GetParentStudent();
            gps.execute(type);
        } else {
            if ("1".equals(type)) {
                getSubjectScoreList();//得到各个科目对应的成绩
            } else if ("2".equals(type)) {
                getExamAllScoreList();//得到考试对应的总成绩
            }

        }
    }

    public void getSubjectScoreList() {
        GetSubjectScoreList gss = new GetSubjectScoreList();
        gss.execute();
    }


    public void getExamAllScoreList() {
        GetExamAllScoreList geasl = new GetExamAllScoreList();
        geasl.execute();
    }

    private static final String mPageName = "ScoreBrokenLineChartView";

    @Override
    protected void onPause() {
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

    class GetParentStudent extends AsyncTask<String, String, String> {
        String type = "1";

        @Override
        protected String doInBackground(String... params) {
            // The requested type is kept so onPostExecute can choose the next task; "1" is only
            // the starting value.
            type = params[0];
            return parentImpl.getParentStudent(XXTApplication.getUser_2().getUserID(),
                    XXTApplication.getConfigName());
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty response cancels the dialog and ends the chain without drawing a
            // chart.
            if (result == null || "".equals(result)) {
                pd.cancel();
                return;
            }

            try {
                JSONArray jsons = new JSONArray(result);
                for (int i = 0; i < jsons.length(); i++) {
                    JSONObject json = jsons.getJSONObject(i);
                    User user = new User();
                    user.setUserName(json.getString("userName"));
                    user.setUserID(json.getString("userID"));
                    studentList.add(user);
                }
                // With no students there is no id to query, so the chain stops; otherwise pd stays
                // open for the score task to cancel.
                if (studentList.isEmpty()) {
                    pd.cancel();
                } else if ("1".equals(type)) {
                    getSubjectScoreList();//得到各个科目对应的成绩
                } else if ("2".equals(type)) {
                    getExamAllScoreList();//得到考试对应的总成绩
                }

            } catch (JSONException e) {
                pd.cancel();
                e.printStackTrace();
            }
        }
    }

    class GetSubjects extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return parentImpl.getSubjects(XXTApplication.getConfigName(), XXTApplication.getUser_2().getSchoolCode());
        }

        @Override
        protected void onPostExecute(String result) {
            // pd is cancelled before parsing, and getParentStudent below opens a new one; a null
            // result or a JSON error ends the chain here without loading scores.
            pd.cancel();
            try {
                if (result != null) {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each element is mapped to SubjectBase through fastjson, and its name and
                        // id are appended at the same index in the two lists.
                        SubjectBase sb = JSON.parseObject(jsonObject.toString(), SubjectBase.class);
                        allSubjectNameList.add(sb.getSubjectName());
                        allSubjectIDList.add(sb.getSubjectId());
                    }
                    allSubjectAdapter.notifyDataSetChanged();
                    getParentStudent("1");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    class GetSubjectScoreList extends AsyncTask<String, String, String> {   //得到科目和各次考试等级
        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread and uses the first bound student, the user's first class
            // and the subject id at mSubjWhich.
            return parentImpl.getSubjectScoreList(XXTApplication.getConfigName(), studentList.get(0).getUserID(),
                    XXTApplication.getUser_2().getMyclass().get(0).getClassId(), allSubjectIDList.get(mSubjWhich));
        }

        @Override
        protected void onPostExecute(String result) {
            pd.cancel();
            try {
                if (result != null) {
                    mList.clear();
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ScoreBase sb = new ScoreBase();
                        // The subject name comes from the local list, not from the response.
                        sb.setSubjectName(allSubjectNameList.get(mSubjWhich));
                        sb.setScore_noe(jsonObject.getString("score_noe"));
                        sb.setExamName(jsonObject.getString("examName"));
                        mList.add(sb);
                    }
                    // The caption names the first student and the subject; with no scores it is
                    // left unchanged.
                    if (mList.size() > 0) {
                        bottomTxt.setText(String.format(getResources().getString(R.string.score_broken_line_botton_text),
                                studentList.get(0).getUserName(), mList.get(0).getSubjectName()));
                    }
                    // y is rebuilt for each subject; a non-numeric score_noe throws
                    // NumberFormatException, caught below, and the chart is then not redrawn.
                    y.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        y.add(Double.parseDouble(mList.get(i).getScore_noe()));
                    }
                    // An empty response still reaches here and draws an empty chart.
                    setScoreChart();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    class GetExamAllScoreList extends AsyncTask<String, String, String> {   //  得到总的各次考试成绩
        @Override
        protected String doInBackground(String... params) {
            return parentImpl.getExamAllScoreList(XXTApplication.getConfigName(), studentList.get(0).getUserID(),
                    XXTApplication.getUser_2().getMyclass().get(0).getClassId());
        }

        @Override
        protected void onPostExecute(String result) {
            pd.cancel();
            try {
                if (result != null) {
                    mList.clear();
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ScoreBase sb = new ScoreBase();
                        // Total mode stores no subject name; only the score and exam name are
                        // kept.
                        sb.setScore_noe(jsonObject.getString("score_noe"));
                        sb.setExamName(jsonObject.getString("examName"));
                        mList.add(sb);
                    }
                    if (mList.size() > 0) {
                        bottomTxt.setText(String.format(getResources().getString(R.string.score_broken_line_botton_text_sum),
                                studentList.get(0).getUserName()));
                    }
                    // Each score text is parsed to a double and appended to y for plotting.
                    for (int i = 0; i < mList.size(); i++) {
                        y.add(Double.parseDouble(mList.get(i).getScore_noe()));
                    }
                    setScoreChart();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The listener is attached only to the title bar's search view, so its clicks open the
            // subject picker.
            if (v.getId() == mTopRightView.getId()) {
                showSelectSubj();
            }
        }
    }

}
