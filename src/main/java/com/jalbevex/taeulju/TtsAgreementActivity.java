/*
 * Runs the app's single screen: on first launch it shows a terms-of-use dialog, and it builds the
 * UI only after acceptance is recorded in agreed.dat, while later launches build the UI at once.
 * setupLayout puts the SpellView inside a RelativeLayout root, creates the TtsManager and asks the
 * platform to check for TTS voice data. onActivityResult then starts the engine and registers a
 * receiver that forwards queue-completed broadcasts to the view. Lifecycle callbacks pause and
 * resume the view's rendering and the banner, and the back key closes open panels one at a time
 * before offering to exit. All methods except getAgreementText catch their own exceptions and
 * print the stack trace instead of throwing.
 */
package com.jalbevex.taeulju;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

public class TtsAgreementActivity extends Activity {
    AppState appState;
    /**
     * Always refers to this activity once onCreate runs; anonymous listeners use it for
     * getPackageName and startActivity, and showAgreement passes it to DialogBuilder.
     */
    public TtsAgreementActivity activity;
    public RelativeLayout rootLayout;
    public SpellView mainLayout;
    TtsManager tts;
    /**
     * Defaults to true. While true, setupLayout skips the device-model lookup and AdBannerManager
     * gets false as its third argument, because it is passed !testMode.
     */
    public boolean testMode = true;
    public AdBannerManager bannerAd;
    /**
     * Stays null until a TTS data check passes. The null check in onActivityResult registers it at
     * most once, and onDestroy and exitApp unregister it only when non-null.
     */
    BroadcastReceiver ttsReceiver;
    @Override
    protected void onCreate(Bundle icicle) {try {
        super.onCreate(icicle);
        appState = AppState.getInstance();
        // Must be assigned before showAgreement below, which builds its DialogBuilder from the
        // activity field; a null there would lose the dialog to the catch block.
        appState.currentActivity = activity = this;
        appState.init();
        // agreed.dat exists once the terms of use have been accepted
        String agreedFilePath = appState.dataDir + "agreed.dat";
        // When the marker file is missing, no content view is set here; setupLayout runs later
        // from the dialog's accept callback.
        if (!AppUtils.fileExists(agreedFilePath)) {
            showAgreement(null);
        } else {
            setupLayout();
        }
    } catch (Exception e) {e.printStackTrace();}}
    private void setupLayout() {try {
        rootLayout = new RelativeLayout(this);
        setContentView(rootLayout);
        if (!testMode) {
            appState.deviceModel = AppUtils.getDeviceModel();
            if (appState.deviceModel == null) {
                appState.deviceModel = "NullDevice";
            } else {
                // Any of these three exact model strings clears AppUtils.flag; a null model
                // becomes "NullDevice" instead.
                if (appState.deviceModel.equals("Samsung SM-G935S") || appState.deviceModel.equals("Samsung SM-N950N") || appState.deviceModel.equals("Samsung SM-G950N")) AppUtils.flag = false;
            }
        }
        // The TtsManager is created before the check intent is sent, so tts already exists when
        // onActivityResult calls initEngine. initUi then runs without waiting for that result,
        // which arrives asynchronously.
        mainLayout = new SpellView(this, this);
        rootLayout.addView(mainLayout);
        tts = new TtsManager(this);
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // Request code 123 is the only code onActivityResult acts on, so the two values must stay
        // equal.
        startActivityForResult(checkIntent, 123);
        mainLayout.initUi();
        // Needs rootLayout to be set already, since the banner is attached to it.
        showBannerAd();
    } catch (Exception e) {e.printStackTrace();}}
    public void showBannerAd() {try {
        // The null guard means that when setupLayout runs again, for example after a permission
        // result, the first banner is kept and no second one is created.
        if (bannerAd == null) {
            bannerAd = new AdBannerManager(this, rootLayout, !testMode);
            bannerAd.setOffset(0.0F);
            bannerAd.load();
        }
    } catch (Exception e) {e.printStackTrace();}}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {try {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            // Any result other than CHECK_VOICE_DATA_PASS shows the notice dialog and starts the
            // platform's TTS data installer.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // Together with the assignment below, this makes a later passing check skip both
                // initEngine and receiver registration.
                if (ttsReceiver == null) {
                    tts.initEngine();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                    ttsReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {try {
                            if (intent.getAction().equals(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED)) {
                                // Finished speech reaches the view only while spellPlaying is
                                // set; otherwise the broadcast is ignored.
                                if (mainLayout != null && mainLayout.spellPlaying) mainLayout.onSpeechDone();
                            }
                        } catch (Exception e) {e.printStackTrace();}}
                    };
                    // A registration failure is only printed; ttsReceiver is already non-null, so
                    // the teardown paths will still try to unregister it.
                    try {registerReceiver(ttsReceiver, filter);} catch (Exception e) {e.printStackTrace();}
                }
            } else {
                // The dialog does not block, so the installer activity starts straight after it
                // appears.
                new DialogBuilder(activity).show("기기에 TTS없음(No TTS on device)", "TTS 설치를 시도합니다\n(Attempt to install TTS)", "확인(confirm)");
                Intent intent = new Intent();
                intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(intent);
            }
        }
    } catch (Exception e) {e.printStackTrace();}}
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {try {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; an empty grantResults array, as from an interrupted
        // request, skips both the dialog and setupLayout.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    // The first denied entry shows one non-cancelable dialog, and break stops the
                    // scan so at most one dialog appears. setupLayout runs afterwards whether or
                    // not anything was denied.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        new AlertDialog.Builder(this)
                            .setTitle("알림(Notice)")
                            .setMessage("앱이 정상적으로 작동하려면 저장매체 쓰기 권한이 필요합니다.")
                            .setPositiveButton("허용안함(Do not allow)", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {try {
                                    dialog.dismiss();
                                } catch (Exception e) {e.printStackTrace();}}
                            })
                            .setNegativeButton("권한 설정(Set permissions)",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {try {
                                    dialog.dismiss();
                                    // The "package:" scheme plus the package name selects this
                                    // app's own details page.
                                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        .setData(Uri.parse("package:" + activity.getPackageName()));
                                    activity.startActivity(intent);
                                } catch (Exception e) {e.printStackTrace();}}
                            })
                            .setCancelable(false)
                        .show();
                        break;
                    }
                }
                setupLayout();
            }
        }
    } catch (Exception e) {e.printStackTrace();}}
    /**
     * A malformed URL or a missing handler ends in the catch block, so the caller gets no signal.
     */
    public void openUrl(String url) {try {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    } catch (Exception e) {e.printStackTrace();}}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {try {
        // Item id 1 is the id onOptionsItemSelected checks for exit.
        menu.add(Menu.NONE, 1, Menu.NONE, "종료");
    } catch (Exception e) {e.printStackTrace();}
    return true;}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {try {
        // Ends the process directly, skipping the view, engine and receiver release done in
        // exitApp.
        if(item.getItemId() == 1) System.exit(0);
    } catch (Exception e) {e.printStackTrace();}
    return true;}
    public void openAccessibilitySettings() {try {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivity(intent);
    } catch (Exception e) {e.printStackTrace();}}
    @Override
    public void onBackPressed() {try {
        // Each back press closes only the first non-null overlay, in the order taeuljuPanel,
        // unjangjuPanel, waterWaveSprite, and nulls it. The exit confirmation appears only once
        // all three are null, so three stacked overlays take four presses.
        if (mainLayout != null && mainLayout.taeuljuPanel != null) {
            mainLayout.taeuljuPanel.release();
            mainLayout.taeuljuPanel = null;
        } else if (mainLayout != null && mainLayout.unjangjuPanel != null) {
            mainLayout.unjangjuPanel.release();
            mainLayout.unjangjuPanel = null;
        } else if (mainLayout != null && mainLayout.waterWaveSprite != null) {
            mainLayout.waterWaveSprite.release();
            mainLayout.waterWaveSprite = null;
        } else {
            DialogBuilder builder = new DialogBuilder(this);
            builder.confirmDialog = new ConfirmDialog();
            // Confirming runs exitApp, which releases resources before finishing and killing the
            // process.
            builder.confirmDialog.listener = new ConfirmDialog.Listener() {
                @Override
                public void onEvent() {try {
                    exitApp();
                } catch (Exception e) {e.printStackTrace();}}
            };
            builder.show(false, 0, "앱종료 메뉴", "앱을 종료하시겠습니까?", "앱종료", "[ 취 소 ]");
        }
    } catch (Exception e) {e.printStackTrace();}}
    public void searchWeb(String searchWord) {try {
        // The network check runs first, so an offline device gets a dialog instead of a search
        // intent.
        if (AppUtils.isNetworkAvailable(appState.currentActivity)) {
            final Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, searchWord);
            startActivity(intent);
        } else {
            new DialogBuilder(appState.currentActivity).show("실패", "인터넷에 연결되어 있지 않습니다.\n인터넷을 연결하고 다시 시도해 주세요.", "( 닫 기 )");
        }
    } catch (ActivityNotFoundException e) {
        // Caught apart from other exceptions so that a device with no web-search handler shows a
        // toast instead of only a stack trace.
        AppState.getInstance().showToast("취소: 현재 사용하시는 기기에서 지원하지 않는 기능입니다");
    } catch (Exception e) {e.printStackTrace();}}
    @Override
    protected void onPause() {try {
        super.onPause();
        // Pause stops the banner and then rendering; onResume restarts them in the reverse order.
        if (bannerAd != null) bannerAd.pause();
        if (mainLayout != null) mainLayout.pauseRender();
    } catch (Exception e) {e.printStackTrace();}}
    @Override
    protected void onResume() {try {
        super.onResume();
        if (mainLayout != null) mainLayout.resumeRender();
        if (bannerAd != null) bannerAd.resume();
    } catch (Exception e) {e.printStackTrace();}}
    @Override
    protected void onDestroy() {
        try {
            // The banner is destroyed before the superclass teardown, the engine and receiver after.
            if (bannerAd != null) bannerAd.destroy();
            super.onDestroy();
            // Nulling tts after release keeps a later exitApp call from releasing it a second
            // time.
            if (tts != null) {
                tts.release();
                tts = null;
            }
            // Unlike tts, the receiver field is not nulled after unregistering.
            if (ttsReceiver != null) unregisterReceiver(ttsReceiver);
        } catch (Exception e) {e.printStackTrace();}
    }
    public void exitApp() {try {
        if (mainLayout != null) {
            // The view is released and nulled first, so onBackPressed and the TTS receiver, which
            // both null-check mainLayout, skip it afterwards.
            mainLayout.release();
            mainLayout = null;
        }
        if (tts != null) {
            tts.release();
            tts = null;
        }
        if (ttsReceiver != null) unregisterReceiver(ttsReceiver);
        finish();
        // finish alone would leave the process alive; the explicit exit ends it after the release
        // steps above.
        System.exit(0);
    } catch (Exception e) {e.printStackTrace();}}
    void showAgreement(String agreement) {try {
        // A null or empty argument falls back to the built-in text; onCreate always passes null.
        if (AppUtils.isEmpty(agreement)) {
            agreement = getAgreementText();
        }
        DialogBuilder builder = new DialogBuilder(activity);
        builder.confirmDialog = new ConfirmDialog();
        builder.confirmDialog.resultListener = new ConfirmDialog.ResultListener() {
            @Override
            public void onEvent(AppUtils.ObjectList<Object> list) {try {
                // onCreate only checks whether agreed.dat exists, so the byte value written here
                // does not matter for the check. The UI is then built straight away without
                // restarting the activity.
                AppUtils.writeByte((byte) 1, appState.dataDir, "agreed.dat", 0);
                setupLayout();
            } catch (Exception e) {e.printStackTrace();}}
        };
        builder.cancelDialog = new ConfirmDialog();
        // Declining runs exitApp, so the UI can only be reached by accepting.
        builder.cancelDialog.listener = new ConfirmDialog.Listener() {
            @Override
            public void onEvent() {try {
                exitApp();
            } catch (Exception e) {e.printStackTrace();}}
        };
        builder.show(true, 0, "이용약관", agreement, "( 동 의 )", "앱종료");
    } catch (Exception e) {e.printStackTrace();}}
    /**
     * Returns the fixed terms-of-use text that showAgreement displays when it gets no text of its
     * own.
     */
    String getAgreementText() {
        return "제1장 총칙" +
		"\n\n제1조 (목적)" +
		" 이 약관은 Bluepine(이하 “회사”라 합니다)가 모바일 기기를 통해 제공하는 서비스 및 이에 부수하는 네트워크, 웹사이트, 기타 서비스(이하 “서비스”라 합니다)의 이용에 대한 회사와 서비스 이용자의 권리ㆍ의무 및 책임사항, 기타 필요한 사항을 규정함을 목적으로 합니다." +
		"\n\n제2조 (용어의 정의)" +
		"\n① 이 약관에서 사용하는 용어의 정의는 다음과 같습니다." +
		"\n 1. “회사”라 함은 모바일 기기를 통하여 서비스를 제공하는 사업자를 의미합니다." +
		"\n 2. “회원”이란 이 약관에 따라 이용계약을 체결하고, 회사가 제공하는 서비스를 이용하는 자를 의미합니다." +
		"\n 3. “임시회원”이란 일부 정보만 제공하고 회사가 제공하는 서비스의 일부만 이용하는 자를 의미합니다." +
		"\n 4. “모바일 기기”란 콘텐츠를 다운로드 받거나 설치하여 사용할 수 있는 기기로서, 휴대폰, 스마트폰, 휴대정보단말기(PDA), 태블릿 등을 의미합니다. " +
		"\n 5. “콘텐츠”란 모바일 기기로 이용할 수 있도록 회사가 서비스 제공과 관련하여 디지털 방식으로 제작한 유료 또는 무료의 내용물 일체(게임 및 네트워크 서비스, 애플리케이션, 게임 머니, 게임 아이템 등)를 의미합니다. " +
		"\n 6. “오픈마켓”이란 모바일 기기에서 게임 콘텐츠를 설치하고 결제할 수 있도록 구축된 전자상거래 환경을 의미합니다." +
		"\n 7.  “애플리케이션”이란 회사가 제공하는 서비스를 이용하기 위하여 모바일 기기를 통해 다운로드 받거나 설치하여 사용하는 프로그램 일체를 의미합니다." +
		"\n② 이 약관에서 사용하는 용어의 정의는 본 조 제1항에서 정하는 것을 제외하고는 관계법령 및 서비스별 정책에서 정하는 바에 의하며, 이에 정하지 아니한 것은 일반적인 상 관례에 따릅니다." +
		"\n\n제3조 (약관의 효력 및 변경)" +
		"\n① 회사는 이 약관의 내용을 회원이 알 수 있도록 서비스 내 또는 그 연결화면에 게시합니다." +
		"\n② 회사가 약관을 개정할 경우에는 적용일자 및 개정내용, 개정사유 등을 명시하여 최소한 그 적용일 7일 이전부터 서비스 내 또는 그 연결화면에 게시하여 회원에게 공지합니다. 다만, 변경된 내용이 회원에게 불리하거나 중대한 사항의 변경인 경우에는 그 적용일 30일 이전까지 본문과 같은 방법으로 공지합니다. 이 경우 개정 전 내용과 개정 후 내용을 명확하게 비교하여 회원이 알기 쉽도록 표시합니다." +
		"\n③ 회사가 약관을 개정할 경우 개정약관 공지 후 개정약관의 적용에 대한 회원의 동의 여부를 확인합니다. 회사는 제2항의 공지 또는 통지를 할 경우 회원이 개정약관에 대해 동의 또는 거부의 의사표시를 하지 않으면 동의한 것으로 볼 수 있다는 내용도 함께 공지 또는 통지를 하며, 회원이 이 약관 시행일까지 거부의 의사표시를 하지 않는다면 개정약관에 동의한 것으로 볼 수 있습니다. 회원이 개정약관에 대해 동의하지 않는 경우 회사 또는 회원은 서비스 이용계약을 해지할 수 있습니다. " +
		"\n④ 회사는 회원이 회사와 이 약관의 내용에 관하여 질의 및 응답을 할 수 있도록 조치를 취합니다." +
		"\n⑤ 회사는 「전자상거래 등에서의 소비자보호에 관한 법률」, 「약관의 규제에 관한 법률」, 「게임산업진흥에 관한 법률」, 「정보통신망이용촉진 및 정보보호 등에 관한 법률」, 「콘텐츠산업진흥법」 등 관련 법령에 위배하지 않는 범위에서 이 약관을 개정할 수 있습니다." +
		"\n \n제4조 (약관 외 준칙) 이 약관에서 정하지 아니한 사항과 이 약관의 해석에 관하여는 「전자상거래 등에서의 소비자보호에 관한 법률」,「약관의 규제에 관한 법률」,「게임산업진흥에 관한 법률」,「정보통신망이용촉진 및 정보보호 등에 관한 법률」,「콘텐츠산업진흥법」 등 관련 법령 또는 상 관례에 따릅니다." +
		"\n\n제5조 (운영정책)" +
		"\n① 약관을 적용하기 위하여 필요한 사항과 약관에서 구체적 범위를 정하여 위임한 사항을 서비스 운영정책(이하 “운영정책”이라 합니다)으로 정할 수 있습니다. " +
		"\n② 회사는 운영정책의 내용을 회원이 알 수 있도록 서비스 내 또는 그 연결화면에 게시합니다. " +
		"\n\n제2장 이용계약 당사자의 의무" +
		"\n\n제6조 (회사의 의무)" +
		"\n① 회사는 관련 법령, 이 약관에서 정하는 권리의 행사 및 의무의 이행을 신의에 따라 성실하게 준수합니다." +
		"\n② 회사는 계속적이고 안정적인 서비스의 제공을 위하여 서비스 개선을 하던 중 설비에 장애가 생기거나 데이터 등이 멸실․훼손된 때에는 천재지변, 비상사태, 현재의 기술로는 해결이 불가능한 장애나 결함 등 부득이한 사유가 없는 한 지체 없이 이를 수리 또는 복구하도록 최선의 노력을 다합니다." +
		"\n\n제7조 (회원의 의무)" +
		"\n① 회원은 회사에서 제공하는 서비스의 이용과 관련하여 다음 각 호에 해당하는 행위를 해서는 안 됩니다." +
		"\n 1. 회사의 직원이나 운영자를 가장하거나 타인의 명의를 도용하여 글을 게시하거나 메일을 발송하는 행위, 타인으로 가장하거나 타인과의 관계를 허위로 명시하는 행위" +
		"\n 2. 타인을 기망하여 이득을 취하는 행위, 회사의 서비스의 이용과 관련하여 타인에게 피해를 입히는 행위" +
		"\n 3. 회사나 타인의 지적재산권 또는 초상권을 침해하는 행위, 타인의 명예를 훼손하거나 손해를 가하는 행위" +
		"\n 4. 법령에 의하여 전송 또는 게시가 금지된 정보(컴퓨터 프로그램)나 컴퓨터 소프트웨어⋅하드웨어 또는 전기통신장비의 정상적인 작동을 방해⋅파괴할 목적으로 고안된 바이러스⋅컴퓨터 코드⋅파일⋅프로그램 등을 고의로 전송⋅게시⋅유포 또는 사용하는 행위" +
		"\n 5. 회사로부터 특별한 권리를 부여 받지 않고 애플리케이션을 변경하거나, 애플리케이션에 다른 프로그램을 추가⋅삽입하거나, 서버를 해킹⋅역설계하거나, 소스 코드나 애플리케이션 데이터를 유출⋅변경하거나, 별도의 서버를 구축하거나, 웹사이트의 일부분을 임의로 변경⋅도용하여 회사를 사칭하는 행위" +
		"\n 6. 그 밖에 관련 법령에 위반되거나 선량한 풍속 기타 사회통념에 반하는 행위 " +
		"\n \n제3장 면책조항 등" +
		"\n\n제8조 (회사의 면책)" +
		"\n① 회사는 천재지변 또는 이에 준하는 불가항력으로 인하여 서비스를 제공할 수 없는 경우가 생길 수 있습니다." +
		"\n② 회사는 서비스용 설비의 보수, 교체, 정기점검, 공사 등 기타 이에 준하는 사유로 발생한 손해에 대하여 책임을 지지 않습니다." +
		"\n③ 회사는 회원의 고의 또는 과실로 인한 서비스 이용의 장애에 대하여는 책임을 지지 않습니다." +
		"\n④ 회사는 무료로 제공되는 서비스 이용과 관련하여 회원에게 발생한 손해에 대해서는 책임을 지지 않습니다." +
		"\n⑤ 회사는 회원이 서비스를 이용하여 기대하는 이익을 얻지 못하거나 상실한 것에 대하여 책임을 지지 않습니다." +
		"\n⑥ 회원이 모바일 기기의 변경, 모바일 기기의 번호 변경, 운영체제(OS) 버전의 변경, 해외 로밍, 통신사 변경 등으로 인해 콘텐츠 전부나 일부의 기능을 이용할 수 없는 경우 회사는 이에 대해 책임을 지지 않습니다." +
		"\n⑦ 회원이 회사가 제공하는 콘텐츠나 이용정보를 삭제한 경우 회사는 이에 대해 책임을 지지 않습니다." +
		"\n\n제4장 서비스 이용 및 이용제한" +
		"\n\n제9조 (서비스의 제공) " +
		"\n① 회사는 회원에게 서비스를 제공할 때 이 약관에 정하고 있는 서비스를 포함하여 기타 부가적인 서비스를 함께 제공할 수 있습니다." +
		"\n\n제10조 (서비스의 이용) " +
		"\n① 회사는 모바일 기기를 위한 전용 애플리케이션 또는 네트워크를 이용하여 서비스를 제공합니다. 회원은 애플리케이션을 다운로드 설치하여 서비스를 이용할 수 있습니다." +
		"\n② 다운로드하여 설치한 애플리케이션 또는 네트워크를 통해 이용하는 서비스의 경우에는 모바일 기기 또는 이동통신사의 특성에 맞도록 제공됩니다. 모바일 기기의 변경․번호 변경 또는 해외 로밍의 경우에는 콘텐츠의 전부 또는 일부의 이용이 불가능할 수 있으며, 이 경우 회사는 책임을 지지 않습니다." +
		"\n\n제11조 (서비스의 변경 및 중단)" +
		"\n① 회사는 원활한 서비스 제공을 위해 운영상 또는 기술상의 필요에 따라 서비스를 변경할 수 있으며, 변경 전에 해당 내용을 서비스 내에 공지합니다. 다만, 버그․오류 등의 수정이나 긴급 업데이트 등 부득이하게 변경할 필요가 있는 경우 또는 중대한 변경에 해당하지 않는 경우에는 사후에 공지할 수 있습니다." +
		"\n\n제12조 (광고의 제공)" +
		"\n① 회사는 서비스의 운영과 관련하여 서비스 내에 광고를 게재할 수 있습니다. " +
		"\n② 회사가 제공하는 서비스 중의 배너 또는 링크 등을 통해 타인이 제공하는 광고나 서비스에 연결될 수 있습니다. " +
		"\n③ 제2항에 따라 타인이 제공하는 광고나 서비스에 연결될 경우 해당 영역에서 제공하는 서비스는 회사의 서비스 영역이 아니므로 회사가 신뢰성, 안정성 등을 보장하지 않으며, 그로 인한 회원의 손해에 대하여도 회사는 책임을 지지 않습니다." +
		"\n\n제5장 이용계약의 해지" +
		"\n\n제13조 (계약 해지 등)" +
		"\n① 회원은 언제든지 서비스 이용을 원하지 않는 경우 앱 삭제를 통해 이용계약을 해지할 수 있습니다. 앱 삭제로 인해 회원이 서비스 내에서 보유한 앱 이용정보는 모두 삭제되어 복구가 불가능하게 됩니다." +
		"\n② 회사는 회원이 이 약관 및 그에 따른 운영정책, 서비스 정책에서 금지하는 행위를 하는 등 본 계약을 유지할 수 없는 중대한 사유가 있는 경우에는 상당한 기간 전에 최고하고 기간을 정하여 서비스 이용을 중지하거나 이용계약을 해지할 수 있습니다.";
    }
}
