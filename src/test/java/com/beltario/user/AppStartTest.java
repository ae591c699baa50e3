package com.beltario.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.main.activity.MainActivity;
import com.beltario.user.module.login.splash.activity.SplashActivity;
import com.beltario.user.module.login.splash.activity.ViewFlipperActivity;
import com.beltario.user.module.login.userlogin.activity.UserLoginActivity;
import com.ralmelor.user.R;

import backend.BackendServer;
import backend.TestBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start, as a user meets it: the backend replacement on loopback, the app's Application, then
 * the launcher (splash), the guide of the first run, login with a seed user and the main screen.
 * Each screen reached is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    private static void shot(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** The activity the given one started, created and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        assertTrue(TestBackend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            shot(splash, "1-splash");

            // first run: the guide; its last page dragged leads to login
            ViewFlipperActivity guide = next(splash, ViewFlipperActivity.class);
            shot(guide, "2-guide");
            ViewPager pager = (ViewPager) guide.findViewById(R.id.adv_pager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            pager.beginFakeDrag();
            pager.endFakeDrag();

            // login with a user of the seed data
            UserLoginActivity login = next(guide, UserLoginActivity.class);
            ((EditText) login.findViewById(R.id.my_phone_edt)).setText("13800000001");
            ((EditText) login.findViewById(R.id.my_pass_edt)).setText("123456");
            shot(login, "3-login");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            login.findViewById(R.id.my_load_btn).performClick();

            // the main screen sets itself up only after 600 ms of uptime
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            MainActivity main = next(login, MainActivity.class);
            assertEquals("u1001", SharedPreferencesUtil.getValue("userId"));
            GridView grid = (GridView) main.findViewById(R.id.gv);
            assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 13));
            // the home adverts (the defaults) are drawn by the image loader's threads
            ViewPager adverts = (ViewPager) main.findViewById(R.id.serviceAdvViewPager);
            TestBackend.waitFor(() -> adverts.getChildCount() > 0
                    && ((ImageView) adverts.getChildAt(0)).getDrawable() != null);
            shot(main, "4-main");
        } finally {
            server.stop();
        }
    }
}
