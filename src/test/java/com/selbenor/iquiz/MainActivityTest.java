/*
 * Checks the main tab screen and behaviour the tab activities share. This covers the four tab
 * labels, switching tabs through the radio buttons with a sliding indicator, and the back key that
 * asks before leaving. It also checks that starting the main screen does not register the device a
 * second time. The fixed screen qualifiers give the layout real sizes for the slide offsets.
 * slideX samples the horizontal translation an indicator Animation applies at a given time.
 */
package com.selbenor.iquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.selbenor.iquiz.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tappingATabSlidesTheIndicatorRaisesItsIconAndSwitchesTheTab() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Gives the window focus, as a real launch would, before any tab is tapped.
        c.windowFocusChanged(true);
        MainActivity main = c.get();
        TabHost tabHost = main.getTabHost();
        String[] labels = {"测验", "脑筋急转弯", "应用推荐", "设置"};
        for (int i = 0; i < 4; i++) {
            // Tabs are tagged tab1 to tab4, and each indicator view carries its label in tab_text.
            View indicator = shadowOf(shadowOf(tabHost).getSpecByTag("tab" + (i + 1))).getIndicatorAsView();
            assertEquals(labels[i], ((TextView) indicator.findViewById(R.id.tab_text)).getText().toString());
        }
        assertEquals(0, tabHost.getCurrentTab());

        RadioButton teaser = (RadioButton) main.findViewById(R.id.tab_teaser);
        teaser.performClick();

        assertEquals(1, tabHost.getCurrentTab());
        assertEquals(TeaserIndexActivity.class.getName(),
                shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
        // The overlay in rl_icon_shift shows the selected tab's highlight icon and label.
        // Meanwhile the selected radio button clears its own text and top drawable, and the
        // previously selected tab gets its icon back.
        RelativeLayout shift = (RelativeLayout) main.findViewById(R.id.rl_icon_shift);
        assertEquals(R.drawable.tab_icons_teaser_highlight,
                shadowOf(((ImageView) shift.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(main.getString(R.string.tab_teaser), ((TextView) shift.getChildAt(1)).getText().toString());
        assertEquals("", teaser.getText().toString());
        assertNull(teaser.getCompoundDrawables()[1]);
        // the quiz tab has its own icon back, and the indicator copy is sliding
        RadioButton quiz = (RadioButton) main.findViewById(R.id.tab_quiz);
        assertTrue(quiz.getCompoundDrawables()[1] != null);
        // The moving indicator copy is found by its tag "move"; the first slide starts at x = 0.
        Animation first = main.findViewById(R.id.mytab).findViewWithTag("move").getAnimation();
        assertEquals(0f, slideX(first, 0), 0f);

        // the next slide starts where the first one left the indicator
        ((RadioButton) main.findViewById(R.id.tab_app)).performClick();
        Animation second = main.findViewById(R.id.mytab).findViewWithTag("move").getAnimation();
        // Half a second into the first slide the indicator has moved right. The second slide
        // starts at exactly that x, so a tap during a slide continues from where the indicator
        // stands.
        assertTrue(slideX(first, 500) > 0);
        assertEquals(slideX(first, 500), slideX(second, 0), 0f);
    }

    private static float slideX(Animation slide, long time) {
        Transformation t = new Transformation();
        // initialize and setStartTime(0) make time an offset from the start, so getTransformation
        // samples the animation at exactly time ms. MTRANS_X is the x translation in the resulting
        // matrix.
        slide.initialize(0, 0, 0, 0);
        slide.setStartTime(0);
        slide.getTransformation(time, t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void theBackKeyOnATabLeavesOnlyAfterTheUserConfirms() throws Exception {
        AppRecommendActivity tab = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Returning true means the back key is consumed and a dialog is shown instead of the
        // activity finishing.
        assertTrue(tab.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the negative button the activity keeps running; only the positive button in the
        // second round finishes it.
        waitFor(() -> true);
        assertFalse(tab.isFinishing());
        tab.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(tab::isFinishing);
    }

    @Test
    public void firstStartRegistersTheDeviceOnce() throws Exception {
        // AppTestBase has already registered the device, and the backend maps this session to the
        // base device id.
        String session = UserUtil.getMySession(context);
        assertEquals("860000000000001", backend.sessions.get(session));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> true);
        // Opening MainActivity adds no second session and keeps the stored one, so registration is
        // not repeated.
        assertEquals(1, backend.sessions.size());
        assertEquals(session, UserUtil.getMySession(context));
    }
}
