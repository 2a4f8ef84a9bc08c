// Stand-in for the Umeng social SDK (not the real SDK): the user with the SNS accounts signed in.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

public class SocializeUser {
    public List<SnsAccount> accounts = new ArrayList<SnsAccount>();
}
