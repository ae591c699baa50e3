package backend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltario.user.config.UrlConstants;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Starts the backend replacement for a test and points the app's UrlConstants (and WeChat Pay's notices) at it. */
public class TestBackend {

    /** A started server on a free loopback port; the bcp and shop hosts both lead to it. Stop it after. */
    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer(0).start();
        UrlConstants.serverType = UrlConstants.TYPE_PERSONAL_DEVELOPMENT_ENVIRONMENT;
        UrlConstants.perDevelopBcpServerUrl = "http://127.0.0.1";
        UrlConstants.perDevelopShopServerUrl = "http://127.0.0.1";
        UrlConstants.perDevelopBcpServerPort = server.port();
        UrlConstants.perDevelopShopServerPort = server.port();
        WXAPIFactory.payNotifyUrl = "http://127.0.0.1:" + server.port() + "/mobileInterface/online/onlinepay/notify";
        return server;
    }

    /**
     * Runs the main looper (where Volley delivers its answers) until the condition holds, for at
     * most 5 s; returns whether it held.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
