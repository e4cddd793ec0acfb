/*
 * Holds one TextToSpeech: initEngine must run before speak, playSilence, stop or release, since
 * each uses the engine field and otherwise throws inside its try, where the exception is only
 * printed. Words and pauses both use QUEUE_ADD, so they play in the order queued.
 */
package com.jalbevex.taeulju;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * The app's TextToSpeech engine. speak and playSilence add to its queue, so a spell plays in
 * order.
 */
public class TtsManager
{
	Activity activity;
	TextToSpeech tts;

	public TtsManager(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Korean is set once the engine reports success.
	 */
	public void initEngine()
	{
		try
		{
			tts = new TextToSpeech(activity, new TextToSpeech.OnInitListener()
			{
				@Override
				public void onInit(int status)
				{
					try
					{
						if (status == TextToSpeech.SUCCESS)
						{
							// Set inside the callback because the engine is usable only once
							// onInit reports; on failure no language is set.
							tts.setLanguage(Locale.KOREAN);
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void speak(String text)
	{
		try
		{
			tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void playSilence(long millis)
	{
		try
		{
			tts.playSilentUtterance(millis, TextToSpeech.QUEUE_ADD, null);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void stop()
	{
		try
		{
			tts.stop();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void release()
	{
		try
		{
			tts.shutdown();
			// After release the field is null, so later calls print an exception instead of
			// reaching a shut-down engine.
			tts = null;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
