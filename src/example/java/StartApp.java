/*
 * Boots the app under Robolectric the way a launcher would and records what its first screens
 * show. start brings up the backend, gives the telephony shadow a device id, builds the launcher
 * activity from the package's launch intent and waits until a session is stored. It then draws the
 * decor view to a PNG and prints its visible texts, and does the same for the activity behind the
 * current tab. settle polls the main looper, show draws and prints, and collect walks the view
 * tree for show.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.selbenor.iquiz.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.Backend;

/**
 * Starts the app as a phone would: the backend stand-in comes up, the manifest's launcher activity
 * starts, the screen is written to target/start.png (and the current tab's screen to
 * target/start-tab.png), and what they show is printed. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // The launch intent is resolved from the manifest; its component names the activity class
        // to build.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().windowFocusChanged(true).get();
        // Waits until the stored session is no longer the empty string, i.e. until device
        // registration has answered.
        settle(() -> !"".equals(UserUtil.getMySession(context)));
        System.out.println("started " + main.getClass().getSimpleName() + ", device registered with session " + UserUtil.getMySession(context));
        show(main, "target/start.png");

        // The launcher activity is cast to TabActivity, so this step needs it to be one.
        TabHost tabHost = ((android.app.TabActivity) main).getTabHost();
        // The current tab's content is an Intent; its activity is built here separately so that
        // its own screen can be drawn and read.
        Intent tab = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
        Activity current = Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab)
                .setup().windowFocusChanged(true).get();
        // A condition that is never true makes settle run all 100 rounds, about 3 seconds, so the
        // tab's pending work can finish.
        settle(() -> false);
        show(current, "target/start-tab.png");
        backend.stop();
    }

    /**
     * Up to 100 rounds of draining the main looper and sleeping 30 ms; the idle after the loop
     * also drains anything posted during the last sleep, whichever way the loop ended.
     */
    private static void settle(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows from the screen
        // qualifiers in @Config.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println(activity.getClass().getSimpleName() + " (" + png + ") shows:" + texts);
    }

    /**
     * Depth-first walk that skips views not VISIBLE together with their whole subtree; every
     * TextView subclass with non-empty text, buttons and edit fields included, is appended as "
     * [text]".
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
