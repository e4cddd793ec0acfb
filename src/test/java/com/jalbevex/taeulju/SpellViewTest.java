/*
 * Robolectric tests of SpellView driven through the activity: each starts a fresh launch, taps at
 * screen-percentage points, reads colours from an off-screen draw, and checks the files in the app
 * folder, the words the engine received, the recorded silences and the media players. Native
 * graphics mode lets drawing into a bitmap give real pixel values. The spell lists give the exact
 * words expected in order for one pass, and times builds the expected total for several passes or
 * for one spell leading into another.
 */
package com.jalbevex.taeulju;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static com.jalbevex.taeulju.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpellViewTest
{
	/**
	 * Eleven words; TAEULJU_SILENCES holds eleven pauses in milliseconds, so one pass queues as
	 * many silences as words.
	 */
	static final List<String> TAEULJU = Arrays.asList("훔치", "훔치", "태을천", "상원군", "훔리", "치야", "도래", "훔리", "함리", "사파", "하");
	static final List<Long> TAEULJU_SILENCES = Arrays.asList(150L, 150L, 150L, 300L, 150L, 150L, 150L, 150L, 150L, 100L, 500L);
	/**
	 * Twenty-five words for one pass; this spell's pauses are not checked.
	 */
	static final List<String> UNJANGJU = Arrays.asList("천하", "영웅", "관", "운장", "으이", "막처", "근청", "천지", "팔위", "제장", "육정", "육갑", "육병", "육을", "소솔", "제장", "일별", "병영", "사귀", "엄엄", "급급", "여어", "율령", "사파", "하");

	/**
	 * Each round adds every list in the order given: times(2, A) gives A then A, and times(1, U,
	 * T, T) gives U followed by T twice.
	 */
	static List<Object> times(int n, List<?>... passes)
	{
		List<Object> all = new ArrayList<Object>();
		for (int i = 0; i < n; i++)
		{
			for (List<?> pass : passes)
			{
				all.addAll(pass);
			}
		}
		return all;
	}

	static void openTaeulju(TtsAgreementActivity activity)
	{
		tap(activity, 36, 25);
		// Waiting 2000 ms lets the loading dialog's delayed step run, after which the panel
		// exists.
		later(2000);
	}

	static void openUnjangju(TtsAgreementActivity activity)
	{
		tap(activity, 67, 25);
		later(2000);
	}

	@Test
	public void mainScreenDrawsItsButtonsAndAPressTicksAndReachesTheButton()
	{
		TtsAgreementActivity activity = launch(true);
		// The SpellView is the root's first child and the banner its second.
		assertSame(activity.mainLayout, activity.rootLayout.getChildAt(0));
		assertSame(activity.bannerAd.banner, activity.rootLayout.getChildAt(1));
		// Exact ARGB values at percent points, so a layout or colour change breaks these checks.
		assertEquals(0xFF1A2340, pixel(activity, 1, 1));
		assertEquals(0xFF00796B, pixel(activity, 6, 21));
		assertEquals(0xFFE65100, pixel(activity, 6, 86));
		assertEquals(0xFF4A148C, pixel(activity, 22, 21));
		assertEquals(0xFFF9A825, pixel(activity, 53, 21));
		assertEquals(0xFF0277BD, pixel(activity, 6, 32));
		// Tapping this button plays the tick sound once and shows the voice hint dialog.
		tap(activity, 12, 25);
		assertEquals(1, playersOf(R.raw.tick).size());
		assertTrue(message().startsWith("음성 변경은"));
	}

	@Test
	public void languageButtonCyclesIsStoredAndRestoredAndDialogsFollowIt()
	{
		TtsAgreementActivity activity = launch(true);
		// Seven taps write (i+1)%5, so the fifth tap returns to 0 with the starting colour and the
		// sixth and seventh repeat the first two colours.
		int[] colours = {0xFFAD1457, 0xFF283593, 0xFFB71C1C, 0xFFEEEEEE, 0xFF0277BD, 0xFFAD1457, 0xFF283593};
		for (int i = 0; i < colours.length; i++)
		{
			tap(activity, 30, 36);
			assertEquals((i + 1) % 5, AppUtils.readByte(dir() + "lang.dat", 0));
			assertEquals(colours[i], pixel(activity, 6, 32));
		}
		// After seven taps lang.dat holds 2; a new launch reads it back, shows that colour, and
		// its dialogs use English text.
		TtsAgreementActivity next = launch(true);
		assertEquals(0xFF283593, pixel(next, 6, 32));
		tap(next, 12, 25);
		assertTrue(message().startsWith("Voice change"));
	}

	@Test
	public void languageByteOutOfRangeReadsAsKorean()
	{
		// Byte 7 lies outside 0 to 4, so the view falls back to Korean and the starting colour.
		AppUtils.writeByte((byte) 7, dir(), "lang.dat", 0);
		TtsAgreementActivity activity = launch(true);
		assertTrue(activity.mainLayout.langKorean);
		assertEquals(0xFF0277BD, pixel(activity, 6, 32));
	}

	@Test
	public void voiceHintOpensTheAccessibilitySettings()
	{
		TtsAgreementActivity activity = launch(true);
		tap(activity, 12, 25);
		press(BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started(activity).getAction());
	}

	@Test
	public void helpShowsTheWaveItsSearchAndTheDescription()
	{
		TtsAgreementActivity activity = launch(true);
		tap(activity, 12, 90);
		assertTrue(message().startsWith("태을주 : 면역력"));
		press(BUTTON_POSITIVE);
		// Confirming the help dialog adds the wave widget; a tap at 5,52 starts a web search and a
		// tap at 70,60 removes the widget.
		assertEquals("인체의 70%는 물로 이루어져 있습니다", activity.mainLayout.waterWaveSprite.texts.get(0));
		tap(activity, 5, 52);
		Intent search = started(activity);
		assertEquals("android.intent.action.WEB_SEARCH", search.getAction());
		assertEquals("태을주 물결정", search.getStringExtra("query"));
		tap(activity, 70, 60);
		assertNull(activity.mainLayout.waterWaveSprite);
	}

	@Test
	public void offlineSearchShowsTheNoInternetDialog()
	{
		TtsAgreementActivity activity = launch(true);
		// With no active network, the search tap shows the failure dialog instead of starting a
		// web search.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(activity, 12, 90);
		tap(activity, 5, 52);
		assertEquals("실패", shadowOf(dialog()).getTitle().toString());
		assertNotEquals("android.intent.action.WEB_SEARCH", started(activity).getAction());
	}

	@Test
	public void taeuljuButtonShowsLoadingThenThePanelOverTheButtons()
	{
		TtsAgreementActivity activity = launch(true);
		tap(activity, 36, 25);
		AlertDialog loading = dialog();
		// Until the delay runs, the loading dialog shows and no panel exists; after 2000 ms the
		// panel exists and the dialog is closed.
		assertTrue(loading.isShowing());
		assertNull(activity.mainLayout.taeuljuPanel);
		later(2000);
		assertNotNull(activity.mainLayout.taeuljuPanel);
		assertFalse(loading.isShowing());
		assertEquals(0xFF3B1F5C, pixel(activity, 53, 21));
		assertEquals(0xFFFFFFFF, pixel(activity, 10, 22));
	}

	@Test
	public void taeuljuSpeechQueuesWordsAndSilencesRepeatTimesOverLoopingMusic()
	{
		// Written before launch, so the panel reads two passes: the word list and the pause list
		// each arrive twice, over looping music.
		AppUtils.writeInt(2, dir(), "repeat.dat", 0);
		TtsAgreementActivity activity = ready();
		openTaeulju(activity);
		// Panel buttons as tapped here: y 24.5 speaks, 30.5 asks the repeat count, 37.5 toggles
		// music and 44.5 stops on the Taeulju panel; on the Unjangju panel 36.5 speaks and 42.5
		// asks the count.
		tap(activity, 15, 24.5);
		assertEquals(times(2, TAEULJU), spoken());
		assertEquals(times(2, TAEULJU_SILENCES), silences);
		MediaPlayer music = playersOf(R.raw.bgmusictuj).get(0);
		assertTrue(music.isLooping());
		assertTrue(music.isPlaying());
	}

	@Test
	public void speakingWithoutTtsShowsTheErrorDialog()
	{
		TtsAgreementActivity activity = launch(true);
		// With no TtsManager a speak tap shows an error dialog instead, and each panel uses its
		// own title.
		activity.tts = null;
		openTaeulju(activity);
		tap(activity, 15, 24.5);
		assertEquals("오류(error)", shadowOf(dialog()).getTitle().toString());
		tap(activity, 50, 60);
		openUnjangju(activity);
		tap(activity, 15, 36.5);
		assertEquals("오류", shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void unjangjuPanelSpeaksItsSpellWithItsOwnSettings()
	{
		// Unjangju keeps its repeat count in repeatujj.dat, apart from the Taeulju panel's
		// repeat.dat.
		AppUtils.writeInt(2, dir(), "repeatujj.dat", 0);
		TtsAgreementActivity activity = ready();
		tap(activity, 67, 25);
		assertTrue(dialog().isShowing());
		later(2000);
		assertFalse(dialog().isShowing());
		tap(activity, 15, 36.5);
		assertEquals(times(2, UNJANGJU), spoken());
		assertTrue(playersOf(R.raw.bgmusicujj).get(0).isLooping());
	}

	@Test
	public void repeatCountTypedIsStoredAndUsed()
	{
		TtsAgreementActivity activity = ready();
		openTaeulju(activity);
		tap(activity, 15, 30.5);
		// type fills the field and presses OK; the count is stored as an int and the next speak
		// runs three passes.
		type("3");
		assertEquals(3, AppUtils.readInt(dir() + "repeat.dat", 0));
		tap(activity, 15, 24.5);
		assertEquals(times(3, TAEULJU), spoken());
	}

	@Test
	public void repeatCountEmptyOrBelowOneStoresOneAndFullWidthDigitsReadInAnyLanguage()
	{
		TtsAgreementActivity activity = ready();
		// Switches the language first, so the same input rules are shown to hold outside Korean.
		tap(activity, 30, 36);
		openUnjangju(activity);
		tap(activity, 15, 42.5);
		// An empty entry and 0 both store 1, and a spaced full-width two stores 2.
		type("");
		assertEquals(1, AppUtils.readInt(dir() + "repeatujj.dat", 0));
		tap(activity, 15, 42.5);
		type("0");
		assertEquals(1, AppUtils.readInt(dir() + "repeatujj.dat", 0));
		tap(activity, 15, 42.5);
		type(" ２ ");
		assertEquals(2, AppUtils.readInt(dir() + "repeatujj.dat", 0));
		tap(activity, 15, 36.5);
		assertEquals(times(2, UNJANGJU), spoken());
	}

	@Test
	public void musicSwitchTogglesIsStoredAndRestored()
	{
		TtsAgreementActivity activity = ready();
		openTaeulju(activity);
		// Turning music off shows a toast and stores byte 1; after reopening, the switch keeps
		// that colour, speaking makes no music player, and with no repeat file one pass is spoken.
		tap(activity, 19, 37.5);
		assertEquals("배경음악을 재생하지 않습니다", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AppUtils.readByte(dir() + "bgmusic.dat", 0));
		tap(activity, 50, 60);
		openTaeulju(activity);
		assertEquals(0xFF616161, pixel(activity, 10, 35));
		tap(activity, 15, 24.5);
		assertEquals(TAEULJU, spoken());
		assertTrue(playersOf(R.raw.bgmusictuj).isEmpty());
	}

	@Test
	public void stopEndsSpeechAndMusic()
	{
		TtsAgreementActivity activity = ready();
		openTaeulju(activity);
		tap(activity, 15, 24.5);
		MediaPlayer music = playersOf(R.raw.bgmusictuj).get(0);
		// Stop ends the engine's speech, releases the music player so it reaches END, and shows a
		// toast.
		tap(activity, 15, 44.5);
		assertTrue(shadowOf(engine()).isStopped());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertEquals("주문 재생을 중단했습니다", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void continueSwitchLeadsUnjangjuIntoTaeulju()
	{
		// Unjangju music is turned off beforehand, so no player for it appears; Taeulju is set to
		// two passes for the continued run.
		AppUtils.writeByte((byte) 1, dir(), "bgmusicujj.dat", 0);
		AppUtils.writeInt(2, dir(), "repeat.dat", 0);
		TtsAgreementActivity activity = ready();
		openUnjangju(activity);
		tap(activity, 29, 92);
		assertEquals("연속 주문 설정", shadowOf(dialog()).getTitle().toString());
		// Confirming the continue dialog stores byte 1 in continue.dat and recolours the switch.
		press(BUTTON_POSITIVE);
		assertEquals(1, AppUtils.readByte(dir() + "continue.dat", 0));
		assertEquals(0xFFEF6C00, pixel(activity, 10, 89));
		tap(activity, 15, 36.5);
		// Sent by hand as the engine would at the end of its queue; idle delivers it, which closes
		// the Unjangju panel and, after the delay, opens and starts Taeulju.
		activity.sendBroadcast(new Intent(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED));
		idle();
		assertNull(activity.mainLayout.unjangjuPanel);
		later(2000);
		assertNotNull(activity.mainLayout.taeuljuPanel);
		assertEquals(times(1, UNJANGJU, TAEULJU, TAEULJU), spoken());
		assertTrue(playersOf(R.raw.bgmusicujj).isEmpty());
		assertTrue(playersOf(R.raw.bgmusictuj).get(0).isPlaying());
	}

	@Test
	public void unjangjuEndingWithContinueOffStopsTheMusicOnly()
	{
		TtsAgreementActivity activity = ready();
		openUnjangju(activity);
		tap(activity, 15, 36.5);
		MediaPlayer music = playersOf(R.raw.bgmusicujj).get(0);
		// With continue off, the same broadcast only stops and releases the music; the panel stays
		// open.
		activity.sendBroadcast(new Intent(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED));
		later(2000);
		assertNotNull(activity.mainLayout.unjangjuPanel);
		assertNull(activity.mainLayout.taeuljuPanel);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertEquals(UNJANGJU, spoken());
	}

	@Test
	public void tapsGoToTheTopmostWidgetAndNotToDestroyedOnes()
	{
		TtsAgreementActivity activity = launch(true);
		openTaeulju(activity);
		// With the Taeulju panel open, this tap reaches the panel rather than the Unjangju button
		// under it, so the panel closes and no Unjangju panel follows.
		tap(activity, 67, 25);
		assertNull(activity.mainLayout.taeuljuPanel);
		later(2000);
		assertNull(activity.mainLayout.unjangjuPanel);
		// The spot of the destroyed panel's speak button now reaches the main screen's voice hint,
		// and only six widgets remain in drawList once destroyed ones are dropped.
		tap(activity, 15, 24.5);
		assertTrue(message().startsWith("음성 변경은"));
		assertEquals(0xFF1A2340, pixel(activity, 50, 60));
		assertEquals(6, activity.mainLayout.drawList.size());
	}

	@Test
	public void sortsKeepTiesInOrderAndDropNegativeLayers()
	{
		SpellView view = launch(true).mainLayout;
		Gui.Widget[] widgets = new Gui.Widget[5];
		// Sorting layers 2, 0, 1, 0, -1 gives widgets 1, 3, 2, 0: the two zeros keep their
		// insertion order and the -1 widget is dropped from both lists.
		int[] layers = {2, 0, 1, 0, -1};
		view.drawList.clear();
		view.touchList.clear();
		for (int i = 0; i < widgets.length; i++)
		{
			widgets[i] = new Gui.Widget(R.drawable.stop, 1, 1);
			widgets[i].drawLayer = widgets[i].touchLayer = layers[i];
			view.drawList.add(widgets[i]);
			view.touchList.add(widgets[i]);
		}
		view.sortDrawList();
		view.sortTouchList();
		for (AppUtils.ObjectList<Gui.Widget> list : Arrays.asList(view.drawList, view.touchList))
		{
			assertEquals(4, list.size());
			assertSame(widgets[1], list.get(0));
			assertSame(widgets[3], list.get(1));
			assertSame(widgets[2], list.get(2));
			assertSame(widgets[0], list.get(3));
		}
	}
}
