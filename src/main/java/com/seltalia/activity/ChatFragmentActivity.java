/*
 * Builds the fragment for BaseActivity to host, chosen by the "type" int extra, and hands most of
 * them the RelationShipEntity parsed from the "fgm" string extra. Type 100 instead fills a
 * BillEntity whose fields depend on whether the current user is a boss. A resulting BaseFragment
 * gets ChatFragment as its entry. Unknown types keep the blank Fragment from the field
 * initializer. An exception returns whatever fragment was assigned before it was thrown.
 */
package com.seltalia.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.seltalia.base.BaseActivity;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.BillEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.BigFactoryShipmentListFilterFgm;
import com.seltalia.fragment.BigFactoryTailorCreateFgm;
import com.seltalia.fragment.ClothManagerFgm;
import com.seltalia.fragment.PurchaseCreateFilterFgm;
import com.seltalia.fragment.PurchaseListFilterFgm;
import com.seltalia.fragment.ShipmentCreateFgm;
import com.seltalia.fragment.SmallFactoryListFilterFgm;
import com.seltalia.fragment.TailorCreateFgm;
import com.seltalia.fragment.TailorListFilterFgm;
import com.seltalia.fragment.WorkFactoryBillDetailsFgm;
import com.seltalia.fragment.message.MaillistStrangerDetailFgm;
import com.seltalia.hx.ChatFragment;

import utils.EntityUtil;

public class ChatFragmentActivity extends BaseActivity {
	int type;
	String entityStr;
	RelationShipEntity entity;
	/**
	 * Returned unchanged for any type the switch does not match.
	 */
	Fragment fragment = new Fragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Fragment setFragment() {
		try {
			Intent intent = getIntent();
			// A missing extra gives 0, which matches no case, so the blank fragment is returned.
			type = intent.getIntExtra("type", 0);
			entityStr = intent.getStringExtra("fgm");
			entity = EntityUtil.createEntity(entityStr,
					RelationShipEntity.class);
			switch (type) {
			case 10:
				fragment = new MaillistStrangerDetailFgm();
				((MaillistStrangerDetailFgm) fragment)
						.setRelationShipEntity(entity);
				((MaillistStrangerDetailFgm) fragment).setType(1);
				break;
			case 100:
				fragment = new WorkFactoryBillDetailsFgm();
				BillEntity billEntity = new BillEntity();
				// Boss: the friend fills avatar and name, the friend's roleid becomes refid and
				// the user's own roleid becomes storeid. Otherwise the friend fills the boss_
				// fields and the two roleids swap, so user role 7 with friend role 9 gives refid 7
				// and storeid 9.
				if (UserEntity.getEntity().isBoss()) {
					billEntity.avatar = entity.friend_avatar;
					billEntity.name = entity.getFriend_name();
					billEntity.refid = entity.getFriend_roleid();
					billEntity.storeid = UserEntity.getEntity().roleid;
				} else {
					billEntity.boss_avatar = entity.friend_avatar;
					billEntity.boss_name = entity.getFriend_name();
					billEntity.refid = UserEntity.getEntity().roleid;
					billEntity.storeid = entity.getFriend_roleid();
				}
				((WorkFactoryBillDetailsFgm) fragment)
						.setBillEntity(billEntity);
				break;
			case 310:
				fragment = new PurchaseCreateFilterFgm();
				((PurchaseCreateFilterFgm) fragment)
						.setRelationShipEnity(entity);
				break;
			case 311:
				fragment = new PurchaseListFilterFgm();
				((PurchaseListFilterFgm) fragment)
						.setRelationShipEnity(entity);
				break;
			case 312:
				fragment = new ClothManagerFgm();
				((ClothManagerFgm) fragment).setRelationShipEnity(entity);
				break;
			case 320:
				fragment = new TailorCreateFgm();
				((TailorCreateFgm) fragment).setRelationShipEnity(entity);
				break;
			case 321:
				fragment = new TailorListFilterFgm();
				((TailorListFilterFgm) fragment).setRelationShipEnity(entity);
				break;
			case 3301:
				fragment = new ShipmentCreateFgm();
				((ShipmentCreateFgm) fragment).setRelationShipEnity(entity);
				break;
			case 3310:
				fragment = new BigFactoryShipmentListFilterFgm();
				((BigFactoryShipmentListFilterFgm) fragment).setRelationShipEnity(entity);
				break;
			case 3311:
				fragment = new SmallFactoryListFilterFgm();
				((SmallFactoryListFilterFgm) fragment).setRelationShipEnity(entity);
				break;
			case 3330:
				fragment = new BigFactoryTailorCreateFgm();
				((BigFactoryTailorCreateFgm) fragment).setRelationShipEnity(entity);
				break;
			default:
				break;
			}
			// The blank default Fragment is not a BaseFragment, so it gets no entry.
			if (fragment instanceof BaseFragment) {
				((BaseFragment) fragment).setEntry(ChatFragment.class);
			}
		} catch (Exception ex) {
		}
		// The catch above swallows any failure, so this return is always reached.
		return fragment;

	}
}
