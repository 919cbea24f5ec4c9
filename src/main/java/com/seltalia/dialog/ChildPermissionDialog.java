/*
 * A dialog for setting up a sub-account: a name, a password field and three toggle rows for the
 * sell, factory and buyer areas. Each tap on a row flips its selected state. Callers read those
 * states from the public layout fields when the confirm button is pressed; that button comes from
 * getSureDialog and gets no handler here. Cancel removes the dialog.
 */
package com.seltalia.dialog;

import android.app.Activity;
import android.view.View;

import base.BaseDialog;

import com.seltalia.R;

import view.CButton;
import view.CEditText;
import view.CLinearLayout;
import view.CRelativeLayout;
import view.CTextView;

// 子账号
public class ChildPermissionDialog extends BaseDialog{

	private Activity activity;

	private CEditText mEtUserPassword;
	private CTextView mEtName;
	private CButton mBtnSure;
	private CButton mBtnCancel;

	public CLinearLayout mLyoSell,mLyoFactory,mLyoBuyer;
	public CRelativeLayout dialog;

	public ChildPermissionDialog(Activity _activity) {
		super(_activity, R.layout.dialog_child_permission);
		this.activity = _activity;
		dialog = (CRelativeLayout) findViewById(R.id.lyo_app_dialog);
		mEtUserPassword = (CEditText) findViewById(R.id.et_app_user_password);
		mEtName = (CTextView) findViewById(R.id.et_app_name);
		mBtnSure = (CButton) findViewById(R.id.btn_app_sure);
		mBtnCancel = (CButton) findViewById(R.id.btn_app_cancel);
		mLyoSell = (CLinearLayout) findViewById(R.id.lyo_shuoyu_son_sell);
		mLyoFactory = (CLinearLayout) findViewById(R.id.lyo_shuoyu_son_factory);
		mLyoBuyer = (CLinearLayout) findViewById(R.id.lyo_shuoyu_son_buy);

		// clickListener is an instance field initializer, which runs before this constructor body,
		// so it is already set here.
		mLyoSell.setOnClickListener(clickListener);
		mLyoFactory.setOnClickListener(clickListener);
		mLyoBuyer.setOnClickListener(clickListener);
		// The root layout shares this listener, but its id matches no case in the switch, so taps
		// on it change no selection.
		dialog.setOnClickListener(clickListener);

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChildPermissionDialog.this.remove();
			}
		});
	}
	/* 选择 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.lyo_shuoyu_son_sell: // 我的销售
					mLyoSell.setSelected(!mLyoSell.isSelected());
					break;
				case R.id.lyo_shuoyu_son_factory: // 工厂中心
					mLyoFactory.setSelected(!mLyoFactory.isSelected());
					break;
				case R.id.lyo_shuoyu_son_buy: // 买手中心
					mLyoBuyer.setSelected(!mLyoBuyer.isSelected());
					break;
			}
		}
	};
	public CTextView getEtNameDialog() {
		return mEtName;
	}

	public CEditText getEtUserPasswordDialog() {
		return mEtUserPassword;
	}

	public CButton getSureDialog() {
		return mBtnSure;
	}
}
