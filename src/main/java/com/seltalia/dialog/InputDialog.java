/*
 * Presents a titled single-line text prompt with confirm and cancel buttons, configured through
 * chained setters that each return this. The view fields are public, so callers may also reach
 * them directly. By default cancel calls hide().
 */
package com.seltalia.dialog;

import android.view.View;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.dialog.base.BaseDialog;

import view.CButton;
import view.CEditText;
import view.CTextView;

public class InputDialog extends BaseDialog {

    public CEditText mEtContent;
    public CTextView mTvTitle;
    public CButton mBtnSure;
    public CButton mBtnCancel;

    public InputDialog(BaseFragment activity) {
        super(activity.getActivity(), R.layout.dialog_inupt);
        mEtContent = (CEditText) findViewById(R.id.et_app_user_password);
        mTvTitle = (CTextView) findViewById(R.id.tv_dialog_title);
        mBtnSure = (CButton) findViewById(R.id.btn_input_sure);
        mBtnCancel = (CButton) findViewById(R.id.btn_app_cancel);

        // Registers the text field with the owning fragment's auto-close list, which is why the
        // constructor takes a fragment and gets the activity from it.
        activity.addAutoCloseEditText(mEtContent);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public InputDialog setTitleText(String title){
        mTvTitle.setText(title);
        return this;
    }
    public InputDialog setHintText(String hintText){
        mEtContent.setHint(hintText);
        return this;
    }
    public InputDialog setSureText(String sureText){
        mBtnSure.setText(sureText);
        return this;
    }
    public InputDialog setCancel(String cancelText){
        mBtnCancel.setText(cancelText);
        return this;
    }

    public InputDialog setSureClickListener(View.OnClickListener clickListener){
        mBtnSure.setOnClickListener(clickListener);
        return this;
    }
    /**
     * Replaces the default cancel listener that calls hide(), so a custom listener must close the
     * dialog itself.
     */
    public InputDialog setCancelClickListener(View.OnClickListener clickListener){
        mBtnCancel.setOnClickListener(clickListener);
        return this;
    }

    public void show() {
        // Clears the field so that text typed in an earlier showing does not reappear.
        mEtContent.setText("");
        super.show();
    }

}
