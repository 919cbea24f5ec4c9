/*
 * Edits a FilterEntity for customer searches: a date range, an order state, a style keyword, an
 * operator name and a customer picked by live search. init shows or hides sections by type and by
 * the entry page, then fills the fields from any filter passed in. Typing in the customer box
 * queries the server and lists matches in a drop-down. Confirm copies the text fields and chosen
 * customer into the filter, sends it to entry under NOTIFY_FILTER and closes; cancel closes
 * without sending. Dates and state buttons write to the filter at once, so the object given to
 * setmFilterEntity changes even if the user cancels.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.CustomerEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.net.Api_Customer_Search;
import com.seltalia.view.PopMenu;

import exception.ParamException;

import interfaces.INetConnection;

import java.util.Date;
import java.util.List;

import manager.notify.NotifyManager;

import obj.CellView;

import uicontrols.DatePicker;

import utils.ConvertUtil;
import utils.DateUtil;

import view.CButton;
import view.CEditText;
import view.CLinearLayout;
import view.CTextView;

/**
 * <pre>
 *
 * 功能:客户搜索筛选条件界面
 * </pre>
 */
public class CustomerFiltrateFgm extends BaseFragment {
	private static final String TAG = CustomerFiltrateFgm.class.getSimpleName();
	/**
	 * Fields are bound by id; those marked click = true have their taps handled in onViewClick.
	 */
	@ViewAnnotation.FindAnnotation(id = R.id.lyo_app_date)
	private CLinearLayout mLyoDate;
	/*
	* 设置时间的控件
	* */
	@ViewAnnotation.FindAnnotation(id = R.id.tv_app_date_start, click = true)
	private CTextView mTvDateStart;
	@ViewAnnotation.FindAnnotation(id = R.id.tv_app_date_end, click = true)
	private CTextView mTvDateEnd;

	@ViewAnnotation.FindAnnotation(id = R.id.btn_app_cancel, click = true)
	private CButton mBtnCancel;
	@ViewAnnotation.FindAnnotation(id = R.id.btn_app_confirm, click = true)
	private CButton mBtnConfirm;
	@ViewAnnotation.FindAnnotation(id = R.id.btn_app_all, click = true)
	private CTextView mBtnAll;
	@ViewAnnotation.FindAnnotation(id = R.id.btn_app_finished, click = true)
	private CTextView mBtnFinished;
	@ViewAnnotation.FindAnnotation(id = R.id.btn_app_Pending_audit, click = true)
	private CTextView mBtnPendingAudit;
	/*
	* 名称、订单类型
	* */
	@ViewAnnotation.FindAnnotation(id = R.id.lyo_shuoyu_name)
	private CLinearLayout mLyoName;
	@ViewAnnotation.FindAnnotation(id = R.id.et_app_input_name)
	private CEditText mEtOpera;
	@ViewAnnotation.FindAnnotation(id = R.id.et_app_input_keyword_style, click = true)
	private CEditText mEtInputStyle;
	/*
	* 客户选择
	* */
	@ViewAnnotation.FindAnnotation(id = R.id.lyo_boss)
	private CLinearLayout mLyoBoss;

	@ViewAnnotation.FindAnnotation(id = R.id.et_app_input_keyword_boss)
	private CEditText mEtInputBoss;//输入客户名称

	@ViewAnnotation.FindAnnotation(id = R.id.lyo_shuoyu_state)
	private CLinearLayout mLyoState;
	@ViewAnnotation.FindAnnotation(id = R.id.tv_app_name)
	private CTextView mTvName;

	private FilterEntity mFilterEntity;


	/**
	 * 0 shows the date section; any other value hides it. It is also copied into the filter.
	 */
	private int type;
	private String userType;

	public void setType(int type) {
		this.type = type;
	}

