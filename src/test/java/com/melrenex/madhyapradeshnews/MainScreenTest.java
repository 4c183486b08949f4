package com.melrenex.madhyapradeshnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melrenex.madhyapradeshnews.feed.AppConfig;
import com.melrenex.madhyapradeshnews.fragments.AboutUsFragment;
import com.melrenex.madhyapradeshnews.fragments.AddNewPaperFragment;
import com.melrenex.madhyapradeshnews.fragments.ApplicationSettingsFragment;
import com.melrenex.madhyapradeshnews.fragments.ContactUsFragment;
import com.melrenex.madhyapradeshnews.fragments.FeedbackFragment;
import com.melrenex.madhyapradeshnews.fragments.MoreAppsFragment;
import com.melrenex.madhyapradeshnews.fragments.RateAppFragment;
import com.melrenex.madhyapradeshnews.fragments.ShareAppFragment;
import com.melrenex.madhyapradeshnews.fragments.TermsOfUseFragment;
import com.melrenex.madhyapradeshnews.fragments.UpgradeFragment;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main screen: drawer, Back, the section button, the refresh timer and the ads. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void drawerOpensEveryScreen() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.nav_view);
        // The drawer's rows in order: the screen each opens and its title.
        Class<?>[] screens = {HeadlineNewsFragment.class, LatestNewsFragment.class, NewsPaperFragment.class,
                EnglishNewsFragment.class, FavouriteNewsFragment.class, AddNewPaperFragment.class,
                ApplicationSettingsFragment.class, MoreAppsFragment.class, ShareAppFragment.class,
                RateAppFragment.class, UpgradeFragment.class, FeedbackFragment.class, ContactUsFragment.class,
                AboutUsFragment.class, TermsOfUseFragment.class};
        int[] titles = {R.string.headline_news, R.string.latest_news, R.string.web_news, R.string.english_news,
                R.string.my_favourite, R.string.menu_add_new_paper, R.string.menu_application_settings,
                R.string.menu_more_apps, R.string.menu_share_app, R.string.menu_rate_app, R.string.menu_upgrade,
                R.string.menu_feedback, R.string.menu_contact_us, R.string.menu_about, R.string.menu_terms_of_use};
        // There is one row per entry in screens, so a new drawer row needs an entry in both
        // arrays, in the same order.
        assertEquals(screens.length, navigation.getCount());
        for (int i = 0; i < screens.length; i++) {
            pressDrawerButton(activity);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            navigation.setSelection(i);
            TestApp.idle();
            // The row's child index is its adapter position minus the first visible position. For
            // example, position 12 with position 5 at the top is child 7.
            TextView row = (TextView) navigation.getChildAt(i - navigation.getFirstVisiblePosition());
            assertEquals(activity.getString(titles[i]), row.getText().toString());
            navigation.performItemClick(row, i, navigation.getItemIdAtPosition(i));
            TestApp.idle();
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertEquals(screens[i], activity.getVisibleFragment().getClass());
            // The latest-news screen is titled by the news language.
            String title = i == 1 ? String.format(activity.getString(R.string.news_language), activity.getString(titles[i]))
                    : activity.getString(titles[i]);
            assertEquals(title, activity.getTitle().toString());
        }
        TestApp.finish(controller);
    }

    @Test
    public void sectionButtonCyclesTheSections() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        ImageButton button = (ImageButton) activity.findViewById(R.id.ic_traverse_news);
        // On the newspapers screen, the button shows the icon of the section it leads to next,
        // English news.
        assertEquals(R.drawable.ic_englishnews_transparent, shadowOf(button.getDrawable()).getCreatedFromResId());
        // From the home screen (newspapers) round to it again; the icon names the next section.
        Class<?>[] sections = {EnglishNewsFragment.class, FavouriteNewsFragment.class, HeadlineNewsFragment.class,
                LatestNewsFragment.class, NewsPaperFragment.class};
        int[] icons = {R.drawable.ic_favourite_news_transparent, R.drawable.ic_headlines_transparent,
                R.drawable.ic_latestnews_transparent, R.drawable.ic_webnews_transparent,
                R.drawable.ic_englishnews_transparent};
        for (int i = 0; i < sections.length; i++) {
            button.performClick();
            TestApp.idle();
            assertEquals(sections[i], activity.getVisibleFragment().getClass());
            assertEquals(icons[i], shadowOf(button.getDrawable()).getCreatedFromResId());
        }
        TestApp.finish(controller);
    }

    @Test
    public void refreshTimerRebuildsTheNewsSectionAndBackStepsOverIt() throws Exception {
        TestApp.setOnline(false);
        ActivityController<CMainActivity> controller = TestApp.start();
        CMainActivity activity = controller.get();
        // Before agreeing, no screen is shown and no timer exists.
        assertNull(activity.getVisibleFragment());
        assertNull(CMainActivity.refreshTimer);
        TestApp.press(android.content.DialogInterface.BUTTON_POSITIVE);
        // No news is stored yet, so agreeing schedules the timer. The test plays the timer: the
        // real one (first run after 10 s) is swapped for an idle one that the task may cancel.
        assertNotNull(CMainActivity.refreshTimer);
        // The real timer is cancelled so it cannot run the task on its own. A fresh, idle Timer
        // takes its place so that the task has something to cancel and isCancelled can probe it.
        CMainActivity.refreshTimer.cancel();
        CMainActivity.refreshTimer = new Timer();
        FragmentRotationTask task = new FragmentRotationTask(activity);

        // The newspapers screen is not rebuilt; offline, no news is asked for.
        Fragment papers = activity.getVisibleFragment();
        runOnTimerThread(task);
        assertSame(papers, activity.getVisibleFragment());
        assertFalse(activity.dataStore.hasLiveNewsContents());

        // A news section is rebuilt, and once online the news is fetched.
        activity.findViewById(R.id.ic_traverse_news).performClick();
        TestApp.idle();
        Fragment english = activity.getVisibleFragment();
        TestApp.setOnline(true);
        runOnTimerThread(task);
        assertNotSame(english, activity.getVisibleFragment());
        assertEquals(EnglishNewsFragment.class, activity.getVisibleFragment().getClass());
        assertEquals(activity.getString(R.string.english_news), activity.getTitle().toString());
        // The news is fetched in the background, so the test waits for it instead of checking at
        // once.
        TestApp.waitFor(() -> activity.dataStore.hasLiveNewsContents());

        // Back closes the open drawer, then steps back over the rebuild.
        pressDrawerButton(activity);
        // The first Back only closes the open drawer and keeps the current screen.
        activity.onBackPressed();
        TestApp.idle();
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertEquals(EnglishNewsFragment.class, activity.getVisibleFragment().getClass());
        // The second Back steps over the rebuild and restores the earlier fragment instance,
        // without finishing the activity.
        activity.onBackPressed();
        TestApp.idle();
        assertSame(english, activity.getVisibleFragment());
        assertFalse(activity.isFinishing());

        // The fourth run that finds news stored cancels the timer.
        for (int run = 1; run <= 3; run++) {
            runOnTimerThread(task);
            assertFalse(isCancelled(CMainActivity.refreshTimer));
        }
        runOnTimerThread(task);
        assertTrue(isCancelled(CMainActivity.refreshTimer));

        // With news stored, a new start schedules no timer.
        TestApp.finish(controller);
        ActivityController<CMainActivity> again = Robolectric.buildActivity(CMainActivity.class).setup();
        assertNull(CMainActivity.refreshTimer);
        TestApp.finish(again);
    }

    @Test
    public void adsShowOnlyWhenTheServerTurnsThemOn() {
        TestApp.setOnline(false);
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        View button = activity.findViewById(R.id.ic_traverse_news);
        button.performClick();
        TestApp.idle();
        // Offline, no config is fetched, so no ad appears.
        assertFalse(TestApp.shows(activity, "Ad"));

        // Back online, the app checks the server's config on resume: ads are on for this app.
        TestApp.setOnline(true);
        controller.pause().resume();
        // The config arrives asynchronously; the test waits until "displayAds" is stored before
        // the next section is opened.
        TestApp.waitFor(() -> activity.getSharedPreferences(AppConfig.adInfoKey, 0).getBoolean("displayAds", false));
        button.performClick();
        TestApp.idle();
        assertTrue(TestApp.shows(activity, "Ad"));
        // Three more rounds of sections rotate the banners past the interstitial's turn.
        for (int i = 0; i < 15; i++) {
            button.performClick();
            TestApp.idle();
        }
        assertEquals(FavouriteNewsFragment.class, activity.getVisibleFragment().getClass());
        TestApp.finish(controller);
    }

    /** Runs the task on a thread of its own, as the timer does, then what it posted to the UI. */
    private static void runOnTimerThread(TimerTask task) throws InterruptedException {
        // A thread of its own makes the task hand its UI work to the main looper, as it does under
        // the timer. join waits for the task body, and idle then runs what it posted.
        Thread thread = new Thread(task);
        thread.start();
        thread.join();
        TestApp.idle();
    }

    private static boolean isCancelled(Timer timer) {
        try {
            // Scheduling on a cancelled Timer throws IllegalStateException. The one-hour delay
            // keeps the probe task from ever running during the test.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 3600000);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /** Taps the toolbar's drawer button, found by its description. */
    private static void pressDrawerButton(CMainActivity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ArrayList<View> found = new ArrayList<>();
        // The button has no id of its own, so it is found by its content description; get(0)
        // throws if none matches.
        toolbar.findViewsWithText(found, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        TestApp.idle();
    }
}
