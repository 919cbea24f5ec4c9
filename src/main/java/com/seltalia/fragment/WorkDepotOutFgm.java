/*
 * Stock transfer screen built on WorkDepotIntoFgm. It relabels the inherited fields as out-storage
 * and in-storage and checks both storages and a non-empty product selection. It then posts the SKU
 * list, both storage ids and the user's role id to Api_Inventory_Adjust.
 */
package com.seltalia.fragment;

import android.os.Bundle;

import com.seltalia.R;
import com.seltalia.entity.ColorEnity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_Inventory_Adjust;
import com.seltalia.util.MyJsonUtil;

import interfaces.INetConnection;

import org.json.JSONArray;

import java.util.List;

import utils.JsonUtil;

public class WorkDepotOutFgm extends WorkDepotIntoFgm {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initExtenalView() {
        setTitle("调库");
        mTvDepotOutTitle.setText("调出仓库：");
        mTvDepotInTitle.setText("调入仓库：");
        mTvGoods.setText("选择商品：");
    }

    /**
     * Checks run in order: in-storage id, out-storage id, a product with a non-empty colour list,
     * then a non-zero count. The first failure shows its message and returns false, so true means
     * every check passed.
     */
    @Override
    protected boolean dataCheck() {
        boolean flag = false;
        if (mStorageEntity.getInstorageid() == null) {
            makeShortSnackbar("调入仓库必须选择");
        } else if (mStorageEntity.getOutstorageid() == null) {
            makeShortSnackbar("调出仓库必须选择");
        } else {
            if (mProductListEntity != null && mProductListEntity.getColorList() != null && mProductListEntity
                    .getColorList().size() != 0) {
                if (mProductListEntity.getCount() == 0) {
                    makeShortToast(getString(R.string.str_shuoyu_text23));
                } else {
                    flag = true;
                }
            } else {
                makeShortToast(getString(R.string.str_shuoyu_text22));
            }
        }
        return flag;
    }

    @Override
    protected void uploadData() {
        if (!dataCheck()) return;
        // The colour list is held aside across colorListToSkuList and serialisation and then set
        // back, so the entity ends with the same list object it started with.
        List<ColorEnity> colorList = mProductListEntity.getColorList();
        colorListToSkuList();
        JSONArray jsonArray = JsonUtil.listToJson(mProductListEntityList,false);
        mProductListEntity.setColorList(colorList);
        MyJsonUtil.removeEmptyKey(jsonArray, "uptime", "crtime");
        new Api_Inventory_Adjust(mStorageEntity.getInstorageid(), mStorageEntity.getOutstorageid(),
                                 UserEntity.getEntity().getRoleid(), jsonArray.toString(), new INetConnection.iConnectListener() {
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
                makeShortToast("调库成功,可在对应的仓库查看");
                // Success closes the whole hosting activity through finishActivity, not only this
                // fragment.
                finishActivity();
            }

            @Override
            public void onFail(net.Result result) {
                makeShortSnackbar("调出仓库有误,请检查一下你的网络设置");
            }
        });
    }
}
