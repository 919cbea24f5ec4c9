/*
 * Hosts two tabbed child lists for pending audits: the cutting list first and the factory shipment
 * list second. A third filter button is hidden. initFragment sets the title and the button labels,
 * then creates each child, passes it this fragment's entry and adds it to the adapter. The order
 * of the add calls decides which button goes with which child.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import com.seltalia.R;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.fragment.base.BaseTabFilterFgm;

import java.io.Serializable;

/**
 * Description：待处理审核
 */
public class WorkFactoryPendingAuditFilterFgm extends BaseTabFilterFgm implements Serializable {
    private static final String TAG = WorkFactoryPendingAuditFilterFgm.class.getSimpleName();
    private RelationShipEntity mRelationShipEnity;

    /**
     * 设置关系信息
     *
     * @param relationShipEnity
     */
    public void setRelationShipEnity(RelationShipEntity relationShipEnity) {
        // Only stored here; no method in this class reads it.
        mRelationShipEnity = relationShipEnity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initFragment() {
        setTitle(getString(R.string.str_app_pending_audit_list));
        mBtnFilter1.setText(getString(R.string.str_app_home_bottom_list_cut));
        mBtnFilter2.setText(getString(R.string.str_app_home_bottom_list_factory));
        // Only two children are added, so the third filter button is hidden.
        mBtnFilter3.setVisibility(View.GONE);

        //裁床
        fgm1 = new WorkFactoryTailorPendingAuditFgm();
        // Each child gets the container's entry value before it is added to the adapter.
        fgm1.setEntry(entry);
        adapter.add(fgm1);
        //加工厂
        fgm2 = new WorkFactoryShipmentPendingAuditFgm();
        fgm2.setEntry(entry);
        adapter.add(fgm2);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_app_top_right_ic1:
                makeShortSnackbar("点击了右边的导航栏按钮");
                break;
            default:
                break;
        }
    }
}
