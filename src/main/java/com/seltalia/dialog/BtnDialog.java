/*
 * A dialog with a title, an optional message, a text field and confirm and cancel buttons, owned
 * by a fragment that handles its keyboard. Callers set the texts and the confirm handler through
 * the chained setters. By default, cancel clears the field and hides the dialog, and remove closes
 * the soft keyboard before the base class removes the dialog.
 */
package com.seltalia.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.seltalia.R;
import com.seltalia.dialog.base.BaseDialog;

import view.CButton;
import view.CEditText;
import view.CFragment;
import view.CTextView;

public class BtnDialog extends BaseDialog {
	private Activity activity;
	private CTextView mTvTitle;
	private CTextView mTvContent;
	public CEditText mEtContent;
	public CButton mBtnSure;
	public CButton mBtnCancel;

	CFragment fragment;


	public BtnDialog(CFragment fragment) {
		super(fragment.getActivity(), R.layout.lyo_btn_dialog);
		activity = fragment.getActivity();

		mTvTitle = (CTextView) findViewById(R.id.tv_app_title);
		mTvContent = (CTextView) findViewById(R.id.tv_app_content);
		mEtContent = (CEditText) findViewById(R.id.et_app_content);
		fragment.addAutoCloseEditText(mEtContent);

		mBtnSure = (CButton) findViewById(R.id.btn_app_sure);
		mBtnCancel = (CButton) findViewById(R.id.btn_app_cancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is cleared so a later show starts empty. hide is called here, not
				// remove, so the keyboard-closing step in remove does not run on cancel.
				if(!TextUtils.isEmpty(mEtContent.getText().toString().trim())) mEtContent.getText().clear();
				BtnDialog.this.hide();
			}
		});

		this.fragment = fragment;
	}

	@Override
	public void remove() {
		// The keyboard is closed through the fragment before the base removal runs, which needs
		// the fragment field set in the constructor.
		fragment.closeSoftInput();
		super.remove();
	}

	// 设置标题
	public void setTitleDialog(String title){
		mTvTitle.setText(title);
	}
	public void setContentDialog(String content){
		// A null or empty message hides the view instead of leaving a blank line. setContentText
		// below only sets the text and leaves visibility unchanged.
		if(TextUtils.isEmpty(content)) mTvContent.setVisibility(View.GONE);
		else {
			mTvContent.setText(content);
			mTvContent.setVisibility(View.VISIBLE);
		}
	}
	public CEditText getEtDialog() {
		return mEtContent;
	}
	public CButton getBtnLifeDialog() {
		return mBtnSure;
	}
	public BtnDialog setTitleText(String title){
		mTvTitle.setText(title);
		return this;
	}
	public BtnDialog setHintText(String hintText){
		mEtContent.setHint(hintText);
		return this;
	}
	public BtnDialog setContentText(String hintText){
		mTvContent.setText(hintText);
		return this;
	}
	public BtnDialog setSureText(String sureText){
		mBtnSure.setText(sureText);
		return this;
	}
	public BtnDialog setCancel(String cancelText){
		mBtnCancel.setText(cancelText);
		return this;
	}
	/**
	 * The confirm button has no handler by default, so nothing happens on confirm until one is set
	 * here.
	 */
	public BtnDialog setSureClickListener(View.OnClickListener listener){
		mBtnSure.setOnClickListener(listener);
		return this;
	}
	/**
	 * Replaces the default cancel handler, so the clearing and hiding no longer run unless the new
	 * listener does them.
	 */
	public BtnDialog setCancelClickListener(View.OnClickListener cancelClickListener){
		mBtnCancel.setOnClickListener(cancelClickListener);
		return this;
	}

}
