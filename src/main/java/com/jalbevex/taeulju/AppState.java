package com.jalbevex.taeulju;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Process;

/**
 * State shared by the activity and the view: the current activity, the settings folder, the
 * screen size and the resources the widgets draw from.
 */
public class AppState
{
	static AppState instance;

	public Activity currentActivity;
	public Context context;
	// Both name the app's files folder, ending in "/".
	public String dataDir;
	public String dataPath;
	public String deviceModel;
	public Resources resources;
	public int screenWidth;
	public int screenHeight;
	public boolean soundEnabled;

	public static synchronized AppState getInstance()
	{
		if (instance == null)
		{
			instance = new AppState();
		}
		return instance;
	}

	/**
	 * Needs currentActivity. While storage writes are not granted it asks for them with request
	 * code 1, which TtsAgreementActivity.onRequestPermissionsResult handles.
	 */
	public void init()
	{
		try
		{
			context = currentActivity;
			dataDir = dataPath = currentActivity.getFilesDir().getAbsolutePath() + "/";
			if (currentActivity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED)
			{
				currentActivity.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void showToast(String text)
	{
		new DialogBuilder(context).showToast(text);
	}
}
