/*
 * Covers the player and package data, the back key, tip dialogs, opening links and the loading
 * progress, and reads each outcome from the game's messages, dialogs, started intents or the view
 * tree. Each test begins with a new server, reset Accessor statics and a started activity, then
 * calls Accessor or the activity directly.
 */
package com.pellalix;

import static com.pellalix.CocosTestSupport.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellalix.Bean.PackAgeInfo;
import com.pellalix.channelagent.Accessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import standin.server.GameServerStandIn;

/** The jobs Accessor and MainActivity do themselves, whichever channel is loaded. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {
    /**
     * Started before the game in each setUp, because the game's start talks to it, and stopped
     * afterwards.
     */
    private GameServerStandIn server;
    /**
     * The activity the game started, taken from MainActivity.Get() after startGame.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = CocosTestSupport.startServer();
        CocosTestSupport.freshProcess();
        CocosTestSupport.startGame();
        activity = MainActivity.Get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void packageInfoAndPlayerDataReachTheGame() {
        Accessor.SetUserInfo("{\"server_id\":3,\"server_name\":\"S3\",\"role_id\":77,\"role_name\":\"Hero\",\"level\":12}");
        // GetUserInfo returns the role parsed from the last SetUserInfo.
        assertEquals("Hero", Accessor.GetUserInfo().roleName);
        assertEquals(Integer.valueOf(12), Accessor.GetUserInfo().level);

        // The package data comes back as JSON and is read into PackAgeInfo; inseid is 0 because
        // freshProcess reset it.
        PackAgeInfo info = Accessor.gson.fromJson(Accessor.GetPkgDataJson(), PackAgeInfo.class);
        assertEquals("1", info.spid);
        assertEquals("1.0.0", info.version);
        assertEquals(activity.getPackageName(), info.applicationId);
        assertEquals(Integer.valueOf(0), info.inseid);
    }

    @Test
    public void backKeyTwiceAsksToExitAndOnceLaterIsABackPress() {
        activity.onBackPressed();
        // The second press comes 300 ms after the first and so asks to exit; the third comes 1000
        // ms later and counts as a new back press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        activity.onBackPressed();
        // A message with an empty msg reads as its type followed by a trailing space.
        assertEquals(Arrays.asList("backPressed ", "exitGameTip ", "backPressed "), messages());
    }

    @Test
    public void showTipConfirmAnswersWithTheTipId() {
        // The msg is itself JSON, escaped inside the outer JSON; the dialog shows its msg, and
        // confirming returns its ID.
        Accessor.OnMessage("{\"type\":\"ShowTip\",\"msg\":\"{\\\"title\\\":\\\"T\\\",\\\"msg\\\":\\\"M\\\",\\\"textConfirm\\\":\\\"OK\\\",\\\"textCencel\\\":\\\"No\\\",\\\"ID\\\":\\\"7\\\"}\"}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("M", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // startGame cleared the earlier scripts, so the confirm is the only message.
        assertEquals(Arrays.asList("ShowTipConfirm 7"), messages());
    }

    @Test
    public void openUrlOpensTheBrowser() {
        Accessor.OnMessage("{\"type\":\"OpenUrl\",\"msg\":\"https://example.org/news\"}");
        CocosTestSupport.idle();
        // OpenUrl starts an ACTION_VIEW intent that carries the given address.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/news", intent.getDataString());
    }

    @Test
    public void progressShowsUntilLoadComplete() {
        Accessor.OnMessage("{\"type\":\"setProTipText2\",\"msg\":\"{\\\"title\\\":\\\"Loading\\\",\\\"proText\\\":\\\"res\\\",\\\"speed\\\":\\\"1MB/s\\\",\\\"pro\\\":0.4}\"}");
        // The loading layout is the first child of the content view's root.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout loading = (LinearLayout) content.getChildAt(0);
        // The label joins title, proText and speed with spaces.
        assertEquals("Loading res 1MB/s", ((TextView) loading.getChildAt(0)).getText().toString());
        // pro is a fraction, so 0.4 shows as progress 40.
        assertEquals(40, ((ProgressBar) loading.getChildAt(1)).getProgress());
        assertTrue(loading.getVisibility() == View.VISIBLE);

        Accessor.LoadComplete();
        // LoadComplete hides the loading layout entirely rather than just emptying it.
        assertEquals(View.GONE, loading.getVisibility());
    }
}
