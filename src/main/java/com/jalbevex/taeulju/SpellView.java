/*
 * Draws and hit-tests a tree of Widget objects on a SurfaceView for an app that reads two fixed
 * word lists (the taeulju and unjangju spells) aloud through the host's tts object, with optional
 * background music. The constructor stores the screen size in the shared AppState and creates the
 * root widget. initUi must be called next: it builds the buttons and creates the RenderThread,
 * which surfaceCreated or resumeRender starts. RenderThread draws drawList and onTouchEvent
 * searches touchList, both while holding the surfaceHolder lock, and sortDrawList and
 * sortTouchList order these lists by layer. Five language flags choose the UI text, and settings
 * persist as small .dat files under appState.dataPath. Panels are built 2000 ms after a tap,
 * behind a loading dialog, and onSpeechDone can chain unjangju playback into taeulju playback.
 */
package com.jalbevex.taeulju;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalbevex.taeulju.AppUtils.Cursor;
import com.jalbevex.taeulju.AppUtils.DelaySpeech;
import com.jalbevex.taeulju.AppUtils.DelayTask;
import com.jalbevex.taeulju.AppUtils.EventHandler;
import com.jalbevex.taeulju.AppUtils.InputListener;
import com.jalbevex.taeulju.AppUtils.ObjectList;
import com.jalbevex.taeulju.AppUtils.OrderInputDialog;
import com.jalbevex.taeulju.AppUtils.StringList;
import com.jalbevex.taeulju.AppUtils.TouchListener;
import com.jalbevex.taeulju.Gui.Widget;

/**
 * Implements SurfaceHolder.Callback so that surface creation starts the render thread and surface
 * destruction waits for it to finish.
 */
public class SpellView extends SurfaceView implements SurfaceHolder.Callback
{

	/**
	 * Null between pauseRender and resumeRender. A Java Thread can be started only once, so
	 * resumeRender builds a new instance instead of restarting the old one.
	 */
	public RenderThread renderThread;
    private SurfaceHolder surfaceHolder;
    /**
     * Loop flag shared with RenderThread.run. pauseRender and RenderThread.stopRunning clear it,
     * and resumeRender sets it again before creating a new thread.
     */
    boolean running = true;

	/**
	 * Supplies tts, bannerAd, openAccessibilitySettings and searchWeb to the handlers below. Most
	 * handlers check it for null before use.
	 */
	TtsAgreementActivity host;
    /**
     * Holds at most one dialog. Each panel-open tap dismisses the one already shown, and the
     * delayed build's finally block dismisses it and sets it to null.
     */
    LoadingDialog loadingDialog;

    /**
     * Display size in pixels, read once in the constructor. Every scale() call takes a percentage
     * of one of these two values.
     */
    int screenWidth;
	int screenHeight;

	private Widget rootWidget;
	private Widget ttsButton;
	private Widget helpButton;
	private Widget taeuljuButton;
	private Widget unjangjuButton;
	private Widget languageButton;
	/**
	 * initUi leaves exactly one flag true. Every text choice below tests the other four and falls
	 * through to the Korean branch, so before initUi (when all five are false) Korean text is
	 * used.
	 */
	boolean langKorean;
	boolean langJapanese;
	boolean langChinese;
	boolean langEnglish;
	boolean langRussian;

	/**
	 * Help overlay shown by helpButton. It is null when closed, so a later help tap knows whether
	 * there is an old overlay to destroy.
	 */
	public Widget waterWaveSprite;
	/**
	 * Null until a panel is built and again after the panel is tapped closed. onSpeechDone uses
	 * unjangjuPanel being null to choose between the live continue button and continue.dat.
	 */
	public Widget taeuljuPanel;
	public Widget unjangjuPanel;

	/**
	 * Two-frame toggle on the unjangju panel. Frame 1 means that taeulju continues after unjangju,
	 * and the same byte is stored in continue.dat.
	 */
	private Widget continueButton;
	private Widget bgmusicSwitch;
	private Widget bgmusicUjjSwitch;
	/**
	 * The first text line of each repeat button holds a label ending in the count. Playback reads
	 * the count back from that label with AppUtils.toInt, not from the .dat file.
	 */
	private Widget repeatButton;
	private Widget repeatUjjButton;

	/**
	 * After sorting, widgets appear in ascending layer order. Drawing therefore paints higher
	 * layers on top, and a tap goes to the first widget in touchList that contains the point.
	 */
	ObjectList<Widget> drawList;
	ObjectList<Widget> touchList;
	/**
	 * Shared singleton. Playback calls stopMusic before setMusicPlayer so that only one background
	 * player is active at a time.
	 */
	SoundPlayer soundPlayer;
	AppState appState;
	/**
	 * Each cursor is reset to index 0 before a pass. drawCursor is used only by the render thread
	 * and touchCursor only by onTouchEvent, so the two walks do not share a position.
	 */
	Cursor drawCursor;
	Cursor touchCursor;

	/**
	 * The stop buttons clear these flags, and onSpeechDone uses them to decide whether to chain
	 * into taeulju.
	 */
	boolean spellPlaying = false;
	boolean unjangjuPlaying = false;

