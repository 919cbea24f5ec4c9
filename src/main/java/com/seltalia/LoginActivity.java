/*
 * Activity whose setFragment() override supplies a new LoginFgm; its onCreate adds nothing to the
 * BaseActivity behaviour. YApplication.logOut() opens this screen.
 */
package com.seltalia;

import android.app.Fragment;
import android.os.Bundle;

import com.seltalia.base.BaseActivity;
import com.seltalia.fragment.LoginFgm;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment setFragment() {
        return new LoginFgm();
    }
}
