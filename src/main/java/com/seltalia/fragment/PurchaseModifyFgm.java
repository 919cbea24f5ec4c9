/*
 * Reuses the purchase creation form to edit the existing purchase held in mPurchaseEntity.
 * initExtenalView switches the form into edit mode and fills it from the entity. uploadData then
 * sends the other fees, factories and materials to Api_Purchase_Update under the purchase id. A
 * successful update sends notify_create to PurchaseDetailsFgm and closes the screen.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import com.seltalia.R;
import com.seltalia.entity.PurchaseFactorysEntity;
import com.seltalia.net.Api_Purchase_Update;
import com.seltalia.util.MyJsonUtil;

import interfaces.INetConnection;

import java.util.List;

import manager.notify.NotifyManager;

import org.json.JSONArray;

import utils.JsonUtil;

/**
 * 采购修改
 */
public class PurchaseModifyFgm extends PurchaseCreateFgm {
    private static final String TAG = PurchaseModifyFgm.class.getSimpleName();

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
    }

    @Override
    protected void initExtenalView() {
        setTitle(getString(R.string.str_app_purchase_modify));
        // The style field is locked while other fees stay editable, and the draft bar is hidden.
        mEtStyle.setEnabled(false);
        mEtOtherFees.setEnabled(true);

        mLyoBottomDraft.setVisibility(View.GONE);
        mBtnBottom.setText(getString(R.string.str_app_modify_confirm));
        loadData();
    }

    private void loadData() {
        // Nothing is filled when mPurchaseEntity is null, so the form keeps its defaults.
        if (mPurchaseEntity != null) {
            mPurchaseEntity.getViewMapping().fillObjectToView(getContentView());
            List<PurchaseFactorysEntity> factorys = mPurchaseEntity.getFactorys();
            if (factorys != null) {
                // The count badge appears only for two or more factories: three factories show
                // (3), while one factory hides it.
                if (factorys.size() <= 1) {
                    mTvNumber.setVisibility(View.GONE);
                } else {
                    mTvNumber.setVisibility(View.VISIBLE);
                    mTvNumber.setText("(" + factorys.size() + ")");
                }
                // Factory aliases are listed inside parentheses, each followed by a comma.
                StringBuilder sb = new StringBuilder();
                sb.append("(");
                for (PurchaseFactorysEntity f : factorys) {
                    sb.append(f.getAlias() + ",");
                }
                sb.append(")");
                mTvFactory.setText(sb.toString());
            }
            mTvBotRemain.setText(mPurchaseEntity.getLabel());
        }
    }

    @Override
    protected void uploadData() {
        // Nothing is sent unless dataCheck passes.
        if (dataCheck()) {
            //物料
            JSONArray materials = JsonUtil.listToJson(purchaseMaterialsEnities, false);
            // The keys uptime and crtime are passed to removeEmptyKey on both arrays before the
            // arrays are sent as strings.
            MyJsonUtil.removeEmptyKey(materials, "uptime", "crtime");
            JSONArray factorys = JsonUtil.listToJson(mPurchaseEntity.getFactorys(), false);
            MyJsonUtil.removeEmptyKey(factorys, "uptime", "crtime");
            new Api_Purchase_Update(mPurchaseEntity.other_fees, factorys.toString(), materials.toString(),
                    mPurchaseEntity.purchaseid, new INetConnection.iConnectListener() {
                @Override
                public void onStart() {
                    setLoading(true);
                }

                @Override
                public void onFinish() {
                    setLoading(false);
                }

                @Override
                public void onSuccess(net.Result result) {
                    makeShortToast("修改采购成功,可在采购列表查看");
                    // Sends notify_create to PurchaseDetailsFgm before this screen finishes.
                    NotifyManager.sendNotify(PurchaseDetailsFgm.class, "notify_create");
                    finishActivity();
                }

                @Override
                public void onFail(net.Result result) {
                }
            });
        }
    }
}
