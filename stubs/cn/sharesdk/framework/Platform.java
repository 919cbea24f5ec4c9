// Stand-in for ShareSDK: a sign-in platform (WeChat, QQ) after authorisation.
package cn.sharesdk.framework;

public class Platform {
    private final String name;
    private final PlatformDb db;

    public Platform(String name, PlatformDb db) {
        this.name = name;
        this.db = db;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }
}
