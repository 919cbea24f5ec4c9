/*
 * Activity whose setFragment() override supplies a new SplashFragment; its onCreate adds nothing
 * more. The crash handler in YApplication reopens this screen after an uncaught exception.
 */
package com.seltalia;

import android.app.Fragment;
import android.os.Bundle;

import com.seltalia.base.BaseActivity;
import com.seltalia.fragment.SplashFragment;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment setFragment() {
        return new SplashFragment();
    }
}
