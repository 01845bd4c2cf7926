package com.quavidex.xxt.android.activity;

/**
 * 通讯录 of the student home (SMainTabOneActivity, second_item3): the class address book that
 * ContactsActivity already is.
 */
public class PhoneBookActivity extends ContactsActivity {
}
