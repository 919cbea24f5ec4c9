/*
 * Shows a menu with add-friend, scan and nearby text entries plus a find layout. Callers fetch the
 * entries through getters and attach their own actions, since none are set here.
 */
package com.seltalia.dialog;

import android.app.Activity;
import android.view.View;

import base.BaseDialog;

import com.seltalia.R;

import view.CLinearLayout;
import view.CRelativeLayout;
import view.CTextView;

public class MessageAddDialog extends BaseDialog {
    private CRelativeLayout mDialog;
    private CTextView mBtnFriend;
    /**
     * This field is public, unlike the other views, so callers can show, hide or fill it directly;
     * it has no getter.
     */
    public CLinearLayout mLyoFind;
    private CTextView mBtnScan;
    private CTextView mBtnNearby;
    private Activity activity;

    public MessageAddDialog(Activity _activity) {
        super(_activity, R.layout.dialog_add_friend);
        activity = _activity;
        mDialog = (CRelativeLayout) findViewById(R.id.lyo_app_dialog);
        mBtnFriend = (CTextView) findViewById(R.id.tv_app_add_friend);
        mLyoFind = (CLinearLayout) findViewById(R.id.lyo_app_find);
        mBtnScan = (CTextView) findViewById(R.id.tv_app_add_scan);
        mBtnNearby = (CTextView) findViewById(R.id.tv_app_add_nearby);
        // A click on the outer layout calls remove(), which is the only dismissal wired in this
        // class.
        mDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
    }

    public CTextView getmBtnFriend() {
        return mBtnFriend;
    }

    public CTextView getmBtnScan() {
        return mBtnScan;
    }

    public CTextView getmBtnNearby() {
        return mBtnNearby;
    }
}
