// Stand-in for ShareSDK: what a sign-in platform gave the app.
package cn.sharesdk.framework;

public class PlatformDb {
    private final String userId;

    public PlatformDb(String userId) {
        this.userId = userId;
    }

    /** The account's id on the platform. */
    public String getUserId() {
        return userId;
    }
}
