/*
 * Checks that launching SnsSplashActivity under Robolectric puts a cover over the content view,
 * styled and switched by the init config JSON. Each test goes through launch, which starts the
 * stub server and puts the config into the shared GlobalEntryHolder before the activity is built.
 * The tests then inspect views by resource name and count the children of the content frame to
 * tell whether a cover is showing. The server is stopped after every test.
 */
package com.android.sns.sdk.decompose;

import static com.android.sns.sdk.activity.LogoActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.sns.sdk.activity.SnsSplashActivity;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.util.PropertiesUtils;
import com.android.sns.sdk.util.ResIdentify;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

import stubs.SnsServer;

/**
 * Runs SnsSplashActivity, which lays DecomposeCoverView over its content.
 */
@RunWith(RobolectricTestRunner.class)
public class DecomposeCoverTest {

    private Activity activity;

    /**
     * Setting the config first means setup(), which drives the activity to resumed, builds the
     * cover from this test's JSON.
     */
    private void launch(String init) throws Exception {
        startServer(null);
        GlobalEntryHolder.getInstance().setInitConfig(new JSONObject(init));
        activity = Robolectric.buildActivity(SnsSplashActivity.class).setup().get();
    }

    /**
     * Ids are resolved by name at runtime through ResIdentify, and the return type is inferred
     * from the caller's target.
     */
    private <T extends View> T find(String name) {
        return activity.findViewById(ResIdentify.getIDIdentify(activity, name));
    }

    private String text(String name) {
        return ((TextView) find(name)).getText().toString();
    }

    /**
     * Tests read 1 as the cover being shown and 0 as the cover having been removed.
     */
    private int covers() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }

    /**
     * Stopping here releases the static server and its port between tests.
     */
    @After
    public void tearDown() {
        SnsServer.stop();
    }

    @Test
    public void coverShowsOverContentStyledByJson() throws Exception {
        launch(file("init.json"));
        assertEquals(1, covers());
        assertEquals("公司名称：深圳示例网络科技有限公司", text("decompose_company_info"));
        assertEquals(View.VISIBLE, find("decompose_company_info").getVisibility());
        assertEquals("SNS Game", text("decompose_app_name_title"));
        assertEquals(View.VISIBLE, find("decompose_app_name_title").getVisibility());
        var metrics = activity.getResources().getDisplayMetrics();
        // The logo width is 30% of the screen width, truncated by the cast; for example, 1080 px
        // gives 324.
        assertEquals((int) (metrics.widthPixels * 0.3), find("decompose_app_logo").getLayoutParams().width);
    }

    @Test
    public void startNeedsCheckedBoxThenGameStartsAndSplashFinishes() throws Exception {
        launch(file("init.json"));
        find("decompose_start_btn").performClick();
        // Without the box checked, the click only shows this toast, so the cover count stays at 1.
        assertEquals("请先阅读隐私政策并确认勾选.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, covers());
        find("decompose_checkbox").performClick();
        find("decompose_start_btn").performClick();
        // Once the box is checked, the same click removes the cover and starts the activity named
        // by the "game" property.
        assertEquals(0, covers());
        var game = PropertiesUtils.getConfigProperty().getProperty("game");
        assertEquals(game, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void policyPrivacyLinkAndMoreOpenTheirPages() throws Exception {
        launch(file("init.json"));
        // The expected page text is this prefix followed by the law file's text, and it is reused
        // for both privacy links.
        var privacy = "隐私政策:" + file("law/privacy.txt");
        clickLink(find("decompose_checkbox_desc"), "《隐私政策》");
        assertEquals(privacy, detailText());
        find("decompose_policy_btn").performClick();
        // The policy button opens a dialog whose links lead to the same detail pages as the
        // checkbox text.
        var about = view(waitForDialog("sns_proto_content"), "sns_proto_content");
        clickLink(about, "《用户协议》");
        assertEquals("用户协议:" + file("law/proto.txt"), detailText());
        clickLink(about, "《隐私政策》");
        assertEquals(privacy, detailText());

        find("decompose_more_btn").performClick();
        var page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The "more" button opens the URL stored under the "more" key of init.json.
        assertEquals(new JSONObject(file("init.json")).getString("more"), page.getDataString());
    }

    @Test
    public void switchesOffHideMoreAndPrecheckTheBox() throws Exception {
        // With both switches off, the "more" button is INVISIBLE, so it keeps its space. The
        // checkbox row is GONE but already checked, so a single click on start removes the cover.
        launch("{\"switches\": {\"400\": false, \"902\": false}}");
        assertEquals(View.INVISIBLE, find("decompose_more_btn").getVisibility());
        assertTrue(((CheckBox) find("decompose_checkbox")).isChecked());
        assertEquals(View.GONE, find("decompose_checkbox_layout").getVisibility());
        find("decompose_start_btn").performClick();
        assertEquals(0, covers());
    }

    @Test
    public void titleFlagOffHidesTitleAndMissingKeyLeavesCoverOff() throws Exception {
        launch(file("init.json"));
        // The asset is read from disk, relative to the working directory, with its "title" flag
        // turned off.
        var json = new JSONObject(Files.readString(Path.of("src/main/assets/decompose_cover.json"))).put("title", false);
        new DecomposeCoverView(activity, json).showCoverView(activity);
        // The new cover is added as child 1, above the one shown at launch.
        assertEquals(2, covers());
        var cover = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals(View.GONE, cover.findViewById(ResIdentify.getIDIdentify(activity, "decompose_app_name_title")).getVisibility());

        // Without this colour entry, showCoverView adds nothing, so the count stays at 2.
        json.getJSONObject("txtColor").remove("decompose_company_info");
        new DecomposeCoverView(activity, json).showCoverView(activity);
        assertEquals(2, covers());
    }
}