	public void setmFilterEntity(FilterEntity entity) {
		this.mFilterEntity = entity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.lyo_app_time_condition);
		super.onCreate(savedInstanceState);
		try {
			init();
		} catch (Exception e) {
			throwEx(e);
		}
	}

	private void init() {
		setTitle(getString(R.string.str_app_condition));
		mTvName.setText("客户");
		//time:0, none:other
		switch ((type)) {
			case 0:
				mLyoDate.setVisibility(View.VISIBLE);
				break;
			default:
				mLyoDate.setVisibility(View.GONE);
				break;
		}

		// entry must be set before onCreate. The customer picker is hidden for both bill detail
		// pages.
		if (entry.equals(WorkCustomerBillDetailFgm.class) || entry.equals(WorkClothBillDetailsFgm.class)) {
			mLyoBoss.setVisibility(View.GONE);
		}

		// Without a passed filter, a fresh one is made so later writes never hit null.
		if (null == mFilterEntity)
			mFilterEntity = new FilterEntity();
		// The state buttons appear only for order and refund lists, and the operator name field
		// only when the user is also a boss.
		if (entry.equals(WorkOrderListFgm.class) || entry.equals(WorkRefundsListFgm.class)) {
			mLyoState.setVisibility(View.VISIBLE);
			if (UserEntity.getEntity().isBoss())
				mLyoName.setVisibility(View.VISIBLE);
		}
		userType = "1";

		mFilterEntity.type = type;
		stateChange();
		// Restores earlier choices so reopening the page shows the current filter.
		if (!TextUtils.isEmpty(mFilterEntity.sTime))
			mTvDateStart.setText(mFilterEntity.sTime);
		if (!TextUtils.isEmpty(mFilterEntity.eTime))
			mTvDateEnd.setText(mFilterEntity.eTime);
		if (!TextUtils.isEmpty(mFilterEntity.alias))
			mEtInputStyle.setText(mFilterEntity.alias);
		if (!TextUtils.isEmpty(mFilterEntity.name))
			mEtOpera.setText(mFilterEntity.name);

		mEtInputBoss.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A search runs only when the cursor is past position 0; changes that leave it at
				// the start send no query.
				if (CustomerFiltrateFgm.this.mEtInputBoss.getSelectionStart() != 0) {
					if (TextUtils.isEmpty(s)) {
						makeShortSnackbar("请输入搜索内容");
						CustomerFiltrateFgm.this.mEtInputBoss.setText("");
					}
					userSearch(s.toString());
				}
			}
		});

		//用户选择pop
		popUser = new PopMenu<CustomerEntity>(getActivity(), R.layout.cell_text) {
			@Override
			public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
				CTextView tvPop = (CTextView) convertView.findViewById(R.id.tv_pop);
				tvPop.setText(getItems(position).getName());
			}
		};
		popUser.setOnItemClickListener(new PopMenu.OnPopItemClickListener() {
			@Override
			public void onItemClick(Object item, View view, int position) {
				closeSoftInput();
				// Only this stored customer sets otherId on confirm; typed text alone does not.
				customerEntity = (CustomerEntity) item;
				mEtInputBoss.setText(customerEntity.getName());
				popUser.dismiss();
			}
		});
	}

	private CustomerEntity customerEntity;
	protected PopMenu<CustomerEntity> popUser;

	private void userSearch(String userInfo) {
		new Api_Customer_Search(userInfo, new INetConnection.iConnectListener() {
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

					List<CustomerEntity> customerEntities = (List<CustomerEntity>) result.entityData;
					// A null or empty result counts as no match and clears the box; otherwise the
					// matches fill the drop-down under the input.
					if (null == customerEntities || 0 == customerEntities.size()) {
						makeShortSnackbar("未找到客户");
						CustomerFiltrateFgm.this.mEtInputBoss.setText("");
					} else {
						popUser.setList(customerEntities);
						popUser.showAsDropDown(mEtInputBoss);
					}
				} catch (Exception e) {
					throwEx(e);
				}
			}

			@Override
			public void onFail(net.Result result) {
			}
		});
	}

	@Override
	protected void onViewClick(View v) {
		try {
			super.onViewClick(v);
			switch (v.getId()) {
				case R.id.btn_app_cancel:
					finish();
					break;
				case R.id.btn_app_confirm:
					// otherId stays null when no customer was picked from the drop-down.
					mFilterEntity.otherId = null == customerEntity ? null : customerEntity.customerid;
					mFilterEntity.alias = mEtInputStyle.getText().toString();
					mFilterEntity.name = mEtOpera.getText().toString();
					NotifyManager.sendNotify(entry, NOTIFY_FILTER, mFilterEntity);
					finish();
					break;
				case R.id.btn_app_all:
					// These three buttons map to states 0, 20 and 10, and stateChange redraws the
					// selection.
					mFilterEntity.setState(0);
					stateChange();
					break;
				case R.id.btn_app_finished:
					mFilterEntity.setState(20);
					stateChange();
					break;
				case R.id.btn_app_Pending_audit:
					mFilterEntity.setState(10);
					stateChange();
					break;
				case R.id.tv_app_date_start:
					if (!hasOperateConflict())
						dateSelect(0);
					break;
				case R.id.tv_app_date_end:
					if (!hasOperateConflict())
						dateSelect(1);
					break;
				default:
					break;
			}
		} catch (ParamException ex) {
			makeShortSnackbar(ex.getMessage());
		} catch (Exception e) {
			throwEx(e);
		}
	}

	/**
	 * Exactly one button is selected when the state is 0, 10 or 20; any other value selects none.
	 */
	private void stateChange() {
		mBtnAll.setSelected(mFilterEntity.getState() == 0);
		mBtnFinished.setSelected(mFilterEntity.getState() == 20);
		mBtnPendingAudit.setSelected(mFilterEntity.getState() == 10);
	}

	/**
	 * For the end date (type 1), the earliest allowed day is the parsed start date, falling back
	 * to Date(0) when the start text can't be parsed; the latest is now.
	 */
	private void dateSelect(final int type) {
		Date minDate;
		if (type == 1)
			minDate = ConvertUtil.getDate(mTvDateStart.getText().toString(), new Date(0));
		else
			minDate = new Date(0);

		DatePicker.build(getActivity())
				.setInitialDate(DateUtil.getCurrentDate())
				.setSelectType(DatePicker.SelectType.Date)
				.setMinDate(minDate).setMaxDate(new Date())
				.show(new DatePicker.SlideDateTimeListener() {
					@Override
					public void onDateTimeSet(Date date) {
						try {
							// The yyyy-MM-dd text goes to both the view and the filter; the end
							// picker parses the start view's text as its minimum.
							String strDate = DateUtil.formatDate("yyyy-MM-dd", date);
							if (type == 0) {
								mTvDateStart.setText(strDate);
								mFilterEntity.sTime = strDate;
							} else {
								mTvDateEnd.setText(strDate);
								mFilterEntity.eTime = strDate;
							}
						} catch (Exception ex) {
							throwEx(ex);
						}
					}

					@Override
					public void onDateTimeCancel() {
					}
				});

	}

	/**
	 * Receivers of the confirm notification match on this tag.
	 */
	public static final String NOTIFY_FILTER = "notify_filter";
}
