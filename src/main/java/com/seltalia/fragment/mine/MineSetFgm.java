/*
 * Settings screen that routes taps on its rows to profile editing, a data-recovery dialog, role
 * switching, about, feedback, update checking and logout. The click ids are declared on onCreate,
 * and onViewClick switches on the id of the tapped view. Role switching first fetches the
 * account's roles over the network, then opens SetInfoRoleFgm with that list. The data-recovery
 * dialog is built once in init and reused; tapping its phone text dials the number it shows.
 */
package com.seltalia.fragment.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.YApplication;
import com.seltalia.base.BaseFragment;
import com.seltalia.dialog.DataRecoveryDialog;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.SetFeedbackFgm;
import com.seltalia.fragment.SetInfoFgm;
import com.seltalia.fragment.SetInfoRoleFgm;
import com.seltalia.fragment.SystemAboutFgm;
import com.seltalia.net.Api_User_RoleList;

import interfaces.INetConnection;

import java.util.List;

import net.Result;

import utils.ResourceUtil;
import utils.SystemUtil;

import view.CTextView;

/**
 * @Description 个人管理 - 设置
 */
public class MineSetFgm extends BaseFragment {

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_set_version_number)
    CTextView mTvVersionNumber;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_set_about)
    CTextView mTvSetAbout;

    DataRecoveryDialog dataRecoveryDialog;

    @ViewAnnotation.ClickAnnotation(id = {R.id.tv_app_set_info_modify, R.id.tv_app_set_data_recovery, R.id.tv_app_set_role_switch,
            R.id.tv_app_set_about, R.id.tv_app_set_feedback, R.id.tv_app_set_version, R.id.btn_app_exit, R.id.tv_app_phone_dialog})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_mine_set);
        super.onCreate(savedInstanceState);
        try {
            // init runs inside try, so any exception while building the dialog or setting the
            // version text goes to throwEx.
            init();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle("设置");
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));
        dataRecoveryDialog = new DataRecoveryDialog(getActivity());
        // Both dialog views get the fragment's clickListener here instead of appearing in the
        // ClickAnnotation list on onCreate.
        dataRecoveryDialog.getPhoneDialog().setOnClickListener(clickListener);
        dataRecoveryDialog.getBtnDialog().setOnClickListener(clickListener);
        // The version text comes from SystemUtil.getVersionName for the app context.
        mTvVersionNumber.setText(SystemUtil.getVersionName(getAppContext()));

    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            //基本信息修改
            case R.id.tv_app_set_info_modify:
                SetInfoFgm setInfoFgm = new SetInfoFgm();
                setInfoFgm.setEntry(MineSetFgm.class);
                startFragmentActivity(setInfoFgm);
                break;
            //数据恢复
            case R.id.tv_app_set_data_recovery:
                dataRecoveryDialog.show();
                break;
            //角色切换
            case R.id.tv_app_set_role_switch:
                // Role switching and logout are skipped while hasOperateConflict returns true.
                if (!hasOperateConflict()) {
                    setSwitchRole();
                }
                break;
            //关于
            case R.id.tv_app_set_about:
                startFragment(new SystemAboutFgm());
                break;
            //意见反馈
            case R.id.tv_app_set_feedback:
                startFragment(new SetFeedbackFgm());
                break;
            //版本更新
            case R.id.tv_app_set_version:
                checkUpdate();
                break;
            //退出
            case R.id.btn_app_exit:
                try {
                    if (!hasOperateConflict()) {
                        // All activities are finished before YApplication.logOut runs; an
                        // exception from either goes to throwEx.
                        finishAllActivity();
                        YApplication.logOut();
                    }
                } catch (Exception ex) {
                    throwEx(ex);
                }
                break;
            case R.id.tv_app_phone_dialog:
                // Dials the number shown in the dialog, trimmed, then closes the dialog.
                // ACTION_CALL places the call directly and needs the CALL_PHONE permission; without it the dialer opens.
                call(dataRecoveryDialog.getPhoneDialog().getText().toString().trim());
                dataRecoveryDialog.remove();
                break;
            case R.id.btn_app_dialog_sure:
                dataRecoveryDialog.remove();
                break;
        }
    }

    /**
     * 拨打电话
     *
     * @param phone
     */
    private void call(String phone) {
        // For phone text " 12345 ", the trim in onViewClick gives the URI tel:12345.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        try {
            startActivity(intent);
        } catch (SecurityException ex) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }

    /**
     * 角色切换
     */
    private void setSwitchRole() {
        // Roles are requested with the current user's account id; the loading indicator stays on
        // from onStart to onFinish.
        new Api_User_RoleList(UserEntity.getEntity().getAccountid(), new INetConnection.iConnectListener() {

            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                setLoading(false);
            }

            @Override
            public void onSuccess(Result result) {
                // entityData is cast without a check to a list of UserEntity, which goes to
                // SetInfoRoleFgm together with MineSetFgm as its entry class.
                List<UserEntity> list = (List<UserEntity>) result.entityData;
                SetInfoRoleFgm setInfoRoleFgm = new SetInfoRoleFgm();
                setInfoRoleFgm.setList(list);
                setInfoRoleFgm.setEntry(MineSetFgm.class);
                startFragmentActivity(setInfoRoleFgm);
            }

            @Override
            public void onFail(Result result) {

            }
        });
    }
}
