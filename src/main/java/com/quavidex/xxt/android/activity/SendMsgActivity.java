/*
 * Screen for composing a text message to parents or teachers and sending it through the ParentDAO
 * service, with optional voice dictation into the message body. Recipients come either preset from
 * the launching Intent or from a two-step dialog. A category dialog starts a background fetch of
 * parent or teacher records, and the fetch result opens a multi-choice dialog that rebuilds the
 * recipient names in the address field and a comma-terminated UID list. sendSMS adds any preset
 * UID whose flag is still set, checks the recipients and content, then runs a background task that
 * treats a "1" reply as success. Speech results from the recognizer or its dialog are appended to
 * the content field.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.ParentBase;
import com.quavidex.xxt.android.entiy.TeacherBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.JsonParser;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信
 */
public class SendMsgActivity extends BaseClientActivity implements
        View.OnClickListener {
    private EditText mContentEdit;//短信内容Edit
    private EditText mAddEdit;//收件人
    private ImageView mAddImg;//点击弹出Dialog选择收件人

    private List<String> mContactArray;//收件人类别
    /**
     * Display names for the parent multi-choice dialog, kept index-aligned with mParentContactList
     * so a checked position maps back to its User.
     */
    private List<String> mParentContactListString;
    /**
     * Display names for the teacher dialog, index-aligned with mTeacherContactList in the same
     * way.
     */
    private List<String> mTeacherContactListString;
    // 家长
    private List<ParentBase> parentList;
    // 老师
    private List<TeacherBase> teacherList;

    private View mSendView;//发送按钮

    /**
     * Users built from the last parent fetch; the list is cleared on each fetch and passed to the
     * detail dialog as the source for checked positions.
     */
    private List<User> mParentContactList;
    private List<User> mTeacherContactList;

    //选择收件人
    private List<User> mContact;
    private StringBuilder mContactStringBuilder;//存放收件人姓名得StringBuilder
    /**
     * Each UID is followed by a comma, including the last, for example "5,9,"; sendSMS searches
     * for "uid," in this same format.
     */
    private StringBuilder userUidStringBuilder;//存放收件人得唯一标识UID的StringBuilder

    /**
     * Progress dialog shared by the fetch and send tasks; each task's onPostExecute cancels
     * whichever instance was stored last.
     */
    private ProgressDialog pd;
    
    /**
     * Service object used by all four background tasks for their network calls.
     */
    private ParentDAO parent = new ParentImpl();
	
    //启动发送短信的Activity前的标识
    private boolean isFromContact = false;//是否是由联系人界面发来的
    private boolean isFromClassIM = false;//是否是由班级圈发来的
    /**
     * Both preset pairs read the same "name" and "uid" extras, so they hold identical values and
     * only the two flags differ.
     */
    private String fromContactName;
    private long fromContactUid;
    private String fromClassIMName;
    private long fromClassIMUid;
	
	private LayoutInflater mInflater;
	private ArrayAdapter<String> mClassAdapter;
	private Spinner mClassSpinner;
	private List<String> mClassNameList;
	private List<String> classIDList;
	private RadioGroup mGroup;
	/**
	 * Id of the checked radio button in the category dialog, reset to the first button each time
	 * that dialog is built.
	 */
	private int mCheckedId;
	
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
    //声音转换部分
    private ImageView mVoiceImg;//语音图片
    /**
     * A single Toast is reused so each tip replaces the previous text instead of queuing another
     * toast.
     */
    private Toast mToast;
    private SharedPreferences mSharedPreferences;

    // 语音识别对象
    private SpeechRecognizer iatRecognizer; //语音理解识别
    // 语音听写UI
    private RecognizerDialog iatDialog;//语音听写对话框
    /**
     * Page name reported to the analytics agent in onPause and onResume.
     */
    private final String mPageName = "ScoreRankActivity";

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_main_send_msg_activity);
        initView();
    }

    /**
     * Must run after setContentView because every findViewById here targets that layout; the
     * speech login passes the listener field, which field initialization has already assigned by
     * the time onCreate runs.
     */
    private void initView() {
        new SetTopView(SendMsgActivity.this, R.string.send_msg_title);
        mToast = Toast.makeText(this,"",Toast.LENGTH_LONG);
        mSharedPreferences = getSharedPreferences(getPackageName(),
                MODE_PRIVATE);
        //转换
        // 登录语音服务
        SpeechUser.getUser().login(SendMsgActivity.this, null, null,
                "appid=" + getString(R.string.voice_api_id), listener);
        // 初始化识别无UI识别对象
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        iatRecognizer = SpeechRecognizer.createRecognizer(this);
        // 初始化听写Dialog
        iatDialog = new RecognizerDialog(this);
        
        mVoiceImg  = (ImageView) findViewById(R.id.voice);
        mVoiceImg.setOnClickListener(this);
        	
		// Both launch flags default to false, so a plain start shows an empty recipient field and
		// relies on the selection dialogs.
		isFromContact = getIntent().getBooleanExtra("fromcontact", false);
		fromContactName = getIntent().getStringExtra("name");
		fromContactUid = getIntent().getLongExtra("uid", 0);
		
		isFromClassIM = getIntent().getBooleanExtra("fromclassim", false);
		fromClassIMName = getIntent().getStringExtra("name");
		fromClassIMUid = getIntent().getLongExtra("uid", 0);
		
		mInflater = getLayoutInflater();
		mClassNameList = new ArrayList<String>();
		classIDList = new ArrayList<String>();
		// The adapter is bound to mClassNameList itself, so GetUserClass only has to add to that
		// list and call notifyDataSetChanged.
		mClassAdapter = new ArrayAdapter<String>(SendMsgActivity.this,android.R.layout.simple_spinner_item,mClassNameList);
		mClassAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //上面是收件人部分,下面是短信内容部分
        mAddImg = (ImageView) findViewById(R.id.add);
        mAddEdit = (EditText) findViewById(R.id.edit_add);
        // Only the preset name is shown here; the matching UID is added later, in sendSMS, while
        // the flag is still set.
        if(isFromContact){
        	mAddEdit.setText(fromContactName);
        }
        if(isFromClassIM){
        	mAddEdit.setText(fromClassIMName);
        }

        mContentEdit = (EditText) findViewById(R.id.edit_content);//短信内容

        mSendView = findViewById(R.id.msg);//发送按钮

        mContactArray = new ArrayList<String>();
        mContactArray.add(getResources().getString(R.string.contact_stu_parent));
        mContactArray.add(getResources()
                .getString(R.string.contact_stu_teacher));

        mParentContactList = new ArrayList<User>();
        parentList = new ArrayList<ParentBase>();
        teacherList = new ArrayList<TeacherBase>();
        mTeacherContactList = new ArrayList<User>();

        mParentContactListString = new ArrayList<String>();
        mTeacherContactListString = new ArrayList<String>();



        mContact = new ArrayList<User>();

        mContactStringBuilder = new StringBuilder();
        userUidStringBuilder = new StringBuilder();
        mAddImg.setOnClickListener(this);
        mSendView.setOnClickListener(this);//实现发送短信操作
    }

    @Override
    public void onStart() {
        super.onStart();
        String engine = mSharedPreferences.getString(
                getString(R.string.preference_key_iat_engine),
                getString(R.string.preference_default_iat_engine));

    }

    /**
     * Cancels pending tips and any recognition in progress so speech capture does not go on after
     * the screen is hidden.
     */
    @Override
    public void onStop() {
        mToast.cancel();
        if (iatRecognizer != null) {
            iatRecognizer.cancel();
        }
        if (iatDialog != null) {
            iatDialog.cancel();
        }
        super.onStop();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg://发送信息
                sendSMS();//执行发送短信操作
                break;
            case R.id.voice://转换
                // The dictation dialog is used when the preference has never been set, because the
                // default is true.
                boolean isShowDialog = mSharedPreferences.getBoolean(
                        getString(R.string.preference_key_iat_show), true);
                if (isShowDialog) {
                    // 显示听写对话框
                    showIatDialog();
                } else {
                    // 不显示听写对话框
                    if (null == iatRecognizer) {
                        // 识别对象为空时重新创建
                        iatRecognizer = SpeechRecognizer.createRecognizer(this);
                    }

                    // Without the dialog the voice icon toggles: a tap while listening stops
                    // capture, and results then arrive through recognizerListener.
                    if (iatRecognizer.isListening()) {
                        iatRecognizer.stopListening();
                        showTip("停止录音");
                        Button button = (Button) findViewById(android.R.id.button1);
                        button.setEnabled(false);
                    } else {
                        // Starting capture clears the content field first, so dictation replaces
                        // what was typed.
                        showIatInvisble();
                        Button button = (Button) findViewById(android.R.id.button1);
                        button.setText(getString(R.string.text_iat_stop));
                    }
                }
                break;
            case R.id.add://添加收件人
                selectContactDialog();
                break;
        }
    }

    //选择收件人列表
    private void selectDetailContactDialog(int titleResId, CharSequence[] contactArray, final List<User> mContactList) {
        // Each opening starts with no checked items (the checked array is null), so the selection
        // list is emptied to stay in step with the visible checks.
        if (mContact.size() > 0) {
            mContact.clear();
        }
        AlertDialog.Builder mDetailDialog = new AlertDialog.Builder(SendMsgActivity.this);
        mDetailDialog.setTitle(titleResId);
        mDetailDialog.setMultiChoiceItems(contactArray, null, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    // Positions index into mContactList, which is index-aligned with contactArray;
                    // unchecking removes the same instance that checking added.
                    mContact.add(mContactList.get(which));
                } else {
                    mContact.remove(mContactList.get(which));
                }

            }
        });

        mDetailDialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming rebuilds both builders from scratch, so the new selection replaces
                // any earlier one; the cancel button leaves them untouched.
                if (mContactStringBuilder.length() > 0) {
                    mContactStringBuilder.delete(0, mContactStringBuilder.length());
                }
                if (userUidStringBuilder.length() > 0) {
                    userUidStringBuilder.delete(0, userUidStringBuilder.length());
                }
                // The confirmed selection replaces the preset recipient shown on opening.
                isFromContact = false;
                isFromClassIM = false;


                // Order follows the order of checking; for example, checking A (uid 5) then B (uid
                // 9) gives names "A,B" after the trim below and UIDs "5,9,".
                for (int i = 0; i < mContact.size(); i++) {
                    User user = mContact.get(i);
                    mContactStringBuilder.append(user.getUserName()).append(",");
                    userUidStringBuilder.append(user.getOnlyUID()).append(",");
                }

                //删除掉最后一个逗号(英文状态)
                if (mContactStringBuilder.length() > 0) {
                    // Only the name list loses its trailing comma; the UID list keeps it for the
                    // lookup in sendSMS.
                    mContactStringBuilder.deleteCharAt(mContactStringBuilder.length() - 1);
                }
                // Confirming with nothing checked empties the field and the UID list, and also
                // drops the preset recipient because the flags were reset above.
                mAddEdit.setText(mContactStringBuilder.toString());

            }
        });
        mDetailDialog.setNegativeButton(R.string.cancle, null);
        AlertDialog dialog = mDetailDialog.create();
        dialog.show();
    }

    //选择联系人
    private void selectContactDialog() {
        //显示选择类别
        AlertDialog.Builder builder = new AlertDialog.Builder(
                SendMsgActivity.this);
        builder.setTitle(R.string.send_msg_select_contact_title);
        // The view is inflated again on every opening, so the radio and spinner fields are rebound
        // to this dialog's widgets.
        View view = mInflater.inflate(R.layout.stu_send_msg_dialog_spinner_layout, null);
        mClassSpinner = (Spinner) view.findViewById(R.id.class_spinner);
        mRadioButton1 = (RadioButton) view.findViewById(R.id.btn1);
        //默认选中第一个
        mCheckedId = mRadioButton1.getId();
        mRadioButton2 = (RadioButton) view.findViewById(R.id.btn2);
        mGroup = (RadioGroup) view.findViewById(R.id.group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mCheckedId = checkedId;
			}
		});
        // The spinner shares mClassAdapter, whose items come only from GetUserClass.
        mClassSpinner.setAdapter(mClassAdapter);
        mClassSpinner.setPrompt(getResources().getString(R.string.send_msg_select_class));
        mClassSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        builder.setView(view);
        //只选择了老师和家长
        builder.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The category choice only starts a fetch; the detail dialog opens later
                        // from that task's onPostExecute.
                        if(mCheckedId == mRadioButton1.getId()){
                        	getParentInfo();
                    	}else if(mCheckedId == mRadioButton2.getId()){
                    		getTeacher();
                    	}
                        dialog.dismiss();
                    }
                });


        builder.setNegativeButton(R.string.cancle, null);
        Dialog dialog = builder.create();
        dialog.show();
    }
    
    /**
     * The field initializer runs at construction, so this holds the activity itself for the
     * dialogs and toasts below.
     */
    private Context context = this;
    public void getUserClass() {
        // Starts the class fetch that fills the spinner's lists.
        GetUserClass guc = new GetUserClass();
        guc.execute();
    }
      
    public void getParentInfo(){
    	// The progress dialog stays up until GetParent's onPostExecute cancels it, which happens
    	// even for an empty reply.
    	pd = ProgressDialog.show(context, null, "正在获取学生家长信息,请稍候...");  
    	GetParent gp = new GetParent();
    	gp.execute();  	   
      }
      
      //根据班级跟学校获得对应的老师
    public void getTeacher() {
        // Cancelled in GetTeacher's onPostExecute whatever the reply.
        pd = ProgressDialog.show(context, null, "正在获取教师信息,请稍候...");
        GetTeacher gt = new GetTeacher();
        gt.execute();
    }
      
      
      /**
       * Fetches the class's parents off the main thread, then on the main thread builds the
       * contact lists and opens the parent selection dialog.
       */
      class GetParent extends AsyncTask<String, String, String>{
  		@Override
  		protected String doInBackground(String... params) {
  			// Queries parents for the first class in the current user's class list, with the
  			// user's school code and the configured name.
  			return parent.getParent(XXTApplication.getUser_2().getMyclass().get(0).getClassId(), XXTApplication.getUser_2().getSchoolCode(), XXTApplication.getConfigName());
  		}
  		
  		@Override
  		protected void onPostExecute(String result) {
  			pd.cancel();
  			if(result != null && !result.equals("")){
  				try {
  					// The User list and name list are cleared for each fetch, while parentList is
  					// only appended to.
  					mParentContactList.clear();
                    mParentContactListString.clear();
  					JSONArray jsons = new JSONArray(result);
  					for (int i = 0; i < jsons.length(); i++) {
                        JSONObject json = jsons.getJSONObject(i);

                        ParentBase pb = new ParentBase();
                        pb.setUid(json.getLong("uid"));
                        pb.setParentName(json.getString("parentName"));
                         pb.setStudentName(json.getString("studentName"));
                        pb.setMobile(json.getString("mobile"));
                        // Entries whose uid equals the logged-in user's UID are skipped, so the
                        // user is not offered as their own recipient.
                        if(pb.getUid() != XXTApplication.getUser_2().getOnlyUID()){
  							User user = new User();
  							user.setOnlyUID(pb.getUid());
  							user.setUserName(pb.getParentName());
  							user.setMobile(pb.getMobile());	
  							parentList.add(pb);
  							mParentContactList.add(user);
  						} 
                    }
                    // Names are copied in the same order so dialog position i maps to
                    // mParentContactList.get(i).
                    for (int i = 0; i < mParentContactList.size(); i++) {
                        User parent = mParentContactList.get(i);
                        String parentName = parent.getUserName();
                        mParentContactListString.add(parentName);
                    }
                    selectDetailContactDialog(R.string.contact_stu_parent,
                            mParentContactListString.toArray(new String[mParentContactListString.size()]), mParentContactList);
  				} catch (JSONException e) {
  					// A malformed reply is only logged; no dialog opens and the earlier recipient
  					// builders stay as they were.
  					e.printStackTrace();
  				}
  			}
  			super.onPostExecute(result);
  		}
  	}
      
      /**
       * Same flow as GetParent for the class's teachers, ending in the teacher selection dialog.
       */
      class GetTeacher extends AsyncTask<String, String, String> {
          @Override
          protected String doInBackground(String... params) {
              // Teachers are looked up by the first class only, and unlike the parent fetch no
              // entry is filtered out.
              return parent.getTeacher(XXTApplication.getUser_2().getMyclass().get(0).getClassId(), XXTApplication.getConfigName());
          }

          @Override
          protected void onPostExecute(String result) {
              pd.cancel();
              if (result != null && !result.equals("")) {
                  try {
                      mTeacherContactList.clear();
                      mTeacherContactListString.clear();
                      JSONArray jsons = new JSONArray(result);
                      for (int i = 0; i < jsons.length(); i++) {
                          JSONObject json = jsons.getJSONObject(i);
                          TeacherBase tb = new TeacherBase();
                          tb.setTeacherID(json.getString("teacherID"));
                          tb.setTeacherUid(json.getLong("teacherUid"));
                          tb.setTeacherName(json.getString("teacherName"));
                          tb.setMobile(json.getString("mobile"));
                          tb.setIsClassMaster(json.getInt("isClassMaster"));
                          tb.setSubjectID(json.getString("subjectID"));
                          tb.setSubjectName(json.getString("subjectName"));
                          teacherList.add(tb);
                          User user = new User();
                          user.setOnlyUID(tb.getTeacherUid());
                          user.setUserName(tb.getTeacherName());
                          // Teacher users also carry the string teacher ID, which parent users are
                          // not given.
                          user.setUserID(tb.getTeacherID());
                          mTeacherContactList.add(user);
                      }
                      for (int i = 0; i < mTeacherContactList.size(); i++) {
                          User teacher = mTeacherContactList.get(i);
                          String teacherName = teacher.getUserName();
                          mTeacherContactListString.add(teacherName);
                      }
                      selectDetailContactDialog(R.string.contact_stu_teacher,
                              mTeacherContactListString.toArray(new String[mTeacherContactListString.size()]),
                              mTeacherContactList);
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
              }
              super.onPostExecute(result);
          }
      }
      
      /**
       * Fills the class spinner lists in the background; it shows no progress dialog.
       */
      class GetUserClass extends AsyncTask<String, String, String> {
          @Override
          protected String doInBackground(String... params) {
              // The class request uses the user's UID, school code, configured name and user type.
              return parent.getUserClass(XXTApplication.getUser_2().getOnlyUID(),
                      XXTApplication.getUser_2().getSchoolCode(),
                      XXTApplication.getConfigName(),
                      XXTApplication.getUser_2().getUserType());
          }

          @Override
          protected void onPostExecute(String result) {
              if (result != null && !result.equals("")) {
                  try {
                      JSONArray jsons = new JSONArray(result);
                      for (int i = 0; i < jsons.length(); i++) {
                          JSONObject json = jsons.getJSONObject(i);

                          String classID = json.getString("classId");
                          // Names and IDs are appended in parallel, so spinner position i matches
                          // classIDList.get(i); nothing is cleared first.
                          String className = json.getString("classaName");
                          mClassNameList.add(className);
                          classIDList.add(classID);
                      }
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
              }
              // The adapter is notified even after an empty or unparsable reply.
              mClassAdapter.notifyDataSetChanged();
              super.onPostExecute(result);
          }
      }

      /**
       * Sends the message off the main thread and reports the result by toast.
       */
      class SendSMS extends AsyncTask<String, String, String> {
          @Override
          protected String doInBackground(String... params) {
              // Sends the comma-terminated UID list, the trimmed content and the current user
              // serialized to JSON by fastjson; these are read when the task runs, not when it was
              // created.
              return parent.sendSMS(userUidStringBuilder.toString(), mContentEdit.getText().toString().trim(), JSON.toJSONString(XXTApplication.getUser_2()));
          }

          @Override
          protected void onPostExecute(String result) {
              pd.cancel();
              if (result != null && !result.equals("")) {
                  // Only the exact reply "1" counts as success, and the content is cleared only
                  // then, so after a failure the text stays for another try.
                  if (result.equals("1")) {
                      AndroidUtil.showToast("发送成功!", context);
                      mContentEdit.setText("");
                  } else {
                      AndroidUtil.showToast("发送失败!", context);
                  }
              } else {
                  AndroidUtil.showToast("发送失败!", context);
              }

              super.onPostExecute(result);
          }
      }
      
      /**
       * Callbacks for dialog-free dictation started by showIatInvisble; progress is reported
       * through showTip.
       */
      RecognizerListener recognizerListener = new RecognizerListener() {
          @Override
          public void onVolumeChanged(int volume) {
              showTip("当前正在说话，音量大小：" + volume);
          }

          @Override
          public void onBeginOfSpeech() {
              showTip("开始说话");
          }

          @Override
          public void onEndOfSpeech() {
              showTip("结束说话");
          }

          @Override
          public void onResult(RecognizerResult results, boolean isLast) {
              // Each partial result is parsed to plain text and appended, then the cursor moves to
              // the end so the next piece follows it.
              String text = JsonParser.parseIatResult(results.getResultString());
              //发送短信界面
              mContentEdit.append(text);
              mContentEdit.setSelection(mContentEdit.length());

              // On the final result the button1 view in this activity gets its start label back
              // and is enabled again.
              if (isLast) {
                  // 最后的结果
                  Button button = (Button) findViewById(android.R.id.button1);
                  button.setText(getString(R.string.text_iat));
                  button.setEnabled(true);
              }
          }

          @Override
          public void onError(SpeechError error) {
              // On error the same button is reset so a new capture can start.
              showTip(error.getPlainDescription(true));
              Button button = (Button) findViewById(android.R.id.button1);
              button.setText(getString(R.string.text_iat));
              button.setEnabled(true);
          }

          @Override
          public void onEvent(int eventType, int arg1, int arg2, String msg) {
          }

      };
      /**
       * 进行验证所需的监听
       */
      private SpeechListener listener = new SpeechListener() {

          @Override
          public void onEvent(int eventType, Bundle params) {

          }

          @Override
          public void onData(byte[] data) {

          }

          // Reports a failed speech-service login with a short toast; a successful login shows
          // nothing.
          @Override
          public void onCompleted(SpeechError error) {
              if (error != null) {
                  Toast.makeText(SendMsgActivity.this, "失败", Toast.LENGTH_SHORT).show();
              }
          }
      };


      /**
       * 听写UI监听器
       */
      RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
          // Dialog results are appended the same way as the recognizer's, but isLast is not
          // checked here.
          public void onResult(RecognizerResult results, boolean isLast) {
              String text = JsonParser.parseIatResult(results.getResultString());
              //发送短信界面
              mContentEdit.append(text);
              mContentEdit.setSelection(mContentEdit.length());
          }

          /**
           * 识别回调错误.
           */
          public void onError(SpeechError error) {

          }

      };

      // 设置识别参数
      public void showIatInvisble() {
          if (null == iatRecognizer) {
              // 识别对象为空时重新创建
              iatRecognizer = SpeechRecognizer.createRecognizer(this);
          }

          // The recognition domain comes from preferences with the default resource as fallback;
          // the cloud grammar is cleared and a 16000 Hz sample rate is set before listening
          // starts.
          String engine = mSharedPreferences.getString(
                  getString(R.string.preference_key_iat_engine),
                  getString(R.string.preference_default_iat_engine));

          // 清空云端语法
          iatRecognizer.setParameter("cloud_grammar", null);

          // 设置识别引擎
          iatRecognizer.setParameter("domain", engine);

          // 设置采样率
          iatRecognizer.setParameter("sample_rate", "16000");

          mContentEdit.setText(null);// 清空显示内容
          iatRecognizer.startListening(recognizerListener);
          showTip(getString(R.string.text_iat_begin));
      }

      // 设置识别参数
      public void showIatDialog() {
          if (null == iatDialog) {
              iatDialog = new RecognizerDialog(this);
          }

          // Same parameters as showIatInvisble, applied to the dialog instead of the recognizer.
          String engine = mSharedPreferences.getString(
                  getString(R.string.preference_key_iat_engine),
                  getString(R.string.preference_default_iat_engine));

          // 清空云端语法
          iatDialog.setParameter("cloud_grammar", null);

          // 设置识别引擎
          iatDialog.setParameter("domain", engine);

          // 设置采样率
          iatDialog.setParameter("sample_rate", "16000");

          mContentEdit.setText(null);// 清空显示内容
          // The listener is set on each call before show, so dialog results reach
          // recognizerDialogListener.
          iatDialog.setListener(recognizerDialogListener);
          iatDialog.show();
          showTip(getString(R.string.text_iat_begin));
      }


      private void showTip(final String str) {
          // Null or empty text is ignored, so the toast is never shown blank.
          if (!TextUtils.isEmpty(str)) {
              mToast.setText(str);
              mToast.show();
          }
      }
      
    /**
     * Checks run in order: recipients, then content, then the AndroidUtil.getRegExp test; the
     * first failure shows a toast and nothing is sent.
     */
    public void sendSMS(){
    	// A preset UID is added only while its flag is still set (confirming a selection clears
    	// it) and only if "uid," is not already present, so repeated sends do not add it twice;
    	// for example, preset uid 42 with an empty list gives "42,".
    	if(isFromContact && userUidStringBuilder.indexOf(fromContactUid + ",") < 0){
    		userUidStringBuilder.append(fromContactUid + ",");
    	}
 
    	if(isFromClassIM && userUidStringBuilder.indexOf(fromClassIMUid + ",") < 0){
    		userUidStringBuilder.append(fromClassIMUid + ",");
    	}
    	if(userUidStringBuilder == null || userUidStringBuilder.toString().equals("")){
    		AndroidUtil.showToast("收件人不能为空!", context);
    	}else{
    		  if(mContentEdit.getText().toString() == null || mContentEdit.getText().toString().equals("")){
                  AndroidUtil.showToast("短信内容不能为空!", context);
              }else{
                  // A false result from getRegExp shows the content_emoj message instead of
                  // sending.
                  if (!AndroidUtil.getRegExp(mContentEdit.getText().toString())) {
                      showToast(R.string.content_emoj);
                  } else {
                      // SendSMS's onPostExecute cancels this dialog on every outcome.
                      pd = ProgressDialog.show(context, null, "短信发送中,请稍候...");
                      SendSMS sms = new SendSMS();
                      sms.execute();
                  }

              }
    		
    	}
    }

    @Override
    protected void onPause() {
        // Ends the page record before the session pause, the reverse of the order used in
        // onResume.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

}
