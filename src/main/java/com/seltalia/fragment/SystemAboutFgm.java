/*
 * About screen: sets its layout, root background colour and title. A click handler catches
 * ParamException and shows its message in a short snackbar.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;

import exception.ParamException;

import utils.ResourceUtil;

/**
 * 关于朔语
 */
public class SystemAboutFgm extends BaseFragment {
    private static final String TAG = SystemAboutFgm.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_about);
        super.onCreate(savedInstanceState);
        try {
            init();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));
        setTitle(getString(R.string.str_shuoyu_text31));
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
            }
        } catch (ParamException e) {
            makeShortSnackbar(e.getMessage());
        }
    }

}
