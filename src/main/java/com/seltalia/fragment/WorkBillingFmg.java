/*
 * Runs the sales-order screen in one of three modes chosen by `type`: create a new order (0), edit
 * an existing one (1), or show an order's details with receipt printing (2). Child screens for
 * picking products, customers and storage, and for scanning, get this instance's `target`. Their
 * results come back through `onNotifyUpdate`, which keeps only entities carrying the same target,
 * adds product rows and changes the selection. Every change to a price, SKU count, row or balance
 * goes through `onCountChange`, which recomputes `count` and `sum` from the products' `skuMap`s
 * and then refreshes the debt labels. Submitting, loading details and fetching customer statistics
 * are asynchronous calls, and `setLoading` drives both the progress bar and the `loadingNet` flag
 * that blocks resubmission.
 */
package com.seltalia.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import annotations.ViewAnnotation;

import base.BaseActivity;

import com.gprinter.service.GpPrintService;
import com.hugh.baselibrary.util.SharedPreferencesUtil;
import com.litesuits.bluetooth.BleHelper;
import com.litesuits.bluetooth.scan.PeriodScanCallback;
import com.seltalia.PrintHelper;
import com.seltalia.R;
import com.seltalia.adapter.SellAdapter;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.BillingEntity;
import com.seltalia.entity.ColorEnity;
import com.seltalia.entity.CustomerEntity;
import com.seltalia.entity.OrderEntity;
import com.seltalia.entity.ProductEntity;
import com.seltalia.entity.SkuEntity;
import com.seltalia.entity.StorageEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.search.SearchWorkShopFgm;
import com.seltalia.net.Api_Customer_List;
import com.seltalia.net.Api_Last_Price;
import com.seltalia.net.Api_Sell_Add;
import com.seltalia.net.Api_Sell_Details;
import com.seltalia.net.Api_Sell_Update;
import com.seltalia.net.Api_Statistics_Last_Customer;
import com.seltalia.net.Api_Storage_Def;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import manager.notify.NotifyManager;

import obj.CRecyclerAdapter;
import obj.CellView;

import utils.ConvertUtil;
import utils.JsonUtil;
import utils.ResourceUtil;
import utils.TextUtil;

import view.CButton;
import view.CEditText;
import view.CGridView;
import view.CImageView;
import view.CLinearLayout;
import view.CProgressBar;
import view.CRecyclerView;
import view.CTextView;

//开单
public class WorkBillingFmg extends BaseFragment {

	@ViewAnnotation.FindAnnotation(id = R.id.pb_work_bill)
	private CProgressBar progressBar;
	@ViewAnnotation.FindAnnotation(id = R.id.et_app_goods, click = true)
	private CTextView mEtGoods;
	@ViewAnnotation.FindAnnotation(id = R.id.tv_app_customer, click = true)
	private CTextView mTvCustomer;
	@ViewAnnotation.FindAnnotation(id = R.id.et_app_balance)
	private CEditText mEtBalance;
	@ViewAnnotation.FindAnnotation(id = R.id.tv_app_bottom_total_debet)
	private CTextView mTvBottomTotalDebet;
	@ViewAnnotation.FindAnnotation(id = R.id.tv_app_storage, click = true)
	private CTextView mTvStorage;
	@ViewAnnotation.FindAnnotation(id = R.id.tv_app_last_debet)
	private CTextView mTvLastDebet;
	@ViewAnnotation.FindAnnotation(id = R.id.lyo_app_goods)
	private CLinearLayout mLyoGoods;
	@ViewAnnotation.FindAnnotation(id = R.id.lyo_sell_product)
	private CLinearLayout mLyoProduct;
	@ViewAnnotation.FindAnnotation(id = R.id.tv_app_billing, click = true)
	private CButton mBtnBill;
	@ViewAnnotation.FindAnnotation(id = R.id.lyo_print, click = true)
	private CButton mBtnPrint;
	@ViewAnnotation.FindAnnotation(id = R.id.btn_all_debt, click = true)
	private View mBtnDebt;
	@ViewAnnotation.FindAnnotation(id = R.id.lyo_app_scan_code, click = true)
	private CLinearLayout mLyoScan;
	@ViewAnnotation.FindAnnotation(id = R.id.tv_shop_bottom_debt)
	private CTextView mTvDebt;
	@ViewAnnotation.FindAnnotation(id = R.id.tv_shop_bottom_receive)
	private CTextView mTvReceive;
	@ViewAnnotation.FindAnnotation(id = R.id.tv_bottom_product)
	private CTextView mTvProduct;
	@ViewAnnotation.FindAnnotation(id = R.id.tv_bottom_amount)
	private CTextView mTvAmount;
	@ViewAnnotation.FindAnnotation(id = R.id.tv_bottom_count)
	private CTextView mTvCount;
	@ViewAnnotation.FindAnnotation(id = R.id.lyo_app_bottom)
	private CLinearLayout mLyoBottom;
	@ViewAnnotation.FindAnnotation(id = R.id.tv_app_boss)
	private CTextView mTvBoss;
	@ViewAnnotation.FindAnnotation(id = R.id.lyo_app_bottom_draft)
	private FrameLayout mLyoDraft;

