/*
 * Checks the start sequence under Robolectric against the local test backend: where the splash
 * routes a first run, a returning user with or without a stored user, and a view link, and where
 * the guide sends the user at its end. route runs a splash until it starts its next screen, and
 * leaveGuide drags the guide past its last page. The tests check the preferences, started services
 * and cached data the splash leaves behind. The formal-environment test changes a static server
 * type and restores it in finally so that later tests keep the development one.
 */
package com.beltario.user.module.login.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.linphone.LinphoneService;
import com.beltario.user.common.utils.appmenu.AppMenuUtil;
import com.beltario.user.common.utils.db.DataBaseHelper;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.main.activity.MainActivity;
import com.beltario.user.module.login.splash.activity.SplashActivity;
import com.beltario.user.module.login.splash.activity.ViewFlipperActivity;
import com.beltario.user.module.login.splash.po.SplashData;
import com.beltario.user.module.login.userlogin.activity.UserLoginActivity;
import com.beltario.user.service.DomainNameCheckService;
import com.ralmelor.user.R;

import backend.BackendServer;
import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start sequence: the splash routes to the guide, login or the main screen; the guide ends in login or main. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Started before and stopped after each test, so both the splash's menu and advert fetches and
     * the guide run against it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen the splash goes on to, after its one-second timer. */
    static Intent route(Intent launch) {
        // setup runs create, start and resume. The next screen starts after the splash's timer, so
        // it is polled with peek, which leaves the intent queued, then read with get once the
        // splash is finishing.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(TestBackend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private static void returning() {
        // Marks a run after the first with the values theFirstRunOpensTheGuide shows the splash
        // writes, so the splash skips the guide.
        SharedPreferencesUtil.putValue("enter_times", "1");
        SharedPreferencesUtil.putValue("versioncode", "1");
    }

    @Test
    public void theFirstRunOpensTheGuide() {
        // With nothing stored, the splash opens the guide and records both values as "1".
        assertEquals(ViewFlipperActivity.class.getName(), route(new Intent()).getComponent().getClassName());
        assertEquals("1", SharedPreferencesUtil.getValue("enter_times"));
        assertEquals("1", SharedPreferencesUtil.getValue("versioncode"));
    }

    @Test
    public void aStoredUserGoesToTheMainScreenWithTheMenusAndSplashAdvertFetched() throws Exception {
        returning();
        SharedPreferencesUtil.putValue("userId", "u1001");
        SharedPreferencesUtil.putValue("smallCommunityCode", "C002");
        Intent main = route(new Intent());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The whole flag set is compared, so any added flag fails. The start extra is what
        // MainScreenTest passes to mimic this route.
        assertTrue(main.getBooleanExtra("start", false));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        // a logged-in user's voice/video service is started
        java.util.List<String> services = new java.util.ArrayList<>();
        // Drains every started service, since the SIP service is one among several the splash
        // starts.
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.add(s.getComponent().getClassName());
        }
        assertTrue(services.contains(LinphoneService.class.getName()));
        // C002's menus only
        assertTrue(AppMenuUtil.hasMenu("cardHandling"));
        assertTrue(!AppMenuUtil.hasMenu("authentication"));
        assertEquals(1, DataBaseHelper.getInstance().getDbUtilsInstance(RuntimeEnvironment.getApplication())
                .findAll(SplashData.class).size());
    }

    @Test
    public void withoutAUserTheSplashOpensLoginAndKeepsAViewLink() {
        returning();
        // No stored user sends the splash to login, and the view link is kept under jumpUri for
        // the main screen to open later.
        Intent login = route(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/news/1.html")));
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news/1.html", SharedPreferencesUtil.getValue("jumpUri"));
    }

    @Test
    public void theFormalEnvironmentStartsTheDomainCheck() {
        // offline, so nothing is sent to the formal hosts
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The server type is static and shared across tests, hence the restore in finally.
        UrlConstants.serverType = UrlConstants.TYPE_JULI_FORMAL_ENVIRONMENT;
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            assertEquals(DomainNameCheckService.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
            // stops its timer
            splash.pause().stop();
        } finally {
            UrlConstants.serverType = UrlConstants.TYPE_PERSONAL_DEVELOPMENT_ENVIRONMENT;
        }
    }

    @Test
    public void leavingTheSplashKeepsTheSharedDefaultPictureUsable() {
        // the first start caches the seed's splash advert, which has no picture: the next start shows the default
        route(new Intent());
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        // the picture from the resource cache: in the first image view and as a theme's window background
        c.get().getWindow().setBackgroundDrawable(c.get().getResources().getDrawable(R.drawable.splash_default));
        c.pause().stop().destroy();
        assertFalse(((BitmapDrawable) RuntimeEnvironment.getApplication().getResources()
                .getDrawable(R.drawable.splash_default)).getBitmap().isRecycled());
    }

    /** Drags the guide on its last page and lets go. */
    static Intent leaveGuide(ViewFlipperActivity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.adv_pager);
        // The guide has four pages. Jumping to index 3 without animation and then starting and
        // ending a fake drag simulates letting go on the last page, which finishes the guide.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        pager.beginFakeDrag();
        pager.endFakeDrag();
        assertTrue(guide.isFinishing());
        return shadowOf(guide).getNextStartedActivity();
    }

    @Test
    public void theGuideEndsInLoginOrForAKnownCommunityInTheMainScreen() {
        ViewFlipperActivity guide = Robolectric.buildActivity(ViewFlipperActivity.class).setup().get();
        // Without a stored community the guide ends in login. With C001 stored it ends in the main
        // screen.
        assertEquals(UserLoginActivity.class.getName(), leaveGuide(guide).getComponent().getClassName());
        SharedPreferencesUtil.putValue("smallCommunityCode", "C001");
        guide = Robolectric.buildActivity(ViewFlipperActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), leaveGuide(guide).getComponent().getClassName());
    }
}
