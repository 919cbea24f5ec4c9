/*
 * Edits an existing shipment by reusing the creation screen inherited from ShipmentCreateFgm. It
 * overrides the extra view setup to retitle the screen, hide the draft area and relabel the bottom
 * button. It also overrides uploadData so the products go to the update request instead. The
 * upload runs only when dataCheck passes, and the screen closes after the server reports success.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import com.seltalia.R;
import com.seltalia.net.Api_Shipment_Update;
import com.seltalia.util.MyJsonUtil;

import interfaces.INetConnection;

import net.Result;

import org.json.JSONArray;

import utils.JsonUtil;

/**
 * 出货单修改
 */
public class ShipmentModifyFgm extends ShipmentCreateFgm {
    private static final String TAG = ShipmentModifyFgm.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initExtenalView() {
        setTitle(getString(R.string.str_app_billing_modify));
        mLyoBottomDraft.setVisibility(View.GONE);
        mBtnBottom.setText(getString(R.string.str_app_confirm_modify));
    }

    @Override
    protected void uploadData() {
        if (dataCheck()) {
            // Runs before listToJson, so productListEntityList is serialised only after this
            // conversion.
            colorListToSkuList();
            JSONArray products = JsonUtil.listToJson(productListEntityList, false);
            MyJsonUtil.removeEmptyKey(products, new String[]{"crtime", "uptime"});
            // Sends other_fees, shipmentid and storageid from mShipmentEntity, together with the
            // product array as a JSON string.
            new Api_Shipment_Update(mShipmentEntity.other_fees, mShipmentEntity.shipmentid, mShipmentEntity.storageid, products.toString(), new INetConnection.iConnectListener() {
                @Override
                public void onStart() {
                    setLoading(true);
                }

                @Override
                public void onFinish() {
                    setLoading(false);
                }

                @Override
                public void onSuccess(Result result) {
                    makeShortToast("修改出货单成功了,可在出货列表查看");
                    // The screen is closed only on success; a failed request leaves it open with
                    // the edits in place.
                    finishActivity();
                }

                @Override
                public void onFail(Result result) {

                }
            });
        }
    }
}
