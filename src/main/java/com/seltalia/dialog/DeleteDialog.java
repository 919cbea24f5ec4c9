/*
 * A delete confirmation dialog that remembers which item it was opened for. Callers open it with
 * show(position) or show(msg, position) and read position in the confirm handler they attach to
 * mBtnSure. Cancel removes the dialog.
 */
package com.seltalia.dialog;

import android.app.Activity;
import android.view.View;

import base.BaseDialog;

import com.seltalia.R;

import view.CButton;
import view.CTextView;

public class DeleteDialog extends BaseDialog {
	private Activity activity;

	private CTextView mTvTitle;
	private CTextView mTvContent;

	public CButton mBtnSure;
	public CButton mBtnCancel;

	public int position;

	public void show(int position) {
		super.show();
		// Kept until the next show so the confirm handler knows which item to delete. For example,
		// show(3) then confirm reads position 3.
		this.position = position;
	}

	public void show(String msg,int position) {
		// The message is set before showing. It stays for later show(position) calls, since only
		// the constructor sets the default text.
		mTvContent.setText(msg);
		show(position);
	}

	public DeleteDialog(Activity _activity) {
		super(_activity, R.layout.lyo_btn_delete_dialog);
		activity = _activity;

		mTvTitle = (CTextView) findViewById(R.id.tv_app_title);
		mTvContent = (CTextView) findViewById(R.id.tv_app_content);

		mBtnSure = (CButton) findViewById(R.id.btn_app_delete_sure);
		mBtnCancel = (CButton) findViewById(R.id.btn_app_cancel);

		mTvTitle.setText("删除");
		mTvContent.setText("确定删除？");

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remove();
			}
		});
	}

	public CButton getBtnLifeDialog() {
		return mBtnSure;
	}
}
