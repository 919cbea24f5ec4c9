// Stand-in for the app's ShareSDK sign-in callback.
package cn.sharesdk;

import cn.sharesdk.framework.Platform;

public interface iAuthPlatformListener {
    void onSuccess(Platform platform);

    void onFail(Platform platform);
}
