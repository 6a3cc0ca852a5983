/*
 * Checks the heartbeat service against StandInServer. startSdk must start YTAppService, and the
 * service must schedule a repeating alarm at heartbeatIntervalSec that targets
 * MyBroadCastReceiver. Firing that alarm once must send exactly one heartbeat, and a newer version
 * in the answer must put an update prompt on the game activity.
 */
package com.game.sdk;

import static com.game.sdk.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.tormelix.czsg.duojiao2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import standin.CoreRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class YTAppServiceTest {

    /**
     * Started once for the whole class. Route state is reset per test by CoreTestSupport.reset.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        CoreTestSupport.reset();
    }

    @After
    public void tearDown() {
        CoreTestSupport.tearDown();
    }

    /**
     * The update prompt is recognised by its version_nb view in the latest shown dialog.
     */
    private static boolean updatePromptShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.version_nb) != null;
    }

    @Test
    public void theStartedServiceBeatsEveryIntervalAndAnUpdateAnswerPromptsOnTheGame() throws Exception {
        Activity game = CoreTestSupport.startSdk();
        // Robolectric records started services instead of running them, so the test builds the
        // service from this intent itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(YTAppService.class.getName(), started.getComponent().getClassName());

        // Set before startCommand so the scheduled interval can be checked: 30 s becomes the
        // expected 30_000 ms.
        YTAppService.heartbeatIntervalSec = 30;
        Robolectric.buildService(YTAppService.class, started).create().startCommand(0, 1);
        AlarmManager alarmManager = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals(30_000L, alarm.getIntervalMs());
        assertEquals(MyBroadCastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // From now on the route answers heartbeats with version 9.0.0.
        CoreRoutes.latestVersion = "9.0.0";
        // Sends the alarm's broadcast once, which should lead to one heartbeat request.
        shadowOf(alarmManager).fireAlarm(alarm);
        waitFor(YTAppServiceTest::updatePromptShowing);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt must belong to the activity startSdk created, not to any other context.
        assertSame(game, prompt.getOwnerActivity());
        assertTrue(((TextView) prompt.findViewById(R.id.version_nb)).getText().toString().contains("9.0.0"));
        // Exactly one heartbeat reached the route, so starting the service sent none and the
        // single fired alarm sent one.
        assertEquals(1, CoreRoutes.HEARTBEATS.get());
    }
}
