/*
 * Tests the personal settings screen against the profiles the Backend keeps per session. The form
 * loads nickname, gender and avatar from the server. Saving posts them back, updates the locally
 * cached profile, and shows them again on the next open. gender returns the i-th radio button of
 * the sex group: index 0 matches u_gender "1" and index 1 matches "2".
 */
package com.selbenor.iquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.selbenor.iquiz.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MorePersonalSettingActivityTest extends AppTestBase {

    private MorePersonalSettingActivity open() {
        return Robolectric.buildActivity(MorePersonalSettingActivity.class).setup().get();
    }

    private static RadioButton gender(MorePersonalSettingActivity a, int i) {
        return (RadioButton) ((RadioGroup) a.findViewById(R.id.rg_sex_view)).getChildAt(i);
    }

    @Test
    public void showsTheSessionsProfileFromTheServer() throws Exception {
        JsonObject profile = new JsonObject();
        profile.addProperty("u_nickname", "阿猫");
        profile.addProperty("u_gender", "1");
        profile.addProperty("u_avatar", "http://img.example/user/7.png");
        // The profile is stored before the screen opens, so its first load returns it.
        backend.user.profiles.put(UserUtil.getMySession(context), profile);

        MorePersonalSettingActivity a = open();
        EditText nickname = (EditText) a.findViewById(R.id.et_nickname);
        waitFor(() -> "阿猫".equals(nickname.getText().toString()));
        assertTrue(gender(a, 0).isChecked());
        ImageView logo = (ImageView) a.findViewById(R.id.iv_logo);
        // the stand-in's avatar is 40 px wide, the placeholders are not
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 40);
    }

    @Test
    public void savedNicknameAndGenderStandAtTheServerAndComeBackOnTheNextOpen() throws Exception {
        MorePersonalSettingActivity a = open();
        EditText nickname = (EditText) a.findViewById(R.id.et_nickname);
        // The test waits for the loaded default nickname before editing, so that load's reply does
        // not overwrite the typed text afterwards.
        waitFor(() -> "新用户".equals(nickname.getText().toString()));

        // The space and ampersand check that the nickname passes through the save request
        // unchanged.
        nickname.setText("小明 & 朋友");
        gender(a, 1).performClick();
        a.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject saved = backend.user.profiles.get(UserUtil.getMySession(context));
        assertEquals("小明 & 朋友", saved.get("u_nickname").getAsString());
        assertEquals("2", saved.get("u_gender").getAsString());
        // Besides the server copy, the profile cached by UserUtil is updated too.
        assertEquals("小明 & 朋友", UserUtil.getMyUserProfile(context).getU_nickname());

        MorePersonalSettingActivity again = open();
        // Read straight after setup with no wait, so the saved values must already be in place
        // when the screen opens.
        assertEquals("小明 & 朋友", ((EditText) again.findViewById(R.id.et_nickname)).getText().toString());
        assertTrue(gender(again, 1).isChecked());
    }
}
