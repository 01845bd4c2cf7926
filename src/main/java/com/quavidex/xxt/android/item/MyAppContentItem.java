/*
 * Fills one app list row with an icon, name, version and an action button, and wires that button
 * to either install an apk file or start an installed package. bindView caches the four views in a
 * MyAppHolder, and updateView needs them to be set. updateView writes the fields and attaches a
 * new click listener on every call, which replaces the row's previous listener. The click handler
 * reads this item's apkPath, packName and mContext when the click happens, so mContext must be set
 * by then.
 */
package com.quavidex.xxt.android.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.util.AppInfoUtil;
import com.quavidex.xxt.android.util.SampleAdapter.ContentItem;
import com.quavidex.xxt.android.util.SampleAdapter.Holder;

public class MyAppContentItem implements ContentItem {
	public Context mContext;
	public Drawable appDrawable = null;
	public String appName = null;
	public String appVersion = null;
	public String appButtonName;
	public String packName;
	public String apkPath;

	@Override
	public int getLayoutId() {
		return R.layout.my_app_activity_listview_item;
	}

	@Override
	public Holder getHolder() {
		return new MyAppHolder();
	}

	@Override
	public void bindView(View v, Holder holder) {
		if (v == null || holder == null) {
			return;
		}

		MyAppHolder h = (MyAppHolder) holder;

		h.appIcon = (ImageView) v.findViewById(R.id.appicon);
		h.appName = (TextView) v.findViewById(R.id.appname);
		h.appVersion = (TextView) v.findViewById(R.id.appversion);
		h.appButton = (Button) v.findViewById(R.id.btn);

	}

	@Override
	public void updateView(final Holder holder) {
		if (holder == null) {
			return;
		}
		final MyAppHolder h = (MyAppHolder) holder;
		// The button label decides whether a click installs the apk or launches the app
		h.appButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label is read when the click happens, so it is whatever appButtonName the
				// latest updateView wrote; a label matching neither branch makes the click do
				// nothing.
				if (h.appButton.getText().equals("安装")) {
					// An empty path skips the install with no message, while a path whose file is
					// absent gets a toast instead.
					if (!"".equals(apkPath)) {
						if (AppInfoUtil.fileIsExists(apkPath)) {
							AppInfoUtil.installApp(mContext, apkPath);
						} else {
							Toast.makeText(mContext, "请检查T卡", Toast.LENGTH_SHORT).show();
						}
					}

				} else if (h.appButton.getText().equals("启动")) {
					if (!"".equals(packName)) {
						// A false result means the package could not be started, and the user is
						// told with a toast.
						boolean isStarted = AppInfoUtil.startAppliction(mContext, packName);
						if (!isStarted) {
							Toast.makeText(mContext, R.string.my_app_faied_launch, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		h.appButton.setText(appButtonName);
		h.appIcon.setImageDrawable(appDrawable);
		h.appName.setText(appName);
		h.appVersion.setText(appVersion);
	}

	public static class MyAppHolder implements Holder {
		ImageView appIcon;
		TextView appName;
		TextView appVersion;
		Button appButton;
	}

}
