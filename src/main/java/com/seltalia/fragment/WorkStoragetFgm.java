/*
 * Adds a new warehouse or edits an existing one. typeFgm chooses the mode, where 0 means add and
 * anything else means edit. Both setters must be called before onCreate, because init reads them
 * to set the title and prefill the fields. The save button first checks that the name is filled
 * in, then calls the add or edit API. On success it may update the user's default warehouse, tells
 * the warehouse list to refresh and closes the page.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.StorageEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_Storage_Add;
import com.seltalia.net.Api_Storage_Edit;

import exception.ParamException;

import interfaces.INetConnection;

import manager.notify.NotifyManager;

import net.Result;

import utils.ResourceUtil;

import view.CEditText;
import view.CSwitch;
import view.CTextView;

/**
 * 工厂负责人/仓库管理者 仓库增加/编辑
 */

public class WorkStoragetFgm extends BaseFragment{
	private static final String TAG = WorkStoragetFgm.class.getSimpleName();
	
	// ================================================ views
	@ViewAnnotation.FindAnnotation(click = true, id = R.id.tv_app_top_right_txt)private CTextView mTvRightTxt;
	/**
	 * Checked by valid(R.id.et_app_name) on save: an empty name stops the save, and the named
	 * string is used for the message.
	 */
	@ViewAnnotation.ValidAnnotation(empty = false, name = R.string.str_app_name_noempty)
	@ViewAnnotation.FindAnnotation(id = R.id.et_app_name)private CEditText mEtName;    // 输入名称
	@ViewAnnotation.FindAnnotation(id = R.id.et_app_site)private CEditText mEtSite;    // 输入地址
	@ViewAnnotation.FindAnnotation(id = R.id.switch_app)private CSwitch mSwitch;

	// ================================================ variables
	private int typeFgm = 0; // 判断添加还是编辑
	/** 选中的对象 */
	private StorageEntity storageEntity;
	
	// ================================================ method
	/** 设置模式 */
	public void setTypeFgm(int typeFgm) {
		// The value is used twice: init picks the title and prefill from it, and the save handler
		// picks the add or edit request.
		this.typeFgm = typeFgm;
	}
	/** 设置被编辑的对象 */
	public void setStorageEntity(StorageEntity storageEntity) {
		this.storageEntity = storageEntity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.lyo_app_word_storage); 
		super.onCreate(savedInstanceState);
		try {
			init();
			sendNotifyUpdateThis("notify_create");
		}catch (Exception ex){
			throwEx(ex);
		}
	}

	/** 初始化 */
	private void init(){
		// The root view gets the colorRoot background.
		getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(),R.color.colorRoot));
		if(typeFgm == 0){
			setTitle(getString(R.string.str_app_add_warehouse)); // 添加标题
		}else {
			setTitle(getString(R.string.str_app_modify_warehouse));// 编辑标题
			// With no entity set, edit mode shows empty fields.
			if (storageEntity != null) {
				mEtName.setText(storageEntity.getAlias());
				mEtSite.setText(storageEntity.getAddress());
				// The switch starts on only when this warehouse's id equals the user's current
				// default warehouse id.
				mSwitch.setChecked(storageEntity.storageid.equals(UserEntity.getEntity().def_storage));
			}
		}

		mTvRightTxt.setVisibility(View.VISIBLE);
		mTvRightTxt.setText(getString(R.string.str_app_save));

		/** 点击事件监听 */
		mTvRightTxt.setOnClickListener(clickListener);
	}

	@Override
	protected void onViewClick(View v) {
		try {
			super.onViewClick(v);

			switch (v.getId()){
				case R.id.tv_app_top_right_txt:
					// valid 工具类ValidAnnotation
					if(valid(R.id.et_app_name)){
						// Runs only after the name passes validation, and the same typeFgm test as
						// in init chooses the request.
						if (typeFgm == 0){
							setAddDepot(); // 仓库添加
						}else {
							setEditDepot(); // 仓库编辑
						}
					}
					break;
			}
		}catch (ParamException e){
			makeShortSnackbar(e.getMessage());
		}catch (Exception e){
			throwEx(e); // 统一处理异常
		}
	}

	/** 添加仓库 */
	private void setAddDepot(){
		final String alias = mEtName.getText().toString().trim();
		String address = mEtSite.getText().toString().trim();
		// Remark is always sent as an empty string, for both add and edit.
		String remark = "";
		final boolean isdefault = mSwitch.isChecked();

		// 添加仓库请求
		new Api_Storage_Add(address, alias, remark, UserEntity.getEntity().getRoleid(), isdefault, new INetConnection.iConnectListener() {
			@Override
			public void onStart() {}

			@Override
			public void onFinish() {}

			@Override
			public void onSuccess(Result result) {
				try {
					makeShortToast("添加仓库成功");
					NotifyManager.sendNotify(WorkStoragetListFgm.class, "notify_resume");// 网络添加成功后-- 通知仓库列表 刷新最新 

					// The new warehouse's id is taken from the response entity, because this page
					// never had one for it.
					StorageEntity entity = (StorageEntity) result.entityData;
					// With the switch on, the default becomes the new storage's id from the response.
					// When it is off, the old default stays, as on the server.
					if (isdefault) {
						UserEntity.getEntity().def_storage = entity.storageid;
					}

					// Runs after the list notification and the default update, so both happen
					// before the page closes.
					finish(); // 结束当前页面
				} catch (Exception e) {
					throwEx(e);
				}
			}

			@Override
			public void onFail(Result result) {
				makeShortSnackbar("添加仓库失败");
			}
		});
	}

	/** 修改仓库，设为默认时同步更新用户的默认仓库 */
	private void setEditDepot(){
		String alias = mEtName.getText().toString().trim();
		String address = mEtSite.getText().toString().trim();
		String remark = "";
		final boolean isdefault = mSwitch.isChecked();

		// Edit mode needs storageEntity to be set, because its id tells the server which warehouse
		// to change.
		new Api_Storage_Edit(address, alias, remark, isdefault, storageEntity.getStorageid(),
				new INetConnection.iConnectListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(Result result) {
						makeShortSnackbar("修改仓库成功");
						// Only a checked switch updates the local default. Turning it off leaves
						// the stored default unchanged, as when adding.
						if (isdefault) {
							// 直接更改仓库默认ID
							UserEntity.getEntity().def_storage = storageEntity.storageid;
						}
						// The list is told to refresh before this page finishes.
						NotifyManager.sendNotify(WorkStoragetListFgm.class, "notify_resume");
						finish();
					}

					@Override
					public void onFail(Result result) {
						makeShortSnackbar("修改仓库失败");
					}
				});
	}
}
