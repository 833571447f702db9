package com.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class AppLauncher {

	public static final String NOTES_PACKAGE = "com.jideos.jnotes";
	public static final String HSJ_PACKAGE = "net.huanci.hsj";


	/**
	 * 启动画世界APP
	 */
	public static void launchHsjApp(Context appContext) {
		boolean installed = DeviceUtils.isPackageInstalled(appContext, HSJ_PACKAGE);
		if (installed) {
			try {
				Intent intent = new Intent();
				intent = appContext.getPackageManager().getLaunchIntentForPackage(HSJ_PACKAGE);
				// getLaunchIntentForPackage returns null when the package has no launchable
				// activity; then nothing opens and no toast appears.
				if (intent != null) {
					appContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(appContext, "您尚未安装画世界APP", Toast.LENGTH_LONG).show();

			try {
				Uri uri = Uri.parse("market://details?id=" + HSJ_PACKAGE);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Lets startActivity work from a non-Activity context such as the application
				// context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * 启动云记APP
	 */
	public static void launchNotesApp(Context appContext) {
		boolean installed = DeviceUtils.isPackageInstalled(appContext, NOTES_PACKAGE);
		if (installed) {
			try {
				Intent intent = new Intent();
				intent = appContext.getPackageManager().getLaunchIntentForPackage(NOTES_PACKAGE);
				// Same null case as the other app: nothing opens silently.
				if (intent != null) {
					appContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(appContext, "您尚未安装云记APP", Toast.LENGTH_LONG).show();

			try {
				Uri uri = Uri.parse("market://details?id=" + NOTES_PACKAGE);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

}
