/*
 * Wraps an android.app.Dialog built from the view_alertdialog layout and lets callers fill it
 * through chained setters that each return this. builder() must run first, because it inflates the
 * view and creates the dialog that every setter and show() then use; a setter called before it
 * fails on a null field. The setters only change text, visibility and listeners. show() then picks
 * the divider and the button background from whichever buttons ended up visible, so every setter
 * must come before show().
 */
package com.quavidex.xxt.android.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;

/**
 * iOS-style dialog built in a chain: new AlertDialog(ctx).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(..).show(). Title and buttons show only when set; an empty button text
 * means 确定 / 取消. A button runs its listener and closes the dialog.
 */
public class AlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	private ImageView img_line;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		// Inflated with a null parent, so the root's layout params from the XML are dropped and
		// the panel width is set by hand below.
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		img_line = (ImageView) view.findViewById(R.id.img_line);
		// Every optional part starts hidden: setTitle and the button setters make their own parts
		// visible again, and the message view is never hidden.
		txt_title.setVisibility(View.GONE);
		btn_neg.setVisibility(View.GONE);
		btn_pos.setVisibility(View.GONE);
		img_line.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// The panel takes 85% of the screen width, with its height wrapping the content; a 720 px
		// wide screen gives (int)(720 * 0.85) = 612 px.
		int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (width * 0.85),
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public AlertDialog setTitle(int resId) {
		txt_title.setText(resId);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(int resId) {
		txt_msg.setText(resId);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(btn_pos, text, "确定", listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(btn_neg, text, "取消", listener);
		return this;
	}

	public void show() {
		// With both buttons shown the divider between them appears; otherwise the one shown button
		// gets the single-button background. When no button was set, btn_neg is the one chosen,
		// and it stays hidden.
		if (btn_pos.getVisibility() == View.VISIBLE && btn_neg.getVisibility() == View.VISIBLE) {
			img_line.setVisibility(View.VISIBLE);
		} else {
			Button single = btn_pos.getVisibility() == View.VISIBLE ? btn_pos : btn_neg;
			single.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		dialog.show();
	}

	private void setButton(Button button, String text, String defaultText,
			final View.OnClickListener listener) {
		// A null or empty text falls back to defaultText; a text of only spaces is kept as given.
		button.setText(text == null || text.length() == 0 ? defaultText : text);
		button.setVisibility(View.VISIBLE);
		// The wrapper runs the caller's listener first and then dismisses, so the listener still
		// sees the dialog open; setting the same button again replaces the earlier listener.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
	}
}
