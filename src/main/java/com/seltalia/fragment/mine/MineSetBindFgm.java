/*
 * Shows the account settings: it fills the mapped views from the shared UserEntity and shows the
 * account with its middle digits masked. Tapping the bind row opens MineSetBindPhoneFgm.
 */
package com.seltalia.fragment.mine;

import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.UserEntity;

import view.CLinearLayout;
import view.CTextView;

public class MineSetBindFgm extends BaseFragment {

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_id)
    CTextView mTvId;

    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_bind_phone,click = true)
    CLinearLayout mLyoBindPhone;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_bind_phone)
    CTextView mTvBindPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_mine_set_bind);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setTitle("设置");
        UserEntity.getEntity().getViewMapping().fillObjectToView(getContentView());
        String strPhone = UserEntity.getEntity().getAccount();
        // Keeps the first three and the last characters from index 7 on, so the account needs at
        // least seven characters. Example: "13812345678" becomes "138****5678".
        strPhone = strPhone.substring(0, 3) + "****" + strPhone.substring(7, strPhone.length());
        mTvBindPhone.setText(strPhone);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.lyo_app_bind_phone:
                startFragment(new MineSetBindPhoneFgm());
                break;
        }
    }
}
