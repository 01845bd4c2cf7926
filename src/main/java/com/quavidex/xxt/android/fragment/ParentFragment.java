/*
 * A base fragment for screens with a list of checkboxes. Once the activity exists, it shows the
 * update button and sends its clicks to this fragment's onClick. It also makes the check-all box
 * copy its own state onto every checkbox whose view id is in checkAllList.
 */
package com.quavidex.xxt.android.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.service.UserImpl;

import java.util.List;

public class ParentFragment extends ObjectFragment {
	protected Button updateBtn;
	protected CheckBox checkAllCB;
	/**
	 * These are the view ids of the checkboxes that the check-all box drives. The list is read on
	 * each toggle, so it can be filled or replaced after setup.
	 */
	protected List<Integer> checkAllList;
	protected UserImpl ui; 
	protected ProgressDialog pd;	
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		ui = new UserImpl(activity);
		
		updateBtn = (Button)activity.findViewById(R.id.update_btn);
		updateBtn.setVisibility(View.VISIBLE);
		updateBtn.setOnClickListener(this);
		
		checkAllCB = (CheckBox)activity.findViewById(R.id.check_all_cb);
		checkAllCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A null or empty list means the toggle changes nothing. Each id is looked up in
				// the activity, so each one must name a CheckBox shown there.
				if(checkAllList != null && checkAllList.size() > 0){
					for (int id : checkAllList) {						
						CheckBox cb = (CheckBox)activity.findViewById(id);		
						
						if(isChecked){							
							cb.setChecked(true);
						}else{
							cb.setChecked(false);
						}
					}
				}
			}
		});
	}
}
