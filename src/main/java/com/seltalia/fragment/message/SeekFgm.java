/*
 * Shows a menu of partner-type buttons for finding cooperation, shows only those that fit the
 * logged-in user's role, and opens a SeekSearchFgm for the chosen type. In initView the role
 * number from UserEntity decides which buttons appear. In onViewClick the clicked button's id
 * decides which reftype is handed to the search screen.
 */
package com.seltalia.fragment.message;

import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.UserEntity;

/**
 * 寻找合作
 */
public class SeekFgm extends BaseFragment {

    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_factory, click = true)
    View mFactory;
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_boss, click = true)
    View mBoss;
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_buyer, click = true)
    View mBuyer;
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_nearby, click = true)
    View mCutbed;

    @ViewAnnotation.ClickAnnotation(id = R.id.iv_app_back)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_message_seek);
        super.onCreate(savedInstanceState);
        try {
            initView();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void initView(){
        setTitle(getString(R.string.str_app_seek_cooperation));
        //根据登录的角色，显示不同的按钮
        UserEntity.getEntity().getViewMapping().fillObjectToView(contentView);
        // This switch only turns buttons on. A role outside 1 to 5 adds none, and roles 2 and 3
        // both get just the boss button.
        switch (UserEntity.getEntity().getReftype()){
            case 1://老板
                mFactory.setVisibility(View.VISIBLE);
                mBuyer.setVisibility(View.VISIBLE);
                mCutbed.setVisibility(View.VISIBLE);
                break;
            case 2://厂商
            case 3://画样师
                mBoss.setVisibility(View.VISIBLE);
                break;
            case 4://裁床
                mFactory.setVisibility(View.VISIBLE);
                mBoss.setVisibility(View.VISIBLE);
                break;
            case 5://采购人员
                mFactory.setVisibility(View.VISIBLE);
                mBoss.setVisibility(View.VISIBLE);
                mCutbed.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        // Each click builds a fresh search fragment, and the id picks the role number it will
        // search for. For example, the nearby button sends 4, the cutting-bed type, not a location
        // filter.
        SeekSearchFgm seekSearchFgm = new SeekSearchFgm();
        switch (v.getId()){
            case R.id.lyo_app_factory://厂商
                seekSearchFgm.setReftype(2);
                break;
            case R.id.lyo_app_boss://老板
                seekSearchFgm.setReftype(1);
                break;
            case R.id.lyo_app_buyer://采购人员
                seekSearchFgm.setReftype(5);
                break;

            case R.id.lyo_app_nearby://裁床
                seekSearchFgm.setReftype(4);
                break;
        }
        startFragment(seekSearchFgm);
    }

}
