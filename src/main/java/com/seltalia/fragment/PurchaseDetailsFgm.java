/*
 * Shows one purchase record read-only: a list of material rows, a footer with one row per factory,
 * totals text, and an edit button shown only to some users. onCreate sets the layout, builds the
 * adapter, then posts "notify_create"; onNotifyUpdate answers it with loadNet. loadNet fetches the
 * record by purchase id, and its success callback calls loadData, which fills the views. The
 * purchase entity is set by the caller through setPurchaseEnity before the fragment is created,
 * and is shared with the modify screen opened from the top-right icon.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.YApplication;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.PurchaseEntity;
import com.seltalia.entity.PurchaseFactorysEntity;
import com.seltalia.entity.PurchaseMaterialsEnity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.common.PhotoViewFgm;
import com.seltalia.net.Api_Purchase_Details;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.ArrayList;
import java.util.List;

import obj.CBaseAdapter;
import obj.CellView;

import utils.ConvertUtil;
import utils.ViewUtil;

import view.CEditText;
import view.CImageView;
import view.CLinearLayout;
import view.CListView;
import view.CProgressBar;
import view.CTextView;

public class PurchaseDetailsFgm extends BaseFragment {
    private static final String TAG = PurchaseDetailsFgm.class.getSimpleName();
    @ViewAnnotation.FindAnnotation(id = R.id.pb_app_loading)
    private CProgressBar mPbLoading;
    @ViewAnnotation.FindAnnotation(id = R.id.lv_app)
    private CListView mLv;
    @ViewAnnotation.FindAnnotation(id = R.id.lv_app_factory)
    private CListView mLvFactory;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_content)
    private CTextView mTvContent;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_total_amount)
    private CTextView mTvTotal;

    @ViewAnnotation.FindAnnotation(id = R.id.et_app_other_fees)
    private CEditText mEtOtherFees;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_style)
    private CTextView mTvStyle;

    private RelationShipEntity mRelationShipEnity;
    private PurchaseEntity mPurchaseEntity;

    public void setPurchaseEnity(PurchaseEntity purchaseEntity) {
        mPurchaseEntity = purchaseEntity;
    }

    public void setRelationShipEnity(RelationShipEntity relationShipEnity) {
        mRelationShipEnity = relationShipEnity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and init runs only after it, because init
        // already uses the annotated view fields.
        setContentView(R.layout.lyo_app_purchase_details);
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle(getString(R.string.str_app_purchase_details));
        // Other fees are display-only on this screen.
        mEtOtherFees.setEnabled(false);

        initAdapter();
    }

    /**
     * Created once in initAdapter; loadData clears and refills it on every successful fetch.
     */
    private CBaseAdapter<PurchaseMaterialsEnity> mMaterialsAdapter = null;

    private void initAdapter() {
        mMaterialsAdapter = new CBaseAdapter<PurchaseMaterialsEnity>(getAppContext(), R.layout.cell_app_purchase_fabric) {

            @Override
            public void initConvertView(View convertView, ViewGroup parent, CellView cell) {
            }

            @Override
            public void setData(final int position, View convertView, ViewGroup parent, CellView cell) {
                final PurchaseMaterialsEnity enity = getItem(position);
                // Copies the entity's mapped fields into the cell's views. The lines below then
                // hide delete and disable every input, so the shared fabric cell layout becomes
                // read-only here.
                enity.getViewMapping().fillObjectToView(cell.getViewMappingArr(PurchaseMaterialsEnity.class));

                cell.getView(R.id.iv_app_delete).setVisibility(View.GONE);
                cell.getView(R.id.et_app_fabric).setEnabled(false);
                cell.getView(R.id.et_app_amount).setEnabled(false);
                cell.getView(R.id.et_app_paid).setEnabled(false);

                final CTextView textView = (CTextView) cell.getView(R.id.tv_app_name);
                // Rows are labelled by their 1-based position, so the first material reads as the
                // prefix plus 1.
                textView.setText("面料" + (position + 1));

                CImageView ivPhoto = (CImageView) cell.getView(R.id.iv_app_photo);
                // An empty image URL shows the camera placeholder instead of loading from the
                // network.
                if (TextUtils.isEmpty(enity.getImg())) {
                    ivPhoto.setImageResource(R.mipmap.buy_new_camera);
                } else {
                    ivPhoto.loadFromUrl(enity.getImg());
                }


                final CLinearLayout lyoContent = (CLinearLayout) cell.getView(R.id.lyo_app_content);
                // Tapping the name folds or unfolds that row's detail block. Each tap flips
                // between VISIBLE and GONE.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lyoContent.setVisibility(lyoContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                });

                CTextView tvPreview = (CTextView) cell.getView(R.id.tv_app_preview);
                tvPreview.setClickable(true);
                tvPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The preview opens only when hasOperateConflict reports no clash. It
                            // reads the item again at click time and passes a single URL at index
                            // 0.
                            if (!hasOperateConflict()) {
                                PhotoViewFgm fragment = new PhotoViewFgm();
                                List<String> list = new ArrayList<>();
                                list.add(mMaterialsAdapter.getItem(position).getImg());
                                fragment.setPreviewList(list);
                                fragment.setType(PhotoViewFgm.Type.Url);
                                fragment.setIndex(0);
                                startFragmentActivity(fragment);
                            }
                        } catch (Exception ex) {
                            throwEx(ex);
                        }

                    }
                });
            }
        };

        mLv.setAdapter(mMaterialsAdapter);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        // Only the top-right icon is handled. It passes the same purchase and relationship objects
        // and the entry to the modify screen.
        switch (v.getId()) {
            case R.id.iv_app_top_right_ic1: {
                PurchaseModifyFgm fgm = new PurchaseModifyFgm();
                fgm.setPurchaseEnity(mPurchaseEntity);
                fgm.setRelationShipEnity(mRelationShipEnity);
                fgm.setEntry(entry);
                startFragment(fgm);
                break;
            }
        }
    }

    @Override
    public void loadNet() {
        // With no purchase entity there is no id to request, so nothing is fetched.
        if (mPurchaseEntity != null)
            new Api_Purchase_Details(mPurchaseEntity.getPurchaseid(), new INetConnection.iConnectListener() {
                @Override
                public void onStart() {
                    // The loading flag and spinner are turned on here and turned off in onFinish.
                    setLoading(true);
                    mPbLoading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    mPbLoading.setVisibility(View.GONE);
                    setLoading(false);
                }

                @Override
                public void onSuccess(net.Result result) {
                    try {
                        // A missing entity is replaced by the parsed one. An existing one is
                        // refilled from the raw data string, so callers holding that reference see
                        // the update.
                        if (mPurchaseEntity == null)
                            mPurchaseEntity = (PurchaseEntity) result.entityData;
                        else
                            mPurchaseEntity.fill(result.dataStr);
                        loadData();

                    } catch (Exception e) {
                        throwEx(e);
                    }
                }

                @Override
                public void onFail(net.Result result) {

                }
            });
    }

    private void loadData() {
        // The top-right icon is wired on each load. The checks below decide whether it stays
        // visible.
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_workbench_sideslip_edit);
        mBtnRightIc1.setClickable(true);
        mBtnRightIc1.setOnClickListener(clickListener);
        mTvRightTxt.setVisibility(View.GONE);
        // Buyers see the edit icon. Anyone else sees it only if their role id matches the
        // purchase's boss role id. Both ids are compared as strings, so a numeric 5 and a text "5"
        // count as equal.
        if (UserEntity.getEntity().isBuyer()) {
            mBtnRightIc1.setVisibility(View.VISIBLE);
        } else if (mPurchaseEntity.getBoss_roleid() != null && ("" + UserEntity.getEntity().getRoleid()).equals("" + mPurchaseEntity.getBoss_roleid())) {
            mBtnRightIc1.setVisibility(View.VISIBLE);

        } else {
            mBtnRightIc1.setVisibility(View.GONE);
        }

        // These two checks run after the role test and can still hide the icon. It is hidden when
        // the current account is not the purchase's operator, and when the screen was entered from
        // TipsFgm. For example, a buyer who is not the operator does not see it.
        if (!UserEntity.getEntity().accountid.equals(mPurchaseEntity.operator))
            mBtnRightIc1.setVisibility(View.GONE);
        if (TipsFgm.class.equals(entry)) {
            mBtnRightIc1.setVisibility(View.GONE);
        }
        mMaterialsAdapter.clear();

        if (mPurchaseEntity != null) {

            // Fills every mapped field in the whole content view from the purchase.
            mPurchaseEntity.getViewMapping().fillObjectToView(getContentView());
            List<PurchaseFactorysEntity> factorys = mPurchaseEntity.getFactorys();
            if (factorys != null) {
                loadFactory(factorys);
            }

            List<PurchaseMaterialsEnity> materials = mPurchaseEntity.getMaterials();
            if (materials != null) {
                mMaterialsAdapter.setList(materials);


                // Branch-selected materials add to the fabric total and all others to the
                // accessory total. For example, counts 3 (branch), 2 (not branch) and 4 (branch)
                // give 7 and 2.
                int branchNum = 0, bagNum = 0;

                for (PurchaseMaterialsEnity materialsEnity : materials) {
                    if (materialsEnity.isSelectBranch())
                        branchNum += materialsEnity.getCount();
                    else bagNum += materialsEnity.getCount();
                }

                // The summary is stored on the entity as its label, then shown from there.
                mPurchaseEntity.label = "面料总数：" + branchNum + "条" + "  辅料总数：" + bagNum + "包";
                mTvContent.setText(mPurchaseEntity.getLabel());
            }
            mMaterialsAdapter.notifyDataSetChanged();
        }
    }

    private void loadFactory(List<PurchaseFactorysEntity> factorys) {
        // The factory rows go into one vertical layout. It is added as the list's footer, so it
        // appears below the material rows.
        CLinearLayout linearLayout = new CLinearLayout(YApplication.appContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (PurchaseFactorysEntity entity : factorys) {
            View view = ViewUtil.inflate(R.layout.cell_app_purchase_details, null);

            entity.getViewMapping().fillObjectToView(view);

            linearLayout.addView(view);
        }
        mLv.addFooterView(linearLayout);

    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                // This tag is posted by onCreate, so the first fetch starts here. "notify_resume"
                // is accepted and does nothing.
                case "notify_create":
                    loadNet();
                    break;
                case "notify_resume":
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * Writes edited cell values back into the purchase's material at the given position when a
     * field loses focus. The text view shows the unpaid amount and etPaid mirrors the paid value.
     */
    class MyOnFocusChangeListener implements View.OnFocusChangeListener {
        private CTextView textView;
        private int position;
        private CEditText etPaid;

        public MyOnFocusChangeListener(int position, CTextView textView, CEditText etPaid) {
            this.textView = textView;
            this.position = position;
            this.etPaid = etPaid;
        }

        @Override
        public void onFocusChange(View view, boolean b) {
            // Runs only when focus is lost and the purchase has materials.
            if (!b && mPurchaseEntity.getMaterials().size() > 0) {
                //失去焦点
                PurchaseMaterialsEnity enity = mPurchaseEntity.getMaterials().get(position);
                switch (view.getId()) {
                    case R.id.et_app_fabric:
                        // Text that cannot be parsed becomes 0, through the default argument.
                        enity.setCount(ConvertUtil.getInt(((CEditText) view).getText().toString(), 0));
                        break;
                    case R.id.et_app_amount:
                        enity.setAmount(ConvertUtil.getFloat(((CEditText) view).getText().toString(), (float) 0));
                        // Entering an amount also sets paid to the full amount. The paid field
                        // shows it, or stays blank when paid is 0 or less.
                        enity.setPaid(enity.getAmount());
                        if (etPaid != null) {
                            if (enity.getPaid() > 0)
                                etPaid.setText(enity.getPaid() + "");
                            else
                                etPaid.setText("");
                        }
                        textView.setText((mPurchaseEntity.getMaterials().get(position)).getUnpay());
                        break;
                    case R.id.et_app_paid:
                        float paid = ConvertUtil.getFloat(((CEditText) view).getText().toString(), (float) 0);
                        // Paid is capped at the amount. For example, with amount 100, typing 150
                        // stores 100.
                        if (paid > enity.getAmount())
                            paid = enity.getAmount();
                        enity.setPaid(paid);

                        textView.setText((mPurchaseEntity.getMaterials().get(position)).getUnpay());
                        break;
                }
            }
        }
    }
}
