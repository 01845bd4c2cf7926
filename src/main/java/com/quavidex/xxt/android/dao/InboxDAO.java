/*
 * Declares two inbox operations, each keyed by an ID and returning a String.
 */
package com.quavidex.xxt.android.dao;

public interface InboxDAO {

	public String getInbox(String userID);

	public String updateSMSState(String smsID, String state);
}
