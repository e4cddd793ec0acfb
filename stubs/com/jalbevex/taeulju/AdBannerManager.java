/*
 * Stand-in for the ad service's banner manager. It shows a plain banner-sized view at the
 * bottom of the root layout, makes no network call and never shows live ads.
 */
package com.jalbevex.taeulju;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdBannerManager
{
	Activity activity;
	RelativeLayout root;
	boolean live;
	float offset;
	public TextView banner;
	public boolean paused;

	public AdBannerManager(Activity activity, RelativeLayout root, boolean live)
	{
		this.activity = activity;
		this.root = root;
		this.live = live;
	}

	/**
	 * Pixels between the banner and the bottom of root.
	 */
	public void setOffset(float offset)
	{
		this.offset = offset;
	}

	public void load()
	{
		try
		{
			banner = new TextView(activity);
			banner.setText("AD");
			banner.setGravity(Gravity.CENTER);
			banner.setBackgroundColor(Color.LTGRAY);
			banner.setTextColor(Color.BLACK);
			int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.bottomMargin = (int) offset;
			root.addView(banner, params);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void pause()
	{
		paused = true;
	}

	public void resume()
	{
		paused = false;
	}

	public void refresh()
	{
	}

	public void destroy()
	{
		try
		{
			root.removeView(banner);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
