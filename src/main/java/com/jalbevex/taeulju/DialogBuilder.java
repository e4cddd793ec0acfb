/*
 * Wraps AlertDialog.Builder so callers pass texts and ConfirmDialog objects instead of click
 * listeners. create assembles the builder and show builds and displays it; LoadingDialog calls
 * create directly so it can add its own view before showing. The confirmDialog and cancelDialog
 * fields are read only when a button is clicked or the dialog is cancelled, so they may be set
 * after create or show. show, run and showToast catch any exception and print it rather than
 * throw.
 */
package com.jalbevex.taeulju;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Builds the app's AlertDialogs. The first button runs confirmDialog; the second button and a
 * cancel run cancelDialog. Null texts are left out and icon 0 means none.
 */
public class DialogBuilder
{
	Context context;
	public ConfirmDialog confirmDialog;
	public ConfirmDialog cancelDialog;

	public DialogBuilder(Context context)
	{
		this.context = context;
	}

	public void show(String title, String message, String button)
	{
		// Cancelable, no icon and a single button, so the user can confirm or dismiss; a dismissal
		// by back or outside touch runs cancelDialog.
		show(true, 0, title, message, button, null);
	}

	public void show(boolean cancelable, String title, String message, String button)
	{
		show(cancelable, 0, title, message, button, null);
	}

	public void show(boolean cancelable, int iconRes, String title, String message, String okText, String cancelText)
	{
		try
		{
			create(cancelable, iconRes, title, message, okText, cancelText).show();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	AlertDialog.Builder create(boolean cancelable, int iconRes, String title, String message, String okText, String cancelText)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(cancelable);
		if (iconRes != 0)
		{
			builder.setIcon(iconRes);
		}
		if (title != null)
		{
			builder.setTitle(title);
		}
		if (message != null)
		{
			builder.setMessage(message);
		}
		if (okText != null)
		{
			builder.setPositiveButton(okText, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The field is read at click time, so the ConfirmDialog set when the button is
					// pressed is the one run.
					run(confirmDialog);
				}
			});
		}
		if (cancelText != null)
		{
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					run(cancelDialog);
				}
			});
		}
		// Always installed, so back or an outside touch takes the same path as the negative
		// button, even when no cancel text was given.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				run(cancelDialog);
			}
		});
		return builder;
	}

	/**
	 * A null ConfirmDialog or null listeners are skipped; listener runs before resultListener,
	 * which always gets a new empty list.
	 */
	void run(ConfirmDialog confirm)
	{
		try
		{
			if (confirm == null)
			{
				return;
			}
			if (confirm.listener != null)
			{
				confirm.listener.onEvent();
			}
			if (confirm.resultListener != null)
			{
				confirm.resultListener.onEvent(new AppUtils.ObjectList<Object>());
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void showToast(String text)
	{
		try
		{
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
