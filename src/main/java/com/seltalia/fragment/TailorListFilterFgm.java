/*
 * Builds a three-tab pager of cutting-bed lists that all start from one filter, plus a filter
 * button and a request for a total count and amount. The filter's boss and other ids come from the
 * current user's role and, when setRelationShipEnity was called before initFragment, from the
 * partner in that relationship. Tab 0 gets filter type 1, tab 1 type 2 and tab 2 type 0. The page
 * listener keeps the type field in step with these tabs, so the filter screen opens with the type
 * of the visible tab.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.seltalia.R;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.TailorEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseTabFilterFgm;
import com.seltalia.hx.ChatFragment;
import com.seltalia.net.Api_Tailor_Count;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONObject;

import utils.EntityUtil;

public class TailorListFilterFgm extends BaseTabFilterFgm {
	private FilterEntity filterEntity;
	private RelationShipEntity				mRelationShipEnity;

	public void setRelationShipEnity(RelationShipEntity relationShipEnity) { mRelationShipEnity = relationShipEnity; }

	@Override
	public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

	@Override
	protected void initFragment() {
		setTitle("裁床列表");
		getTailorCount();
		mBtnRightIc1.setVisibility(View.VISIBLE);
		mBtnRightIc1.setImageResource(R.mipmap.ic_app_screen);
		mBtnRightIc1.setOnClickListener(clickListener);
		// The left button is hidden unless the entry is ChatFragment and the user is not a cut-bed
		// user. The WorkHomeFgm check below runs after this one, so that entry always shows the
		// button.
		if (!ChatFragment.class.equals(entry) || UserEntity.getEntity().isCutBed()) {
			mBtnLeft.setVisibility(View.GONE);
		}
		if (WorkHomeFgm.class.equals(entry)) {
			mBtnLeft.setVisibility(View.VISIBLE);
		}
		filterEntity = new FilterEntity();
		// A boss puts its own role id in bossId and the partner in otherId. Any other user fills
		// the same two fields the other way round.
		if (UserEntity.getEntity().isBoss()) {
			filterEntity.bossId = UserEntity.getEntity().roleid;
			if (mRelationShipEnity != null) {
				filterEntity.relationShipEntity = mRelationShipEnity;
				filterEntity.otherId = mRelationShipEnity.friend_roleid;
			}
		} else {
			filterEntity.otherId = UserEntity.getEntity().roleid;
			if (mRelationShipEnity != null) {
				filterEntity.relationShipEntity = mRelationShipEnity;
				filterEntity.bossId = mRelationShipEnity.friend_roleid;
			}
		}
		// The first two tabs each get a filter built from filterEntity's JSON, with their own type
		// set. The third tab receives filterEntity itself, which is also the object handed to the
		// filter screen.
		JSONObject jsonObject = filterEntity.getJSON(false);
		FilterEntity entity = EntityUtil.createEntity(jsonObject, FilterEntity.class);
		entity.type = 1;
		fgm1 = new TailorListFgm();
		((TailorListFgm)fgm1).setmFilter(entity);
		((TailorListFgm)fgm1).setEntry(entry);
		adapter.add(fgm1);
		fgm2 = new TailorListFgm();
		FilterEntity entity1 = EntityUtil.createEntity(filterEntity.getJSON(false), FilterEntity.class);
		entity1.type = 2;
		((TailorListFgm)fgm2).setmFilter(entity1);
		((TailorListFgm)fgm2).setEntry(entry);
		adapter.add(fgm2);
		fgm3 = new TailorListFgm();
		filterEntity.type = 0;
		((TailorListFgm)fgm3).setmFilter(filterEntity);
		((TailorListFgm)fgm3).setEntry(entry);
		adapter.add(fgm3);
		mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

			@Override
			public void onPageSelected(int position) {
				switch (position) {
					case 0:
						type = 1;
						break;
					case 1:
						type = 2;
						break;
					case 2:
						type = 0;
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) { }
		});
	}

	/**
	 * Mirrors the selected page through the mapping in onPageSelected. It starts at 1 because page
	 * 0 is shown first.
	 */
	int type = 1;

	@Override
	protected void onViewClick(View v) {
		super.onViewClick(v);
		try {
			switch (v.getId()) {
				case R.id.iv_app_top_right_ic1:
					ListFiltrateFgm fgm = new ListFiltrateFgm();
					fgm.setmFilterEntity(filterEntity);
					fgm.setType(type);
					fgm.setEntry(TailorListFgm.class);
					startFragmentActivity(fgm);
					break;
			}
		} catch (Exception e) { throwEx(e); }
	}

	/**
	 * A cut-bed user sends its account id as roleid with a null storeid. Anyone else sends its
	 * role id as storeid with a null roleid. On success the static TailorEntity.contentLabel is
	 * rebuilt, and a null result entity gives a count of 0 and an amount of 0.0.
	 */
	private void getTailorCount() {
		UUID roleid = null;
		UUID storeid = null;
		if (UserEntity.getEntity().isCutBed()) {
			roleid = UserEntity.getEntity().getAccountid();
		} else {
			storeid = UserEntity.getEntity().getRoleid();
		}
		new Api_Tailor_Count(roleid, storeid, new INetConnection.iConnectListener() {
			@Override
			public void onStart() { setLoading(true); }

			@Override
			public void onFinish() { setLoading(false); }

			@Override
			public void onSuccess(net.Result result) {
				try {
					ProductListEntity productListEntity = (ProductListEntity) result.entityData;
					TailorEntity.contentLabel = "裁货总数：" + (productListEntity == null ? 0 : productListEntity.getCount().intValue()) + "件  总金额:" + (productListEntity == null ? 0.0F : productListEntity.getAmount().floatValue()) + "元";
				}catch (Exception e) {throwEx(e);}
			}

			@Override
			public void onFail(net.Result result) {

			}
		});
	}

}
