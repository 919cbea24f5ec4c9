/*
 * Search box that shows no results list of its own: loadNet does nothing, and a search key press
 * opens SeekSearchFgm with the typed key and the reftype set by the caller. The right button
 * closes the screen and the left button is hidden.
 */
package com.seltalia.fragment.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.seltalia.R;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.fragment.base.BaseSearchFgm;
import com.seltalia.fragment.message.SeekSearchFgm;

import utils.ResourceUtil;

/**
 * @Description 信息模块-首页-搜索-商人\商品（地理位置）
 */
public class SearchSeekFgm extends BaseSearchFgm{

    /**
     * Defaults to 1 and goes unchanged to SeekSearchFgm; setReftype must run before a search for
     * any other value to apply.
     */
    private int reftype = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_search_base_fgm);
        super.onCreate(savedInstanceState);
        try {
            initView();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void initView(){
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));
        setBtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mBtnLeft.setVisibility(View.GONE);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so the null check on event guards only the Enter-key
                // test; a search or send action matches even when event is null.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // An empty or all-space entry shows a hint toast; otherwise the search opens
                    // only when hasOperateConflict returns false.
                    if(TextUtils.isEmpty(mEtSearch.getText().toString().trim())){
                        makeShortToast(R.string.str_app_input_search);
                    }else if(!hasOperateConflict()) {
                        closeSoftInput();
                        String key = mEtContent.getText().toString().trim();
                        SeekSearchFgm seekSearchFgm = new SeekSearchFgm();
                        seekSearchFgm.setKey(key);
                        seekSearchFgm.setReftype(reftype);
                        startFragment(seekSearchFgm);
                    }
                    // Both branches return true, so the editor action is consumed even when
                    // nothing opens.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 网络请求
     * @param bol
     */
    @Override
    protected void loadNet(boolean bol) {


    }

    @Override
    protected int setListConvertView() {
        setEntity(RelationShipEntity.class);
        return R.layout.cell_app_search_user_list_item;
    }

    public void setReftype(int reftype) {
        this.reftype = reftype;
    }
}
