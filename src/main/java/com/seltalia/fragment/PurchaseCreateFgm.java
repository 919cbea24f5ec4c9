/*
 * Builds a new purchase order from a form: the user types a style name to search products, picks
 * one from a drop-down, and the product's stock is then loaded into a read-only field. Each fabric
 * material is shown as a card with its own count, unit, amount, paid and photo, and all cards edit
 * the shared mPurchaseEntity and purchaseMaterialsEnities. Every edit calls dataStatistics, which
 * rebuilds the totals and the summary text from that shared state. Cloth and factory choices are
 * made in other screens; the cloth result returns through onNotifyUpdate, using the card index and
 * label saved in position and textView when the picker was opened. init must run after the layout
 * is set, and initExtenalView must create the entity before loadNet and dataStatistics read it.
 */
package com.seltalia.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.seltalia.R;
import com.seltalia.entity.ClothEntity;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.entity.PurchaseEntity;
import com.seltalia.entity.PurchaseFactorysEntity;
import com.seltalia.entity.PurchaseMaterialsEnity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.TailorEntity;
import com.seltalia.fragment.common.PhotoOptionDialogFgm;
import com.seltalia.fragment.common.PhotoViewFgm;
import com.seltalia.net.Api_Product_Search;
import com.seltalia.net.Api_Purchase_Add;
import com.seltalia.net.Api_Residue;
import com.seltalia.util.OssUtil;
import com.seltalia.view.PopMenu;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import interfaces.INetConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import manager.notify.NotifyManager;

import net.Result;

import obj.CellView;

import org.json.JSONArray;

import utils.ConvertUtil;
import utils.JsonUtil;
import utils.TextUtil;

import view.CButton;
import view.CEditText;
import view.CImageView;
import view.CLinearLayout;
import view.CRelativeLayout;
import view.CTextView;

/**
 * Screen for creating a purchase. It extends the photo-dialog base so that each material card can
 * pick and crop a photo.
 */
public class PurchaseCreateFgm extends PhotoOptionDialogFgm {
    /**
     * Notification tag that makes onNotifyUpdate recompute the totals and the factory text.
     */
    public static final String NOTIFY_FLUSH = "notify_flush";
    private static final String TAG = PurchaseCreateFgm.class.getSimpleName();
    /**
     * Set through setPurchaseEnity before onCreate to prefill the form; otherwise initExtenalView
     * creates an empty one.
     */
    public PurchaseEntity mPurchaseEntity;
    public RelationShipEntity mRelationShipEnity;
    public CEditText mEtStyle;
    public CTextView mTvTolAmount, mTvBotRemain, mTvAdd, mTvFactory, mTvNumber;
    public CLinearLayout mLyoBottomDraft, mLyoFactory, mLyoPurchase, mLyoAdd;
    public CButton mBtnBottom;
    public CEditText mEtResidue, mEtOtherFees;
    /**
     * Index of the card whose cloth picker was opened last; the notify_resume branch writes the
     * chosen clothid into the material at this index.
     */
    int position;
    List<PurchaseMaterialsEnity> purchaseMaterialsEnities = new ArrayList<>();
    /**
     * Cloth label of that same card, which the notify_resume branch fills with the chosen cloth's
     * alias.
     */
    CTextView textView;
    int screenHeight;
    Rect rect = new Rect();
    /**
     * Product picked last from the search menu; loadResidue reads its productid.
     */
    private ProductListEntity product;
    private MyTextWatcher mEtStyleWatcher;
    protected PopMenu<ProductListEntity> popMenu;
    protected boolean lastInputState = false;

    /**
     * Must be called before onCreate, because init copies the entity into the views only when it
     * is non-null at that point.
     */
    public void setPurchaseEnity(PurchaseEntity PurchaseEntity) {
        mPurchaseEntity = PurchaseEntity;
    }

