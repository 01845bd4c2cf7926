/*
 * Turns a JSON array of course records into a map from period code (1 to 4) to the courses in that
 * period, with each list sorted by section number from highest to lowest. getClassCourse parses
 * the records and sorts them into four lists, then calls listSort on each list before putting it
 * in the map.
 */
package com.quavidex.xxt.android.util;

import android.annotation.SuppressLint;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.entiy.ClassCourse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentUtil {

	@SuppressLint("UseSparseArrays")
	public static Map<Integer, List<ClassCourse>> getClassCourse(String result){
		Map<Integer, List<ClassCourse>> classCourseMap = null;
		// Null or empty input returns null. If parsing fails, the map created below is returned
		// empty, because the puts come only after the loop.
		if(result != null && !"".equals(result)){
			try {
				classCourseMap = new HashMap<Integer, List<ClassCourse>>();
				List<ClassCourse> am1List = new ArrayList<ClassCourse>();
				List<ClassCourse> am2List = new ArrayList<ClassCourse>();
				List<ClassCourse> pm1List = new ArrayList<ClassCourse>();
				List<ClassCourse> pm2List = new ArrayList<ClassCourse>();
				
				JSONArray jsonArray = new JSONArray(result);
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ClassCourse cc = JSON.parseObject(jsonObject.toString(), ClassCourse.class);
					// Records whose ampm is not 1 to 4 match none of the branches and are dropped.
					if(cc.getAmpm() == 1){
						am1List.add(cc);
						Log.e("ampm", cc.getAmpm()+"");
					}else if(cc.getAmpm() == 2){
						am2List.add(cc);
					}else if(cc.getAmpm() == 3){
						pm1List.add(cc);
					}else if(cc.getAmpm() == 4){
						pm2List.add(cc);
					}
				}
				listSort(am1List);
				listSort(am2List);
				listSort(pm1List);
				listSort(pm2List);
				
				classCourseMap.put(1, am1List);
				classCourseMap.put(2, am2List);
				classCourseMap.put(3, pm1List);
				classCourseMap.put(4, pm2List);
				return classCourseMap;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return classCourseMap;  
	}
	
	public static void listSort(List<ClassCourse> list) {
		Collections.sort(list, new Comparator<ClassCourse>() {
			
			@Override
			public int compare(ClassCourse cc1, ClassCourse cc2) {
				// Orders by secno descending, so secno values 1, 3, 2 come out as 3, 2, 1.
				return cc1.getSecno()<cc2.getSecno()?1:-1;
			}
		});
	}
}
