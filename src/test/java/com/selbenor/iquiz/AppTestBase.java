/*
 * Base for the Robolectric tests. Before each test it starts the Backend and sets a fixed device
 * id on the shadowed TelephonyManager. It also initialises the shared ImageLoader and registers
 * the device, blocking until a session is stored. After each test it destroys the loader and stops
 * the backend. waitFor is the polling loop that every test uses to let main-looper work, such as
 * handling network replies, run to completion.
 */
package com.selbenor.iquiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;


import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selbenor.iquiz.util.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the backend stand-in, gives the phone a device id and registers it, as the app's start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // ImageLoader is a process-wide singleton, so init is guarded to run only when it is not
        // already set up.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        UserUtil.regDevice(context);
        // Registration completes asynchronously; while the stored session is still empty,
        // registration has not finished.
        waitFor(() -> !"".equals(UserUtil.getMySession(context)));
    }

    @After
    public void stopBackend() {
        ImageLoader.getInstance().destroy();
        backend.stop();
    }

    /** Runs the main looper, where the app's replies land, until cond holds (10 s at most). */
    protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Polls every 20 ms for up to 10 s. After the deadline, one last check asserts, so a
        // condition that never holds fails with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", cond.getAsBoolean());
    }
}
