// Stand-in for the Umeng social SDK (not the real SDK): base of the SSO handlers.
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
