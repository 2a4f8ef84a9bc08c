// Example of the ad adapter: does the AdsMogo ad SDK's part (activity, scheduler, config center, ration,
// listener) for BaiduAdapter against the backend stand-in, plays the WebView's page, and prints what the
// listener got, then taps the text ad and prints the browser intent, the click log and the impressions.
// Run: mvn -q test -Dtest=AdExample
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adsmogo.adapters.api.BaiduAdapter;
import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.listener.AdsMogoCoreListener;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.AdsMogoConfigData;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.TaskScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

/**
 * Runs under Robolectric, so framework calls hit shadows whose state (last loaded HTML, started
 * intents, the main looper) the code reads back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {
	/**
	 * The same core is handed to every adapter the loop builds.
	 */
	private final AdsMogoCore core = new AdsMogoCore();
	/**
	 * Replaced by a new activity on each request; the config's getActivityReference reads this
	 * field when called, so it always wraps the activity of the latest request.
	 */
	private Activity activity;
	/**
	 * Reset to null before each request and filled by the listener; the waits poll it to know the
	 * request has answered.
	 */
	private String result;

	@Test
	public void run() throws Exception {
		Backend backend = Backend.start();
		Context app = RuntimeEnvironment.getApplication();
		// Gives the shadow telephony service a fixed device id for any code that asks for one
		// while the ads are fetched.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		try {
			WebView textAd = null;
			// Each pair is a ration key and an ad type; the same key "text-app" runs once with
			// type 2 and once with type 1.
			for (String[] c : new String[][] {{"text-app", "2"}, {"image-app", "2"}, {"broken-image-app", "2"},
					{"text-app", "1"}, {"unknown-app", "2"}}) {
				WebView page = request(c[0], Integer.parseInt(c[1]));
				System.out.println("ration key " + c[0] + ", ad type " + c[1] + ": " + result);
				// Only the first page whose listener reported success is kept for the tap below;
				// later pages are played but dropped.
				if (textAd == null && page != null && result.startsWith("success")) {
					textAd = page;
				}
			}
			// the user taps the text ad
			Matcher a = Pattern.compile("<a href='([^']*)'").matcher(shadowOf(textAd).getLastLoadDataWithBaseURL().data);
			a.find();
			// The href comes from HTML source, so &amp; is turned back into & before the client
			// sees it, e.g. "u?a=1&amp;b=2" becomes "u?a=1&b=2"; the client then starts the
			// browser intent, sends the click log and counts the click.
			shadowOf(textAd).getWebViewClient().shouldOverrideUrlLoading(textAd, a.group(1).replace("&amp;", "&"));
			Intent browser = shadowOf(activity).getNextStartedActivity();
			System.out.println("tap opens: " + browser.getAction() + " " + browser.getDataString());
			// The click log is requested on its own thread, so this polls until the server has
			// recorded one, for at most 500 rounds of 20 ms.
			waitFor(() -> !backend.ad.clicks.isEmpty());
			System.out.println("click logs at the ad server: " + backend.ad.clicks + ", clicks counted: " + AdsMogoCore.clickedRations.size());
			System.out.println("impressions at the ad server: " + backend.ad.shows);
		} finally {
			// In finally so the server stops even when a step above throws.
			backend.stop();
		}
	}

	/** The SDK's part for one ration; returns the ad's WebView, if one was made. */
	private WebView request(String key, int adType) throws Exception {
		// A fresh, fully set-up activity for each ration, so intents and UI work from one request
		// don't mix with the next.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		final TaskScheduler scheduler = new TaskScheduler();
		final AdsMogoConfigCenter center = new AdsMogoConfigCenter();
		// The ad type from the pair goes into the config center that the adapter reaches through
		// the config interface below.
		center.setAdType(adType);
		Extra extra = new Extra();
		// Colours are given as six hex digits without a leading #.
		extra.bgColor = "FFEEAA";
		extra.textColor = "223344";
		center.adsMogoConfigDataList.setCurConfigData(new AdsMogoConfigData(extra));
		AdsMogoConfigInterface config = new AdsMogoConfigInterface() {
			public WeakReference<Activity> getActivityReference() { return new WeakReference<>(activity); }
			public TaskScheduler getScheduler() { return scheduler; }
			public AdsMogoConfigCenter getAdsMogoConfigCenter() { return center; }
		};
		Ration ration = new Ration();
		ration.key = key;
		// key2 is the key with a "q" prefix, e.g. "text-app" gives "qtext-app"; AdFetchTask puts
		// key2 first and key second among the request URL's values.
		ration.key2 = "q" + key;
		BaiduAdapter adapter = new BaiduAdapter(config, ration);
		adapter.setAdsMogoCore(core);
		result = null;
		adapter.setAdsMogoCoreListener(new AdsMogoCoreListener() {
			// Reads the HTML last loaded into the ad's WebView: with an src='...' attribute it
			// reports the image URL, otherwise it strips the style block and all tags and reports
			// the remaining text, e.g. "<a href='u'>Hi</a>" gives "Hi".
			public void requestAdSuccess(ViewGroup view, int type, int w, int h) {
				String html = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
				Matcher img = Pattern.compile("src='([^']*)'").matcher(html);
				result = "success, " + w + "x" + h + " banner " + (img.find() ? "image " + img.group(1)
						: "text \"" + html.replaceAll("<style.*</style>|<[^>]*>", "").trim() + "\"");
			}

			public void requestAdFail(ViewGroup view) {
				result = "failure";
			}
		});
		// The result arrives later through the UI thread, so the lines below poll instead of
		// reading it at once.
		adapter.handle();
		// The adapter's webView is read by reflection because this class can't reach it otherwise;
		// the wait ends when the listener answers without a page or once a WebView exists.
		Field field = BaiduAdapter.class.getDeclaredField("webView");
		field.setAccessible(true);
		waitFor(() -> result != null || get(field, adapter) != null);
		WebView webView = (WebView) get(field, adapter);
		// A WebView still has to have its page played before the listener hears success or
		// failure.
		if (webView != null) {
			playPage(webView);
			waitFor(() -> result != null);
		}
		return webView;
	}

	/** The WebView's part: the page finishes, then its image loads from the server (onload) or not (onerror). */
	private static void playPage(WebView webView) throws Exception {
		String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		// The client ignores the URL argument; for an ad whose type ends in "text" and that has no
		// picture this alone reports success.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
		// Captures the onerror method name, the onload method name and the image src, in that
		// attribute order; HTML without this exact shape doesn't match and nothing more happens.
		Matcher img = Pattern.compile("<img onerror=\"window.javaScriptInterface.(\\w+)\\(\\);\" onload=\"window.javaScriptInterface.(\\w+)\\(\\);\"[^>]*src='([^']*)'").matcher(html);
		if (img.find()) {
			// A real GET to the image URL; only status 200 counts as loaded and picks the onload
			// method, any other status picks the onerror one.
			boolean loads = ((HttpURLConnection) new URL(img.group(3)).openConnection()).getResponseCode() == 200;
			Object js = shadowOf(webView).getJavascriptInterface("javaScriptInterface");
			// Called by reflection because the interface class is package-private; setAccessible
			// lets its public method be invoked from outside that package.
			Method m = js.getClass().getMethod(loads ? img.group(2) : img.group(1));
			m.setAccessible(true);
			m.invoke(js);
		}
	}

	/**
	 * Wraps the checked IllegalAccessException so the reflective read can be used inside
	 * BooleanSupplier lambdas, which can't throw checked exceptions.
	 */
	private static Object get(Field field, Object o) {
		try {
			return field.get(o);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Up to 500 rounds of draining the main looper and sleeping 20 ms, about 10 seconds; if the
	 * condition never holds it just returns and the caller carries on.
	 */
	private static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
