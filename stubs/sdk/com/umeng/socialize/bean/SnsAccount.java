// Stand-in for the Umeng social SDK (not the real SDK): one signed-in SNS account.
package com.umeng.socialize.bean;

public class SnsAccount {
    private final String platform;
    private final String userName;
    private final String usid;
    private final String accountIconUrl;
    private final String profileUrl;
    private final Gender gender;

    public SnsAccount(String platform, String userName, String usid, String accountIconUrl,
            String profileUrl, Gender gender) {
        this.platform = platform;
        this.userName = userName;
        this.usid = usid;
        this.accountIconUrl = accountIconUrl;
        this.profileUrl = profileUrl;
        this.gender = gender;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUserName() {
        return userName;
    }

    public String getUsid() {
        return usid;
    }

    public String getAccount_icon_url() {
        return accountIconUrl;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public Gender getGender() {
        return gender;
    }
}
