/*
 * Provides an on-screen numeric keypad that types into a text field at its cursor, with a delete
 * key and a close button, all dispatched by one shared click listener on the view id. Closing
 * hands the text to each non-null receiver in turn: the InputListener, the mEtInput text view and
 * the SkuEntity passed to show(SkuEntity). It then hides the dialog. hide() plays an exit
 * animation and calls remove() only when that animation ends.
 */
package com.seltalia.dialog;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import base.BaseDialog;

import com.seltalia.R;
import com.seltalia.entity.SkuEntity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import utils.ConvertUtil;

import view.CEditText;
import view.CLinearLayout;
import view.CTextView;

public class NumberInputDialog extends BaseDialog {
    private InputListener inputListener;

    protected CLinearLayout mLyoContent;
    public CEditText mEtNumber;
    private List<String> pwdArr;//密码数组
    private int passLength = 6;//密码长度
    CTextView mEtInput;
    SkuEntity skuEntity;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any exception from a key action is printed and swallowed. If a receiver throws on
            // close, hide() is not reached and the dialog stays open.
            try {
                switch (v.getId()) {
                    case R.id.tv_app_pwd0:
                        setPwd("0");
                        break;
                    case R.id.tv_app_pwd1:
                        setPwd("1");
                        break;
                    case R.id.tv_app_pwd2:
                        setPwd("2");
                        break;
                    case R.id.tv_app_pwd3:
                        setPwd("3");
                        break;
                    case R.id.tv_app_pwd4:
                        setPwd("4");
                        break;
                    case R.id.tv_app_pwd5:
                        setPwd("5");
                        break;
                    case R.id.tv_app_pwd6:
                        setPwd("6");
                        break;
                    case R.id.tv_app_pwd7:
                        setPwd("7");
                        break;
                    case R.id.tv_app_pwd8:
                        setPwd("8");
                        break;
                    case R.id.tv_app_pwd9:
                        setPwd("9");
                        break;
                    case R.id.tv_app_del:
                        clearText();
                        break;
                    case R.id.btn_close:
                        if (inputListener != null) {
                            inputListener.onFinish(mEtNumber.getText().toString());
                        }
                        if (mEtInput != null) {
                            mEtInput.setText(mEtNumber.getText().toString());
                        }
                        if (skuEntity != null) {
                            // ConvertUtil.getInt is passed 1 as its default, and setAmount() is
                            // called only after count is assigned.
                            skuEntity.count=ConvertUtil.getInt(mEtNumber.getText().toString(),1);
                            skuEntity.setAmount();
                        }
                        hide();
                        break;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public NumberInputDialog(Activity _activity) {
        super(_activity, R.layout.dia_number_input);
        mLyoContent = (CLinearLayout) findViewById(R.id.lyo_dialog_content);
        mEtNumber = (CEditText) mVwDialog.findViewById(R.id.et_dia_number);
        mVwDialog.findViewById(R.id.tv_app_pwd0).setOnClickListener(clickListener);
        mVwDialog.findViewById(R.id.tv_app_pwd1).setOnClickListener(clickListener);
        mVwDialog.findViewById(R.id.tv_app_pwd2).setOnClickListener(clickListener);
        mVwDialog.findViewById(R.id.tv_app_pwd3).setOnClickListener(clickListener);
        mVwDialog.findViewById(R.id.tv_app_pwd4).setOnClickListener(clickListener);
        mVwDialog.findViewById(R.id.tv_app_pwd5).setOnClickListener(clickListener);
        mVwDialog.findViewById(R.id.tv_app_pwd6).setOnClickListener(clickListener);
        mVwDialog.findViewById(R.id.tv_app_pwd7).setOnClickListener(clickListener);
        mVwDialog.findViewById(R.id.tv_app_pwd8).setOnClickListener(clickListener);
        mVwDialog.findViewById(R.id.tv_app_pwd9).setOnClickListener(clickListener);
        mVwDialog.findViewById(R.id.tv_app_del).setOnClickListener(clickListener);
        mVwDialog.findViewById(R.id.btn_close).setOnClickListener(clickListener);
    }

    /**
     * The parameter is a SkuEntity despite its name and may be null, in which case closing updates
     * no entity. It stays stored until the next call replaces it.
     */
    public void show(SkuEntity editText) {
        skuEntity=editText;
        mLyoContent.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.app_dialog_in));
        super.show();
        // Focusing the field gives it a cursor, whose position setPwd and clearText both read.
        mEtNumber.requestFocus();
    }

    @Override
    public void hide() {
        // super.hide() runs before the exit animation starts on the content layout, and remove()
        // waits for onAnimationEnd.
        super.hide();
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.app_dialog_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                remove();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLyoContent.startAnimation(animation);
    }

    private void setPwd(String s) {
        // Inserts at the selection start. With "12" typed and the cursor at the end, pressing 3
        // gives "123"; with the cursor between 1 and 2, it gives "132".
        mEtNumber.getText().insert(mEtNumber.getSelectionStart(), s);
    }

    private void clearText() {
        // Does nothing on empty text. Otherwise it removes the one character before the cursor, so
        // "123" with the cursor after 2 becomes "13".
        if (!StringUtils.isEmpty(mEtNumber.getText().toString())) {
            mEtNumber.getText().delete(mEtNumber.getSelectionStart() - 1, mEtNumber.getSelectionStart());
        }
    }

    /**
     * Only one listener is held; a later call replaces it, and null disables it.
     */
    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public interface InputListener {
        /**
         * Receives the keypad text on close. Despite the parameter name, it holds whatever digits
         * were typed, possibly none.
         */
        public void onFinish(String password);
    }


}
