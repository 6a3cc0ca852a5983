/*
 * Starts FullwebViewActivity from an Intent and checks which URL its WebView loads. With a
 * clientUrl extra it loads that URL as given. With the from extra set to agreement it loads a page
 * ending in the privacy agreement path. shownUrl reads the URL from the first child of the web_lin
 * container, where the activity places its WebView.
 */
package com.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tormelix.czsg.duojiao2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullwebViewActivityTest {

    private static String shownUrl(FullwebViewActivity activity) {
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.web_lin)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void showsTheClientUrlAndTheBackControlCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullwebViewActivity.class)
                .putExtra("clientUrl", "http://api.example/float.php/Page/gift");
        FullwebViewActivity activity = Robolectric.buildActivity(FullwebViewActivity.class, intent).setup().get();
        assertEquals("http://api.example/float.php/Page/gift", shownUrl(activity));
        activity.findViewById(R.id.full_back).performClick();
        // Clicking full_back finishes the activity, so isFinishing is true straight after the
        // click.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fromAgreementShowsTheAgreement() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullwebViewActivity.class)
                .putExtra("from", "agreement");
        FullwebViewActivity activity = Robolectric.buildActivity(FullwebViewActivity.class, intent).setup().get();
        assertTrue(shownUrl(activity).endsWith("/sdk_agreement/privacy_agreement.html"));
    }
}
