package com.jalbevex.taeulju;

/**
 * What a DialogBuilder button runs: listener, then resultListener.
 */
public class ConfirmDialog
{
	public Listener listener;
	public ResultListener resultListener;

	public interface Listener
	{
		void onEvent();
	}

	public interface ResultListener
	{
		void onEvent(AppUtils.ObjectList<Object> list);
	}
}