	/**
	 * Runs before initUi and fills the AppState fields that other code reads: resources, screen
	 * size and soundEnabled. Any exception is only printed, so the object can be left partly set
	 * up.
	 */
	public SpellView(Context context, TtsAgreementActivity activity)
	{
		super(context);

		try
		{
			surfaceHolder = getHolder();
			surfaceHolder.addCallback(this);

			appState = AppState.getInstance();
			appState.resources = context.getResources();
			// The view has no size yet inside its own constructor, so the default display's pixel
			// size is used as the drawing area.
			WindowManager wm = (WindowManager)
				context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
			appState.screenWidth = screenWidth;
			appState.screenHeight = screenHeight;
			// While this is true, every ACTION_DOWN in onTouchEvent plays the tick effect.
			appState.soundEnabled = true;

			// The Cursor objects and list instances must exist before rootWidget.setLists is given
			// the two lists.
			host = activity;
			drawCursor = new Cursor();
			touchCursor = new Cursor();
			soundPlayer = SoundPlayer.getInstance();

			drawList = new ObjectList<Widget>();
			touchList = new ObjectList<Widget>();

			// Full-screen background widget. A touch layer of 10 puts it after lower-layer widgets
			// in sorted touchList, so it only receives taps that no button above it in the order
			// contains.
			rootWidget = new Widget(R.drawable.bg, screenWidth, screenHeight);
			rootWidget.setLists(drawList, touchList);
			rootWidget.touchLayer = 10;
			rootWidget.setTextStyle(5f, Color.WHITE);
			rootWidget.texts = new StringList();
			// Two lines of text drawn by the root: index 0 and index 1 of its StringList.
			rootWidget.texts.set(0, "태을주,운장주");
			rootWidget.texts.set(1, "ver1.07");
			// Moves the text in by percentages of the screen. For example, on a 1080 x 1920
			// display the offsets are scale(1080,5)=54 px and scale(1920,10)=192 px.
			rootWidget.textX += scale(screenWidth, 5);
			rootWidget.textY += scale(screenHeight, 10);
			// The root is added to drawList by hand here. initUi later sorts the list together
			// with the widgets it adds.
			drawList.add(rootWidget);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Must be called after the constructor, because it uses rootWidget and the screen size. It
	 * builds every top-level button, restores the language from lang.dat, creates firstrun.dat if
	 * it is missing, and creates the render thread without starting it.
	 */
	public void initUi()
	{
		try
		{
			// 15% x 10% of the screen, first placed at (5%, 20%). The languageButton placement
			// further down positions these two widgets relative to each other.
			ttsButton = rootWidget.createChild(R.drawable.btn_access, scale(screenWidth, 15), scale(screenHeight, 10));
			ttsButton.moveTo(scale(screenWidth, 5), scale(screenHeight, 20));
			// Opens a two-button confirm dialog in the current language. Its listener sends the
			// user to the system accessibility settings through the host.
			ttsButton.setOnTouch(new TouchListener()
				{

					@Override
					public void onTouchEvent(ObjectList<Object> args)
					{
						try
						{
							// The listener is attached before show, so the confirm button already
							// has its action when the dialog appears.
							DialogBuilder dialog = new DialogBuilder(host);
							dialog.confirmDialog = new ConfirmDialog();
							dialog.confirmDialog.listener = new ConfirmDialog.Listener()
							{

								@Override
								public void onEvent()
								{
									try
									{
										if (host != null)
										{
											host.openAccessibilitySettings();
										}
									}
									catch(Exception ex)
									{
										ex.printStackTrace();
									}
								}
							};
							// Chooses the message and button labels by language flag. Korean is
							// the final else branch, so it is also the fallback.
							if (langJapanese)
							{
								dialog.show(false, 0, null, "音声の変更は、携帯電話アクセシビリティメニューのTTSの設定で行うことができます。\nしかし、携帯電話の機種に応じて設定することができない場合、または設定の制限がある場合があります。", "アクセシビリティ", "閉じる");
							}
							else if (langRussian)
							{
								dialog.show(false, 0, null, "Изменить голос можно в настройке TTS в меню специальных возможностей мобильного телефона.\nОднако, в зависимости от модели мобильного телефона, его может быть невозможно настроить или могут быть ограничения на настройки.", "доступность", "Закрыть");
							}
							else if (langEnglish)
							{
								dialog.show(false, 0, null, "Voice change can be done in the TTS setting of the mobile phone accessibility menu.\nHowever, depending on the mobile phone model, it may not be able to be set or there may be restrictions on the settings.", "Accessibility menu", "close");
							}
							else if (langChinese)
							{
								dialog.show(false, 0, null, "语音更改可以在手机辅助功能菜单的TTS设置中完成。\n但是，根据手机型号的不同，可能无法设置它，或者设置可能受到限制。", "辅助功能菜单", "关闭");
							}
							else
							{
								dialog.show(false, 0, null, "음성 변경은 휴대폰 접근성 메뉴의 TTS 설정에서 할 수 있습니다.\n그러나 휴대폰 기종에 따라 설정할 수 없거나 설정에 제한이 있을 수 있습니다.", "접근성메뉴", "닫기");
							}
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
				});

			helpButton = rootWidget.createChild(R.drawable.help, scale(screenWidth, 15), scale(screenHeight, 10));
			helpButton.moveTo(scale(screenWidth, 5), scale(screenHeight, 85));
			// Each tap rebuilds the help overlay and its search button, shows the description
			// dialog, and then re-sorts both lists.
			helpButton.setOnTouch(new TouchListener()
				{

					@Override
					public void onTouchEvent(ObjectList<Object> args)
					{
						try
						{
							// Destroys any overlay still open so that repeated taps replace the
							// overlay instead of stacking copies.
							if (waterWaveSprite != null)
							{
								waterWaveSprite.destroy();
							}
							// Full screen width and 65% of the height, lined up with the top of
							// ttsButton. For example, on a 1920 px tall screen the overlay is
							// scale(1920,65) = 1248 px tall.
							waterWaveSprite = helpButton.createChild(R.drawable.body_wave_sound, screenWidth, scale(screenHeight, 65));
							// One touch layer lower than createChild gave it. After sortTouchList,
							// the overlay is therefore tested before widgets on its original
							// layer.
							waterWaveSprite.touchLayer--;
							waterWaveSprite.moveTo(0, ttsButton.getY());
							waterWaveSprite.setTextStyle(4f, Color.WHITE);
							waterWaveSprite.texts = new StringList();
							// The overlay caption depends on the language flag, with Korean as the
							// fallback.
							if (langRussian)
							{
								waterWaveSprite.texts.set(0, "70% человеческого организма состоит из воды");
							}
							else if (langEnglish)
							{
								waterWaveSprite.texts.set(0, "70% of the human body consists of water");
							}
							else if (langChinese)
							{
								waterWaveSprite.texts.set(0, "人体70％由水组成");
							}
							else if (langJapanese)
							{
								waterWaveSprite.texts.set(0, "人体の70％は水で構成されています");
							}
							else
							{
								waterWaveSprite.texts.set(0, "인체의 70%는 물로 이루어져 있습니다");
							}
							// First places the text below the sprite, then lifts it by its own
							// height plus 2% of the screen height, so the caption sits just inside
							// the overlay's lower edge.
							waterWaveSprite.placeTextBelow();
							waterWaveSprite.textY -= waterWaveSprite.getTextHeight();
							waterWaveSprite.textY -= scale(screenHeight, 2);
							// Tapping the overlay destroys it and sets the field to null, so the
							// next help tap has nothing old to destroy.
							waterWaveSprite.setOnTouch(new TouchListener()
								{

									@Override
									public void onTouchEvent(ObjectList<Object> args)
									{
										try
										{
											if (waterWaveSprite != null)
											{
												waterWaveSprite.destroy();
												waterWaveSprite = null;
											}
										}
										catch(Exception ex)
										{
											ex.printStackTrace();
										}
									}
								});

							// A 10% x 10% button placed inside the overlay. Its caption goes to
							// its right, shifted a further 1% of the width.
							Widget searchButton = waterWaveSprite.createChild(R.drawable.btn_search, scale(screenWidth, 10), scale(screenHeight, 10));
							waterWaveSprite.placeInside(searchButton);
							searchButton.setTextStyle(4f, Color.WHITE);
							searchButton.texts = new StringList();
							if (langJapanese)
							{
								searchButton.texts.set(0, "← 音が水に及ぼす影響についてはこちら");
							}
							else if (langEnglish)
							{
								searchButton.texts.set(0, "← Search about the effect of sound on water");
							}
							else if (langRussian)
							{
								searchButton.texts.set(0, "← Узнайте о влиянии звука на воду");
							}
							else if (langChinese)
							{
								searchButton.texts.set(0, "← 了解声音对水的影响");
							}
							else
							{
								searchButton.texts.set(0, "← 소리가 물에 미치는 영향에 대해서 알아보기");
							}
							searchButton.placeTextRight();
							searchButton.textX += scale(screenWidth, 1);
							// Opens a web search for a fixed query through the host. The query is
							// the same in every language.
							searchButton.setOnTouch(new TouchListener()
								{
									@Override
									public void onTouchEvent(ObjectList<Object> args)
									{
										try
										{
											host.searchWeb("태을주 물결정");
										}
										catch(Exception ex)
										{
											ex.printStackTrace();
										}
									}
								});

							// Shows the description from getDescription in a single-button dialog
							// at the same time as the overlay. Only the close label changes by
							// language.
							if (langRussian)
							{
								DialogBuilder dialog = new DialogBuilder(appState.context);
								dialog.show(false, null, getDescription(), "близко");
							}
							else if (langEnglish)
							{
								DialogBuilder dialog = new DialogBuilder(appState.context);
								dialog.show(false, null, getDescription(), "close");
							}
							else if (langChinese)
							{
								DialogBuilder dialog = new DialogBuilder(appState.context);
								dialog.show(false, null, getDescription(), "关门");
							}
							else if (langJapanese)
							{
								DialogBuilder dialog = new DialogBuilder(appState.context);
								dialog.show(false, null, getDescription(), "閉じる");
							}
							else
							{
								DialogBuilder dialog = new DialogBuilder(appState.context);
								dialog.show(false, null, getDescription(), "[ 닫 기 ]");
							}

							// The overlay, its search button and the changed touch layer must be
							// put into layer order before the next draw and tap.
							sortDrawList();
							sortTouchList();
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
				});

			// Five-frame sprite whose frame index is the language code: 0 Korean, 1 Russian, 2
			// English, 3 Chinese, 4 Japanese. lang.dat stores the same value as one byte.
			languageButton = new Widget(R.drawable.nations, scale(screenWidth, 50), scale(screenHeight, 10), 5, 1, null);
			rootWidget.addChild(languageButton);
			languageButton.sprite.setFrame(0);
			// Korean is the default. It stays in force when lang.dat is missing or holds a byte
			// other than 1 to 4.
			langJapanese = false;
			langChinese = false;
			langEnglish = false;
			langRussian = false;
			langKorean = true;
			if (AppUtils.fileExists(appState.dataPath + "lang.dat"))
			{
				// Reads the byte at offset 0. For example, a stored 2 selects frame 2 and makes
				// langEnglish the only true flag.
				byte lang = AppUtils.readByte(appState.dataPath + "lang.dat", 0);
				if(lang == 1)
				{
					languageButton.sprite.setFrame(1);
					langJapanese = false;
					langChinese = false;
					langEnglish = false;
					langKorean = false;
					langRussian = true;
				}
				else if(lang == 2)
				{
					languageButton.sprite.setFrame(2);
					langJapanese = false;
					langChinese = false;
					langRussian = false;
					langKorean = false;
					langEnglish = true;
				}
				else if(lang == 3)
				{
					languageButton.sprite.setFrame(3);
					langJapanese = false;
					langRussian = false;
					langEnglish = false;
					langKorean = false;
					langChinese = true;
				}
				else if(lang == 4)
				{
					languageButton.sprite.setFrame(4);
					langRussian = false;
					langChinese = false;
					langEnglish = false;
					langKorean = false;
					langJapanese = true;
				}
				else
				{
					languageButton.sprite.setFrame(0);
					langJapanese = false;
					langChinese = false;
					langEnglish = false;
					langRussian = false;
					langKorean = true;
				}
			}
			// Positions languageButton relative to ttsButton. languageButton is then added to
			// drawList here, because it was attached with addChild instead of createChild.
			ttsButton.placeBelow(languageButton, true);
			drawList.add(languageButton);
			// Each tap moves one step along the cycle 0→1→2→3→4→0, sets the matching flag and
			// writes the new code to lang.dat. For example, a tap on frame 4 (Japanese) returns to
			// frame 0 and writes 0. Labels already built keep their text until their widgets are
			// rebuilt.
			languageButton.setOnTouch(new TouchListener()
				{

					@Override
					public void onTouchEvent(ObjectList<Object> args)
					{
						try
						{

							// Branches on the sprite's current frame, not on the flags. The frame
							// therefore decides the next language, even if the flags were changed
							// somewhere else.
							if(languageButton.sprite.currentFrame == 0)
							{
								languageButton.sprite.setFrame(1);
								langJapanese = false;
								langChinese = false;
								langEnglish = false;
								langKorean = false;
								langRussian = true;
								AppUtils.writeByte((byte)1, appState.dataPath, "lang.dat", 0);
							}
							else if(languageButton.sprite.currentFrame == 1)
							{
								languageButton.sprite.setFrame(2);
								langJapanese = false;
								langChinese = false;
								langRussian = false;
								langKorean = false;
								langEnglish = true;
								AppUtils.writeByte((byte)2, appState.dataPath, "lang.dat", 0);
							}
							else if(languageButton.sprite.currentFrame == 2)
							{
								languageButton.sprite.setFrame(3);
								langJapanese = false;
								langRussian = false;
								langEnglish = false;
								langKorean = false;
								langChinese = true;
								AppUtils.writeByte((byte)3, appState.dataPath, "lang.dat", 0);
							}
							else if (languageButton.sprite.currentFrame == 3)
							{
								languageButton.sprite.setFrame(4);
								langRussian = false;
								langChinese = false;
								langEnglish = false;
								langKorean = false;
								langJapanese = true;
								AppUtils.writeByte((byte)4, appState.dataPath, "lang.dat", 0);
							}
							else
							{
								languageButton.sprite.setFrame(0);
								langJapanese = false;
								langChinese = false;
								langEnglish = false;
								langRussian = false;
								langKorean = true;
								AppUtils.writeByte((byte)0, appState.dataPath, "lang.dat", 0);
							}
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
				});

			// 30% x 10% of the screen, placed to the right of ttsButton. A tap calls
			// openTaeuljuPanel, which builds the panel after a delay.
			taeuljuButton = rootWidget.createChild(R.drawable.btn_taeulju, scale(screenWidth, 30), scale(screenHeight, 10));
			ttsButton.placeRightOf(taeuljuButton, true);
			taeuljuButton.setOnTouch(new TouchListener()
				{

					@Override
					public void onTouchEvent(ObjectList<Object> args)
					{
						try
						{
							openTaeuljuPanel();
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
				});

			// Same size as taeuljuButton and placed to its right. Its tap handler repeats the
			// delayed-build pattern of openTaeuljuPanel for the unjangju panel.
			unjangjuButton = rootWidget.createChild(
				R.drawable.btn_unjangju, taeuljuButton.getWidth(), taeuljuButton.getHeight());
			taeuljuButton.placeRightOf(unjangjuButton, true);
			unjangjuButton.setOnTouch(new TouchListener()
				{

					@Override
					public void onTouchEvent(ObjectList<Object> args)
					{
						try
						{
							// Closes previous loading dialog, if any 이전 로딩 대화 상자 닫기 (있는 경우)
							if (loadingDialog != null)
							{
								loadingDialog.dismiss();
							}
							// Each tap opens a loading dialog and builds the panel 2000 ms later
							// through DelayTask. The finally block closes that dialog and calls
							// refreshBannerAd whether or not building succeeded.
							loadingDialog = new LoadingDialog(host);
							// The loading dialog shows a single TextView passed in as the only
							// entry of the views array.
							TextView txt = new TextView(host);
							txt.setText("로딩 중입니다..\n잠시 기다려 주십시오...\n");
							View[] views = new View[1];
							views[0] = txt;
							loadingDialog.show(false, 0, "잠시 후 광고", null, null, null, views);

							DelayTask delayTask = new DelayTask();
							delayTask.handler = new EventHandler();
							delayTask.handler.listener = new TouchListener()
							{
								@Override
								public void onTouchEvent(ObjectList<Object> args)
								{
									try
									{
										// A rebuild destroys the old panel first, so at most one
										// unjangju panel exists.
										if (unjangjuPanel != null)
										{
											unjangjuPanel.destroy();
										}
										// Full width and 65% of the height, placed 2% of the
										// height below ttsButton. For example, on a 1920 px tall
										// screen the gap is 1920*2/100 = 38 px after integer
										// division.
										unjangjuPanel = unjangjuButton.createChild(R.drawable.uljangju_full, screenWidth, scale(screenHeight, 65));
										unjangjuPanel.moveTo(0, ttsButton.sprite.getBottom() + scale(screenHeight, 2));
										// Tapping the panel background closes it. The field is set
										// to null so that onSpeechDone and the next rebuild see it
										// as gone.
										unjangjuPanel.setOnTouch(new TouchListener()
											{

												@Override
												public void onTouchEvent(ObjectList<Object> args)
												{
													try
													{
														if (unjangjuPanel != null)
														{
															unjangjuPanel.destroy();
															unjangjuPanel = null;
														}
													}
													catch(Exception ex)
													{
														ex.printStackTrace();
													}
												}
											});

										{
											// 13% x 7% speech icon, inset 9% and 1% from the
											// panel's top-left corner. The other panel controls
											// are placed below it in a chain.
											Widget speech = unjangjuPanel.createChild(R.drawable.icon_speech_black, scale(screenWidth, 13), scale(screenHeight, 7));
											speech.moveTo(unjangjuPanel.getX() + scale(screenWidth, 9), unjangjuPanel.getY() + scale(screenHeight, 1));
											// Plays unjangju when host.tts exists. Otherwise it
											// shows an error dialog in the current language.
											speech.setOnTouch(new TouchListener()
												{

													@Override
													public void onTouchEvent(ObjectList<Object> args)
													{
														try
														{
															if (host != null)
															{
																if (host.tts != null)
																{
                                                                    // A new list is built on every tap, so playback
                                                                    // never shares a list with an earlier run.
                                                                    StringList spell = buildUnjangjuSpell();
																	// A missing label counts as 0, and anything below 1
																	// becomes 1. For example, with no repeatujj.dat the
																	// spell plays once.
																	int repeat = (repeatUjjButton.texts != null) ? AppUtils.toInt(repeatUjjButton.texts.get(0)) : 0;
																	if(repeat < 1)
																	{
																		repeat = 1;
																	}
																	// Frame 0 means music is on. The old player is
																	// stopped before a new one is created, so two
																	// background tracks never overlap.
																	if(bgmusicUjjSwitch.sprite.currentFrame == 0)
																	{
																		soundPlayer.stopMusic();
																		MediaPlayer bgMusic = soundPlayer.createPlayer(R.raw.bgmusicujj, appState.context, true);
																		soundPlayer.setMusicPlayer(bgMusic);
																		bgMusic.start();
																	}
																	unjangjuPlaying = true;
																	// Both flags are set here, and the stop button below
																	// clears both. onSpeechDone uses unjangjuPlaying to
																	// decide whether to continue into taeulju.
																	spellPlaying = true;
																	// speakSpell runs once per repeat, and each call
																	// passes the whole word and delay list to tts again.
																	for (int i=0; i<repeat; ++i)
																	{
																		speakSpell(spell);
																	}
																}
																else
																{
																	if (langRussian)
																	{
																		DialogBuilder dialog = new DialogBuilder(appState.context);
																		dialog.show(true, "ошибка", "TTS не инициализирован", "подтверждение");
																	}
																	else if (langEnglish)
																	{
																		DialogBuilder dialog = new DialogBuilder(appState.context);
																		dialog.show(true, "error", "TTS not initialized", "confirm");
																	}
																	else if (langChinese)
																	{
																		DialogBuilder dialog = new DialogBuilder(appState.context);
																		dialog.show(true, "失误", "TTS未初始化", "好啦");
																	}
																	else if (langJapanese)
																	{
																		DialogBuilder dialog = new DialogBuilder(appState.context);
																		dialog.show(true, "エラー", "TTSが初期化されていません", "確認");
																	}
																	else
																	{
																		DialogBuilder dialog = new DialogBuilder(appState.context);
																		dialog.show(true, "오류", "TTS가 초기화되지 않았습니다", "[ 확 인 ]");
																	}
																}
															}
														}
														catch(Exception ex)
														{
															ex.printStackTrace();
														}
													}
												});

											// Same width as the speech icon and 5% of the height,
											// placed below it. Its label exists only when
											// repeatujj.dat holds a count above 0.
											repeatUjjButton = unjangjuPanel.createChild(R.drawable.repeat, speech.getWidth(), scale(screenHeight, 5));
											speech.placeBelow(repeatUjjButton);
											if (AppUtils.fileExists(appState.dataPath + "repeatujj.dat"))
											{
												int count = AppUtils.readInt(appState.dataPath + "repeatujj.dat", 0);
												if (count > 0)
												{
													repeatUjjButton.setTextStyle(3f, Color.BLACK);
													repeatUjjButton.texts = new StringList();
													repeatUjjButton.placeTextBelow();
                                                    if(langKorean)
                                                    {
                                                        repeatUjjButton.texts.set(0, "반복횟수:" + count);
                                                    }
                                                    else
                                                    {
                                                        repeatUjjButton.texts.set(0, "Repeat:" + count);
                                                    }
												}
											}
											// Opens a numeric input dialog. The listener parses
											// the entry, raises values below 1 to 1, creates the
											// label if needed, and saves the count.
											repeatUjjButton.setOnTouch(new TouchListener()
												{

													@Override
													public void onTouchEvent(ObjectList<Object> args)
													{
														OrderInputDialog inputDialog = new OrderInputDialog(appState.context, R.drawable.icon_repeat);
														inputDialog.inputListener = new InputListener()
														{
															@Override
															public void onInput(ObjectList<Object> args)
															{
																try
																{
																	// args.get(0) is the typed string. It is normalized
																	// before parsing, and a result below 1 is stored as
																	// 1. For example, an entry of 0 saves and shows 1.
																	int count = AppUtils.toInt(AppUtils.normalizeInput((String) args.get(0)));
																	if (count < 1)
																	{
																		count = 1;
																	}
                                                                    // Creates the label on first use, because the button
                                                                    // has no texts when repeatujj.dat was missing or
                                                                    // held 0.
                                                                    if (repeatUjjButton.texts == null)
                                                                    {
                                                                        repeatUjjButton.setTextStyle(3f, Color.BLACK);
                                                                        repeatUjjButton.texts = new StringList();
                                                                        repeatUjjButton.placeTextBelow();
                                                                    }
                                                                    if(langKorean)
                                                                    {
                                                                        repeatUjjButton.texts.set(0, "반복횟수:" + count);
                                                                    }
                                                                    else
                                                                    {
                                                                        repeatUjjButton.texts.set(0, "Repeat:" + count);
                                                                    }
																	AppUtils.writeInt(count, appState.dataPath, "repeatujj.dat", 0);
																}
																catch(Exception ex)
																{
																	ex.printStackTrace();
																}
															}
														};
														if (langRussian)
														{
															inputDialog.show("Установить количество повторений заказа", "Пожалуйста, введите количество раз, чтобы повторить заказ", "Настроить", "отменен");
														}
														else if (langEnglish)
														{
															inputDialog.show("Set order repeat count", "Please enter the number of times to repeat the order", "set", "cancel");
														}
														else if (langChinese)
														{
															inputDialog.show("设置订单重复次数", "请输入重复订购的次数", "设置", "取消");
														}
														else if (langJapanese)
														{
															inputDialog.show("注文繰り返し回数を設定", "注文を繰り返す回数を入力してください", "設定", "キャンセル");
														}
														else
														{
															inputDialog.show("주문 반복 횟수 설정", "주문을 반복할 횟수를 입력해주세요", "설정", "취소");
														}
													}
												});

											// Frame 0 means music plays and frame 1 means it does
											// not; bgmusicujj.dat stores that frame as a byte.
											bgmusicUjjSwitch = new Widget(R.drawable.bgmusicswitch, scale(screenWidth, 20), speech.getHeight(), 2, 1, null);
											// Attached with addChild, so it is added to drawList
											// here by hand. It starts at frame 0 (music on), and
											// only a stored byte of 1 turns it off.
											unjangjuPanel.addChild(bgmusicUjjSwitch);
											bgmusicUjjSwitch.sprite.setFrame(0);
											if(AppUtils.fileExists(appState.dataPath + "bgmusicujj.dat"))
											{
												if(AppUtils.readByte(appState.dataPath + "bgmusicujj.dat", 0) == 1)
												{
													bgmusicUjjSwitch.sprite.setFrame(1);
												}
											}
											repeatUjjButton.placeBelow(bgmusicUjjSwitch, true);
											drawList.add(bgmusicUjjSwitch);
											// Each tap flips the frame, shows a toast in the
											// current language, and writes the new frame to
											// bgmusicujj.dat. Playback reads the frame at the
											// moment the speech icon is tapped.
											bgmusicUjjSwitch.setOnTouch(new TouchListener()
												{

													@Override
													public void onTouchEvent(ObjectList<Object> args)
													{
														try
														{
															if(bgmusicUjjSwitch.sprite.currentFrame == 0)
															{
																bgmusicUjjSwitch.sprite.setFrame(1);
                                                        		if (langRussian)
                                                        		{
                                                            		DialogBuilder dialog = new DialogBuilder(appState.context);
                                                            		dialog.showToast("Не играет фоновую музыку");
                                                        		}
                                                        		else if(langEnglish)
                                                        		{
                                                            		DialogBuilder dialog = new DialogBuilder(appState.context);
                                                            		dialog.showToast("Does not play background music");
                                                        		}
                                                        		else if(langChinese)
                                                         		{
                                                            		DialogBuilder dialog = new DialogBuilder(appState.context);
                                                            		dialog.showToast("不播放背景音乐");
                                                        		}
                                                        		else if(langJapanese)
                                                        		{
                                                            		DialogBuilder dialog = new DialogBuilder(appState.context);
                                                            		dialog.showToast("バックグラウンドミュージックを再生しません");
                                                        		}
                                                        		else
                                                        		{
	                                                    	    	DialogBuilder dialog = new DialogBuilder(appState.context);
    	                                                	        dialog.showToast("배경음악을 재생하지 않습니다");
        	                                            	}
            	                                    		AppUtils.writeByte((byte)1, appState.dataPath, "bgmusicujj.dat", 0);
															}
															else
															{
																bgmusicUjjSwitch.sprite.setFrame(0);
                                                        		if (langRussian)
                                                        		{
                                                            		DialogBuilder dialog = new DialogBuilder(appState.context);
                                                            		dialog.showToast("Играть фоновую музыку");
                                                        		}
                                                        		else if(langEnglish)
                                                        		{
                                                            		DialogBuilder dialog = new DialogBuilder(appState.context);
                                                            		dialog.showToast("Play background music");
                                                        		}
                                                        		else if(langChinese)
                                                         		{
                                                            		DialogBuilder dialog = new DialogBuilder(appState.context);
                                                            		dialog.showToast("播放背景音乐");
                                                        		}
                                                        		else if(langJapanese)
                                                        		{
                                                            		DialogBuilder dialog = new DialogBuilder(appState.context);
                                                            		dialog.showToast("バックグラウンドミュージックを再生します");
                                                        		}
                                                        		else
                                                        		{
	                                                    	    	DialogBuilder dialog = new DialogBuilder(appState.context);
    	                                                	        dialog.showToast("배경음악을 재생합니다");
        	                                            	}
																AppUtils.writeByte((byte)0, appState.dataPath, "bgmusicujj.dat", 0);
															}
														}
														catch(Exception ex)
														{
															ex.printStackTrace();
														}
													}
												});

											{
												// Same size as the speech icon and placed below the
												// music switch.
												Widget stopButton = unjangjuPanel.createChild(R.drawable.stop, speech.getWidth(), speech.getHeight());
												bgmusicUjjSwitch.placeBelow(stopButton);
												stopButton.setOnTouch(new TouchListener()
													{

														@Override
														public void onTouchEvent(ObjectList<Object> args)
														{
															try
															{
																// Clears both flags before stopping, so a later
																// onSpeechDone does not chain into taeulju. Music
																// and any queued tts output are then stopped.
																unjangjuPlaying = spellPlaying = false;
																soundPlayer.stopMusic();
																if (host.tts != null)
																{
																	host.tts.stop();
																}
                                                        		if (langRussian)
                                                        		{
                                                            		DialogBuilder dialog = new DialogBuilder(appState.context);
                                                            		dialog.showToast("Я перестал играть свой заказ");
                                                        		}
                                                        		else if(langEnglish)
                                                        		{
                                                            		DialogBuilder dialog = new DialogBuilder(appState.context);
                                                            		dialog.showToast("Stopped playing order");
                                                        		}
                                                        		else if(langChinese)
                                                         		{
                                                            		DialogBuilder dialog = new DialogBuilder(appState.context);
                                                            		dialog.showToast("我停止播放订单");
                                                        		}
                                                        		else if(langJapanese)
                                                        		{
                                                            		DialogBuilder dialog = new DialogBuilder(appState.context);
                                                            		dialog.showToast("注文の再生を停止しました");
                                                        		}
                                                        		else
                                                        		{
	                                                    	    	DialogBuilder dialog = new DialogBuilder(appState.context);
    	                                                	        dialog.showToast("주문 재생을 중단했습니다");
        	                                            	}
															}
															catch(Exception ex)
															{
																ex.printStackTrace();
															}
														}
													});

												// Two-frame toggle, 40% x 8% of the screen, starting
												// from the frame stored in continue.dat.
												continueButton = new Widget(R.drawable.continue_spell, scale(screenWidth, 40), scale(screenHeight, 8), 2, 1, null);
												continueButton.sprite.setFrame(0);
												if(AppUtils.fileExists(appState.dataPath + "continue.dat"))
												{
													if(AppUtils.readByte(appState.dataPath + "continue.dat", 0) == 1)
													{
														continueButton.sprite.setFrame(1);
													}
												}
												// Aligned with the music switch's x and placed 1% of
												// the height above the panel's lower edge. For
												// example, on a 1920 px screen it sits 153 + 19 =
												// 172 px above that edge.
												continueButton.moveTo(bgmusicUjjSwitch.getX(), unjangjuPanel.sprite.getBottom() - continueButton.getHeight() - scale(screenHeight, 1));
												unjangjuPanel.addChild(continueButton);
												drawList.add(continueButton);
												// Turning the toggle on needs confirmation in a
												// dialog. Turning it off takes effect at once and
												// writes 0.
												continueButton.setOnTouch(new TouchListener()
													{

														@Override
														public void onTouchEvent(ObjectList<Object> args)
														{
															try
															{
																if (continueButton.sprite.currentFrame == 0)
																{
                                                               	DialogBuilder dialog = new DialogBuilder(appState.context);
                                                               	dialog.confirmDialog = new ConfirmDialog();
                                                               	dialog.confirmDialog.listener = new ConfirmDialog.Listener()
                                                               	{
                                                               		public void onEvent()
                                                               		{
                                                                   		try
                                                                   		{
                                                                       		// The confirm listener runs later, and by then the
                                                                       		// panel may have been destroyed, so the button and
                                                                       		// sprite are checked before the frame is set. The
                                                                       		// file is written either way.
                                                                       		if(continueButton != null && continueButton.sprite != null)
                                                                       		{
                                                                           		continueButton.sprite.setFrame(1);
                                                                       		}
                                                                       		AppUtils.writeByte((byte)1, appState.dataPath, "continue.dat", 0);
                                                                   		}
                                                                   		catch(Exception ex)
                                                                   		{
                                                                       		ex.printStackTrace();
                                                                   		}
                                                               		}
                                                               	};
                                                               	if (langRussian)
                                                               	{
                                                                	dialog.show(false, 0, "Непрерывная установка заказа","После того, как ордер Un-Jang-Ju завершен, установите ордер Tae-eul-ju, чтобы продолжить игру.", "набор", "отменен");
                                                               	}
                                                               	else if(langEnglish)
                                                               	{
                                                                	dialog.show(false, 0, "Continuous order setting","After the Un-Jang-Ju order is complete, set the Tae-eul-ju order to continue playing.", "set", "cancel");
                                                               	}
                                                               	else if(langChinese)
                                                               	{
                                                                	dialog.show(false, 0, "连续订单设定","完成Un-Jang-ju指令后，设置Tae-eul-ju指令以继续播放。", "设置", "取消");
                                                               	}
                                                               	else if(langJapanese)
                                                               	{
                                                                	dialog.show(false, 0, "連続注文の設定","Un-Jang-Juの注文が完了したら、Tae-eul-juの注文を設定して再生を続けます。", "設定する", "キャンセル");
                                                               	}
                                                               	else
                                                               	{
																	dialog.show(false, 0, "연속 주문 설정", "운장주 주문이 끝나면 연속으로 태을주 주문을 재생하도록 설정합니다", "설정한다", "취소");
                                                               	}
																}
																else
																{
																	if(continueButton != null && continueButton.sprite != null)
																	{
																		continueButton.sprite.setFrame(0);
																	}
																	AppUtils.writeByte((byte)0, appState.dataPath, "continue.dat", 0);
																}
															}
															catch(Exception ex)
															{
																ex.printStackTrace();
															}
														}
													});

												// The panel's widgets were added after the last
												// sort, so both lists are re-ordered before the next
												// draw or tap.
												sortDrawList();
												sortTouchList();
											}
										}
										}
										catch(Exception ex)
										{
											ex.printStackTrace();
										}
										finally
										{
											if (loadingDialog != null)
											{
												loadingDialog.dismiss();
												loadingDialog = null;
											}
											refreshBannerAd();
										}
									}
								};
							// Schedules the build above for 2000 ms later. Taps during that wait
							// each dismiss the current dialog and schedule another build.
							delayTask.run(2000L);
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
				});

            // Creates the first-run marker file once. This method only writes it and never reads
            // it.
            if(!AppUtils.fileExists(appState.dataPath + "firstrun.dat"))
            {
                AppUtils.writeByte((byte)1, appState.dataPath, "firstrun.dat", 0);
            }

            // All top-level buttons now exist, so both lists are sorted by layer before the first
            // frame.
            sortDrawList();
			sortTouchList();

            // Created here but not started. surfaceCreated starts it, or resumeRender replaces it.
            renderThread = new RenderThread(surfaceHolder);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * True for null or zero length. The catch path also returns true.
	 */
	boolean isEmpty(String[] array)
	{
		if (array == null)
		{
			return true;
		}

		try
		{
			return array.length < 1;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return true;
	}

	/**
	 * Same rule as the String[] overload: null or zero length returns true.
	 */
	boolean isEmpty(int[] array)
	{
		if (array == null)
		{
			return true;
		}

		try
		{
			return array.length < 1;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return true;
	}

	/**
	 * Reads repeatButton's label and bgmusicSwitch. Before the taeulju panel is built, repeat.dat
	 * and bgmusic.dat stand in for them.
	 */
	void playTaeuljuSpell()
	{
		try
		{
			if (host != null)
			{
				if (host.tts != null)
				{
                    StringList spell = buildTaeuljuSpell();
					// Without a repeat button, the count comes from repeat.dat, or 0 if that file
					// is missing. With the button, it comes from the label, or 0 if there is no
					// label. A count below 1 is then raised to 1.
					int repeat = (repeatButton == null) ? (AppUtils.fileExists(appState.dataPath + "repeat.dat") ? AppUtils.readInt(appState.dataPath + "repeat.dat", 0) : 0)
						: (repeatButton.texts != null) ? AppUtils.toInt(repeatButton.texts.get(0)) : 0;
					if (repeat < 1)
					{
						repeat = 1;
					}
					// Without a switch, music stays on unless bgmusic.dat exists and holds 1. For
					// example, no file gives true, a stored 0 gives true, and a stored 1 gives
					// false.
					boolean music = (bgmusicSwitch == null) ? !(AppUtils.fileExists(appState.dataPath + "bgmusic.dat") && AppUtils.readByte(appState.dataPath + "bgmusic.dat", 0) == 1)
						: bgmusicSwitch.sprite.currentFrame == 0;
					if(music)
					{
						soundPlayer.stopMusic();
						// The taeulju track is used here, while the unjangju speech icon uses its
						// own track.
						MediaPlayer bgMusic = soundPlayer.createPlayer(R.raw.bgmusictuj, appState.context, true);
						soundPlayer.setMusicPlayer(bgMusic);
						bgMusic.start();
					}
					// Only spellPlaying is set; unjangjuPlaying stays as it was.
					spellPlaying = true;
					for (int i=0; i<repeat; ++i)
					{
						speakSpell(spell);
					}
				}
				else
				{
					// This message always shows both Korean and English, whatever language flag is
					// set.
					DialogBuilder dialog = new DialogBuilder(appState.context);
					dialog.show(true, "오류(error)", "TTS가 초기화되지 않았습니다\n(TTS not initialized)", "확인(confirm)");
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Called from taeuljuButton and from onSpeechDone. It shows the loading dialog at once and
	 * builds the taeulju panel 2000 ms later, with the same control layout as the unjangju panel.
	 */
	void openTaeuljuPanel()
	{
		try
		{
			// Closes previous loading dialog, if any 이전 로딩 대화 상자 닫기 (있는 경우)
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
			loadingDialog = new LoadingDialog(host);
			TextView txt = new TextView(host);
			txt.setText("로딩 중입니다..\n잠시 기다려 주십시오...\n");
			View[] views = new View[1];
			views[0] = txt;
			loadingDialog.show(false, 0, "잠시 후 광고", null, null, null, views);
			DelayTask delayTask = new DelayTask();
			delayTask.handler = new EventHandler();
			delayTask.handler.listener = new TouchListener()
			{
				@Override
				public void onTouchEvent(ObjectList<Object> args)
				{
					try
					{

						// Destroys the old panel so that a rebuild never leaves two panels in the
						// lists.
						if (taeuljuPanel != null)
						{
							taeuljuPanel.destroy();
						}
						// Full width and 65% of the height. Unlike the unjangju panel, it starts
						// at taeuljuButton's y instead of below ttsButton.
						taeuljuPanel = taeuljuButton.createChild(R.drawable.taeulju_full, screenWidth, scale(screenHeight, 65));
						taeuljuPanel.moveTo(0, taeuljuButton.getY());
						taeuljuPanel.setOnTouch(new TouchListener()
						{

								@Override
								public void onTouchEvent(ObjectList<Object> args)
								{
									try
									{
										if (taeuljuPanel != null)
										{
											taeuljuPanel.destroy();
											taeuljuPanel = null;
										}
									}
									catch(Exception ex)
									{
										ex.printStackTrace();
									}
								}
						});

						// The speech icon delegates to playTaeuljuSpell, which is the same method
						// onSpeechDone uses for chained playback.
						Widget speech = taeuljuPanel.createChild(R.drawable.icon_speech, scale(screenWidth, 13), scale(screenHeight, 7));
						speech.moveTo(taeuljuPanel.getX() + scale(screenWidth, 9), taeuljuPanel.getY() + scale(screenHeight, 1));
						speech.setOnTouch(new TouchListener()
						{

								@Override
								public void onTouchEvent(ObjectList<Object> args)
								{
									try
									{
										playTaeuljuSpell();
									}
									catch(Exception ex)
									{
										ex.printStackTrace();
									}
								}
						});

						// The label is created only when repeat.dat holds a count above 0. It is
						// drawn in white here, while the unjangju panel's label is drawn in black.
						repeatButton = taeuljuPanel.createChild(R.drawable.repeat, speech.getWidth(), scale(screenHeight, 5));
						speech.placeBelow(repeatButton);
						if(AppUtils.fileExists(appState.dataPath + "repeat.dat"))
						{
							int count = AppUtils.readInt(appState.dataPath + "repeat.dat", 0);
							if (count > 0)
							{
								repeatButton.setTextStyle(3f, Color.WHITE);
								repeatButton.texts = new StringList();
								repeatButton.placeTextBelow();
                                if(langKorean)
                                {
                                    repeatButton.texts.set(0, "반복횟수:" + count);
                                }
                                else
                                {
                                    repeatButton.texts.set(0, "Repeat:" + count);
                                }
							}
						}
						repeatButton.setOnTouch(new TouchListener()
						{

								@Override
								public void onTouchEvent(ObjectList<Object> args)
								{
									OrderInputDialog inputDialog = new OrderInputDialog(appState.context, R.drawable.icon_repeat);
									inputDialog.inputListener = new InputListener()
									{
										@Override
										public void onInput(ObjectList<Object> args)
										{
											try
											{
												// Parses the normalized entry, raises values below 1
												// to 1, and saves the result to repeat.dat.
												// playTaeuljuSpell reads that file when no repeat
												// button exists.
												int count = AppUtils.toInt(AppUtils.normalizeInput((String) args.get(0)));
												if (count < 1)
												{
													count = 1;
												}
                                                if (repeatButton.texts == null)
                                                {
                                                    repeatButton.setTextStyle(3f, Color.WHITE);
                                                    repeatButton.texts = new StringList();
                                                    repeatButton.placeTextBelow();
                                                }
                                                if(langKorean)
                                                {
                                                    repeatButton.texts.set(0, "반복횟수:" + count);
                                                }
                                                else
                                                {
                                                    repeatButton.texts.set(0, "Repeat:" + count);
                                                }
												AppUtils.writeInt(count, appState.dataPath, "repeat.dat", 0);
											}
											catch(Exception ex)
											{
												ex.printStackTrace();
											}
										}
									};
       								if (langRussian)
       								{
           								inputDialog.show("Установить количество повторений заказа", "Пожалуйста, введите количество раз, чтобы повторить заказ", "Настроить", "отменен");
       								}
       								else if (langEnglish)
       								{
           								inputDialog.show("Set order repeat count", "Please enter the number of times to repeat the order", "set", "cancel");
       								}
       								else if (langChinese)
       								{
           								inputDialog.show("设置订单重复次数", "请输入重复订购的次数", "设置", "取消");
       								}
       								else if (langJapanese)
       								{
           								inputDialog.show("注文繰り返し回数を設定", "注文を繰り返す回数を入力してください", "設定", "キャンセル");
       								}
       								else
       								{
	       								inputDialog.show("주문 반복 횟수 설정", "주문을 반복할 횟수를 입력해주세요", "설정", "취소");
	   								}
								}
						});

						// Starts at frame 0 (music on) and switches to frame 1 only when
						// bgmusic.dat holds 1. It is added to drawList by hand after addChild.
						bgmusicSwitch = new Widget(R.drawable.bgmusicswitch, scale(screenWidth, 20), speech.getHeight(), 2, 1, null);
						taeuljuPanel.addChild(bgmusicSwitch);
						bgmusicSwitch.sprite.setFrame(0);
						if(AppUtils.fileExists(appState.dataPath + "bgmusic.dat"))
						{
							if(AppUtils.readByte(appState.dataPath + "bgmusic.dat", 0) == 1)
							{
								bgmusicSwitch.sprite.setFrame(1);
							}
						}
						repeatButton.placeBelow(bgmusicSwitch, true);
						drawList.add(bgmusicSwitch);
						bgmusicSwitch.setOnTouch(new TouchListener()
						{

								@Override
								public void onTouchEvent(ObjectList<Object> args)
								{
									try
									{
										// Checks the switch and its sprite before reading the
										// frame.
										if (bgmusicSwitch != null && bgmusicSwitch.sprite != null)
										{
											if (bgmusicSwitch.sprite.currentFrame == 0)
											{
												bgmusicSwitch.sprite.setFrame(1);
                                                if (langRussian)
                                                {
                                                	DialogBuilder dialog = new DialogBuilder(appState.context);
                                                    dialog.showToast("Не играет фоновую музыку");
                                                }
                                                else if(langEnglish)
                                                {
                                                	DialogBuilder dialog = new DialogBuilder(appState.context);
                                                    dialog.showToast("Does not play background music");
                                                }
                                                else if(langChinese)
                                                {
                                                    DialogBuilder dialog = new DialogBuilder(appState.context);
                                                    dialog.showToast("不播放背景音乐");
                                                }
                                                else if(langJapanese)
                                                {
                                                    DialogBuilder dialog = new DialogBuilder(appState.context);
                                                    dialog.showToast("バックグラウンドミュージックを再生しません");
                                                }
                                                else
                                                {
	                                            	DialogBuilder dialog = new DialogBuilder(appState.context);
	                                                dialog.showToast("배경음악을 재생하지 않습니다");
                                                }
 	                                            AppUtils.writeByte((byte)1, appState.dataPath, "bgmusic.dat", 0);
											}
											else
											{
												bgmusicSwitch.sprite.setFrame(0);
                                                if (langRussian)
                                                {
                                                	DialogBuilder dialog = new DialogBuilder(appState.context);
                                                    dialog.showToast("Играть фоновую музыку");
                                                }
                                                else if(langEnglish)
                                                {
                                                	DialogBuilder dialog = new DialogBuilder(appState.context);
                                                    dialog.showToast("Play background music");
                                                }
                                                else if(langChinese)
                                                {
                                                    DialogBuilder dialog = new DialogBuilder(appState.context);
                                                    dialog.showToast("播放背景音乐");
                                                }
                                                else if(langJapanese)
                                                {
                                                    DialogBuilder dialog = new DialogBuilder(appState.context);
                                                    dialog.showToast("バックグラウンドミュージックを再生します");
                                                }
                                                else
                                                {
	                                            	DialogBuilder dialog = new DialogBuilder(appState.context);
	                                                dialog.showToast("배경음악을 재생합니다");
                                                }
												AppUtils.writeByte((byte)0, appState.dataPath, "bgmusic.dat", 0);
											}
										}
									}
									catch(Exception ex)
									{
										ex.printStackTrace();
									}
								}
						});

						// Same size as the speech icon and placed below the music switch.
						Widget stopButton = taeuljuPanel.createChild(R.drawable.stop, speech.getWidth(), speech.getHeight());
						bgmusicSwitch.placeBelow(stopButton);
						stopButton.setOnTouch(new TouchListener()
						{

								@Override
								public void onTouchEvent(ObjectList<Object> args)
								{
									try
									{
										// Only spellPlaying is cleared here. The unjangju stop
										// button clears both.
										spellPlaying = false;
										soundPlayer.stopMusic();
										if (host.tts != null)
										{
											host.tts.stop();
										}
                                        if (langRussian)
                                        {
                                            DialogBuilder dialog = new DialogBuilder(appState.context);
                                            dialog.showToast("Я перестал играть свой заказ");
                                        }
                                        else if(langEnglish)
                                        {
                                            DialogBuilder dialog = new DialogBuilder(appState.context);
                                            dialog.showToast("Stopped playing order");
                                        }
                                        else if(langChinese)
                                        {
                                            DialogBuilder dialog = new DialogBuilder(appState.context);
                                            dialog.showToast("我停止播放订单");
                                        }
                                        else if(langJapanese)
                                        {
                                            DialogBuilder dialog = new DialogBuilder(appState.context);
                                            dialog.showToast("注文の再生を停止しました");
                                        }
                                        else
                                        {
	                                    	DialogBuilder dialog = new DialogBuilder(appState.context);
	                                        dialog.showToast("주문 재생을 중단했습니다");
                                        }
									}
									catch(Exception ex)
									{
										ex.printStackTrace();
									}
								}
						});

						// Puts the new panel's widgets into layer order before the next draw or
						// tap.
						sortDrawList();
						sortTouchList();
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					finally
					{
						// Runs whether or not the build threw, so the loading dialog always closes
						// and the banner is always refreshed.
						if (loadingDialog != null)
						{
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						refreshBannerAd();
					}
				}
			};
			// Runs the build 2000 ms from now, so callers such as onSpeechDone return before the
			// panel exists.
			delayTask.run(2000L);

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Does nothing when the host or its bannerAd is null.
	 */
	void refreshBannerAd()
	{
		try
		{
			if (host != null && host.bannerAd != null)
			{
				host.bannerAd.refresh();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

    /**
     * Always clears spellPlaying and stops the music. It continues into taeulju only when
     * unjangju playback was marked and continuing is on.
     */
    public void onSpeechDone()
    {
        try
        {
			spellPlaying = false;
			soundPlayer.stopMusic();

            if(unjangjuPlaying)
            {
                unjangjuPlaying = false;
                // With the unjangju panel open, the live toggle frame decides. With no panel, the
                // stored continue.dat byte decides, and a missing file means off.
                boolean continueOn = false;
				if(unjangjuPanel != null)
				{
                    continueOn = (continueButton != null && continueButton.sprite != null && continueButton.sprite.currentFrame == 1);
				}
				else
				{
					continueOn = (AppUtils.fileExists(appState.dataPath + "continue.dat") && AppUtils.readByte(appState.dataPath + "continue.dat", 0) == 1);
				}
                if(continueOn)
                {
                    // Closes the unjangju panel before taeulju playback starts.
                    if(unjangjuPanel != null)
                    {
                        unjangjuPanel.destroy();
                        unjangjuPanel = null;
                    }
                    if(taeuljuPanel == null)
                    {
                        // openTaeuljuPanel builds its widgets after a 2000 ms delay, so
                        // playTaeuljuSpell below runs first, on the stored settings if the
                        // panel was never built.
                        openTaeuljuPanel();
                    }
                    // Starts taeulju playback at once, using the same repeat and music rules as
                    // its speech icon.
                    playTaeuljuSpell();
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

	/**
	 * Two-line description of both spells, chosen by language flag. Korean is returned when none
	 * of the other four flags is set.
	 */
	String getDescription()
	{
		if (langRussian)
		{
			return "Tae-Eul-Ju(태을주): заклинание хранения силы воды, которое повышает иммунитет и лечит болезни\nUn-Jang-Ju(운장주): заклинание, которое побеждает призраков и дьяволов";
		}
		else if (langEnglish)
		{
			return "Tae-Eul-Ju(태을주): Water strength storage spell that boosts immunity and heals illness\nUn-Jang-Ju(운장주): A spell that defeats ghosts and devils";
		}
		else if (langChinese)
		{
			return "太乙呪：增强力量和治愈疾病的水力储存法术\n雲長呪：击败幽灵和魔鬼的咒语";
		}
		else if (langJapanese)
		{
			return "太乙呪：免疫力を高め、病気を癒す水力貯蔵呪文\n雲長呪：幽霊と悪魔を倒す呪文";
		}
		
		return "태을주 : 면역력을 높이고 병을 치유하는 수기(水氣) 저장 주문\n운장주 : 척신과 복마를 물리치는 주문";
	}

	/**
	 * Alternates a word with a delay tag, which speakSpell recognises by its "<delay " prefix.
	 * There are 11 words and 11 tags (22 entries), and the tag numbers add up to 2100 per pass.
	 */
	StringList buildTaeuljuSpell()
	{
		StringList spell = new StringList();
		try
		{
			spell.add("훔치");
 			spell.add("<delay time=150밀리초>");
			spell.add("훔치");
 			spell.add("<delay time=150밀리초>");
			spell.add("태을천");
 			spell.add("<delay time=150밀리초>");
			spell.add("상원군");
 			spell.add("<delay time=300밀리초>");
			spell.add("훔리");
 			spell.add("<delay time=150밀리초>");
			spell.add("치야");
 			spell.add("<delay time=150밀리초>");
			spell.add("도래");
 			spell.add("<delay time=150밀리초>");
			spell.add("훔리");
 			spell.add("<delay time=150밀리초>");
			spell.add("함리");
 			spell.add("<delay time=150밀리초>");
			spell.add("사파");
 			spell.add("<delay time=100밀리초>");
			spell.add("하");
 			spell.add("<delay time=500밀리초>");

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return spell;
	}

	/**
	 * Same word-and-tag format as buildTaeuljuSpell. There are 25 words and 25 tags (50 entries):
	 * 24 tags of 150 and a final 500, adding up to 4100 per pass.
	 */
	StringList buildUnjangjuSpell()
	{
		StringList spell = new StringList();
		try
		{
			spell.add("천하");
 			spell.add("<delay time=150밀리초>");
			spell.add("영웅");
 			spell.add("<delay time=150밀리초>");
			spell.add("관");
 			spell.add("<delay time=150밀리초>");
			spell.add("운장");
 			spell.add("<delay time=150밀리초>");
			spell.add("으이");
 			spell.add("<delay time=150밀리초>");
			spell.add("막처");
 			spell.add("<delay time=150밀리초>");
			spell.add("근청");
 			spell.add("<delay time=150밀리초>");
			spell.add("천지");
 			spell.add("<delay time=150밀리초>");
			spell.add("팔위");
 			spell.add("<delay time=150밀리초>");
			spell.add("제장");
 			spell.add("<delay time=150밀리초>");
			spell.add("육정");
 			spell.add("<delay time=150밀리초>");
			spell.add("육갑");
 			spell.add("<delay time=150밀리초>");
			spell.add("육병");
 			spell.add("<delay time=150밀리초>");
			spell.add("육을");
 			spell.add("<delay time=150밀리초>");
			spell.add("소솔");
 			spell.add("<delay time=150밀리초>");
			spell.add("제장");
 			spell.add("<delay time=150밀리초>");
			spell.add("일별");
 			spell.add("<delay time=150밀리초>");
			spell.add("병영");
 			spell.add("<delay time=150밀리초>");
			spell.add("사귀");
 			spell.add("<delay time=150밀리초>");
			spell.add("엄엄");
 			spell.add("<delay time=150밀리초>");
			spell.add("급급");
 			spell.add("<delay time=150밀리초>");
			spell.add("여어");
 			spell.add("<delay time=150밀리초>");
			spell.add("율령");
 			spell.add("<delay time=150밀리초>");
			spell.add("사파");
 			spell.add("<delay time=150밀리초>");
			spell.add("하");
 			spell.add("<delay time=500밀리초>");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return spell;
	}

	/**
	 * Goes through the list in order. A delay tag becomes host.tts.playSilence and any other entry
	 * becomes host.tts.speak. Callers must check host.tts first, because it is used here without a
	 * check.
	 */
	void speakSpell(StringList spell)
	{
		try
		{
			// A null list does nothing. An empty list shows a failure toast.
			if (spell == null)
			{
				return;
			}

			int count = spell.size();
			if (count > 0)
			{
				for (int i=0; i<count; ++i)
				{
					String toSpeech = spell.get(i);
					// The prefix includes the trailing space, so only entries that begin exactly
					// with "<delay " count as silence.
					if (AppUtils.startsWith(toSpeech, 0, "<delay "))
					{
						// Reads the time attribute, which DelaySpeech parses into the millis value
						// passed to playSilence.
						String value = AppUtils.getAttributeValue(toSpeech, "time");
						DelaySpeech delay = new DelaySpeech();
						delay.setValue(value);
						delay.parse();
						host.tts.playSilence(delay.millis);
					}
					else
					{
						host.tts.speak(toSpeech);
					}
				}
			}
			else
			{
				DialogBuilder dialog = new DialogBuilder(appState.context);
				dialog.showToast("실패: 조합된 문장이 없습니다(Fail: No assemed text)");
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Dismisses the loading dialog, destroys the widget tree, and empties and drops both lists.
	 * drawAll and onTouchEvent skip their work once the lists are null.
	 */
	void release()
	{
		try
		{
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			if (rootWidget != null)
			{
				rootWidget.destroy();
				rootWidget = null;
			}
			if (drawList != null)
			{
				drawList.clear();
				drawList = null;
			}
			if (touchList != null)
			{
				touchList.clear();
				touchList = null;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Acts only on ACTION_DOWN and always returns true. It holds the surfaceHolder lock so that
	 * handlers, which add widgets and re-sort the lists, never run during a draw pass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			int x = (int)event.getX();
			int y = (int)event.getY();

			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				synchronized (surfaceHolder)
				{
					try
					{
						if (appState.soundEnabled)
						{
							soundPlayer.playEffect(R.raw.tick, appState.context);
						}
						if (touchList != null)
						{
							// Walks touchList from the start and fires only the first widget that
							// contains the point, then returns. Sorted order therefore decides
							// which of two overlapping widgets gets the tap.
							touchCursor.index = 0;
							while (true)
							{
								Widget widget = touchList.next(touchCursor);
								if (widget == null)
								{
									break;
								}

								if (widget.contains(x, y))
								{
									if (widget.touchHandler != null)
									{
										widget.touchHandler.fire();
									}
									return true;
								}
							}
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return true;

	}

	/**
	 * Rebuilds drawList in ascending drawLayer order while keeping the existing order within each
	 * layer. For example, layers [2,0,2,1] come out as [0,1,2,2], with the two layer-2 widgets in
	 * their original order.
	 */
	public void sortDrawList()
	{
		try
		{
			// The copy supplies the widgets while drawList is cleared and refilled. Only layers 0
			// through the highest layer found are copied back, so layers must be 0 or above for a
			// widget to stay listed.
			ObjectList<Widget> tempList = drawList.copy();
			if (tempList == null)
			{
				return;
			}

			Cursor cursor = new Cursor();

			Widget w = null;
			int z = 0;
			int depth = 0;

			while ((w = drawList.next(cursor)) != null)
			{
				if (depth < w.drawLayer)
				{
					depth = w.drawLayer;
				}
			}

			drawList.clear();

			// Makes one pass over the copy for each layer, so the cost is the number of widgets
			// times (highest layer + 1).
			for (z=0; z<depth + 1; ++z)
			{

				Cursor dc = new Cursor();
				while ((w = tempList.next(dc)) != null)
				{
					if (w.drawLayer == z)
					{
						drawList.add(w);
					}
				}
			}

			tempList.clear();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Same stable bucket sort as sortDrawList, applied to touchLayer. Lower layers end up earlier
	 * in touchList and are tested first in onTouchEvent.
	 */
	public void sortTouchList()
	{
		try
		{
			Cursor cursor = new Cursor();
			int layer = 0;
			int depth = 0;
			Widget widget = null;
			while ((widget = touchList.next(cursor)) != null)
			{
				if (depth < widget.touchLayer)
				{
					depth = widget.touchLayer;
				}
			}

			ObjectList<Widget> tempList = touchList.copy();
			if (tempList == null)
			{
				return;
			}

			touchList.clear();

			for (layer=0; layer<depth + 1; ++layer)
			{
				cursor = new Cursor();
				while ((widget = tempList.next(cursor)) != null)
				{
					if (widget.touchLayer == layer)
					{
						touchList.add(widget);
					}
				}
			}

			tempList.clear();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Integer percentage of value. Multiplying before dividing keeps the result exact up to
	 * truncation. For example, scale(1080, 15) = 162 and scale(1920, 65) = 1248.
	 */
	public int scale(int value, int to)
	{
		return (value * to) / 100;
	}

    /**
     * Clears running so that the thread leaves its loop, waits for it with join, and then drops it
     * so that resumeRender creates a new one.
     */
    public void pauseRender()
    {
        try
        {
            if(renderThread == null) return;
			running = false;
			try
			{
				renderThread.join();
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			renderThread = null;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

    /**
     * Sets running before the thread is created. The new thread starts here only when the surface
     * is already valid; otherwise surfaceCreated starts it.
     */
    public void resumeRender()
	{
		try
		{
			running = true;
			if (renderThread == null)
			{
				renderThread = new RenderThread(surfaceHolder);
				if (surfaceHolder.getSurface().isValid())
				{
					renderThread.start();
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Starts the thread made by initUi or resumeRender once there is a surface to draw on.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			if (renderThread != null)
			{
				renderThread.start();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The size is fixed from the display in the constructor, so surface size changes are ignored.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{

	}

	/**
	 * Blocks until the render thread ends and repeats join if it throws. The method returns only
	 * after the thread has finished.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		try
		{
			boolean retry;
			if (renderThread == null)
			{
				return;
			}
			retry = true;
			while (retry)
			{
				try
				{
					renderThread.join();
					retry = false;
				}
				catch(Exception ex)
				{
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Inner class, so it shares the outer running flag, surfaceHolder, drawList and drawCursor.
	 * Its own paused flag stops drawing without ending the loop.
	 */
	class RenderThread extends Thread
	{

		boolean paused = false;

		/**
		 * Writes the holder into the outer class's surfaceHolder field, which the loop then locks.
		 */
		public RenderThread(SurfaceHolder holder)
		{
			surfaceHolder = holder;
		}

		/**
		 * Does nothing when the state is unchanged. Otherwise it sets the flag and calls notify so
		 * that a loop blocked in wait() wakes and checks the flag again.
		 */
		public void setPaused(boolean isPaused)
		{
			if (isPaused == paused)
			{
				return;
			}

			paused = isPaused;
			synchronized (this)
			{
				notify();
			}
		}

		/**
		 * Clears the shared running flag and wakes a paused loop, so that run can reach its loop
		 * check and return.
		 */
		public void stopRunning()
		{
			running = false;
			synchronized (this)
			{
				notify();
			}
		}

		/**
		 * Each pass locks a canvas, draws under the holder lock unless paused, and posts the
		 * canvas in finally, even on the early return. It then waits on this object while paused.
		 */
		@Override
		public void run()
		{
			Canvas canvas = null;
			while (running)
			{
				try
				{
					// lockCanvas can return null. drawAll then returns at once, and finally skips
					// unlockCanvasAndPost.
					canvas = surfaceHolder.lockCanvas();
					synchronized (surfaceHolder)
					{
						// running is checked again inside the lock, so a stop that happens after
						// lockCanvas still ends the thread before it draws.
						if (running)
						{
							if (!paused)
							{
								drawAll(canvas);
							}
						}
						else
						{
							return;
						}
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				finally
				{
					if (canvas != null)
					{
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
				synchronized (this)
				{
					if (paused)
					{
						try
						{
							wait();
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
				}
			}
		}

		/**
		 * Draws drawList in order, so later (higher-layer) widgets paint over earlier ones.
		 * Destroyed widgets are removed during the pass.
		 */
		public void drawAll(Canvas canvas)
		{
			if (canvas == null)
			{
				return;
			}
			try
			{
				if (drawList != null)
				{
					drawCursor.index = 0;
					while (true)
					{

						Widget widget = drawList.next(drawCursor);
						if (widget == null)
						{
							break;
						}
						if (widget.isDestroyed())
						{
							drawList.remove(widget);
							// Removing a widget moves the next one into its slot. Stepping the
							// cursor back by one makes sure that widget is not skipped.
							drawCursor.index--;
							continue;
						}
						// Animated widgets advance their frame and state before drawing. Other
						// widgets use drawStill.
						if (widget.animated)
						{
							widget.updateAnimation();
							widget.update();
							widget.draw(canvas);
						}
						else
						{
							widget.drawStill(canvas);
						}
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

}
