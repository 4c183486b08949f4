package com.melrenex.madhyapradeshnews;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here: CMainActivity under Robolectric with the stand-in server running, as a
 * user meets it. It writes the licence dialog and, after agreeing, the home screen to target/.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ActivityController<CMainActivity> controller = TestApp.start();
        System.out.println("Screenshot: " + TestApp.screenshot(controller.get(), "licence").getAbsolutePath());
        // This agrees to the licence dialog that the first screenshot shows.
        TestApp.press(DialogInterface.BUTTON_POSITIVE);
        // The sleep gives the home screen's background loads real time before idle runs the work
        // they posted.
        Thread.sleep(3000);
        TestApp.idle();
        System.out.println("Screenshot: " + TestApp.screenshot(controller.get(), "home").getAbsolutePath());
        TestApp.finish(controller);
    }
}
