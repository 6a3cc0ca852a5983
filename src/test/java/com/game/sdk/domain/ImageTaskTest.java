package com.game.sdk.domain;

import static com.game.sdk.CoreTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;

import com.game.sdk.CoreTestSupport;
import com.game.sdk.callback.ImageLoadCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImageTaskTest {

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
     * One-element arrays act as mutable holders that the anonymous callback can write to. A
     * separate done flag is needed because a null bitmap is a valid outcome, so result[0] alone
     * cannot tell "finished" from "still loading".
     */
    private static Bitmap[] load(Activity activity, String url) throws InterruptedException {
        final Bitmap[] result = new Bitmap[1];
        final boolean[] done = new boolean[1];
        ImageTask.loadImage(activity, url, new ImageLoadCallback() {
            @Override
            public void loadStart() {
            }

            @Override
            public void loadFinish(Bitmap bitmap) {
                result[0] = bitmap;
                done[0] = true;
            }
        });
        // Polls the main looper until loadFinish has run. If it never runs within the time limit,
        // waitFor fails the test.
        waitFor(() -> done[0]);
        return result;
    }

    @Test
    public void theCaptchaImageIsDeliveredAndAMissingImageGivesNull() throws Exception {
        Activity activity = CoreTestSupport.startSdk();
        assertNotNull(load(activity, "http://api.gamesdk.example/index.php/Web/Register/verify")[0]);
        assertNull(load(activity, "http://api.gamesdk.example/no/such/image.png")[0]);
    }
}
