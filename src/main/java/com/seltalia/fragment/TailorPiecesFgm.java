/*
 * Distributes the cut pieces of one product to a factory. After creation it sends "notify_create"
 * to itself, and the handler loads product details and inflates one color row with a size grid per
 * color. The batch field writes one count into every size and rebuilds the rows, while edits
 * inside a grid trigger a recount through the adapter listener. A factory is picked from a partner
 * popup, or fixed to the user when the user is a factory. Confirm sends the product entity back by
 * notify to whichever create or modify screen opened this one, then closes.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.adapter.SizeAdapter;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.ColorEnity;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.SkuEntity;
import com.seltalia.entity.TailorEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_PartnerList;
import com.seltalia.net.Api_Product_Details;
import com.seltalia.view.PopMenu;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.List;

import manager.notify.NotifyManager;

import obj.CellView;

import utils.ConvertUtil;

import view.CButton;
import view.CEditText;
import view.CGridView;
import view.CLinearLayout;
import view.CRelativeLayout;
import view.CTextView;

/**
 * 工厂生产
 *
 * <br/>
 */
public class TailorPiecesFgm extends BaseFragment {
	@SuppressWarnings("unused")
	private static final String TAG = TailorPiecesFgm.class.getSimpleName();

	@ViewAnnotation.FindAnnotation(id = R.id.lyo_app_product)
	private CLinearLayout mLyoProduct; // 商品容器
	@ViewAnnotation.FindAnnotation(id = R.id.et_app_batch_fill)
	private CEditText mEtBatch; // 批量填充

	@ViewAnnotation.FindAnnotation(id = R.id.tv_app_factory)
	private CTextView mTvFactory; // 选择工厂 (点击后弹出相关工厂的列表,可单选)

	@ViewAnnotation.FindAnnotation(click = true, id = R.id.tv_app_total_amount)
	private CTextView mTvAmount; // 总数量

	@ViewAnnotation.FindAnnotation(click = true, id = R.id.lyo_app_factory)
	private CLinearLayout mLyoFactory;
	@ViewAnnotation.FindAnnotation(click = true, id = R.id.btn_app_confirm)
	private CButton mBtnAddConfirm; // 确定

	/**
	 * Kept so onDestroy can detach it from the batch field.
	 */
	private MyTextWatcher mMyTextWatcher; // 批量填充框编辑事件
	/**
	 * Set by the caller before onCreate, because init dereferences it for factory users. It is
	 * both the form's model and the result sent back on confirm.
	 */
	private ProductListEntity mProductListEntity;
	private TailorEntity mTailorEntity;
	private PopMenu<RelationShipEntity> popMenu; // 公司列表点击弹出的提示框
	/**
	 * When present, its friend role id is the one whose partners are listed in the factory popup.
	 */
	private RelationShipEntity				mRelationShipEnity;

	public void setmTailorEntity(TailorEntity mTailorEntity) { this.mTailorEntity = mTailorEntity; }

	public void setProductListEntity(ProductListEntity productListEntity) { mProductListEntity = productListEntity; }

