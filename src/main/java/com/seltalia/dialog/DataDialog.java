/*
 * Shows eight figures in text views that callers fill through the getters. Nothing here sets their
 * text, so until a caller writes them they show whatever the layout holds. Tapping the root layout
 * removes the dialog.
 */
package com.seltalia.dialog;

import android.app.Activity;
import android.view.View;

import base.BaseDialog;

import com.seltalia.R;

import view.CRelativeLayout;
import view.CTextView;

/* 每日看板  或剩余时间dialog */
public class DataDialog extends BaseDialog{
	private Activity activity;
	
	private CTextView mTvCustomer,mTvStock,mTvShop,
			mTvFactory,mTvProfit,mTvMoney,
			mTvOrder,mTvBuyer;
	private CRelativeLayout mDialog;
	
	public DataDialog(Activity _activity) {
		super(_activity, R.layout.dialog_data_time);
		activity = _activity;
		mDialog = (CRelativeLayout) findViewById(R.id.lyo_app_dialog);
		mTvCustomer = (CTextView) findViewById(R.id.tv_app_data_customer);
		mTvStock = (CTextView) findViewById(R.id.tv_app_data_stock);
		mTvShop = (CTextView) findViewById(R.id.tv_app_data_shop);
		mTvFactory = (CTextView) findViewById(R.id.iv_app_data_factory);
		mTvProfit = (CTextView) findViewById(R.id.iv_app_data_profit);
		mTvMoney = (CTextView) findViewById(R.id.tv_app_data_money);
		mTvOrder = (CTextView) findViewById(R.id.tv_app_data_order);
		mTvBuyer = (CTextView) findViewById(R.id.tv_app_data_buyer);
		// The whole root layout acts as the close area, so any tap that no child consumes closes
		// the dialog.
		mDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataDialog.this.remove();
			}
		});
	}

	public CTextView getmTvCustomer() {
		return mTvCustomer;
	}

	public CTextView getmTvStock() {
		return mTvStock;
	}

	public CTextView getmTvShop() {
		return mTvShop;
	}

	public CTextView getmTvFactory() {
		return mTvFactory;
	}

	public CTextView getmTvProfit() {
		return mTvProfit;
	}

	public CTextView getmTvMoney() {
		return mTvMoney;
	}

	public CTextView getmTvOrder() {
		return mTvOrder;
	}

	public CTextView getmTvBuyer() {
		return mTvBuyer;
	}
}
