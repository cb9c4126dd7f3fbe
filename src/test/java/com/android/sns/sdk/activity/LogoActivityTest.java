/*
 * Drives LogoActivity under Robolectric against a local stub server and checks the start flow:
 * health advice and orientation, the agreement dialog and its reports, agree and disagree, the law
 * texts, the preconfig and init flags, and the permission result. Work from background threads
 * reaches this thread only when the main looper is idled, so tests poll with waitUntil. Each test
 * starts the server on stubs/data, or on a temporary folder through serve, and stops it
 * afterwards. GlobalEntryHolder and the properties object are static, so tests clear or restore
 * what they depend on.
 */
package com.android.sns.sdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sns.sdk.base.LawFileLoader;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.util.PropertiesUtils;
import com.android.sns.sdk.util.ResIdentify;
import com.android.sns.sdk.util.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.SnsServer;

/**
 * Runs LogoActivity as Android does, against the stub server on the "host" setting.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    /**
     * A fresh temporary folder for each test; serve uses it for custom preconfig and init answers.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Serves the folder (stubs/data when null) and forgets the law texts held in memory. */
    public static void startServer(File data) throws IOException {
        // The port comes from the same "host" setting HttpUtil uses, so the SDK's requests reach
        // this stub.
        var port = URI.create(PropertiesUtils.getConfigProperty().getProperty("host")).getPort();
        SnsServer.start(port, data == null ? new File("stubs/data") : data);
        // Clearing both texts makes each test fetch them again instead of seeing ones an earlier
        // test left in the static holder.
        GlobalEntryHolder.getInstance().setLaw("proto", null);
        GlobalEntryHolder.getInstance().setLaw("privacy", null);
    }

    public static String file(String name) throws IOException {
        return Files.readString(new File("stubs/data", name).toPath());
    }

    /** Runs the main looper, to which background answers post, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 500 rounds of 20 ms, about ten seconds, before the assertion fails. The
        // looper is idled after each sleep so posted work runs on this thread.
        for (var i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("condition not met in time", i < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static TextView view(Dialog dialog, String id) {
        return dialog.findViewById(ResIdentify.getIDIdentify(dialog.getContext(), id));
    }

    public static void clickLink(TextView view, String link) {
        var text = (Spanned) view.getText();
        for (var span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Finds the span whose covered text equals the link, for example "《用户协议》", and clicks
            // it as a tap would.
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(link)) {
                span.onClick(view);
            }
        }
    }

    /** Waits for a showing dialog that holds the given view. */
    public static Dialog waitForDialog(String id) throws InterruptedException {
        // The view must also be present, so an older dialog that still counts as latest is not
        // taken by mistake.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && view(ShadowDialog.getLatestDialog(), id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** "title:text" of the detail dialog, which is then closed. */
    public static String detailText() throws InterruptedException {
        var dialog = waitForDialog("sns_detail_text");
        // For example, the proto text gives the user agreement title, a colon, then the file body.
        var text = view(dialog, "sns_detail_title").getText() + ":" + view(dialog, "sns_detail_text").getText();
        // Closing it here lets the next link click show a new dialog that waitForDialog can find.
        view(dialog, "sns_detail_close").performClick();
        assertFalse(dialog.isShowing());
        return text;
    }

    private void serve(String preconfig, String init) throws IOException {
        var dir = folder.newFolder();
        // Writes the two answers into a fresh folder and serves that folder in place of
        // stubs/data.
        Files.writeString(dir.toPath().resolve("preconfig.json"), preconfig);
        Files.writeString(dir.toPath().resolve("init.json"), init);
        startServer(dir);
    }

    private static void waitForSplash() throws InterruptedException {
        var app = shadowOf(RuntimeEnvironment.getApplication());
        // The intent is peeked first so the wait does not consume it; getNext then takes it for
        // the check.
        waitUntil(() -> app.peekNextStartedActivity() != null);
        assertEquals(SnsSplashActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean saved(String key) {
        // The preference file "imp" is where the confirm and rpd flags are checked.
        return SharedPreferenceUtil.getBooleanValue(RuntimeEnvironment.getApplication(), "imp", key);
    }

    private static Activity launch() {
        // setup drives the activity through create, start and resume, as the system would.
        return Robolectric.buildActivity(LogoActivity.class).setup().get();
    }

    private static Dialog agreementDialog() throws InterruptedException {
        launch();
        return waitForDialog("sns_proto_content");
    }

    @Before
    public void setUp() throws IOException {
        startServer(null);
    }

    @After
    public void tearDown() {
        SnsServer.stop();
    }

    @Test
    public void launchShowsHealthAdviceInOrientationFromSetting() {
        var activity = launch();
        // The advice view is the first child of the content frame.
        var advice = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(advice.getText().toString().startsWith("健康游戏忠告"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        var config = PropertiesUtils.getConfigProperty();
        // The properties object is shared across tests, so ori is restored in finally. An unknown
        // value such as "sideways" maps to unspecified.
        try {
            config.setProperty("ori", "LANDSCAPE");
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launch().getRequestedOrientation());
            config.setProperty("ori", "sideways");
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, launch().getRequestedOrientation());
        } finally {
            config.setProperty("ori", "portrait");
        }
    }

    @Test
    public void firstRunShowsAgreementDialogAndReportsIt() throws InterruptedException {
        var text = view(agreementDialog(), "sns_proto_content").getText().toString();
        assertTrue(text.contains("《用户协议》") && text.contains("《隐私政策》"));
        // Reports are sent in the background, so they are waited for rather than checked at once.
        waitUntil(() -> SnsServer.REPORTS.contains("showUserProto") && SnsServer.REPORTS.contains("用户协议展示"));
    }

    @Test
    public void agreeInitsAndMovesToSplashThenLaterLaunchSkipsDialog() throws InterruptedException {
        var activity = launch();
        var dialog = waitForDialog("sns_proto_content");
        view(dialog, "sns_proto_agree").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(saved("confirm"));
        waitForSplash();
        waitUntil(activity::isFinishing);

        // Counts the dialogs shown so far; a second launch after agreeing must add none.
        var shown = ShadowDialog.getShownDialogs().size();
        launch();
        waitForSplash();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        waitUntil(() -> SnsServer.REPORTS.contains("同意用户协议") && SnsServer.REPORTS.contains("protoConfirmed"));
    }

    @Test
    public void disagreeExitsUnlessUnblockArea() throws Exception {
        view(agreementDialog(), "sns_proto_disagree").performClick();
        // Robolectric's process shadow records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(saved("confirm"));

        // Clears the recorded kill so the second check starts fresh.
        ShadowProcess.reset();
        // With unblockArea set in the preconfig, disagreeing must leave the process alive.
        serve("{\"unblockArea\": true}", "{}");
        view(agreementDialog(), "sns_proto_disagree").performClick();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void agreementTextsComeFromServerThenDiskThenMemoryElseError() throws Exception {
        var content = view(agreementDialog(), "sns_proto_content");
        var proto = "用户协议:" + file("law/proto.txt");
        clickLink(content, "《用户协议》");
        assertEquals(proto, detailText());
        // With the server down, the second click must be served from the file the first fetch
        // wrote.
        SnsServer.stop();
        clickLink(content, "《用户协议》");
        assertEquals(proto, detailText());
        // With the file deleted and the server still down, the test expects the copy held in
        // memory.
        assertTrue(LawFileLoader.getLawFile(RuntimeEnvironment.getApplication(), "proto").delete());
        clickLink(content, "《用户协议》");
        assertEquals(proto, detailText());
        // Privacy was never fetched and the server is down, so the fixed failure message appears
        // under the privacy title.
        clickLink(content, "《隐私政策》");
        assertEquals("隐私政策:网络获取用户协议失败，请退出页面重新获取", detailText());
    }

    @Test
    public void skipDialogPreconfigInitsAtOnce() throws Exception {
        serve("{\"skipPrivacyDialog\": true}", "{}");
        launch();
        waitForSplash();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        waitUntil(() -> SnsServer.REPORTS.contains("unblockAreaJumpProto"));
    }

    @Test
    public void blockingInitKeepsLogoScreen() throws Exception {
        serve("{}", "{\"block\": true}");
        // Cleared so the wait below sees this test's init answer and not one left by an earlier
        // test.
        GlobalEntryHolder.getInstance().setInitConfig(null);
        // Marks the agreement as already given, so this launch does not wait on the dialog.
        SharedPreferenceUtil.saveBooleanValue(RuntimeEnvironment.getApplication(), "imp", "confirm", true);
        var activity = launch();
        waitUntil(() -> GlobalEntryHolder.getInstance().getInitConfig() != null);
        // Waits two seconds and runs the looper, so a queued move to the splash would have
        // happened by now.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void permissionResultForCode100ReportsAndInits() throws InterruptedException {
        var activity = launch();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 101 must be ignored, so nothing is saved.
        activity.onRequestPermissionsResult(101, permissions, new int[]{0, 0});
        assertFalse(saved("rpd"));
        // For code 100, 0 means granted and -1 denied. One of each must save rpd and report both
        // outcomes.
        activity.onRequestPermissionsResult(100, permissions, new int[]{0, -1});
        assertTrue(saved("rpd"));
        waitForSplash();
        waitUntil(() -> SnsServer.REPORTS.contains("获取读取手机权限成功") && SnsServer.REPORTS.contains("获取手机存储权限失败"));
    }
}
