/*
 * Shows two option lists for sub-account permissions: module-level options in mOpvTotal and finer
 * items in mOpvBranch, each added with a key and a localized label. Each list gets its own cell
 * layout before its options are added. Only the top list has a click listener, which shows a
 * snackbar when the clicked position differs from preOpvTotalPos.
 */
package com.seltalia.fragment.mine;

import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.TestEnity;

import entities.OptionEntity;

import uicontrols.OptionView;

import utils.ToastUtil;

public class MineChildPermissionsFgm extends BaseFragment {
    @ViewAnnotation.FindAnnotation(id = R.id.opv_total)
    private OptionView mOpvTotal;
    /**
     * -1 stands for no position recorded; positions start at 0, so while it stays -1 every click
     * compares unequal.
     */
    private int preOpvTotalPos = -1;
    @ViewAnnotation.FindAnnotation(id = R.id.opv_branch)
    private OptionView mOpvBranch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_mine_child_permissions);
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        // Only the icon image is set here; its visibility is left to the base class.
        mBtnRightIc1.setImageResource(R.mipmap.bar_add);
        mTvRightTxt.setVisibility(View.GONE);

        // The cell layout is set before any option is added, so every option uses the total-list
        // layout.
        mOpvTotal.setCellViewId(R.layout.cell_app_child_permissions_optionview_total);
        mOpvTotal.addOption(new OptionEntity("sale", getString(R.string.str_app_sale)));
        mOpvTotal.addOption(new OptionEntity("shop", getString(R.string.str_app_shop)));
        mOpvTotal.addOption(new OptionEntity("depot", getString(R.string.str_app_depot)));
        mOpvTotal.addOption(new OptionEntity("other", getString(R.string.str_app_other)));
        mOpvTotal.addOption(new OptionEntity("factory_module", getString(R.string.str_app_factory_module)));
        mOpvTotal.addOption(new TestEnity("purchase_module", getString(R.string.str_app_purchase_module)));
        // A click shows the snackbar only when pos differs from preOpvTotalPos, and the listener
        // does not change preOpvTotalPos.
        mOpvTotal.setItemClickListener(new OptionView.OnItemClickListener() {
            @Override
            public void onClick(int pos, OptionEntity option) {
                if (preOpvTotalPos != pos)
                    ToastUtil.makeLongSnackbar(mOpvTotal, "我点击了");
            }
        });
        // The branch list gets its own cell layout and no click listener.
        mOpvBranch.setCellViewId(R.layout.cell_app_child_permissions_optionview_branch);
        mOpvBranch.addOption(new OptionEntity("todayOrder", getString(R.string.str_app_today_order)));
        mOpvBranch.addOption(new OptionEntity("todaySale", getString(R.string.str_app_today_sale)));
        mOpvBranch.addOption(new OptionEntity("received", getString(R.string.str_app_received)));
        mOpvBranch.addOption(new OptionEntity("amountOned", getString(R.string.str_app_amounts_owed)));
        mOpvBranch.addOption(new OptionEntity("todaySalePieces", getString(R.string.str_app_today_sale_pieces)));
        mOpvBranch.addOption(new OptionEntity("modificationRecord", getString(R.string.str_app_modification_record)));
        mOpvBranch.addOption(new OptionEntity("draft", getString(R.string.str_app_home_bottom_draft)));
    }
}
