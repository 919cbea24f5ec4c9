/*
 * Turns the cloth list into a picker. It reuses the parent's paged list but fetches by the
 * relationship's friend role id, or by an explicitly set store id when no relationship is set. A
 * tap copies the chosen cloth's id and alias into the purchase entity, notifies the entry page
 * with the cloth, and closes the activity. Callers set the purchase entity before any tap, and a
 * relationship or store id before loading.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.seltalia.R;
import com.seltalia.entity.ClothEntity;
import com.seltalia.entity.PurchaseMaterialsEnity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.hx.ChatFragment;
import com.seltalia.net.Api_Cloth_List;

import java.util.UUID;

import manager.notify.NotifyManager;

/**
 * <pre>
 *
 * 功能:装载布料列表
 * </pre>
 */
public class ClothListFgm extends ClothManagerFgm {
	private static final String TAG = ClothListFgm.class.getSimpleName();
	//求购list界面的实体类
	public PurchaseMaterialsEnity mPurchaseMaterialsEnity;
	private UUID storeid;

	public void setPurchaseMaterialsEnity(PurchaseMaterialsEnity mPurchaseMaterialsEnity) {
		this.mPurchaseMaterialsEnity = mPurchaseMaterialsEnity;
	}

	public UUID getStoreid() {
		return storeid;
	}

	public void setStoreid(UUID storeid) {
		this.storeid = storeid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	//初始化扩展布局：标题栏，隐藏下面的提示栏
	@Override
	protected void initExtendView() {
		// The title depends on which page opened this one: ChatFragment gets the list title, every
		// other entry gets the select title.
		if (ChatFragment.class.equals(entry)) {
			setTitle(getString(R.string.str_app_cloth_list));
		} else {
			setTitle(getString(R.string.str_app_select_cloth));
		}
		// Hides the parent's add button, since picking never adds a cloth.
		mTvExplain.setVisibility(View.GONE);
	}

	/**
	 * 处理网络加载数据
	 */
	@Override
	protected void loadNet(boolean reload) {
		if (reload)
			initAdapter();
		// The relationship wins when present; storeid is used only when mRelationShipEnity is
		// null. Unlike the parent, this override has no loadingNet check.
		new Api_Cloth_List(mRelationShipEnity == null ?storeid: mRelationShipEnity.getFriend_roleid(), mLvList.pageIndex,
				mLvList.pageSize, new BaseListFgm2.ConnectListener(reload));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of adapter indexes, so position 1 maps to item 0.
		ClothEntity clothEntity = adapter.getItem(position - 1);
		mPurchaseMaterialsEnity.setClothid(clothEntity.getClothid());
		mPurchaseMaterialsEnity.setAlias(clothEntity.getAlias());
		NotifyManager.sendNotify(entry, "notify_resume", clothEntity);
		finishActivity();
	}
}
