/*
 * Sorts SMS list items newest first by comparing their send times in reverse order; getSMSList
 * sorts the given list in place and returns that same list.
 */
package com.quavidex.xxt.android.util;

import com.quavidex.xxt.android.entiy.SMSListItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SMSComparator implements Comparator<SMSListItem> {

	@Override
	public int compare(SMSListItem first, SMSListItem second) {
		return first.getSendTime().compareTo(second.getSendTime())<0?1:(first.getSendTime().compareTo(second.getSendTime())>0?-1:0);
	}
	
	public static List<SMSListItem> getSMSList(List<SMSListItem> smsList){
		Comparator<SMSListItem> comp = new SMSComparator();
		Collections.sort(smsList, comp);
		return smsList;
	}
	
}
