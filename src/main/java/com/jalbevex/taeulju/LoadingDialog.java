/*
 * Shows a DialogBuilder dialog whose content is the caller's views stacked vertically, and keeps
 * the AlertDialog so dismiss can close it later. dismiss does nothing before show or after an
 * earlier dismiss.
 */
package com.jalbevex.taeulju;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A dialog whose content is the given views, shown until dismiss.
 */
public class LoadingDialog
{
	Context context;
	AlertDialog dialog;

	public LoadingDialog(Context context)
	{
		this.context = context;
	}

	public void show(boolean cancelable, int iconRes, String title, String message, String okText, String cancelText, View[] views)
	{
		try
		{
			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);
			for (View view : views)
			{
				content.addView(view);
			}
			// create applies the same null-text and zero-icon rules; setView puts the stacked
			// views under the message.
			dialog = new DialogBuilder(context).create(cancelable, iconRes, title, message, okText, cancelText).setView(content).show();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void dismiss()
	{
		try
		{
			if (dialog != null)
			{
				dialog.dismiss();
				// Cleared so a second dismiss does nothing.
				dialog = null;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
