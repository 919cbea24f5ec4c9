/*
 * Launch screen. It goes full screen, ignores the back button, and starts the OSS token refresh
 * plus market and option loading. It then sends itself a notify_create with a 7000L argument. When
 * that message arrives, or when the login button is tapped, switchActivity routes the user.
 * Routing depends on the stored "isGuide" flag and on whether the current user has an account id
 * and a role id.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import base.BaseActivity;

import com.hugh.baselibrary.util.SharedPreferencesUtil;
import com.seltalia.R;
import com.seltalia.YApplication;
import com.seltalia.base.BaseFragment;
import com.seltalia.config.Config;
import com.seltalia.entity.UserEntity;
import com.seltalia.util.OssUtil;

import entities.NotifyUpdateEntity;

import manager.notify.NotifyManager;

/**
 * 启动页
 */
public class SplashFragment extends BaseFragment {

    /**
     * The annotation names btn_app_login, which is also the only id onViewClick handles.
     */
    @ViewAnnotation.ClickAnnotation(id = R.id.btn_app_login)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_splash);
        super.onCreate(savedInstanceState);
        try {
            // An empty listener, so pressing back does nothing on this screen.
            setBackPressedListener(new BaseActivity.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    // 屏蔽返回按钮
                }
            });
            setFullScreen();
            // 获取阿里云Token
            OssUtil.refreshToken();
            // 获取应用市场notify
            Config.loadMarket();

            Config.refreshOption();

            // 启动页面
            sendNotifyUpdateThis("notify_create", null, 7000L);
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.btn_app_login: {
                    switchActivity();
                    // After a manual tap, the notifications tied to this fragment are removed once
                    // routing is done.
                    NotifyManager.removeNotify(this);
                    break;
                }
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void switchActivity() {
        // "isGuide" is false only on first launch. That case sets the flag, finishes this screen
        // and opens the guide. Later launches go to login when there is no accountid, to role
        // setup when there is an account but no roleid, and otherwise to auto-login followed by
        // the home screen.
        boolean isFirstOpen = SharedPreferencesUtil.getBoolean("isGuide", false);
        if (isFirstOpen) {//不是第一次打开APP
            UserEntity userEntity = UserEntity.getEntity();
            if (userEntity.accountid == null) {
                // 进入登录页面
                finishAllActivity();
                startFragmentActivity(new LoginFgm());
            } else {
                if (userEntity.getRoleid() == null) {
                    // 进入角色设置
                    finishAllActivity();
                    startFragmentActivity(new SetInfoRoleFgm());
                } else {
                    // 进行自动登录
                    YApplication.autoLogin();
                    // 进主页
                    finishAllActivity();
                    startFragmentActivity(new HomeFgm());
                }

            }
        } else {
            SharedPreferencesUtil.putBoolean("isGuide", true);
            finish();
            startFragmentActivity(new GuideFragment());
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create": {
                    switchActivity();
                    break;
                }
            }
        } catch (Exception ex) {
            // In this handler exceptions are only printed, not passed to throwEx.
            ex.printStackTrace();
        }
    }
}
