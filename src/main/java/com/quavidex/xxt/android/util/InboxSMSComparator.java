/*
 * Orders SMS list items by ascending send time, comparing getSendTime values and sorting a given
 * list in place.
 */
package com.quavidex.xxt.android.util;

import com.quavidex.xxt.android.entiy.SMSListItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InboxSMSComparator implements Comparator<SMSListItem>{

	@Override
	public int compare(SMSListItem o1, SMSListItem o2) {
		// Folds compareTo into -1, 0 or 1; a null send time on o1 throws.
		return (o1.getSendTime().compareTo(o2.getSendTime()) < 0 ? -1 : (o1.getSendTime().compareTo(o2.getSendTime()) > 0 ? 1 : 0));
	}
	
	public static List<SMSListItem> getSMSList(List<SMSListItem> list){
		
		Comparator<SMSListItem> comp = new InboxSMSComparator();
		// Sorts the caller's list in place and returns that same object; items with equal times
		// keep their order because Collections.sort is stable.
		Collections.sort(list, comp);
		
		return list;
	}

}
