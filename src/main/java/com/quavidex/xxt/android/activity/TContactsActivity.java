/*
 * Lists contacts sorted by the first pinyin letter of their names, with a side letter bar that
 * jumps the list to the first entry for the touched letter. initView sets up the parser,
 * comparator, side bar and list and attaches the adapter. getContactList then fills mContact with
 * fixed sample entries, sorts it and hands it to the adapter. Tapping an entry opens
 * ContactsDetailActivity with the name and number in a bundle.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavidex.xxt.android.sortlistview.CharacterParser;
import com.quavidex.xxt.android.sortlistview.PinyinCompare;
import com.quavidex.xxt.android.sortlistview.SideBar;
import com.quavidex.xxt.android.sortlistview.SortAdapter;
import com.quavidex.xxt.android.sortlistview.SortModel;
import com.quavidex.xxt.android.util.AnimUtil;
import com.quavidex.xxt.android.util.SetTopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TContactsActivity extends BaseClientActivity {
	
	private final String mPageName = "TContactsActivity";
	
	private SideBar mSideBar;
	private TextView mDialog;
	private SortAdapter mAdapter;
	private ListView mSortListView;
	private List<SortModel> mContact;
	private CharacterParser characterParser;
	private PinyinCompare pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.head_teacher_contact_activity);
		initView();
	}
	
	private void initView(){
		new SetTopView(this, R.string.contact_title);
		
		mContact = new ArrayList<SortModel>();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinCompare();
		
		mSideBar = (SideBar) findViewById(R.id.sidrbar);
		mDialog = (TextView) findViewById(R.id.dialog);
		// The side bar shows the currently touched letter in this text view.
		mSideBar.setTextView(mDialog);
		
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// getPositionForSection returns -1 when no entry has that letter, and the list
				// then stays where it is. mAdapter is read only at touch time, so assigning it
				// further down is enough.
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					mSortListView.setSelection(position);
				}				
			}
		});
		
		mSortListView = (ListView) findViewById(R.id.country_lvcountry);
		mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String name = ((SortModel)mAdapter.getItem(position)).getName();
				Log.e("name", name);
				String num = ((SortModel)mAdapter.getItem(position)).getNumber();
				Intent intent = new Intent(TContactsActivity.this, ContactsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("num", num);
				intent.putExtras(bundle);
				startActivity(intent);
				// The transition animation is applied right after startActivity so that it governs
				// this screen change.
				AnimUtil.setFromLeftToRight(TContactsActivity.this);
			}
		});
		
		Collections.sort(mContact, pinyinComparator);
		mAdapter = new SortAdapter(this, mContact);
		mSortListView.setAdapter(mAdapter);
		
		getContactList();
		
	}
	
	// Fills the list with fixed sample contacts, grouped by the first pinyin letter of the name
	private void getContactList(){
		// Two identical entries are added, so the list shows the same sample contact twice.
		for(int i=0; i<2;i++){
			SortModel sortmModel = new SortModel();
			sortmModel.setUserId("老师");
			sortmModel.setName("李世民");
			sortmModel.setNumber("13800000000");
			String pinyin = characterParser.getSelling("李世民");
			// The sort letter is the uppercased first pinyin character, so a pinyin starting with
			// "l" gives "L"; anything outside A-Z, such as a digit, is grouped under "#".
			String sort = pinyin.substring(0, 1).toUpperCase();
			if(sort.matches("[A-Z]")){
				sortmModel.setSortLetters(sort.toUpperCase());
			}else{
				sortmModel.setSortLetters("#");
			}
			mContact.add(sortmModel);
		}
		// Sorting after the entries are added keeps the letter order that the side bar lookup
		// depends on, and updateListView passes the refreshed list to the adapter.
		Collections.sort(mContact, pinyinComparator);
		mAdapter.updateListView(mContact);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(mPageName); 
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Page start and resume are reported before the superclass call, pairing with the page end
		// in onPause under the same page name.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
