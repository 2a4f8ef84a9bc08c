// Stand-in for the Umeng social SDK (not the real SDK): gender of an SNS account.
package com.umeng.socialize.bean;

public enum Gender {
    MALE, FEMALE
}
