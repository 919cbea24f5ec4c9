/*
 * Shows a phone text and one confirm button; the caller fills the text through getPhoneDialog.
 */
package com.seltalia.dialog;

import android.app.Activity;

import base.BaseDialog;

import com.seltalia.R;

import view.CButton;
import view.CTextView;

/**
 * 找回数据
 */
public class DataRecoveryDialog extends BaseDialog {
	private Activity activity;
	private CTextView mTvphoneDialog;
	private CButton mBtnSure;

	public DataRecoveryDialog(Activity _activity){
		super(_activity,R.layout.lyo_data_recovery_dialog);
		this.activity = _activity;
		mTvphoneDialog = (CTextView) findViewById(R.id.tv_app_phone_dialog);
		mBtnSure = (CButton) findViewById(R.id.btn_app_dialog_sure);
		// The button starts with the inherited closeClickListener; a caller can replace it through
		// getBtnDialog.
		mBtnSure.setOnClickListener(closeClickListener);
	}
	public CTextView getPhoneDialog() {
		return mTvphoneDialog;
	}
	public CButton getBtnDialog() {
		return mBtnSure;
	}
}
