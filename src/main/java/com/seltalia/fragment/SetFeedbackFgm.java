/*
 * Collects feedback text and sends it, with the current account id, through Api_Set_Feedback. The
 * submit button checks that the field is not empty before anything is sent. Success goes through
 * the notify mechanism: sendNotifyUpdateThis posts notify_create, and onNotifyUpdate answers it
 * with a snackbar and closes the screen.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_Set_Feedback;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import interfaces.INetConnection;

import view.CButton;
import view.CEditText;

/**
 * 意见反馈
 */
public class SetFeedbackFgm extends BaseFragment {
    private static final String TAG = SetFeedbackFgm.class.getSimpleName();
    private static final String NOTIFY_AUTO="NOTIFY_AUTO";
    /**
     * valid checks this field against this annotation, so blank feedback is refused before any
     * request is made.
     */
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_feedback)
    @ViewAnnotation.ValidAnnotation(empty = false, name = R.string.str_app_input_content)
    private CEditText mEtFeedback;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.btn_app_submit)
    private CButton mBtnSubmit;
    private String mContent;

    @Override
    public void onCreate(Bundle instance) {
        setContentView(R.layout.lyo_app_mine_set_feedback);
        super.onCreate(instance);
        init();
    }

    private void init() {
        setTitle(getString(R.string.str_app_set_feedback));
        mBtnSubmit.setSelected(true);
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.btn_app_submit:
                    // uploadData runs only when valid accepts the feedback field.
                    if (valid(R.id.et_app_feedback)) {
                        uploadData();
                    }
                    break;
            }
        } catch (ParamException ex) {
            makeShortSnackbar(ex.getMessage());
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void uploadData() {
        // The content is trimmed before it is sent.
        mContent = mEtFeedback.getText().toString().trim();
        new Api_Set_Feedback(UserEntity.getEntity().getAccountid(),
                mContent, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(net.Result result) {
                // Posts notify_create with a delay of 500; the screen is closed in onNotifyUpdate,
                // not here.
                sendNotifyUpdateThis("notify_create",null,500L);
            }

            @Override
            public void onFail(net.Result result) {
                // On failure the screen stays open with the text kept, so the user can submit
                // again.
                makeShortSnackbar("反馈失败,请检查一下网络是否有问题");
            }
        });
    }
    @Override
    public void onNotifyUpdate(NotifyUpdateEntity updateEntity) {
        super.onNotifyUpdate(updateEntity);
        // Only notify_create is handled; other tags get just the base handling.
        switch (updateEntity.getNotifyTag()){
            case "notify_create":
                makeShortSnackbar("反馈成功");
                finish();
                break;
        }

    }
}