	/**
	 * Random per-instance key; every notification handled in `onNotifyUpdate` except the print
	 * timeout is accepted only when the carried entity's `target` equals this value, so several
	 * open billing screens do not receive each other's picks.
	 */
	public String target = "" + UUID.randomUUID();

	private CustomerEntity customerEntity;
	private StorageEntity storageEntity;

	/**
	 * Total pieces and total money over all product rows, both rebuilt from scratch by `getCount`;
	 * `sum` is the ceiling for the balance field and for submission.
	 */
	private long count;
	private double sum;
	//得到传递过来的type  来判断是哪个页面过来的  0：开单 1：修改单子 2：订单详情
	private int type = 0;
	public void setType(int type) {
		this.type = type;
	}
	//用于修改订单
	private OrderEntity orderEntity;

	public void setOrderEntity(OrderEntity orderEntity) {
		this.orderEntity = orderEntity;
	}

	/**
	 * Products of the order in row order; the same objects are rendered by `loadProduct`, summed
	 * by `getCount` and serialized by `getProducts`, so edits made in a row change what is
	 * submitted.
	 */
	private final List<ProductEntity> productListEntityList = new ArrayList<>();
	public static final String NOTIFY_PRINT_TIMEOUT = "notify_print_timeout";
	public static final String NOTIFY_PRODUCT = "notify_product";
	public static final String NOTIFY_PRODUCT_LIST = "notify_product_list";
	public static final String NOTIFY_CUSTOMER = "notify_customer";
	public static final String NOTIFY_FLUSH = "notify_flush";
	/**
	 * Time of the last back press in create mode, used for the two-press exit check.
	 */
	long mExitTime;
	private ProductEntity productListEntity;
	/**
	 * Price-edit buttons of the rendered rows, kept so the edit state can be switched for all rows
	 * together; rows remove their own button when deleted.
	 */
	List<View> editBtnList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is assigned before the base class's `onCreate` runs.
		setContentView(R.layout.lyo_app_word_billing);
		super.onCreate(savedInstanceState);
		try {
			init();
			sendNotifyUpdateThis("notify_create");
		} catch (Exception ex) {
			throwEx(ex);
		}
	}

	/**
	 * Fetches the first page of up to 10 customers and picks the one named "散客", otherwise the
	 * first entry. It then loads that customer's debt figures. An empty result leaves
	 * `customerEntity` unset and asks the user to choose a customer.
	 */
	private void initStatistics() {
		new Api_Customer_List(1,10,UserEntity.getEntity().getRoleid(), new INetConnection.iConnectListener() {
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
					List<CustomerEntity> customerEntityList = (List<CustomerEntity>) result.entityData;
					if (customerEntityList != null && customerEntityList.size()>0) {
						for (CustomerEntity customerEntity : customerEntityList) {
							if (customerEntity.getName().equals("散客")) {
								WorkBillingFmg.this.customerEntity = customerEntity;
								getStatisticsLastCustomer();
								break;
							}
						}
						// Only reached as a fallback when the loop found no match; if
						// `customerEntity` was already set before this call, neither branch
						// reloads statistics.
						if (WorkBillingFmg.this.customerEntity==null){
							WorkBillingFmg.this.customerEntity = customerEntityList.get(0);
							getStatisticsLastCustomer();
						}
					}else {
						makeShortSnackbar("请选择客户");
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
	//初始化 上次欠款金额 底部合计欠款 和 客户名称
	private void getStatisticsLastCustomer(){
		// Requires a non-null `customerEntity` at call time, because its id is read here before
		// the request is sent.
		new Api_Statistics_Last_Customer(UserEntity.getEntity().getRoleid(), customerEntity.getCustomerid(), new INetConnection.iConnectListener() {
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
					setLoading(false);
					// The null branch covers `customerEntity` being cleared while the request was
					// in flight, as `clear()` does; otherwise the existing object is refilled in
					// place, so other references to it see the new amounts.
					if (customerEntity==null)
						customerEntity = (CustomerEntity) result.entityData;
					else
						customerEntity.fill(result.dataStr);
					mTvLastDebet.setText(""+customerEntity.getLast_amount());
					mTvBottomTotalDebet.setText(TextUtil.formatNumber(customerEntity.getAmount(), "#0.#"));
					mTvCustomer.setText(customerEntity.name);
				} catch (Exception e) {
					throwEx(e);
				}
			}

			@Override
			public void onFail(net.Result result) {

			}
		});
	}

	/**
	 * Sets up this screen by mode and is also run again from `clear()`. Only type 2 binds the
	 * print service and its listener. Only type 0 installs the double-press back handler and loads
	 * the default customer and storage. Only type 0 enters the editable state here; any other type
	 * shows the details layout and loads the order.
	 */
	private void init() {

		if (type == 2) {
			PrintHelper.registerBroadcast(getActivity());  //初始化广播
			connection();
			PrintHelper.setListener(new PrintHelper.iConnectListener() {
				@Override
				public void success() {
					// Drops the pending print-timeout notification scheduled by `toPrint` before
					// printing, so the failure toast does not follow a successful connection.
					NotifyManager.removeNotify(WorkBillingFmg.this);
					printReceipt();

				}

				@Override
				public void timeout() {

				}
			});
		}else {
			mTvBoss.setText(UserEntity.getEntity().getTruename());
		}

		if (type == 0) {
			setBackPressedListener(new BaseActivity.OnBackPressedListener() {
				@Override
				public void onBackPressed() {
					back();
				}
			});
			initStatistics();//检测当前店铺是否存在散客 并渲染页面布局变量
			loadStorage();
		}

		setBtnState(type == 0);

		getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.color_FBFBFB));
		// `init` can run more than once, so the previous watcher is removed before a new one is
		// added; otherwise each watcher would recompute the debt on every keystroke.
		if (balanceWatcher != null) {
			mEtBalance.removeTextChangedListener(balanceWatcher);
		}
		mEtBalance.addTextChangedListener(balanceWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				try {
					double ban = ConvertUtil.getDouble(editable, 0.0);
					// A value above `sum` is replaced by `sum` and the method returns; the
					// `setText` fires this watcher again with the clamped value, which then
					// reaches `doDebt`. Example: sum 120, typed 150, the field becomes "120" and
					// the second pass shows receive 0 and debt 120.
					if (ban > WorkBillingFmg.this.sum) {
						mEtBalance.setText(TextUtil.formatNumber(WorkBillingFmg.this.sum, "#0.#"));
						return;
					}
					doDebt();//初始化欠款余额等
				} catch (Exception e) {
					throwEx(e);
				}
			}
		});

		mBtnRightIc1.setImageResource(R.mipmap.ic_app_workbench_sideslip_edit);
		// The edit icon is only ever made visible here, for the boss role; the visibility it
		// started with is kept for other users.
		if (UserEntity.getEntity().isBoss())
			mBtnRightIc1.setVisibility(View.VISIBLE);
		mBtnRightIc1.setOnClickListener(clickListener);

	}

	/**
	 * The first press shows a toast and stores the time, and a second press within 2000 ms closes
	 * the screen. Example: presses at 0 and 1500 ms close it; presses at 0 and 2500 ms only show
	 * the toast twice.
	 */
	private void back() {
		try {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				makeShortToast("再按一次退出");
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		} catch (Exception ex) {
			throwEx(ex);
		}
	}

	/**
	 * Loads the full order and appends its products to the list, which already holds any rows from
	 * before. It renders each row, recomputes the totals and fills the order fields into the view.
	 * It then builds a customer holding only the id and name so `getStatisticsLastCustomer` can
	 * load that customer's debts.
	 */
	private void loadDetail() {
		if (orderEntity != null) {
			new Api_Sell_Details(orderEntity.sellid.toString(), new INetConnection.iConnectListener() {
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
						orderEntity.fill(result.dataStr);
						productListEntityList.addAll(orderEntity.getProductList());
						for (ProductEntity e:productListEntityList){
							loadProduct(e);
						}
						onCountChange();
						orderEntity.getViewMapping().fillObjectToView(contentView);

						customerEntity = new CustomerEntity();
						customerEntity.customerid = orderEntity.customerid;
						customerEntity.name = orderEntity.name;
						getStatisticsLastCustomer();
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

	/**
	 * Switches between the editable layout and the read-only details layout; the field enabling at
	 * the top applies to both directions.
	 */
	private void setBtnState(boolean isCreate) {
		mTvCustomer.setEnabled(isCreate);
		mTvStorage.setEnabled(isCreate);
		mEtGoods.setEnabled(isCreate);
		mEtBalance.setEnabled(isCreate);

		if (isCreate) {
			if (type == 0) {
				hideTop();
			}
			setTitle("开单");
			mBtnBill.setVisibility(View.VISIBLE);
			mBtnPrint.setVisibility(View.GONE);
			mLyoDraft.setVisibility(View.VISIBLE);
			mLyoGoods.setVisibility(View.VISIBLE);
			mBtnDebt.setVisibility(View.VISIBLE);
			mLyoScan.setVisibility(View.VISIBLE);
			//打开编辑按钮
			editBtnByState(true);

			// Entering edit mode rebuilds every row from the current list, because `loadProduct`
			// decides delete and price-edit visibility from `type` when it inflates a row;
			// `editBtnList` is cleared first since each rebuilt row adds its button again.
			if (type == 1) {
				setTitle("修改订单");
				mBtnRightIc1.setVisibility(View.GONE);
				mBtnBill.setText("确认修改");
				mLyoProduct.removeAllViews();
				editBtnList.clear();
				for (ProductEntity e:productListEntityList){
					loadProduct(e);
				}
				onCountChange();
			}
		} else {
			mBtnBill.setVisibility(View.GONE);
			mBtnPrint.setVisibility(View.VISIBLE);
			mLyoDraft.setVisibility(View.GONE);
			mLyoGoods.setVisibility(View.GONE);
			mBtnDebt.setVisibility(View.GONE);
			mLyoScan.setVisibility(View.GONE);
			setTitle("订单详情");
			// The detail request is asynchronous, so `editBtnByState(false)` below only affects
			// rows already present; rows added later take their visibility from `type` inside
			// `loadProduct`.
			loadDetail();
			//关闭编辑按钮
			editBtnByState(false);

		}
	}

	private void editBtnByState(boolean b) {
		int state = b?View.VISIBLE:View.GONE;

		if (editBtnList != null && editBtnList.size() > 0) {
			for (View view : editBtnList) {
				view.setVisibility(state);
				view.setEnabled(b);
			}
		}
	}

	@Override
	protected void onViewClick(View v) {
		super.onViewClick(v);
		switch (v.getId()) {
		case R.id.et_app_goods:
			SearchWorkShopFgm searchWorkShopFgm = new SearchWorkShopFgm();
            searchWorkShopFgm.setStorageEntity(storageEntity);
            searchWorkShopFgm.setCustomerEntity(customerEntity);
            searchWorkShopFgm.setTarget(target);
			startFragmentActivity(searchWorkShopFgm);
			break;
		// Puts the full order total into the balance field, recording the whole amount as unpaid
		// debt.
		case R.id.btn_all_debt:
			mEtBalance.setText(TextUtil.formatNumber(sum, "#0.#"));
			break;
		// The edit icon turns the details screen into modify mode; `type` must be set before
		// `setBtnState` because the row rebuild reads it.
		case R.id.iv_app_top_right_ic1:
			setType(1);
			setBtnState(true);
			break;
		case R.id.tv_app_customer:
			WorkCustomerListFgm workCustomerListFgm = new WorkCustomerListFgm();
			workCustomerListFgm.setType(1);
			workCustomerListFgm.setTarget(target);
			workCustomerListFgm.setEntry(WorkBillingFmg.class);
			startFragmentActivity(workCustomerListFgm);
			break;
		case R.id.tv_app_storage:
			WorkStoragetListFgm workStoragetListFgm = new WorkStoragetListFgm();
			workStoragetListFgm.setEntry(WorkBillingFmg.class);
			workStoragetListFgm.setTarget(target);
			startFragmentActivity(workStoragetListFgm);
			break;
		case R.id.tv_app_billing:
			loadNet();
			break;
		case R.id.lyo_print:
			progressBar.setVisibility(View.VISIBLE);
			toPrint();
			break;
		case R.id.lyo_app_scan_code:
			WorkScanCodeFgm workScanCodeFgm = new WorkScanCodeFgm();
			workScanCodeFgm.setTarget(target);
			workScanCodeFgm.setEntry(WorkBillingFmg.class);
			startFragmentActivity(workScanCodeFgm);
			break;
		default:
			break;
		}
	}

	/**
	 * Connects to the printer after Bluetooth permissions are granted and prints once it is ready.
	 * A timeout notification is scheduled 10000 ms ahead, and connecting or printing cancels it.
	 * Otherwise `onNotifyUpdate` hides the progress bar and reports failure.
	 */
	public void toPrint() {
		checkRequestPermissions(BleHelper.permission, new com.hugh.baselibrary.base.BaseFragment.OnRequestPermissionsListener() {
			@Override
			public void fail(List<String> permissions) {
				makeShortToast("获取权限失败");
			}

			@Override
			public void success() {
				if (PrintHelper.bleHelper == null) {
					PrintHelper.bleHelper = new BleHelper(getAppContext());
				} else {
					PrintHelper.bleHelper.enable();
				}

				try {
					sendNotifyUpdateThis(NOTIFY_PRINT_TIMEOUT, null, 10000L);
					// Three cases: with no connection, a scan of up to 80000 ms looks for a device
					// whose name equals the saved "printName" and initializes the connection on
					// it; with a connection whose status is not 3, the connection is initialized
					// again; otherwise printing starts at once.
					if (!PrintHelper.isConnect()) {
						PrintHelper.bleHelper.scanDevice(new PeriodScanCallback(80000L) {

							@Override
							public void onScanTimeout() {
							}

							@Override
							public void onLeScan(BluetoothDevice dev, int rssi, byte[] scanRecord) {
								if (!PrintHelper.isConnect()) {
									if (!TextUtils.isEmpty(dev.getName()) && dev.getName().equals(SharedPreferencesUtil.getString("printName"))) {
										PrintHelper.BleAdd = dev.getAddress();
										PrintHelper.init();
									}
								}
							}
						});
					} else if (PrintHelper.mGpService.getPrinterConnectStatus(PrintHelper.PrinterPort) != 3) {
						PrintHelper.init();
					} else {
						NotifyManager.removeNotify(WorkBillingFmg.this);
						printReceipt();
					}
				} catch (Exception e) {
					throwEx(e);
				}
			}
		});
	}

	@Override
	public void loadNet() {


		if (productListEntityList.size() == 0) {
			makeShortToast("请选择商品！");
		} else if (count == 0) {
			makeShortToast(getString(R.string.str_shuoyu_text37));
		} else if (!loadingNet) {
			String balanceStr = mEtBalance.getText().toString().trim();
			Float balance = ConvertUtil.getFloat(balanceStr, 0f);

			if (balance > sum) {
				makeShortToast("签单金额大于总金额，请修改！");
			} else {
				if (type == 0) {
					new Api_Sell_Add(balance, customerEntity == null ? null : customerEntity.customerid, UserEntity.getEntity().getRoleid(), 0, storageEntity == null ? null : storageEntity.storageid, getProducts(), new INetConnection.iConnectListener() {
						@Override
						public void onStart() {
							setLoading(true);
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFinish() {
							setLoading(false);
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(net.Result result) {

							try {
								orderEntity = (OrderEntity) result.entityData;
								//将客户总欠款和流水欠款赋值//
								if (orderEntity!=null){
									// The customer's total after this order is the earlier total
									// plus this order's unpaid balance. Example: earlier amount
									// 300 and balance 50 give 350. It reads `customerEntity`, so a
									// null customer lands in `throwEx`.
									orderEntity.customer_amount = customerEntity.amount+orderEntity.getBalance();
									orderEntity.last_amount = customerEntity.last_amount;
								}

								WorkBillingFinishFgm workBillingFinishFgm = new WorkBillingFinishFgm();
								workBillingFinishFgm.setOrderEntity(orderEntity);
								startFragmentActivity(workBillingFinishFgm);
								NotifyManager.sendNotify(WorkBillingFilterFmg.class, "notify_remove");
							} catch (Exception e) {
								throwEx(e);
							}
						}

						@Override
						public void onFail(net.Result result) {

						}
					});
				} else if (type == 1) {
					//更新单子，然后可以在单子列表查看//

					new Api_Sell_Update(orderEntity.getSellid(), balance, 0, storageEntity == null ? orderEntity.getStorageid() : storageEntity.storageid, getProducts(), new INetConnection.iConnectListener() {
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
								makeShortToast("修改成功,可在订单列表查看");
								finish();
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
	}

	@Override
	public synchronized void setLoading(boolean loading) {
		this.loadingNet = loading;
		if (loading) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Each product's `setSkuMap` runs on the live objects before the whole list is turned into
	 * JSON for the add or update request.
	 */
	private String getProducts() {
		for (int i = 0; i < productListEntityList.size(); i++) {
			productListEntityList.get(i).setSkuMap();
		}

		return JsonUtil.listToJson(productListEntityList, false).toString();
	}

	/**
	 * Prints from `orderEntity` as loaded by `loadDetail`, so it needs that order and its product
	 * lists. It stops with a toast when the connection status is not 3, after starting a
	 * reconnect, or when the command type is not 0.
	 */
	private void printReceipt() {
		try {
			progressBar.setVisibility(View.GONE);
			if (PrintHelper.mGpService.getPrinterConnectStatus(PrintHelper.PrinterPort) != 3) {
				PrintHelper.init();
				makeShortToast("未连接到打印机，请稍后重试");
				return;
			}
			if (PrintHelper.mGpService.getPrinterCommandType(PrintHelper.PrinterPort) != 0) {
				makeShortToast("请切换打印机模式");
				return;
			}

			PrintHelper.ReceiptEntity receiptEntity = new PrintHelper.ReceiptEntity();
			receiptEntity.clientName = orderEntity.name;
			receiptEntity.lastDebt = ""+orderEntity.last_amount;
			receiptEntity.totalDebt = TextUtil.formatNumber(customerEntity.getAmount(), "#0.#");
			receiptEntity.title = UserEntity.getEntity().getNickname();
			receiptEntity.type = "销售单";
			receiptEntity.storage = orderEntity.storage_alias;
			receiptEntity.orderNo = ""+orderEntity.sell_no;
			receiptEntity.seller = orderEntity.truename;
			receiptEntity.orderDate = orderEntity.getUptimeStr();
			receiptEntity.thisDebt = ""+orderEntity.balance;

			List<PrintHelper.PrintEntity> printEntityList = new ArrayList<>();
			int count = 0;
			BigDecimal amount = BigDecimal.ZERO;
			for (ProductEntity productEntity : orderEntity.getProductList()) {
				for (ColorEnity colorEnity : productEntity.getColorList()) {
					for (SkuEntity skuEntity : colorEnity.getSkuList()) {
						PrintHelper.PrintEntity printEntity = new PrintHelper.PrintEntity();
						// Only SKUs with a positive count produce a receipt line; each line amount
						// uses `BigDecimal` built from the price's decimal string so float noise
						// does not appear. Example: price 12.5 and count 3 print 37.5.
						if (skuEntity.getSku_count()>0){
							printEntity.name = productEntity.alias + "/" + colorEnity.color_value + "/" + skuEntity.size_value;
							printEntity.count = "" + skuEntity.getSku_count();
							printEntity.price = ""+productEntity.getPrice();
							printEntity.amount = ""+new BigDecimal(String.valueOf(productEntity.getPrice()))
									.multiply(new BigDecimal(skuEntity.getSku_count()));
							count += skuEntity.getSku_count();

							printEntityList.add(printEntity);
						}
					}
				}
				// The receipt total adds every product's stored amount, including products whose
				// SKUs printed no line.
				amount = amount.add(new BigDecimal(String.valueOf(productEntity.amount)));
			}
			receiptEntity.count = ""+count;
			receiptEntity.nominal = ""+amount;
			// Amount received is the total minus the order's unpaid balance. Example: total 200
			// and balance 50 give 150.
			receiptEntity.receive = ""+amount.subtract(new BigDecimal(String.valueOf(orderEntity.balance)));

			PrintHelper.printReceipt(receiptEntity, printEntityList);
		} catch (Exception e) {
			throwEx(e);
		}
	}

	/**
	 * Inflates one product row and binds it to the given entity. The entity's SKUs are registered
	 * in its `skuMap` so later counts can be summed. The row gets delete and price-edit handlers,
	 * a single-selection color list, and a size grid for the selected color. Negative SKU counts
	 * are skipped and stay out of `skuMap`.
	 */
	protected void loadProduct(final ProductEntity entity) {
		final View product = LayoutInflater.from(getAppContext()).inflate(R.layout.lyo_app_word_billing_content, null);
		//删除按钮
		final CImageView ivDelete = (CImageView) product.findViewById(R.id.iv_app_delete);
		ivDelete.setOnClickListener(clickListener);
		ivDelete.setTag(entity);
		//商品 sku列表
		final CLinearLayout mLyoSku = (CLinearLayout) product.findViewById(R.id.lyo_skus);
		final CEditText mEtPrice = (CEditText) product.findViewById(R.id.et_product_price);
		final View editBtn = product.findViewById(R.id.v_price_edit);
		if (type == 0 || type ==1) {
			editBtn.setVisibility(View.VISIBLE);
			ivDelete.setVisibility(View.VISIBLE);
		}else {
			editBtn.setVisibility(View.GONE);
			ivDelete.setVisibility(View.GONE);
		}
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEtPrice.setEnabled(true);
				mEtPrice.requestFocus();
				mEtPrice.setSelection(mEtPrice.getText().toString().length());
				showSoftInput(mEtPrice);
			}
		});
		editBtnList.add(editBtn);

		// Replaces the shared click listener set above; deleting removes the entity, its row view
		// and its edit button together, then recomputes totals.
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ivDelete.getTag() != null) {
					try {
						ProductEntity productEntity = (ProductEntity) ivDelete.getTag();
						productListEntityList.remove(productEntity);
						mLyoProduct.removeView(product);
						editBtnList.remove(editBtn);
						onCountChange();
					} catch (Exception e) {
						throwEx(e);
					}
				}
			}
		});
		//商品总价
		final CTextView tvProductAmount = (CTextView) product.findViewById(R.id.tv_product_amount);
		//对商品价格进行编辑，并刷新商品总价
		mEtPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// An empty or unparsable price counts as 0; totals update only when the parsed
				// price differs from the stored one, which also stops a rerun when the text is set
				// to the same value.
				float price = ConvertUtil.getFloat(editable.toString().trim(), 0f);
				if (entity.price != price) {
					entity.price = price;
					onCountChange();
					tvProductAmount.setText(entity.getAmountStr1());
				}
			}
		});
		//sku列表开关控制
		final CLinearLayout viewShow = (CLinearLayout) product.findViewById(R.id.lyo_product_show);
		viewShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mLyoSku.getVisibility() == View.VISIBLE) {
					animateClose(mLyoSku);
					viewShow.setSelected(false);
				} else {
					animateOpen(mLyoSku);
					viewShow.setSelected(true);
				}
			}
		});
		//颜色列表
		CRecyclerView recyclerView = (CRecyclerView) product.findViewById(R.id.rv_color);
		//尺码列表
		final CGridView lyoAddSizes = (CGridView) product.findViewById(R.id.lyo_app_add_sizes);
		// One-element array so the anonymous adapter below can swap in a new size adapter when
		// another color is selected.
		final SellAdapter[] sizeAdapter = {new SellAdapter()};

		final CRecyclerAdapter<ColorEnity> recyclerAdapter = new CRecyclerAdapter<ColorEnity>(getActivity(), R.layout.cell_product_coler) {
			@Override
			public void setData(final int position, CellView cell) {
				final ColorEnity colorEnity = getItem(position);
				colorEnity.getViewMapping().fillObjectToView(cell.getViewMappingArr(ColorEnity.class));
				cell.contentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						WorkBillingFmg.this.closeSoftInput();
						// Clicking an unselected color clears every other selection first, keeping
						// at most one color selected per row.
						if (!colorEnity.isSelect) {
							for (int i = 0; i < getCount(); i++) {
								((ColorEnity) getItem(i)).isSelect = false;
							}

							colorEnity.isSelect = true;
							notifyDataSetChanged();
						}
					}
				});

				// The size grid is rebuilt only when the selected color's SKU list is not the one
				// already shown, so rebinding cells does not reset the grid.
				if (colorEnity.isSelect && !sizeAdapter[0].getList().equals(colorEnity.getSkuList())) {
					// Size counts are editable except in details mode, and each SKU is resolved
					// through the row's `skuMap`, so grid edits change the same objects `getCount`
					// sums.
					sizeAdapter[0] = new SellAdapter(WorkBillingFmg.this.type != 2) {
						@Override
						public SkuEntity getSku(UUID skuid) {
							return entity.skuMap.get(skuid);
						}
					};
					sizeAdapter[0].setItems(colorEnity.getSkuList());
					sizeAdapter[0].notifyDataSetChanged();
					lyoAddSizes.setAdapter(sizeAdapter[0]);
					sizeAdapter[0].setOnCompelteListener(new SellAdapter.OnCompelteListener() {
						@Override
						public void compelete() {
							notifyDataSetChanged();
							onCountChange();
							entity.getViewMapping().fillObjectToView(product);
						}
					});
				}
			}
		};
		// Outside modify mode the first color starts selected; an entity with no colors makes this
		// throw.
		if (type != 1) {
			entity.getColorList().get(0).isSelect = true;
		}

		recyclerView.setAdapter(recyclerAdapter);
		recyclerAdapter.add(entity.getColorList());
		recyclerAdapter.notifyDataSetChanged();

		// For type 0 the count already on each SKU is kept, while other types start from the
		// stored `sku_count`. The row and fragment totals add up here, but `onCountChange`
		// recomputes them anyway.
		entity.count = 0;
		for (ColorEnity colorEnity : entity.getColorList()) {
			for (SkuEntity e : colorEnity.getSkuList()) {
				if (e.count >= 0) {
					if (type != 0) {
						e.count = e.getSku_count();
					}
					count += e.count;
					entity.count += e.count;
					entity.skuMap.put(e.skuid, e);
				}
			}
		}

		entity.getViewMapping().fillObjectToView(product);
		mLyoProduct.addView(product);
	}

	/**
	 * Loads the default storage; when none is returned, `storageEntity` stays null and the label
	 * is left unchanged.
	 */
	private void loadStorage() {
		new Api_Storage_Def(new BaseConnectListener() {
			@Override
			public void onSuccess(net.Result result) {
				try {
					storageEntity = (StorageEntity) result.entityData;
					if (storageEntity!=null)
						mTvStorage.setText(storageEntity.alias);
				} catch (Exception e) {
					throwEx(e);
				}
			}
		});
	}



	/**
	 * Recomputes totals and refreshes the piece, amount, row-count and debt labels; it locks on
	 * the product list while reading it.
	 */
	private void onCountChange() {
		synchronized (productListEntityList) {
			getCount();
			mTvAmount.setText(TextUtil.setUnitCount(sum));
			mTvCount.setText(TextUtil.setUnitCount(count));
			mTvProduct.setText(productListEntityList.size() + "");
			doDebt();
		}
	}

	/**
	 * Received money is `sum` minus the entered balance, and the bottom total is the customer's
	 * earlier debt plus this balance. Example: sum 500 and balance 200 show receive 300 and debt
	 * 200; with earlier debt 1000 the total shows 1200.
	 */
	private void doDebt() {
		double debt = ConvertUtil.getDouble(mEtBalance.getText().toString().trim(), 0.0);
		mTvReceive.setText(TextUtil.formatNumber(sum - debt, "#0.#"));
		mTvDebt.setText(TextUtil.formatNumber(debt, "#0.#"));
		//本次欠款显示//
		if (customerEntity!=null)
		mTvBottomTotalDebet.setText(TextUtil.formatNumber(customerEntity.getAmount()+debt,"#0.#")); //底部合计欠款
	}

	/**
	 * Only SKUs with a positive count are summed, and each product's amount is price times pieces.
	 * Example: price 20 with SKU counts 3, 2 and 0 gives 5 pieces and amount 100.
	 */
	private void getCount() {
		count = 0l;
		sum = 0;
		for (ProductEntity entity : productListEntityList) {
			entity.count = 0;
			for (Map.Entry<UUID, SkuEntity> set : entity.skuMap.entrySet()) {
				if (set.getValue().getCount() > 0) {
					count += set.getValue().getCount();
					entity.count += set.getValue().getCount();
				}
			}
			entity.amount = entity.price * entity.count;
			sum += entity.amount;

		}
	}

	/**
	 * Empties rows, balance and customer, then runs `init` again; with the customer now null, mode
	 * 0 selects a default customer again.
	 */
	public void clear() {
		mLyoProduct.removeAllViews();
		productListEntityList.clear();
		mEtBalance.setText("");
		customerEntity=null;
		onCountChange();
		init();
	}

	@Override
	public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
		try {
			super.onNotifyUpdate(notifyUpdateEntity);
			BillingEntity billingEntity;
			ProductEntity productEntity;
			CustomerEntity customerEntity;
			StorageEntity storageEntity;
			switch (notifyUpdateEntity.getNotifyTag()) {
				case "notify_create":
					break;
				case NOTIFY_PRODUCT: //筛选列表商品
					productEntity = (ProductEntity) notifyUpdateEntity.obj;
					// A product is added and only the newest row is rendered, leaving existing
					// rows untouched.
					if (productEntity != null && target.equals(productEntity.target)) {
						productListEntity = productEntity;
						productListEntityList.add(productListEntity);
						loadProduct(productListEntityList.get(productListEntityList.size()-1));
						onCountChange();
					}
					break;
				case NOTIFY_PRODUCT_LIST: //扫码商品
					billingEntity = (BillingEntity) notifyUpdateEntity.obj;
					if (billingEntity != null && target.equals(billingEntity.target)) {
						List<ProductEntity> list = billingEntity.list;
						// Scanned products are added to the list at once. Their rows are rendered
						// by `loadPrice`, after a price lookup when the current customer is not
						// the one named "散客".
						productListEntityList.addAll(list);
						for (ProductEntity e:list){
							loadPrice(e);
						}
						
					}
					break;
				case NOTIFY_CUSTOMER: //获取点击的客户
					customerEntity = (CustomerEntity) notifyUpdateEntity.obj;
					if (customerEntity != null && target.equals(customerEntity.target)) {
						this.customerEntity = customerEntity;
						mTvCustomer.setText(this.customerEntity.name);
						getStatisticsLastCustomer(); //点击客户列表更新流水欠款 合计欠款等
					}
					break;
				case NOTIFY_FLUSH: //获取点击的仓库
					storageEntity = (StorageEntity) notifyUpdateEntity.obj;
					if (storageEntity != null && target.equals(storageEntity.target)) {
						this.storageEntity = storageEntity;
						mTvStorage.setText(this.storageEntity.alias);
					}
					break;
				// The timeout scheduled by `toPrint` arrives only when neither a connection
				// success nor a direct print removed it first.
				case NOTIFY_PRINT_TIMEOUT:
					progressBar.setVisibility(View.GONE);
					makeShortToast("连接打印机失败，请稍后重试或重启打印机");
					break;
			}
		} catch (Exception ex) {
			throwEx(ex);
		}
	}
	/**
	 * Set only by connection(). onDestroy runs its teardown for every type inside one try block;
	 * a closePort failure is logged and does not skip the rest, any other failure is ignored.
	 */
	private Intent intent; //用于连接蓝牙打印机初始化的intent
	/**
	 * Kept so `init` can remove the previous balance watcher before adding a new one.
	 */
	private TextWatcher balanceWatcher;

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			try {
				PrintHelper.mGpService.closePort(PrintHelper.PrinterPort);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If unbinding throws, the service stop and receiver unregistering below are skipped
			// by the outer catch.
			getActivity().unbindService(PrintHelper.printerService);
			getActivity().stopService(intent);
			PrintHelper.unregisterReceiver(getActivity());  //解除广播
		} catch (Exception e) {

		}

	}

	/**
	 * Binding with `BIND_AUTO_CREATE` starts the print service if needed; the intent is stored so
	 * `onDestroy` can stop the same service.
	 */
	private void connection() { //开启打印service 初始化打印机连接
		intent = new Intent(getActivity(), GpPrintService.class);
		getActivity().bindService(intent, PrintHelper.printerService, Context.BIND_AUTO_CREATE);
	}

	/**
	 * For a chosen customer other than "散客", the price comes from the last sale to that customer.
	 * With no earlier sale, the customer's discount is taken off the list price, with a floor of
	 * 0. Example: price 80 and discount 10 give 70, and price 8 with discount 10 gives 0. Other
	 * customers render at once without recomputing totals.
	 */
	private void loadPrice(final ProductEntity entity){
		//根据商品id与客户id获取最后一次销售价格
		if (customerEntity!=null && (!customerEntity.name.equals("散客"))){
			new Api_Last_Price(entity.productid, customerEntity.customerid, new BaseConnectListener() {
				@Override
				public void onSuccess(net.Result result) {

					try {
						if (TextUtils.isEmpty(result.dataStr)){ //最后一次销售价为空
							if (entity.price>customerEntity.getDiscount()){
								entity.price = entity.price - customerEntity.getDiscount();
							}else {
								entity.price=0.0f;
							}
						}else {
							entity.fill(result.dataStr);
						}
						loadProduct(entity);
						onCountChange();
					}catch (Exception e){
						throwEx(e);
					}

				}

			});
		}else {
			loadProduct(entity);
		}
	}
}
