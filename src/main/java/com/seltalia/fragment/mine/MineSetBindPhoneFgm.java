/*
 * Shows the bound account number with its middle digits hidden, and opens MineBindPhoneCodeFgm
 * from the SMS-code button.
 */
package com.seltalia.fragment.mine;

import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.UserEntity;

import view.CButton;
import view.CTextView;

/**
 * @Description 个人管理 - 设置 - 重新绑定手机号
 */
public class MineSetBindPhoneFgm extends BaseFragment {

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_bind_phone)
    CTextView mTvBindPhone;

    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_sms_code, click = true)
    CButton mBtnSmsCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_mine_set_bind_phone);
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化方法
     */
    private void init() {
        setTitle("绑定手机号");
        String strPhone = UserEntity.getEntity().getAccount();
        // Keeps the first three characters and those from index 7 on, so 12345678901 becomes
        // 123****8901; the account needs at least seven characters or substring throws.
        strPhone = strPhone.substring(0, 3) + "****" + strPhone.substring(7, strPhone.length());
        mTvBindPhone.setText(strPhone);
        // The SMS-code button starts out selected.
        mBtnSmsCode.setSelected(true);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.btn_app_sms_code:
                startFragment(new MineBindPhoneCodeFgm());
                break;
        }
    }
}
