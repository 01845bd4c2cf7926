/*
 * Turns JSON array responses into user, class, student, grade, teacher group, teacher, inbox and
 * statistics objects, and caches most of them in local SQLite tables. The list parsers that cache
 * share one path: build a JSONArray, delete the rows scoped to the given uid, class, school or
 * group, then insert one row per element, so the table mirrors the latest response. The matching
 * FromDatabase methods read those rows back, so they return data only after the matching parse
 * call has stored some. On a JSONException the parsers print the stack trace and carry on with
 * what they already hold.
 */
package com.quavidex.xxt.android.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.entiy.GroupBase;
import com.quavidex.xxt.android.entiy.MyClass;
import com.quavidex.xxt.android.entiy.NotBrushCardInfo;
import com.quavidex.xxt.android.entiy.SMSListItem;
import com.quavidex.xxt.android.entiy.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	
	/**解析登录用户信息
	 * 
	 * @param db
	 * @param result
	 * @return
	 */
	public static User getUser(SQLiteDatabase db,String result){
		// Parses an array of user objects with fastjson and returns the last one; it stays null
		// for a null or empty result or when the array itself fails to parse.
		User user = null;
		// A null or empty result skips both parsing and the database.
		if(result!=null&&!"".equals(result)){
			try {
				JSONArray jsonArray = new JSONArray(result);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					user = JSON.parseObject(jsonObject.toString(), User.class);
					// For user type 2, the first class name is read from the raw myclass array
					// under the key classaName and set on the first parsed class; a missing or
					// empty myclass array throws JSONException here.
					if(user.getUserType()==2){//设置第一个班级的班级名称
						JSONObject jo = jsonObject.getJSONArray("myclass").getJSONObject(0);
						user.getMyclass().get(0).setClassName(jo.getString("classaName"));
					}
					// A row is inserted only when none matches this user id and school code, so a
					// repeated login leaves an existing row unchanged instead of refreshing its
					// name, mobile or school fields.
					Cursor cursor = db.query("user", new String[]{"user_id"}, "user_id = ? and school_code = ?", new String[]{String.valueOf(user.getOnlyUID()),user.getSchoolCode()}, null, null, null);
					ContentValues cv = new ContentValues();
					// On a fresh cursor, moveToNext returns false exactly when the query matched
					// no row.
					if(!cursor.moveToNext()){//如果用户信息不存在，则插入
						cv.put("id", RandomNumber.randomUUidPK());
						cv.put("user_id", user.getOnlyUID());
						cv.put("user_name", user.getUserName());
						cv.put("account", user.getAccount());
						cv.put("user_type", user.getUserType());
						cv.put("mobile", user.getMobile());
						cv.put("area_code", user.getAreaCode());
						cv.put("school_code", user.getSchoolCode());
						cv.put("school_name", user.getSchoolName());
						cv.put("add_time", DateTime.getDateTime());
						cv.put("update_time", DateTime.getDateTime());
						cv.put("config_name",user.getConfigName());
						db.insert("user", null, cv);
					}
					cursor.close();
					// Type 1 users also get one user_post row holding the four post flags, again
					// written only the first time the user id is seen.
					if(user.getUserType()==1){//老师职务信息
						cursor = db.query("user_post", new String[]{"user_id"}, "user_id = ?", new String[]{String.valueOf(user.getOnlyUID())}, null, null, null);
						if(!cursor.moveToNext()){//如果用户信息不存在，则插入
							cv = new ContentValues();
							cv.put("id", RandomNumber.randomUUidPK());
							cv.put("user_id", user.getOnlyUID());
							cv.put("isschadmin", user.getIsschadmin());
							cv.put("isgrademaster", user.getIsgrademaster());
							cv.put("isclsmaster", user.getIsclsmaster());
							cv.put("isvclsmaster", user.getIsvclsmaster());
							cv.put("add_time", DateTime.getDateTime());
							cv.put("update_time", DateTime.getDateTime());
							db.insert("user_post", null, cv);
						}
						cursor.close();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	/**
	 * 解析用户班级信息
	 * @param db
	 * @param result
	 * @return
	 */
	public static List<MyClass> getUserClass(SQLiteDatabase db,String result,long uid){
		// Rebuilds the user_class rows for uid from the response. The delete runs only after the
		// outer array parses, so a malformed result keeps the old rows. A bad element midway
		// leaves the table holding only the earlier elements, and those same elements are
		// returned.
		List<MyClass> classList = new ArrayList<MyClass>();
		if(result!=null&&!"".equals(result)){
			try {
				JSONArray jsonArray = new JSONArray(result);
				db.delete("user_class", "user_id = ?", new String[]{String.valueOf(uid)});
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					MyClass mc = new MyClass();
					// getString throws JSONException when classId or classaName is absent, which
					// ends the loop at this element.
					mc.setClassId(jsonObject.getString("classId"));
					mc.setClassName(jsonObject.getString("classaName"));
					mc.setAddTime(DateTime.getDateTime());
					mc.setUpdateTime(DateTime.getDateTime());
					classList.add(mc);
					ContentValues cv = new ContentValues();
					cv.put("id", RandomNumber.randomUUidPK());
					cv.put("user_id", uid);
					cv.put("class_id", mc.getClassId());
					cv.put("class_name", mc.getClassName());
					cv.put("add_time", mc.getAddTime());
					cv.put("update_time", mc.getUpdateTime());
					db.insert("user_class", null, cv);
				}
				// The return inside try means the final return serves only the empty-result and
				// exception paths; the later parsers use the same layout.
				return classList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return classList;
	}
	
	/**查询班级
	 * 
	 * @param db
	 * @return
	 */
	public static List<MyClass> getUserClassFromDatabase(SQLiteDatabase db,long uid){
		// Reads the classes cached by getUserClass for uid in table order, and returns an empty
		// list if none are stored.
		List<MyClass> classList = new ArrayList<MyClass>();
		Cursor cursor = db.query("user_class", new String[]{"id,class_id,class_name,add_time,update_time"}, "user_id = ?", new String[]{String.valueOf(uid)}, null, null, null);
		while(cursor.moveToNext()){
			String classID = cursor.getString(cursor.getColumnIndex("class_id"));
			String className = cursor.getString(cursor.getColumnIndex("class_name"));
			String addTime = cursor.getString(cursor.getColumnIndex("add_time"));
			String updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
			MyClass mc = new MyClass();
			mc.setClassId(classID);
			mc.setClassName(className);
			mc.setAddTime(addTime);
			mc.setUpdateTime(updateTime);
			classList.add(mc);
		}
		cursor.close();
		return classList;
	}
	
	/**解析班级学生信息
	 * 
	 * @param result
	 * @return
	 */
	public static List<User> getClassStudent(SQLiteDatabase db,String classID,String result,long uid){
		// Replaces this class's class_student rows for uid with the response's students and
		// returns them in response order.
		List<User> studentList = new ArrayList<User>();
		if(result!=null&&!"".equals(result)){
			try {
				JSONArray jsonArray = new JSONArray(result);
				// The delete is scoped to both class and uid, so students cached for this user's
				// other classes are kept.
				db.delete("class_student", "class_id=? and user_id = ?", new String[]{classID,String.valueOf(uid)});
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					User user = new User();
					user.setUserName(jsonObject.getString("userName"));
					// onlyUID arrives as a string and is parsed to long; a non-numeric value
					// throws NumberFormatException, which the JSONException handler does not
					// catch.
					user.setOnlyUID(Long.parseLong(jsonObject.getString("onlyUID")));
					user.setMobile(jsonObject.getString("mobile"));
					user.setIsbusiness(jsonObject.getBoolean("isbusiness"));
					user.setAddTime(DateTime.getDateTime());
					user.setUpdateTime(DateTime.getDateTime());
					studentList.add(user);
					ContentValues cv = new ContentValues();
					cv.put("id", RandomNumber.randomUUidPK());
					cv.put("user_id", uid);
					cv.put("class_id", classID);
					cv.put("student_id", user.getOnlyUID());
					cv.put("student_name", user.getUserName());
					cv.put("mobile", user.getMobile());
					cv.put("add_time", user.getAddTime());
					cv.put("update_time", user.getUpdateTime());
					// The boolean is stored as 1 or 0, and getClassStudentFromDatabase maps it
					// back, treating any nonzero value as true.
					if(user.getIsbusiness()){
						cv.put("isbusiness", 1);
					}else{
						cv.put("isbusiness", 0);
					}
					db.insert("class_student", null, cv);
				}
				return studentList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return studentList;
	}
	
	/**查询离线班级学生
	 * 
	 * @param db
	 * @return
	 */
	public static List<User> getClassStudentFromDatabase(SQLiteDatabase db,String classID,long uid){
		// Offline read of the students that getClassStudent cached for one class and uid; it
		// returns an empty list when nothing is stored.
		List<User> studentList = new ArrayList<User>();
		Cursor cursor = db.query("class_student", new String[]{"id,class_id,student_id,student_name,mobile,isbusiness,add_time,update_time"}, "class_id = ? and user_id = ?", new String[]{classID,String.valueOf(uid)}, null, null, null);
		while(cursor.moveToNext()){
			long studentID = cursor.getLong(cursor.getColumnIndex("student_id"));
			String studentName = cursor.getString(cursor.getColumnIndex("student_name"));
			String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
			String addTime = cursor.getString(cursor.getColumnIndex("add_time"));
			String updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
			int isbusiness = cursor.getInt(cursor.getColumnIndex("isbusiness"));
			User user = new User();
			user.setOnlyUID(studentID);
			user.setUserName(studentName);
			user.setMobile(mobile);
			user.setUpdateTime(updateTime);
			user.setAddTime(addTime);
			if(isbusiness==0){
				user.setIsbusiness(false);
			}else{
				user.setIsbusiness(true);
			}
			studentList.add(user);
		}
		cursor.close();
		return studentList;
	}
	
	/**
	 * 解析用户年级信息
	 * @param db
	 * @param result
	 * @return
	 */
	public static List<MyClass> getUserGrade(SQLiteDatabase db,String result,long uid){
		// Follows the same rebuild path as getUserClass, but for user_grade, and fills only the
		// grade id and name on each MyClass.
		List<MyClass> gradeList = new ArrayList<MyClass>();
		if(result!=null&&!"".equals(result)){
			try {
				JSONArray jsonArray = new JSONArray(result);
				db.delete("user_grade", "user_id = ?", new String[]{String.valueOf(uid)});
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					MyClass mc = new MyClass();
					mc.setGradeId(jsonObject.getString("gradeId"));
					mc.setGradeName(jsonObject.getString("gradeName"));
					mc.setAddTime(DateTime.getDateTime());
					mc.setUpdateTime(DateTime.getDateTime());
					gradeList.add(mc);
					ContentValues cv = new ContentValues();
					cv.put("id", RandomNumber.randomUUidPK());
					cv.put("user_id", uid);
					cv.put("grade_id", mc.getGradeId());
					cv.put("grade_name",mc.getGradeName());
					cv.put("add_time", mc.getAddTime());
					cv.put("update_time", mc.getUpdateTime());
					db.insert("user_grade", null, cv);
				}
				return gradeList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gradeList;
	}
	
	/**查询年级
	 * 
	 * @param db
	 * @param uid
	 * @return
	 */
	public static List<MyClass> getUserGradeFromDatabase(SQLiteDatabase db,long uid){
		// Returns the grades cached by getUserGrade for uid, or an empty list.
		List<MyClass> gradeList = new ArrayList<MyClass>();
		Cursor cursor = db.query("user_grade", new String[]{"id,grade_id,grade_name,add_time,update_time"}, "user_id = ?", new String[]{String.valueOf(uid)}, null, null, null);
		while(cursor.moveToNext()){
			String gradeID = cursor.getString(cursor.getColumnIndex("grade_id"));
			String gradeName = cursor.getString(cursor.getColumnIndex("grade_name"));
			String addTime = cursor.getString(cursor.getColumnIndex("add_time"));
			String updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
			MyClass mc = new MyClass();
			mc.setGradeId(gradeID);
			mc.setGradeName(gradeName);
			mc.setAddTime(addTime);
			mc.setUpdateTime(updateTime);
			gradeList.add(mc);
		}
		cursor.close();
		return gradeList;
	}
	
	/**
	 * 解析老师教研组信息
	 * @param db
	 * @param result
	 * @return
	 */
	public static List<GroupBase> getTeacherGroup(SQLiteDatabase db,String result,String schoolCode){
		// Caches teacher groups per school: all teacher_group rows for schoolCode are replaced,
		// and the ksmc value is stored in the group_name column.
		List<GroupBase> tgList = new ArrayList<GroupBase>();
		if(result!=null&&!"".equals(result)){
			try {
				JSONArray jsonArray = new JSONArray(result);
				db.delete("teacher_group", "school_code = ?", new String[]{schoolCode});
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					GroupBase gb = new GroupBase();
					gb.setGroup_id(jsonObject.getString("group_id"));
					gb.setKsmc(jsonObject.getString("ksmc"));
					gb.setAddTime(DateTime.getDateTime());
					gb.setUpdateTime(DateTime.getDateTime());
					tgList.add(gb);
					ContentValues cv = new ContentValues();
					cv.put("id", RandomNumber.randomUUidPK());
					cv.put("school_code", schoolCode);
					cv.put("group_id", gb.getGroup_id());
					cv.put("group_name",gb.getKsmc());
					cv.put("add_time", gb.getAddTime());
					cv.put("update_time", gb.getUpdateTime());
					db.insert("teacher_group", null, cv);
				}
				return tgList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tgList;
	}
	
	/**获取离线教研组
	 * 
	 * @param db
	 * @return
	 */
	public static List<GroupBase> getTeacherGroupFromDatabase(SQLiteDatabase db,String schoolCode){
		// Reads back the groups stored by getTeacherGroup and puts group_name back into ksmc.
		List<GroupBase> gbList = new ArrayList<GroupBase>();
		Cursor cursor = db.query("teacher_group", new String[]{"id,group_id,group_name,add_time,update_time"}, "school_code = ?", new String[]{schoolCode}, null, null, null);
		while(cursor.moveToNext()){
			String groupID = cursor.getString(cursor.getColumnIndex("group_id"));
			String groupName = cursor.getString(cursor.getColumnIndex("group_name"));
			String addTime = cursor.getString(cursor.getColumnIndex("add_time"));
			String updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
			GroupBase gb = new GroupBase();
			gb.setGroup_id(groupID);
			gb.setKsmc(groupName);
			gb.setAddTime(addTime);
			gb.setUpdateTime(updateTime);
			gbList.add(gb);
		}
		cursor.close();
		return gbList;
	}
	
	/**解析教研组老师信息
	 * 
	 * @param result
	 * @return
	 */
	public static List<User> getTeacher(SQLiteDatabase db,String groupID,String result,String schoolCode){
		// Replaces the teacher rows for one school and group. As in getClassStudent, onlyUID is
		// parsed from a string, and a NumberFormatException escapes the method.
		List<User> teacherList = new ArrayList<User>();
		if(result!=null&&!"".equals(result)){
			try {
				JSONArray jsonArray = new JSONArray(result);
				db.delete("teacher", "school_code = ? and group_id=?", new String[]{schoolCode,groupID});
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					User user = new User();
					user.setUserName(jsonObject.getString("userName"));
					user.setOnlyUID(Long.parseLong(jsonObject.getString("onlyUID")));
					user.setMobile(jsonObject.getString("mobile"));
					user.setAddTime(DateTime.getDateTime());
					user.setUpdateTime(DateTime.getDateTime());
					teacherList.add(user);
					ContentValues cv = new ContentValues();
					cv.put("id", RandomNumber.randomUUidPK());
					cv.put("school_code", schoolCode);
					cv.put("group_id", groupID);
					cv.put("teacher_id", user.getOnlyUID());
					cv.put("teacher_name", user.getUserName());
					cv.put("mobile", user.getMobile());
					cv.put("add_time", user.getAddTime());
					cv.put("update_time", user.getUpdateTime());
					db.insert("teacher", null, cv);
				}
				return teacherList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return teacherList;
	}
	
	/**获取教师
	 * 
	 * @param db
	 * @param groupID
	 * @param schoolCode
	 * @return
	 */
	public static List<User> getTeacherFromDatabase(SQLiteDatabase db,String groupID,String schoolCode){
		// Offline counterpart of getTeacher, keyed by the same school code and group id.
		List<User> teacherList = new ArrayList<User>();
		Cursor cursor = db.query("teacher", new String[]{"id,group_id,teacher_id,teacher_name,mobile,add_time,update_time"}, "school_code = ? and group_id=?", new String[]{schoolCode,groupID}, null, null, null);
		while(cursor.moveToNext()){
			long teacherID = cursor.getLong(cursor.getColumnIndex("teacher_id"));
			String teacherName = cursor.getString(cursor.getColumnIndex("teacher_name"));
			String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
			String addTime = cursor.getString(cursor.getColumnIndex("add_time"));
			String updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
			User user = new User();
			user.setOnlyUID(teacherID);
			user.setUserName(teacherName);
			user.setMobile(mobile);
			user.setAddTime(addTime);
			user.setUpdateTime(updateTime);
			teacherList.add(user);
		}
		cursor.close();
		return teacherList;
	}
	
	/**获取收件列表
	 * 
	 * @param result
	 * @return
	 */
	public static List<SMSListItem> getInbox(SQLiteDatabase db,long userID,String result){
		// Returns an empty list without touching the database when result is null or empty.
		List<SMSListItem> inboxList = new ArrayList<SMSListItem>();
		if(result!=null&&!"".equals(result)){
			try {
				// Once the array parses, all inbox rows for userID are deleted, so the stored
				// inbox holds only the latest response.
				JSONArray jsonArray = new JSONArray(result);
				//将本次返回值插入本地数据库，获取字段 id：消息流水号 content:短信内容  send_user_id:发件人id send_user_name:发件人姓名  send_user_state:发件人状态（停用，未停用） receive_time:接收时间
				db.delete("user_inbox", "user_id = ?", new String[]{String.valueOf(userID)});
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					SMSListItem sms = new SMSListItem();
					// Unlike the other parsers, the stored row id is the server's receiveMessageID
					// rather than a random key, and each message is inserted with sms_state 1. A
					// missing key throws here and stops the loop, but the read-back below still
					// runs.
					sms.setId(jsonObject.getString("receiveMessageID"));
					sms.setContent(jsonObject.getString("messageContent"));
					sms.setSendUserUID(jsonObject.getLong("sendUserUID"));
					sms.setSendUserName(jsonObject.getString("sendUserName"));
					sms.setSendUserState(jsonObject.getInt("sendUserState"));
					sms.setSendTime(jsonObject.getString("receiveTime"));
					ContentValues cv = new ContentValues();
					cv.put("id", sms.getId());
					cv.put("user_id", userID);
					cv.put("content", sms.getContent());
					cv.put("send_user_id", sms.getSendUserUID());
					cv.put("send_user_name", sms.getSendUserName());
					cv.put("send_user_state", sms.getSendUserState());
					cv.put("sms_state", 1);
					cv.put("receive_time", sms.getSendTime());
					db.insert("user_inbox", null, cv);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			//从数据库查询结果
			Cursor cursor = db.query("user_inbox", new String[]{"id,user_id,content,send_user_id,send_user_name,send_user_state,receive_time"}, "user_id = ?", new String[]{String.valueOf(userID)}, "send_user_id", null, "receive_time desc");
			// The cursor is owned here: getInboxFromDatabase iterates it but does not close it.
			inboxList = getInboxFromDatabase(db,cursor);
			cursor.close();
		}
		return inboxList;
	}
	
	/**从数据库获取收信箱
	 * 
	 * @param db
	 * @param cursor
	 * @return
	 */
	public static List<SMSListItem> getInboxFromDatabase(SQLiteDatabase db,Cursor cursor){
		// Walks the given cursor from its current position to the end and maps each row to an
		// SMSListItem with smsType 1. The caller must select the columns read below and must close
		// the cursor.
		List<SMSListItem> inboxList = new ArrayList<SMSListItem>();
		while(cursor.moveToNext()){
			//id,user_id,content,send_user_id,send_user_name,send_user_state,receive_time
			String id = cursor.getString(cursor.getColumnIndex("id"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			long sendUserID = cursor.getLong(cursor.getColumnIndex("send_user_id"));
			String sendUserName = cursor.getString(cursor.getColumnIndex("send_user_name"));
			int sendUserState = cursor.getInt(cursor.getColumnIndex("send_user_state"));
			String receiveTime = cursor.getString(cursor.getColumnIndex("receive_time"));
			SMSListItem ssi = new SMSListItem();
			ssi.setId(id);
			ssi.setContent(content);
			ssi.setSendUserUID(sendUserID);
			ssi.setSendUserName(sendUserName);
			ssi.setSendUserState(sendUserState);
			ssi.setSendTime(receiveTime);
			ssi.setSmsType(1);
			inboxList.add(ssi);
		}
		return inboxList;
	}
	
	/**解析获取统计信息
	 * 
	 * @param result
	 * @return
	 */
	public static List<NotBrushCardInfo> getNotBrushCard(String result){
		// Parses the statistics array into NotBrushCardInfo objects without caching them. Keys
		// must match exactly, with their mixed upper and lower case, and a missing key stops
		// parsing, leaving the items read so far as the result.
		List<NotBrushCardInfo> nbciList = new ArrayList<NotBrushCardInfo>();
		if(result!=null&&!"".equals(result)){
			try {
				JSONArray jsonArray = new JSONArray(result);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					NotBrushCardInfo nbci = new NotBrushCardInfo();
					nbci.setPushID(jsonObject.getString("PUSH_ID"));
					nbci.setSchoolCode(jsonObject.getString("school_code"));
					// weekday and the four count fields must be numbers or numeric strings, or
					// getInt throws JSONException.
					nbci.setWeekDay(jsonObject.getInt("weekday"));
					nbci.setAttName(jsonObject.getString("att_name"));
					nbci.setNotBrushPerson(jsonObject.getString("NOT_BRUSH_PERSON"));
					nbci.setHoldCardNum(jsonObject.getInt("HOLD_CARD_NUM"));
					nbci.setBrushCardNum(jsonObject.getInt("BRUSH_CARD_NUM"));
					nbci.setStudentNum(jsonObject.getInt("STUDENT_NUM"));
					nbci.setNotBrushNum(jsonObject.getInt("NOTBRUSH_NUM"));
					nbci.setStateTime(jsonObject.getString("STATE_TIME"));
					nbciList.add(nbci);
				}
				return nbciList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return nbciList;
	}
	
	/**处理已读短信
	 * 
	 * @param db
	 * @param messageID
	 */
	public static void updateLocalhostSMSState(SQLiteDatabase db,String messageID){
		//id,user_id,content,send_user_id,send_user_name,send_user_state,sms_state,receive_time
		ContentValues cv = new ContentValues();
		// Marks one inbox row, found by message id, with sms_state 1, the value getInbox also
		// writes on insert; an unknown id updates nothing.
		cv.put("sms_state", 1);
		db.update("user_inbox", cv, "id = ?", new String[]{messageID});
	}
}
