/*
 * Checks the first start of CMainActivity, where a licence dialog appears before anything else.
 * Both tests begin with TestApp.start, which leaves the dialog showing. Agreeing stores
 * LicenseAccepted and opens the newspapers section, while cancel finishes the activity with the
 * flag still unset.
 */
package com.melrenex.madhyapradeshnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The first start: the licence dialog, agreeing to it, and leaving through cancel. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    @Test
    public void agreeingOpensTheHomeScreen() {
        ActivityController<CMainActivity> controller = TestApp.start();
        CMainActivity activity = controller.get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The terms are rendered as data into a WebView inside disclaimerView. Finding the app
        // name in that data shows the text was filled in before display.
        WebView terms = (WebView) activity.disclaimerView.findViewById(R.id.webview);
        assertTrue(shadowOf(terms).getLastLoadData().data.contains(activity.getString(R.string.app_name)));
        // The flag must still be false while the dialog shows, so the later true can only come
        // from the button press.
        assertFalse(activity.preferences.getBoolean("LicenseAccepted", false));

        // TestApp.press clicks this button on the dialog that is showing; everything asserted
        // below follows from that click alone.
        TestApp.press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(activity.preferences.getBoolean("LicenseAccepted", false));
        assertEquals(activity.getString(R.string.web_news), activity.getTitle());
        assertTrue(activity.getVisibleFragment() instanceof NewsPaperFragment);
        assertTrue(TestApp.shows(activity, activity.getString(R.string.refresh_initial_view_message)));
        TestApp.finish(controller);
    }

    @Test
    public void cancelFinishes() {
        ActivityController<CMainActivity> controller = TestApp.start();
        TestApp.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(controller.get().isFinishing());
        // Cancelling must not store agreement, or a later start would skip the dialog.
        assertFalse(controller.get().preferences.getBoolean("LicenseAccepted", false));
    }
}
