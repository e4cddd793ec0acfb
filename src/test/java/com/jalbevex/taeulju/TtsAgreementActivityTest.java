/*
 * Robolectric tests drive TtsAgreementActivity through the terms dialog, the TTS voice-data check,
 * the back button, the options menu, the storage permission result and pause/resume. They assert
 * on dialog titles, started intents and the activity's fields. Each test gets its own activity
 * from the AppHost helpers. Any path that ends the app runs inside trapExit, and the test then
 * checks exited.
 */
package com.jalbevex.taeulju;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static com.jalbevex.taeulju.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TtsAgreementActivityTest
{
	/**
	 * Reads the title of the dialog that dialog() returns, which is how the tests tell which
	 * dialog is showing.
	 */
	static String title()
	{
		return shadowOf(dialog()).getTitle().toString();
	}

	@Test
	public void termsAcceptedBuildTheMainScreenAndAreNotAskedAgain()
	{
		// Before agreement mainLayout is null, and pressing the positive button both writes
		// agreed.dat and builds it; a second launch(false) then builds the layout at once without
		// asking again.
		TtsAgreementActivity activity = launch(false);
		assertNull(activity.mainLayout);
		assertEquals("이용약관", title());
		press(BUTTON_POSITIVE);
		assertTrue(exists("agreed.dat"));
		assertNotNull(activity.mainLayout);
		assertNotNull(launch(false).mainLayout);
	}

	@Test
	public void termsDeclinedExitWithoutAgreeing()
	{
		launch(false);
		trapExit(() -> press(BUTTON_NEGATIVE));
		assertTrue(exited);
		assertFalse(exists("agreed.dat"));
	}

	@Test
	public void passedTtsCheckMakesAKoreanEngineAndRegistersTheReceiverOnce()
	{
		TtsAgreementActivity activity = launch(true);
		// Korean must be registered as available before the check passes, and the test fires
		// onInit with SUCCESS itself so that the engine's language is set.
		ShadowTextToSpeech.addLanguageAvailability(Locale.KOREAN);
		passCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		TextToSpeech engine = engine();
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.KOREAN, shadowOf(engine).getCurrentLanguage());
		// A second passing result, with request code 123, must reuse the same engine and must not
		// register another receiver.
		activity.onActivityResult(123, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		assertSame(engine, engine());
		// Only receivers whose filter has the queue-completed action are counted, and exactly one
		// is expected.
		int receivers = 0;
		for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers())
		{
			if (wrapper.intentFilter.hasAction(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED))
			{
				receivers++;
			}
		}
		assertEquals(1, receivers);
	}

	@Test
	public void failedTtsCheckTellsAndStartsTheInstaller()
	{
		TtsAgreementActivity activity = launch(true);
		passCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
		assertEquals("기기에 TTS없음(No TTS on device)", title());
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, started(activity).getAction());
		assertNull(engine());
	}

	@Test
	public void backClosesOnePanelAPressThenTheWaveThenAsksToExit()
	{
		// Two taps, each followed by later(2000), open panels; back then closes taeuljuPanel, then
		// unjangjuPanel, then the sprite created by the third tap, and only the fourth press shows
		// the exit dialog.
		TtsAgreementActivity activity = ready();
		SpellView view = activity.mainLayout;
		tap(activity, 67, 25);
		later(2000);
		tap(activity, 36, 25);
		later(2000);
		activity.onBackPressed();
		assertNull(view.taeuljuPanel);
		assertNotNull(view.unjangjuPanel);
		activity.onBackPressed();
		assertNull(view.unjangjuPanel);
		tap(activity, 12, 90);
		assertNotNull(view.waterWaveSprite);
		activity.onBackPressed();
		assertNull(view.waterWaveSprite);
		activity.onBackPressed();
		assertEquals("앱종료 메뉴", title());
		// Confirming exit must also finish the activity and shut down the TTS engine.
		trapExit(() -> press(BUTTON_POSITIVE));
		assertTrue(exited);
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(engine()).isShutdown());
	}

	@Test
	public void menuItemEndsTheApp()
	{
		TtsAgreementActivity activity = launch(true);
		// A RoboMenu stands in for the system menu; its first item is the exit entry.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem item = menu.getItem(0);
		assertEquals("종료", item.getTitle().toString());
		trapExit(() -> activity.onOptionsItemSelected(item));
		assertTrue(exited);
	}

	@Test
	public void storageDenialShowsTheNoticeAndTheScreenIsBuiltAnyway()
	{
		TtsAgreementActivity activity = launch(false);
		// The storage request uses code 1, and the same code is passed back with a denial.
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("알림(Notice)", title());
		// The negative button opens this package's app-details settings, and mainLayout is still
		// built.
		press(BUTTON_NEGATIVE);
		Intent settings = started(activity);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.jalbevex.taeulju", settings.getDataString());
		assertNotNull(activity.mainLayout);
	}

	@Test
	public void pauseStopsBannerAndRenderThreadAndResumeStartsANewThread()
	{
		ActivityController<TtsAgreementActivity> controller = controller(true);
		TtsAgreementActivity activity = controller.get();
		SpellView view = activity.mainLayout;
		// Calling surfaceCreated starts the render thread. After resume a new call must give a
		// different live Thread, and the final pause leaves no render thread running.
		view.surfaceCreated(view.getHolder());
		Thread first = view.renderThread;
		assertTrue(first.isAlive());
		controller.pause();
		assertTrue(activity.bannerAd.paused);
		assertFalse(first.isAlive());
		controller.resume();
		assertFalse(activity.bannerAd.paused);
		view.surfaceCreated(view.getHolder());
		assertNotSame(first, view.renderThread);
		assertTrue(view.renderThread.isAlive());
		controller.pause();
	}
}
