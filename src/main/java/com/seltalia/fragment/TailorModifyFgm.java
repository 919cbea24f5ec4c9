/*
 * Reuses the create screen to edit an existing cutting-bed record. At init it stores a JSON string
 * holding only the kept fields of the loaded entity. On upload it sends the tailor JSON only when
 * those fields now produce a different string, and it always sends the product list. On success it
 * tells TailorDetailsFgm to refresh and closes the activity.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import com.seltalia.R;
import com.seltalia.entity.TailorEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_Tailor_Update;
import com.seltalia.util.MyJsonUtil;

import interfaces.INetConnection;

import manager.notify.NotifyManager;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.JsonUtil;

/**
 * 修改裁床
 * <br/>
 */
public class TailorModifyFgm extends TailorCreateFgm {
	@SuppressWarnings("unused")
	private static final String TAG = TailorModifyFgm.class.getSimpleName();
	private String oldTailor;

	@Override
	public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

	@Override
	protected void initExtenView() {
		setTitle(getString(R.string.str_app_cutbed_modify));
		// For any reftype other than 2, "total" joins the compared keys. ArrayUtils.add returns a
		// new array, so it is assigned back to keep.
		if(mTailorEntity.getReftype().intValue() != 2)
			keep = ArrayUtils.add(keep, "total");
		// The snapshot must be taken here, before the user edits anything, because uploadData
		// compares against it.
		oldTailor = MyJsonUtil.keepJson(JsonUtil.objectToJson(mTailorEntity, false), keep).toString();
		mEtStyle.setEnabled(false);
		// Removing the style watcher means the disabled style field no longer reacts to text
		// changes.
		if (mEtStyleWatcher != null) {mEtStyle.removeTextChangedListener(mEtStyleWatcher);}
		mTvExplain.setText(getString(R.string.str_app_confirm_modify));
		if(UserEntity.getEntity().isFactory()){
			mLyoUnivalence.setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadData(TailorEntity tailorEntity) {
		if (tailorEntity != null) {
			tailorEntity.getViewMapping().fillObjectToView(getContentView());
		}
	}

	/**
	 * The field initializer runs before initExtenView, so these keys always exist when the
	 * snapshot is taken.
	 */
	private String keep[] = new String[]{"material_length", "material_width", "material_residue", "material_count", "price"};
	@Override
	protected void uploadData() {
		if (dataCheck()) {
			colorListToSkuList();
			JSONObject tailor = JsonUtil.objectToJson(mTailorEntity, false);
			MyJsonUtil.removeEmptyKey(tailor, "uptime", "crtime");
			JSONArray products = JsonUtil.listToJson(mProductListEntityList, false);
			MyJsonUtil.removeEmptyKey(products, "uptime", "crtime");
			// The comparison is plain string equality on the kept JSON. Passing null for the
			// tailor tells the update call that only the products changed.
			new Api_Tailor_Update(mTailorEntity.tailorid, oldTailor.equals(MyJsonUtil.keepJson(tailor, keep).toString()) ? null: tailor.toString(), products.toString(), new INetConnection.iConnectListener() {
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
					try {
						makeShortToast("修改裁床成功,可在裁床列表查看");
						NotifyManager.sendNotify(TailorDetailsFgm.class, "notify_resume");
						finishActivity();
					} catch (Exception e) {
						throwEx(e);
					}
				}

				@Override
				public void onFail(net.Result result) {

				}
			});
		}
	}
}
