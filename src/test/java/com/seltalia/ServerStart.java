package com.seltalia;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Starts the API server stand-in before each test's YApplication is created: YApplication.onCreate
 * fixes Constant.URL_API from the seltalia.server property, once per sandbox.
 */
public class ServerStart implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        AppDriver.server();
    }
}