	public void setRelationShipEnity(RelationShipEntity relationShipEnity) { mRelationShipEnity = relationShipEnity; }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout id is set before super.onCreate, and the annotated view fields are first used
		// in init() after that call.
		setContentView(R.layout.lyo_app_tailor_pieces);
		super.onCreate(savedInstanceState);
		try{
			init();
			// Product loading is deferred through this self-notification and happens in
			// onNotifyUpdate under "notify_create".
			sendNotifyUpdateThis("notify_create");
		}catch (Exception ex){throwEx(ex);}
	}

	private void init() {
		setTitle("分发裁片");
		mMyTextWatcher = new MyTextWatcher(R.id.et_app_batch_fill);
		mEtBatch.addTextChangedListener(mMyTextWatcher);
		if (UserEntity.getEntity().isFactory()) { mLyoFactory.setVisibility(View.GONE); }
		initPopMenu();
		// A factory user cannot pick another factory: its own role id and name are filled in,
		// which also satisfies the factory check on confirm.
		if (UserEntity.getEntity().isFactory()) {
			mProductListEntity.factoryid = UserEntity.getEntity().roleid;
			mTvFactory.setText(UserEntity.getEntity().truename);
			mTvFactory.setEnabled(false);
		}
	}

	private void initPopMenu() {
		popMenu = new PopMenu<RelationShipEntity>(getActivity(), R.layout.cell_text) {
			@Override
			public void onSetData(int postion, View root, ViewGroup parent, CellView cellView) {
				RelationShipEntity relationShipEntity = getItems(postion);
				// The popup row shows the relationship's remark, or the friend name when the
				// remark is empty.
				String factory = TextUtils.isEmpty(relationShipEntity.remark) ? relationShipEntity.friend_name : relationShipEntity.remark;
				CTextView ctv = (CTextView) root.findViewById(R.id.tv_pop);
				ctv.setText(factory);
			}
		};
		popMenu.setOnItemClickListener(new PopMenu.OnPopItemClickListener() {
			@Override
			public void onItemClick(Object object, View v, int i) {
				// Picking a row copies the partner's name, role id and remark into the product
				// entity, then shows the factory name.
				closeSoftInput();
				RelationShipEntity relationShipEntity = (RelationShipEntity) object;
				mProductListEntity.factory_name = relationShipEntity.friend_name;
				mProductListEntity.factoryid = relationShipEntity.friend_roleid;
				mProductListEntity.remark = relationShipEntity.remark;
				popMenu.dismiss();
				mTvFactory.setText(mProductListEntity.getFactory_name());
			}
		});
	}

	@Override
	public void loadNet() {
		if (mProductListEntity != null) {
			new Api_Product_Details(mProductListEntity.productid, new INetConnection.iConnectListener() {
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
					// The product entity is refilled from the raw response string, and then its
					// color rows are drawn from the refilled data.
					mProductListEntity.fill(result.dataStr);
					loadProduct(mProductListEntity);
				}

				@Override
				public void onFail(net.Result result) {
					makeShortSnackbar("商品搜索失败");
				}
			});
		}
	}

	private void loadProduct(ProductListEntity productListEntity) {
		// Each call adds one more product cell to mLyoProduct, which is why batchFillNumber clears
		// the container first. The cell's top section is hidden, and each color adds a row whose
		// grid is backed by that color's sku list.
		final CLinearLayout convertView = (CLinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.cell_app_produce_factory, null);
		CRelativeLayout relativeLayout = (CRelativeLayout) convertView.findViewById(R.id.lyo_app_tailor_top);
		relativeLayout.setVisibility(View.GONE); // 隐藏工厂生产属性
		for (ColorEnity colorEnity : productListEntity.getColorList()) {
			View viewColor = LayoutInflater.from(getActivity()).inflate(R.layout.cell_color_list, null);
			((TextView)viewColor.findViewById(R.id.tv_app_color)).setText(colorEnity.color_value);
			final CGridView lyoAddSizes = (CGridView) viewColor.findViewById(R.id.lyo_app_add_sizes);
			SizeAdapter requestAdapter = new SizeAdapter(true);
			// The adapter reports a finished size edit through this listener, which runs
			// dataStatistics.
			requestAdapter.setOnCompelteListener(mOnCompelteListener);
			List<SkuEntity> sizeList =  colorEnity.getSkuList();
			lyoAddSizes.setAdapter(requestAdapter);
			requestAdapter.setItems(sizeList);
			convertView.addView(viewColor);
		}
		mLyoProduct.addView(convertView);
	}

	/**
	 * Sums sku_count over every size of every color and writes the total to the amount view and to
	 * label. For example, 2 colors with 3 sizes each at 5 pieces give 30.
	 */
	public void dataStatistics() {
		mProductListEntity.count = 0;
		if (mProductListEntity != null && mProductListEntity.getColorList() != null) {
			List<ColorEnity> colorList = mProductListEntity.getColorList();
			for (ColorEnity colorEnity : colorList) {
				List<SkuEntity> sizeList = colorEnity.getSkuList();
				for (SkuEntity skuEntity : sizeList) {
					mProductListEntity.count += skuEntity.getSku_count();
				}
			}
			mTvAmount.setText("" + mProductListEntity.count);
			mProductListEntity.label = mProductListEntity.count + "";
		}
	}

	private SizeAdapter.OnCompelteListener mOnCompelteListener = new SizeAdapter.OnCompelteListener() {
		@Override
		public void compelete() {
			dataStatistics();
		}
	};

	@Override
	protected void onViewClick(View v) {
		super.onViewClick(v);
		switch(v.getId()){
			case R.id.lyo_app_factory : // 弹出公司列表
				// hasOperateConflict is checked first so a repeated tap is ignored before any
				// request or notify is sent.
				if(hasOperateConflict()) return;
				getFriendList();
				break;
			case R.id.btn_app_confirm : // 确定
				if(hasOperateConflict()) return;
				if (mProductListEntity.getFactoryid() != null) {
					dataReturn();
				} else {
					makeShortSnackbar("必须选择工厂");
				}
				break;
		}
	}

	public void getFriendList() {
		// Lists the partners of the relationship's friend when one is known, otherwise those of
		// the tailor entity's store. In that case the tailor entity must have been set first.
		new Api_PartnerList((mRelationShipEnity != null && mRelationShipEnity.getFriend_roleid() != null) ?
								mRelationShipEnity.getFriend_roleid() : mTailorEntity.getStoreid(), "2,3",
								new INetConnection.iConnectListener() {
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
				List<RelationShipEntity> relationShipList = (List<RelationShipEntity>) result.entityData;
				// A non-empty list is shown above the factory row. An empty list closes any popup
				// still open and reports that there are no partner factories.
				if (relationShipList != null && relationShipList.size() > 0){
					popMenu.setList(relationShipList);
					popMenu.showAsUp(mLyoFactory);
				} else {
					if (popMenu.isShowing()){
						popMenu.dismiss();
					}
					makeShortSnackbar("没有合作的工厂");
				}
			}

			@Override
			public void onFail(net.Result result) {
				makeShortToast("搜索失败");
			}
		});
	}

	/**
	 * The notify target is chosen by the entry class. If entry is none of the three screens,
	 * nothing is sent and the screen stays open.
	 */
	private void dataReturn() {
		if (mProductListEntity.getFactoryid() != null) {
			if (TailorCreateFgm.class.equals(entry)) {
				NotifyManager.sendNotify(TailorCreateFgm.class, "notify_resume", mProductListEntity);
				finishActivity();
			}else if (TailorModifyFgm.class.equals(entry)) {
				NotifyManager.sendNotify(TailorModifyFgm.class, "notify_resume", mProductListEntity);
				finishActivity();
			}else if (BigFactoryTailorCreateFgm.class.equals(entry)) {
				NotifyManager.sendNotify(BigFactoryTailorCreateFgm.class, "notify_resume", mProductListEntity);
				finishActivity();
			}
		} else {
			makeShortSnackbar("工厂必须选择");
		}
	}

	/**
	 * Writes the same number into every size and recomputes count as number times the size total,
	 * for example 4 across 2 colors of 3 sizes gives 24. With no colors the count is 0. The rows
	 * are then rebuilt so the grids show the new values.
	 */
	private void batchFillNumber(Integer number) {
		List<ColorEnity> enities = mProductListEntity.getColorList();
		mProductListEntity.count = 0;
		if (enities != null && enities.size() > 0) {
			for (ColorEnity enity : enities) {
				List<SkuEntity> sizeList = enity.getSkuList();
				for (SkuEntity skuEntity : sizeList) {
					skuEntity.sku_count = number;
					mProductListEntity.count += number;
				}
			}
		}
		mTvAmount.setText(mProductListEntity.count + "");
		mProductListEntity.label = mProductListEntity.count + "";
		mLyoProduct.removeAllViews();
		loadProduct(mProductListEntity);
	}

	@Override
	public void onDestroy() {
		if (mMyTextWatcher != null) {
			mEtBatch.removeTextChangedListener(mMyTextWatcher);
			mMyTextWatcher = null;
		}
		super.onDestroy();
	}

	@Override
	public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
		try{
			super.onNotifyUpdate(notifyUpdateEntity);
			switch (notifyUpdateEntity.getNotifyTag()){
				case "notify_create":
					loadNet();
					break;
			}
		}catch (Exception ex){throwEx(ex);}
	}

	/**
	 * Dispatches by the id passed to its constructor, and only the batch field's id is handled.
	 */
	class MyTextWatcher implements TextWatcher {
		private int editTextId;

		public MyTextWatcher(int editTextId) { this.editTextId = editTextId; }

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

		@Override
		public void afterTextChanged(Editable editable) {
			try {
				// Any exception from parsing the text or filling the sizes is caught and shown as
				// the integer-input snackbar.
				Integer number = ConvertUtil.getIntCheck(editable.toString());
				switch (editTextId) {
					case R.id.et_app_batch_fill:
						batchFillNumber(number);
						break;
				}
			} catch (Exception e) {
				makeShortSnackbar("请输入整数");
			}
		}
	}
}
