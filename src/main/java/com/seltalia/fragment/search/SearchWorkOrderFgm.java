/*
 * Searches work orders by the trimmed search text and the current user's role id, and binds each
 * result as a TailorEntity row. Results go to the base class's ConnectListener. Tapping any row
 * opens a new WorkStyleDetails screen, which receives no data from that row.
 */
package com.seltalia.fragment.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.TailorEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.WorkStyleDetails;
import com.seltalia.fragment.base.BaseSearchFgm;
import com.seltalia.net.Api_Product_Search;

import obj.CellView;

public class SearchWorkOrderFgm extends BaseSearchFgm {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_search_base_fgm);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setListConvertView() {
        // Registers TailorEntity as the row type; the returned id is the row layout.
        setEntity(TailorEntity.class);
        return R.layout.cell_app_work_order_list_item;
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        try {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFragmentActivity(new WorkStyleDetails());
                }
            });
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    protected void loadNet(boolean refresh) {
        String key = mEtContent.getText().toString().trim();
        // refresh is passed on to ConnectListener, which handles the response.
        new Api_Product_Search(UserEntity.getEntity().getRoleid(),key,new ConnectListener(refresh));
    }
}
