/*
 * Declares one lookup by user, school code and time range, returning a String.
 */
package com.quavidex.xxt.android.dao;

public interface AttendanceStatisticsDAO {

	public String getNotBrushCard(String userID, String schoolCode,
			String beginTime, String endTime);
}
