// Stand-in for the Umeng social SDK (not the real SDK): Sina SSO handler; there is no SSO round trip here.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {
    /**
     * Drops the result, unlike the SDK handler, which completes Sina authorization.
     */
    @Override
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
