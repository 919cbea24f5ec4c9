package com.hugh.baselibrary.base;

import obj.CApplication;

/**
 * Application base of the app; CApplication holds the shared state.
 */
public class BaseApplication extends CApplication {
}