    public void setRelationShipEnity(RelationShipEntity relationShipEnity) {
        this.mRelationShipEnity = relationShipEnity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_purchase_create);
        super.onCreate(savedInstanceState);
        try {
            init();
            // Sends this fragment a notify_create tag; in onNotifyUpdate that case does nothing
            // beyond the super call.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            // Any failure while building the screen is passed to throwEx.
            throwEx(ex);
        }
    }


    /**
     * 添加点击事件，同时初始化其他数据
     */
    private void init() {
        mLyoPurchase = (CLinearLayout) findViewById(R.id.lyo_purchase);
        mEtStyle = (CEditText) findViewById(R.id.et_app_style);
        mEtResidue = (CEditText) findViewById(R.id.et_app_residue);
        // The residue field is display only; its text comes from loadResidue.
        mEtResidue.setEnabled(false);
        mTvTolAmount = (CTextView) findViewById(R.id.tv_app_total_amount);
        mTvBotRemain = (CTextView) findViewById(R.id.tv_app_bottom_remain);
        mBtnBottom = (CButton) findViewById(R.id.btn_app_bottom);
        mBtnBottom.setOnClickListener(clickListener);
        mLyoBottomDraft = (CLinearLayout) findViewById(R.id.lyo_app_bottom_draft);
        mLyoBottomDraft.setOnClickListener(clickListener);
        mLyoAdd = (CLinearLayout) findViewById(R.id.lyo_app_add);
        mTvAdd = (CTextView) findViewById(R.id.tv_app_add_btn);
        mLyoAdd.setOnClickListener(clickListener);
        if (mPurchaseEntity != null) {
            // The views are filled from the entity before the style and other-fees watchers are
            // attached, so prefilling neither starts a product search nor recomputes totals.
            mPurchaseEntity.getViewMapping().fillObjectToView(contentView);
        }
        mLyoFactory = (CLinearLayout) findViewById(R.id.lyo_app_factory);
        mLyoFactory.setOnClickListener(clickListener);
        mTvFactory = (CTextView) findViewById(R.id.tv_app_factory);
        mTvNumber = (CTextView) findViewById(R.id.tv_app_number);
        mEtOtherFees = (CEditText) findViewById(R.id.et_app_other_fees);
        // Each change to other fees recomputes the total through dataStatistics.
        mEtOtherFees.addTextChangedListener(new MyTextWatcher(R.id.et_app_other_fees));
        initPopMenu();
        // Must come before loadNet and dataStatistics, which dereference mPurchaseEntity without a
        // null check.
        initExtenalView();
        loadNet();
        dataStatistics();
    }


    //商品搜索结果弹出菜单
    protected void initPopMenu() {
        // Each menu row shows only the product's alias.
        popMenu = new PopMenu<ProductListEntity>(getActivity(), R.layout.cell_text) {
            @Override
            public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
                CTextView tvPop = (CTextView) convertView.findViewById(R.id.tv_pop);
                ProductListEntity entity = getItems(position);
                tvPop.setText(entity.alias);
            }
        };
        // Picking a product copies its id and alias into the purchase, writes the alias into the
        // style field, closes the menu and then queries stock for that product.
        popMenu.setOnItemClickListener(new PopMenu.OnPopItemClickListener() {
            @Override
            public void onItemClick(Object entity, View view, int position) {
                try {
                    closeSoftInput();
                    product = (ProductListEntity) entity;
                    mPurchaseEntity.productid = product.productid;
                    mPurchaseEntity.alias = product.alias;
                    // setText fires the style field's MyTextWatcher again, so the guard in that
                    // watcher decides whether another search starts.
                    mEtStyle.setText(product.alias);
                    popMenu.dismiss();
                    // Must come after product is assigned, since loadResidue reads
                    // product.productid.
                    loadResidue();
                } catch (Exception e) {
                    throwEx(e);
                }
            }
        });


    }

    //库存查询
    private void loadResidue() {
        // Asks for the chosen product's stock. A null or empty list leaves the field's previous
        // text unchanged, and failures are ignored.
        new Api_Residue(product.productid, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                setLoading(false);
            }

            @Override
            public void onSuccess(Result result) {
                try {
                    List<TailorEntity> list = (List<TailorEntity>) result.entityData;
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    mEtResidue.setText(setmEtResidue(list));
                } catch (Exception e) {
                    throwEx(e);
                }
            }

            @Override
            public void onFail(Result result) {

            }
        });
    }

    /**
     * Joins every entry that has a non-empty material_residue as "name：residue", separated by "；".
     * For example, (A,"3"), (B,""), (C,"5") builds "；A：3；C：5", and removing the first character
     * gives "A：3；C：5". If no entry qualifies, it returns "".
     */
    private String setmEtResidue(List<TailorEntity> list) {
        StringBuilder sb = new StringBuilder();
        for (TailorEntity ta : list) {
            if (TextUtils.isEmpty(ta.material_residue)) {
                continue;
            } else {
                sb.append("；").append(ta.truename).append("：").append(ta.material_residue);
            }
        }
        // 去掉开头的分隔符
        return sb.length() > 0 ? sb.deleteCharAt(0).toString() : "";
    }

    //设置界面外观
    protected void initExtenalView() {
        // The factory count label stays hidden until dataStatistics finds more than one factory.
        hideTop();
        mEtStyle.addTextChangedListener(new MyTextWatcher(R.id.et_app_style));
        mTvNumber.setVisibility(View.GONE);
        mLyoBottomDraft.setVisibility(View.VISIBLE);
        mBtnBottom.setText(getString(R.string.str_app_confirm));
        // Creates a blank purchase when the caller supplied none, so later steps can always write
        // to it.
        if (mPurchaseEntity == null)
            mPurchaseEntity = new PurchaseEntity();

    }


    //初始化数据,如果有就使用以前的数据
    @Override
    public void loadNet() {
        // A new purchase starts with one empty material card. Otherwise the entity's saved
        // materials are shown again.
        if (mPurchaseEntity.getMaterials() == null) {
            purchaseMaterialsEnities = new ArrayList<>();
            purchaseMaterialsEnities.add(new PurchaseMaterialsEnity());
            loadMaterials(purchaseMaterialsEnities);
        } else {
            purchaseMaterialsEnities = mPurchaseEntity.getMaterials();
            loadMaterials(purchaseMaterialsEnities);
            // The other-fees watcher is already attached, so this setText also runs
            // dataStatistics.
            mEtOtherFees.setText(mPurchaseEntity.getOther_fees() + "");

        }
    }


    /**
     * 加载布匹
     *
     * @param list
     */
    private void loadMaterials(List<PurchaseMaterialsEnity> list) {
        // Clears the container first so that re-running does not stack duplicate cards. Each card
        // gets its list position as its index.
        mLyoPurchase.removeAllViews();
        for (int i = 0; i < list.size(); ++i) {
            loadMaterials(list.get(i), i);
        }
    }

    /**
     * 加载面料
     *
     * @param enity
     */
    void loadMaterials(final PurchaseMaterialsEnity enity, final int index) {
        // Inflates one material card, binds its widgets to this entity, and appends it to
        // mLyoPurchase. The listeners capture enity and index, so every card edits only its own
        // material.
        final View cell = LayoutInflater.from(getActivity()).inflate(R.layout.cell_app_purchase_fabric, null);
        enity.getViewMapping().fillObjectToView(cell);
        final CTextView tvName = (CTextView) cell.findViewById(R.id.tv_app_name);
        // The label is 1-based: index 0 shows 面料1.
        tvName.setText("面料" + (index + 1));
        final CLinearLayout lyoContent = (CLinearLayout) cell.findViewById(R.id.lyo_app_content);
        // The details start expanded or collapsed according to the entity's shouldVisible; tapping
        // the header then toggles them.
        lyoContent.setVisibility(enity.shouldVisible ? View.VISIBLE : View.GONE);
        final CRelativeLayout lyoTop = (CRelativeLayout) cell.findViewById(R.id.lyo_app_top);
        lyoTop.setOnClickListener(new View.OnClickListener() {//展开/收起详情
            @Override
            public void onClick(View v) {
                lyoContent.setVisibility(lyoContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        final CImageView ivPhoto = (CImageView) cell.findViewById(R.id.iv_app_photo);
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo chosen here is uploaded and stored on this card's entity.
                avatarChange((CImageView) v, enity);
            }
        });
        final CEditText etFabric = (CEditText) cell.findViewById(R.id.et_app_fabric);//数量
        etFabric.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-numeric or empty text counts as 0. Totals are recomputed only when the count
                // really changes.
                int co = ConvertUtil.getInt(s.toString(), 0);
                if (co != enity.getCount()) {
                    enity.count = co;
                    dataStatistics();
                }
            }
        });


        final CTextView cloth = (CTextView) cell.findViewById(R.id.tv_app_cloth);
        cell.findViewById(R.id.lyo_app_cloth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClothListFgm fgm = new ClothListFgm();
                fgm.setRelationShipEnity(mRelationShipEnity);
                fgm.setPurchaseMaterialsEnity(enity);
                if (mPurchaseEntity != null) {
                    fgm.setStoreid(mPurchaseEntity.refid);
                }
                fgm.setEntry(PurchaseCreateFgm.this.getClass());

                // Saves this card's cloth label and index before leaving, so the notify_resume
                // result can be written back to the right card.
                textView = cloth;
                position = index;
                startFragmentActivity(fgm);
            }
        });

        final CTextView tvBranch = (CTextView) cell.findViewById(R.id.tv_app_branch);
        tvBranch.setSelected(enity.isSelectBranch());
        final CTextView tvBag = (CTextView) cell.findViewById(R.id.tv_app_bag);
        tvBag.setSelected(enity.isSelectBag());
        tvBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unit 0 is the branch choice and 1 is the bag choice. Both selected states are
                // read back from the entity, so exactly what it reports is highlighted, and the
                // totals are regrouped.
                enity.unit = 0;
                tvBranch.setSelected(enity.isSelectBranch());
                tvBag.setSelected(enity.isSelectBag());
                dataStatistics();
            }
        });
        tvBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enity.unit = 1;
                tvBranch.setSelected(enity.isSelectBranch());
                tvBag.setSelected(enity.isSelectBag());
                dataStatistics();
            }
        });
        final CTextView tvUnPaid = (CTextView) cell.findViewById(R.id.tv_app_unpay);
        final CEditText etAmount = (CEditText) cell.findViewById(R.id.et_app_amount);
        final CEditText et_app_paid = (CEditText) cell.findViewById(R.id.et_app_paid);
        et_app_paid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the unpaid label is updated here, as amount minus paid; for example, amount
                // 100 and paid 40 give 60. The overall totals do not use paid.
                float paid = ConvertUtil.getFloat(s.toString(), 0f);
                if (paid != enity.getPaid()) {
                    enity.paid = paid;
                    tvUnPaid.setText(enity.getAmount() - enity.getPaid() + "");
                }
            }
        });
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                float amount = ConvertUtil.getFloat(s.toString(), 0f);
                if (amount != enity.getAmount()) {
                    enity.amount = amount;
                    // Copies the amount into the paid field. That fires the paid watcher, which
                    // sets paid equal to amount, so unpaid becomes 0 until paid is edited.
                    et_app_paid.setText(s);
                    dataStatistics();
                }
            }
        });

        //删除本条布匹
        cell.findViewById(R.id.iv_app_delete).setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes both the view and the entity, so the totals and later uploads no longer
                // include this material.
                mLyoPurchase.removeView(cell);
                purchaseMaterialsEnities.remove(enity);
                dataStatistics();
            }
        }));

        final CTextView tvPreview = (CTextView) cell.findViewById(R.id.tv_app_preview);
        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Skipped while another operation is in progress. Otherwise the card's stored
                    // image key opens as a one-item URL preview.
                    if (hasOperateConflict())
                        return;
                    PhotoViewFgm fragment = new PhotoViewFgm();
                    List<String> list = new ArrayList<String>();
                    list.add(enity.getImg());
                    fragment.setPreviewList(list);
                    fragment.setType(PhotoViewFgm.Type.Url);
                    fragment.setIndex(0);
                    startFragmentActivity(fragment);
                } catch (Exception ex) {
                    throwEx(ex);
                }
            }
        });
        mLyoPurchase.addView(cell);
    }

    /**
     * 选择照片，同时上传头像文件至oss
     *
     * @param ivPhoto
     */
    protected void avatarChange(final CImageView ivPhoto, final PurchaseMaterialsEnity enity) {
        try {
            // Configures the picker for a 1200x1600 crop with a 3:4 aspect and a single photo,
            // then shows the photo dialog.
            closeSoftInput();
            setCut(1200, 1600);
            setAspect(300, 400);
            setFileLimit(1);
            photoDialog.show();
            setPhotoCallback(new PhotoCallback() {
                @Override
                public void onSuccess(List<String> photoArr) {
                    try {
                        // An empty result is ignored. Otherwise the local file is shown at once,
                        // and the upload runs afterwards.
                        if (photoArr.size() == 0) {
                            return;
                        }
                        ivPhoto.loadLocalBitmap(photoArr.get(0));
                        updateAvatar(photoArr.get(0), ivPhoto, enity);
                    } catch (Exception ex) {
                        throwEx(ex);
                    }
                }


                @Override
                public void onCancel() {
                }
            });
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    protected void updateAvatar(final String avatar, final CImageView ivPhoto, final PurchaseMaterialsEnity enity) {
        setLoading(true);
        // Uploads under the materials/ prefix with a random UUID name, so repeated uploads never
        // overwrite each other.
        OssUtil.uploadToOss("materials/", UUID.randomUUID().toString(), avatar, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The object key, not a full URL, is what gets stored on the view tag and the
                // entity.
                String avatarUrl = request.getObjectKey();
                ivPhoto.setTag(avatarUrl);
                enity.setImg(avatarUrl);
                setLoading(false);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // On failure the entity keeps its previous image, and only a message is shown.
                setLoading(false);
                makeShortSnackbar("图片上传失败");
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        try {
            super.onViewClick(view);
            switch (view.getId()) {
                // Submit goes through dataCheck inside uploadData. It is ignored while another
                // operation is running.
                case R.id.btn_app_bottom://上传数据
                    if (hasOperateConflict())
                        return;
                    uploadData();
                    break;
                case R.id.lyo_app_factory://工厂
                    if (hasOperateConflict())
                        return;
                    PurchaseFactorysFgm fgm = new PurchaseFactorysFgm();
                    // The current cards are written into the purchase first, so the factory screen
                    // receives the up-to-date materials.
                    mPurchaseEntity.setMaterials(purchaseMaterialsEnities);
                    fgm.setPurchaseEnity(mPurchaseEntity);
                    fgm.setRelationShipEnity(mRelationShipEnity);
                    fgm.setEntry(getClass());
                    startFragmentActivity(fgm);
                    break;
                case R.id.lyo_app_add:
                    // The new material's index equals the old size; with 2 cards it becomes index
                    // 2, labeled 面料3. Only this new card is inflated, and the existing ones stay
                    // as they are.
                    int size = purchaseMaterialsEnities.size();
                    purchaseMaterialsEnities.add(new PurchaseMaterialsEnity());
                    loadMaterials(purchaseMaterialsEnities.get(size), size);
                    break;
            }
        } catch (ParamException ex) {
            // Parameter errors are shown to the user as a short message instead of going to
            // throwEx.
            makeShortSnackbar(ex.getMessage());
        } catch (Exception ex) {
            throwEx(ex);
        }

    }

    //数据验证
    protected boolean dataCheck() {
        // Checks run in order, and the first failure shows its message and returns false. The
        // rules are: the purchase exists, there is at least one material, every material has a
        // clothid, and at least one factory is chosen. Amounts and counts are not checked.
        if (mPurchaseEntity == null) {
            makeShortSnackbar("上传数据校验失败,请检查一下相关的填写数据");
            return false;
        }
        if (purchaseMaterialsEnities == null || !(purchaseMaterialsEnities.size() > 0)) {
            makeShortSnackbar("面料一定需要添加");
            return false;
        }
        List<PurchaseMaterialsEnity> materialsEnities = purchaseMaterialsEnities;
        for (int i = 0; i < materialsEnities.size(); i++) {
            PurchaseMaterialsEnity materialsEnity = materialsEnities.get(i);
            if (materialsEnity.getClothid() == null) {
                makeShortSnackbar("布行全部不能为空,请检查");
                return false;
            }
        }

        if (mPurchaseEntity.getFactorys() == null || !(mPurchaseEntity.getFactorys().size() > 0)) {
            makeShortSnackbar("工厂一定需要选择");
            return false;
        }
        return true;
    }

    protected void uploadData() {

        if (dataCheck()) {
            List<PurchaseMaterialsEnity> materialsEnities = purchaseMaterialsEnities;
            // Materials and factories are serialized to JSON arrays for the request.
            JSONArray labels = JsonUtil.listToJson(materialsEnities, false);
            JSONArray json_fatories = JsonUtil.listToJson(mPurchaseEntity.getFactorys(), false);
            // The store reference is always replaced by the relationship's friend role id, so
            // mRelationShipEnity must be set before submitting.
            mPurchaseEntity.refid = mRelationShipEnity.getFriend_roleid();
            new Api_Purchase_Add(mPurchaseEntity.other_fees, json_fatories.toString(), mPurchaseEntity.productid, labels.toString(),
                    mPurchaseEntity.refid, String.format("款号：%s  %s", mPurchaseEntity.alias, mTvBotRemain.getText().toString()), new INetConnection.iConnectListener() {
                @Override
                public void onStart() {
                    setLoading(true);
                }

                @Override
                public void onFinish() {
                    setLoading(false);
                }

                @Override
                public void onSuccess(Result result) {
                    try {
                        makeShortToast("新建采购成功,可在采购列表查看");
                        // Tells the purchase details screen to refresh before this screen closes.
                        NotifyManager.sendNotify(PurchaseDetailsFgm.class, "notify_resume", PurchaseCreateFgm.class);
                        finish();
                    } catch (Exception ex) {
                        throwEx(ex);
                    }
                }

                @Override
                public void onFail(Result result) {
                    makeShortSnackbar("添加采购失败,请检查你是否填完完整");
                }
            });
        }
    }


    /**
     * Searches products within the friend role's catalog. A non-empty result opens the drop-down
     * under the style field; an empty one closes any open menu and shows a message.
     */
    private void productSearch(String keyword) {
        if (hasOperateConflict())
            return;
        new Api_Product_Search(mRelationShipEnity.getFriend_roleid(), keyword, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                setLoading(false);
            }

            @Override
            public void onSuccess(Result result) {
                try {
                    List<ProductListEntity> productListEntities = (List<ProductListEntity>) result.entityData;
                    if (productListEntities != null && productListEntities.size() > 0) {
                        popMenu.setList(productListEntities);
                        popMenu.showAsDropDown(mEtStyle);
                    } else {
                        if (popMenu.isShowing())
                            popMenu.dismiss();
                        makeShortSnackbar("没有商品");
                    }
                } catch (Exception ex) {
                    throwEx(ex);
                }
            }

            @Override
            public void onFail(Result result) {
                makeShortSnackbar("商品搜索失败，请售后再试");
            }
        });
    }

    //实时数据统计
    public void dataStatistics() {
        // Blank or invalid other fees count as 0.
        mPurchaseEntity.other_fees = ConvertUtil.getFloat(mEtOtherFees.getText().toString().trim(), 0f);
        List<PurchaseMaterialsEnity> materialsEnities = purchaseMaterialsEnities;
        int sumTiao = 0, sumBao = 0;
        // The amount is reset before summing, so repeated calls never add to an old total.
        mPurchaseEntity.amount = 0f;//总金额
        if (materialsEnities != null && materialsEnities.size() > 0) {
            int size = materialsEnities.size();
            for (int i = 0; i < size; ++i) {
                PurchaseMaterialsEnity PurchaseMaterialsEnity = materialsEnities.get(i);
                // Example: one material with amount 100 in branches, count 3, another with amount
                // 50 in bags, count 2, and other fees 10. This gives a total of 160 and the label
                // "面料总数：3条  辅料总数：2包".
                mPurchaseEntity.amount = mPurchaseEntity.amount + PurchaseMaterialsEnity.getAmount();
                // Any material not selected as branch is counted in the bag total.
                if (PurchaseMaterialsEnity.isSelectBranch()) {
                    sumTiao = sumTiao + PurchaseMaterialsEnity.getCount();
                } else {
                    sumBao = sumBao + PurchaseMaterialsEnity.getCount();
                }

            }
            // Other fees are added once, after all materials.
            mPurchaseEntity.amount = mPurchaseEntity.amount + mPurchaseEntity.other_fees;
            mTvTolAmount.setText("总金额:" + TextUtil.formatNumber(mPurchaseEntity.amount));
            mPurchaseEntity.label = "面料总数：" + sumTiao + "条  辅料总数：" + sumBao + "包";
            mTvBotRemain.setText(mPurchaseEntity.label);
        }
        List<PurchaseFactorysEntity> factorys = mPurchaseEntity.getFactorys();
        if (factorys != null && factorys.size() > 0) {
            StringBuilder sb = new StringBuilder();
            int size = factorys.size();
            // The count in parentheses appears only for two or more factories; for example, A and
            // B show "A,B" and "(2)".
            if (size == 1) {
                mTvNumber.setVisibility(View.GONE);
            } else {
                mTvNumber.setVisibility(View.VISIBLE);
                mTvNumber.setText("(" + size + ")");
            }
            for (int i = 0; i < size; ++i) {
                PurchaseFactorysEntity factory = factorys.get(i);
                sb.append(factory.getAlias() + ",");
            }
            // Every alias is followed by a comma, so removing the last character drops only the
            // trailing one.
            mTvFactory.setText(sb.deleteCharAt(sb.length() - 1).toString());
        } else {
            mTvFactory.setText("");
        }
    }


    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    break;
                case "notify_resume":
                    // notify_resume carries the cloth picked in the cloth list. Its alias goes
                    // into the saved label, and its id goes into the material at the saved
                    // position.
                    ClothEntity clothEntity = (ClothEntity) notifyUpdateEntity.obj;
                    if (clothEntity != null) {
                        textView.setText(clothEntity.alias);
                        purchaseMaterialsEnities.get(position).clothid = clothEntity.clothid;
                    }
                    break;
                // Recomputes the totals and the factory text from the current state.
                case NOTIFY_FLUSH:
                    dataStatistics();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * One watcher class serves both the style and the other-fees fields, and the view id passed in
     * selects what happens.
     */
    class MyTextWatcher implements TextWatcher {
        private int editTextId;

        public MyTextWatcher(int editTextId) {
            this.editTextId = editTextId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String content = s.toString();
            switch (editTextId) {
                case R.id.et_app_style:
                    // No search runs when the text is empty or the caret sits at the very start.
                    if (mEtStyle.getSelectionStart() == 0 || TextUtils.isEmpty(content)) {
                        return;
                    }
                    productSearch(content);
                    break;
                case R.id.et_app_other_fees:
                    // Recomputes the total whenever other fees change.
                    dataStatistics();
                    break;
            }

        }
    }

}
