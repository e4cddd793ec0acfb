/*
 * Static helpers that drive TtsAgreementActivity under Robolectric. controller and launch start
 * it, optionally with agreed.dat already written; ready also answers the voice-data check and
 * reports engine success. tap and pixel work in percentages of SpellView's screen size, idle and
 * later advance the main looper, and dialog, message, type and press act on the newest
 * AlertDialog. players and silences are shared lists that controller clears, so each launch counts
 * from empty.
 */
package com.jalbevex.taeulju;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.EditText;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the host's part for the tests: launches, the TTS check, fingers on SpellView, the main
 * looper's delays, dialog buttons and a System.exit that does not end the JVM.
 */
class AppHost
{
	static final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	static final List<Long> silences = new ArrayList<Long>();
	static boolean exited;

	static ActivityController<TtsAgreementActivity> controller(boolean agreed)
	{
		players.clear();
		silences.clear();
		// Every media source reports a 60000 ms length and no preparation delay, so
		// MediaPlayer.create succeeds for any raw resource.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Each created player is recorded so playersOf can later pick out the ones for a given
		// sound.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		if (agreed)
		{
			// Written before the activity is built, so the activity finds byte 1 in agreed.dat as
			// it starts.
			AppUtils.writeByte((byte) 1, dir(), "agreed.dat", 0);
		}
		// setup runs create, start and resume before the activity is returned.
		return Robolectric.buildActivity(TtsAgreementActivity.class).setup();
	}

	static TtsAgreementActivity launch(boolean agreed)
	{
		return controller(agreed).get();
	}

	/**
	 * Agreed launch whose TTS check passed and whose engine reported success. The activity's
	 * TtsManager is the real one, noting each silence it is handed.
	 */
	static TtsAgreementActivity ready()
	{
		TtsAgreementActivity activity = launch(true);
		// Installed before the check result is delivered; the override records each pause and
		// still hands it to the real engine.
		activity.tts = new TtsManager(activity)
		{
			@Override
			public void playSilence(long millis)
			{
				silences.add(millis);
				super.playSilence(millis);
			}
		};
		passCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		// Calling the stored OnInitListener with SUCCESS runs TtsManager's onInit, which sets
		// Korean on the engine.
		shadowOf(engine()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return activity;
	}

	static void passCheck(TtsAgreementActivity activity, int result)
	{
		// Takes the intent the activity started for a result and sends result back to it through
		// receiveResult, which calls its onActivityResult.
		Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(check, result, new Intent());
	}

	static TextToSpeech engine()
	{
		return ShadowTextToSpeech.getLastTextToSpeechInstance();
	}

	static List<String> spoken()
	{
		return shadowOf(engine()).getSpokenTextList();
	}

	static String dir()
	{
		return RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/";
	}

	static boolean exists(String name)
	{
		return new File(dir() + name).exists();
	}

	/**
	 * A finger down and up at x, y percent of the screen.
	 */
	static void tap(TtsAgreementActivity activity, double x, double y)
	{
		SpellView view = activity.mainLayout;
		// Percent to pixels: with screenWidth 1080, x 36 gives 388.8.
		float px = (float) (view.screenWidth * x / 100);
		float py = (float) (view.screenHeight * y / 100);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, px, py, 0));
		// Runs whatever the touch posted to the main looper before the caller checks its effects.
		idle();
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void later(long millis)
	{
		// Moves the looper clock forward, running delayed posts such as DelayTask's that fall due
		// within millis.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The activity started last.
	 */
	static Intent started(TtsAgreementActivity activity)
	{
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The colour a person sees at x, y percent of the screen once the render thread draws.
	 */
	static int pixel(TtsAgreementActivity activity, double x, double y)
	{
		SpellView view = activity.mainLayout;
		Bitmap screen = Bitmap.createBitmap(view.screenWidth, view.screenHeight, Bitmap.Config.ARGB_8888);
		// Draws straight into an off-screen bitmap through drawAll, so the colour can be read
		// without the render thread running.
		view.renderThread.drawAll(new Canvas(screen));
		return screen.getPixel((int) (view.screenWidth * x / 100), (int) (view.screenHeight * y / 100));
	}

	static AlertDialog dialog()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message()
	{
		return shadowOf(dialog()).getMessage().toString();
	}

	static void type(String text)
	{
		((EditText) shadowOf(dialog()).getView()).setText(text);
		// The dialog's view is OrderInputDialog's number field; OK hands its text to the listener.
		press(AlertDialog.BUTTON_POSITIVE);
	}

	static void press(int button)
	{
		dialog().getButton(button).performClick();
		idle();
	}

	/**
	 * The players made for a raw sound.
	 */
	static List<MediaPlayer> playersOf(int rawRes)
	{
		// A player made from a raw resource has this android.resource URI as its data source, so
		// equality picks out the players of one sound.
		DataSource source = DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + rawRes);
		List<MediaPlayer> found = new ArrayList<MediaPlayer>();
		for (MediaPlayer player : players)
		{
			if (source.equals(shadowOf(player).getDataSource()))
			{
				found.add(player);
			}
		}
		return found;
	}

	/**
	 * Runs action with System.exit turned into a note in exited.
	 */
	@SuppressWarnings("removal")
	static void trapExit(Runnable action)
	{
		exited = false;
		SecurityManager old = System.getSecurityManager();
		// checkPermission allows everything, so only exit is intercepted; checkExit notes the call
		// and throws to stop the exit.
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission permission)
			{
			}

			@Override
			public void checkExit(int status)
			{
				exited = true;
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			action.run();
		}
		catch(SecurityException ex)
		{
		}
		finally
		{
			// Restored even when action throws, so later code runs under the earlier manager.
			System.setSecurityManager(old);
		}
	}
}
