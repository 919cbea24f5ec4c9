/*
 * Collects a new product's photo, colors, sizes, name, cost, price and stock reminder threshold,
 * and submits them with Api_Product_Add. A picked photo is shown at once and uploaded to OSS, and
 * only the object key kept in img is sent later. Colors and sizes share one text dialog, and
 * isTypeDialog decides which grid it serves. A value that Config already knows goes straight into
 * the grid; any other value is first created on the server. After a successful add,
 * WorkShopListFgm gets "notify_create" and this screen finishes.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import annotations.ViewAnnotation;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.seltalia.R;
import com.seltalia.adapter.WordAddDelColorSizeAdapter;
import com.seltalia.config.Config;
import com.seltalia.dialog.BtnDialog;
import com.seltalia.entity.OptionEntity;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.OptionModel;
import com.seltalia.fragment.common.PhotoOptionDialogFgm;
import com.seltalia.net.Api_Product_Add;
import com.seltalia.net.Api_Product_Addcolor;
import com.seltalia.net.Api_Product_Addsize;
import com.seltalia.net.Api_Product_Details;
import com.seltalia.util.OssUtil;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import manager.notify.NotifyManager;

import utils.ConvertUtil;

import view.CEditText;
import view.CGridView;
import view.CImageView;
import view.CLinearLayout;
import view.CTextView;

/**
 * Extends PhotoOptionDialogFgm, which supplies photoDialog, setCut, setFileLimit and
 * setPhotoCallback for picking the product picture.
 */
public class WorkShopAddFgm extends PhotoOptionDialogFgm {
    private static final String TAG = WorkShopAddFgm.class.getSimpleName();
    private boolean isShowDelete;
    /**
     * Read only by initModifyData for the product id, so it must be set through
     * setProductListEntity before that method runs.
     */
    private ProductListEntity productListEntity;
    /**
     * Holds the object key of the last successful photo upload. It stays empty when no upload has
     * finished, and setAddShop sends it as it is.
     */
    private String img = "";
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_photo, click = true)
    private CImageView mPhoto;//商品相册
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_add_color)
    private CGridView mLyoAddColor;//添加颜色
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_add_size)
    private CGridView mLyoAddSize;//添加尺码
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_style_name)
    private CEditText mStyleName;//商品名称
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_cost)
    private CEditText mCostNum;//进价
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_price)
    private CEditText mPriceNum;//售价
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_mininum)
    private CEditText mMininum;//提醒库存
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_add_btn, click = true)
    private CTextView mShopdetail;//商品详情
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.lyo_app_drafts)
    private CLinearLayout mlyoDrafts;//保存草稿
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_bottom_sure, click = true)
    private CTextView mTvSure;//底部确定
    private WordAddDelColorSizeAdapter mColorAdapter;//添加颜色适配器
    private WordAddDelColorSizeAdapter mSizeAdapter;//添加尺码适配器
    private BtnDialog btnDialog;//dialog提示框
    /**
     * true means color and false means size. It must be set before showDialog, and the confirm
     * case reads it again, because both grids use the same btnDialog.
     */
    private boolean isTypeDialog;//添加dialog的类型 是颜色还是尺码
    /**
     * Receives only the options created on the server by setAddColor. Colors that Config already
     * knows go into the adapter alone.
     */
    private List<OptionEntity> mColorList = new ArrayList<OptionEntity>();
    /**
     * Receives only the sizes created on the server by setAddSize, the same way mColorList does
     * for colors.
     */
    private List<OptionEntity> mSizeList = new ArrayList<OptionEntity>();
    private String type = "add";//进入类型

    public void setProductListEntity(ProductListEntity productListEntity) {
        this.productListEntity = productListEntity;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. The annotated view fields are first used after
        // that call, inside init.
        setContentView(R.layout.lyo_app_word_shop);
        super.onCreate(savedInstanceState);
        try {
            // The same call is made again after each successful creation in setAddColor and
            // setAddSize, right after the new option is added.
            Config.refreshOption();
            init();
            initDialog();
            // Sends "notify_create" to this fragment's own onNotifyUpdate, where that case does
            // nothing beyond the base handling.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        String title = "新增商品";
        setTitle(title);
        initAddColor();
        initAddSize();
    }

    private void initAddColor() {
        mColorAdapter = new WordAddDelColorSizeAdapter();
        mColorAdapter.setIsShowDelete(true);
        mLyoAddColor.setAdapter(mColorAdapter);
        mLyoAddColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the last child view opens the dialog. Taps on other color cells
                // are ignored here.
                if (position == parent.getChildCount() - 1) {
                    // Set before showDialog so the shared dialog shows the color title and hint.
                    // The confirm handler also uses it to take the color path.
                    isTypeDialog = true;
                    showDialog();
                    btnDialog.show();
                }
            }
        });

    }

    private void initAddSize() {
        mSizeAdapter = new WordAddDelColorSizeAdapter();
        mSizeAdapter.setIsShowDelete(true);
        mLyoAddSize.setAdapter(mSizeAdapter);
        mLyoAddSize.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == parent.getChildCount() - 1) {
                    // false switches the shared dialog and the confirm handler to the size path.
                    isTypeDialog = false;
                    showDialog();
                    btnDialog.show();
                }
            }
        });

    }

    //文本输入框dialog
    private void initDialog() {
        btnDialog = new BtnDialog(this);
        // The dialog's text field is made visible here because colors and sizes are typed into it.
        btnDialog.getEtDialog().setVisibility(View.VISIBLE);
        // The dialog button's clicks go to clickListener and end up in onViewClick, in the dialog
        // confirm case.
        btnDialog.getBtnLifeDialog().setOnClickListener(clickListener);
    }

    /**
     * Fetches the details of productListEntity with the loading indicator shown around the
     * request. The result is cast in onSuccess.
     */
    private void initModifyData() {
        if (hasOperateConflict()) {
            return;
        }
        new Api_Product_Details(productListEntity.getProductid(), new INetConnection.iConnectListener() {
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
                ProductListEntity entityData = (ProductListEntity) result.entityData;
            }

            @Override
            public void onFail(net.Result result) {
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        try {
            // The base class sees every click before the cases below handle this screen's own ids.
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.iv_app_photo:
                    try {
                        if (!hasOperateConflict()){
                            closeSoftInput();
                            setCut(320);
                            // Allows a single file, which matches reading only photoArr.get(0) in
                            // the callback.
                            setFileLimit(1);
                            photoDialog.show();
                            // The callback is registered after show. It runs only when the picker
                            // returns, which is after this block has finished.
                            setPhotoCallback(new PhotoCallback() {
                                @Override
                                public void onSuccess(List<String> photoArr) {
                                    try {
                                        // An empty pick does nothing: no loading indicator, no
                                        // preview and no upload.
                                        if (photoArr.size()!=0){
                                            setLoading(true);
                                            // The preview appears before the upload. If the upload
                                            // then fails, the picture stays on screen while img
                                            // keeps its previous value.
                                            mPhoto.loadLocalBitmap(photoArr.get(0));
                                            // Each pick gets a fresh random UUID name under the
                                            // "goods/" prefix. Picking again creates a new object
                                            // instead of replacing the old one.
                                            OssUtil.uploadToOss("goods/", UUID.randomUUID().toString(), photoArr.get(0),
                                                    new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                                        @Override
                                                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                                            // A later successful upload overwrites this key.
                                                            // Only the last finished upload is sent when the
                                                            // product is added.
                                                            img = request.getObjectKey();
                                                            setLoading(false);
                                                        }

                                                        @Override
                                                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                                            setLoading(false);
                                                            makeShortToast("网络繁忙，请稍后重试");
                                                        }
                                                    });
                                        }
                                    } catch (Exception e) {
                                        throwEx(e);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    } catch (Exception e) {
                        // Failures while opening the picker are only printed, not reported to the
                        // user.
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_app_sure://dialog确定按钮
                    // The text is trimmed, so input made only of spaces counts as empty and
                    // triggers the toast.
                    String mEtStr = btnDialog.getEtDialog().getText().toString().trim();
                    if (TextUtils.isEmpty(mEtStr)) {
                        makeShortToast("请输入内容");
                        return;
                    }
                    if (isTypeDialog) {
                        // A code above zero means Config knows the color, so no server call is
                        // made. For example, typing the same known color twice finds the first
                        // entry's code in the loop below. The toast shows and the dialog stays
                        // open.
                        int code = Config.getColorCode(mEtStr);
                        if (code>0) {
                            OptionEntity entity = new OptionEntity();
                            entity.code = code;
                            entity.value=mEtStr;
                            for (OptionModel model :
                                    mColorAdapter.getList()) {
                                // Duplicates are matched by code, not by the typed text.
                                if (Objects.equals(entity.code, model.code)) {
                                    makeShortToast("颜色已添加");
                                    return;
                                }
                            }
                            mColorAdapter.addItem(entity);
                            mColorAdapter.notifyDataSetChanged();
                            // This path hides the dialog and returns before the text-clearing
                            // steps below. The next showDialog empties the field anyway.
                            btnDialog.hide();
                            return;
                        }
                        // An unknown color is created on the server. It reaches the grid only when
                        // that request succeeds.
                        setAddColor(mEtStr);
                    } else {
                        // Sizes are uppercased before lookup and storage, so a typed "xl" is
                        // looked up and kept as "XL".
                        mEtStr = mEtStr.toUpperCase();//大写
                        int code = Config.getSizeCode(mEtStr);
                        if (code>0) {
                            OptionEntity entity = new OptionEntity();
                            entity.code = code;
                            entity.value=mEtStr;
                            for (OptionModel model :
                                    mSizeAdapter.getList()) {
                                if (Objects.equals(entity.code, model.code)) {
                                    makeShortToast("尺码已添加");
                                    return;
                                }
                            }
                            mSizeAdapter.addItem(entity);
                            mSizeAdapter.notifyDataSetChanged();
                            btnDialog.hide();
                            return;
                        }
                        setAddSize(mEtStr);
                    }
                    // Reached only after a server request is sent. The field is cleared and the
                    // dialog removed without waiting for the answer.
                    btnDialog.getEtDialog().getText().clear();
                    btnDialog.remove();
                    break;
                case R.id.tv_app_add_btn://进入商品修改界面
                    // Opens the modify screen without passing it any product.
                    startFragmentActivity(new WorkDepotModifyFgm());
                    break;
                //底部确定
                case R.id.tv_app_bottom_sure:
                    setAddShop();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the shared text field and sets the title and hint according to isTypeDialog. Callers
     * set that flag first and call btnDialog.show() afterwards.
     */
    private void showDialog() {
        btnDialog.getEtDialog().setText("");
        if (isTypeDialog) {
            btnDialog.setTitleDialog("添加颜色");
            btnDialog.getEtDialog().setHint("请输入颜色");
        } else {
            btnDialog.setTitleDialog("添加尺码");
            btnDialog.getEtDialog().setHint("请输入尺码");
        }
    }

    //添加颜色接口
    private void setAddColor(String color) {
        if (hasOperateConflict()) {
            return;
        }
        new Api_Product_Addcolor(color, new INetConnection.iConnectListener() {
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
                OptionEntity mOptionEntity = (OptionEntity) result.entityData;
                mColorList.add(mOptionEntity);
                mColorAdapter.addItem(mOptionEntity);
                Config.refreshOption();

            }

            @Override
            public void onFail(net.Result result) {

            }
        });
    }

    //添加尺码接口
    private void setAddSize(String size) {
        if (hasOperateConflict()) {
            return;
        }
        new Api_Product_Addsize(size, new INetConnection.iConnectListener() {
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
                OptionEntity mSizeEntity = (OptionEntity) result.entityData;
                mSizeList.add(mSizeEntity);
                mSizeAdapter.addItem(mSizeEntity);
                Config.refreshOption();
            }

            @Override
            public void onFail(net.Result result) {

            }
        });

    }

    //添加商品按钮
    private void setAddShop() {
        try {
            // The second argument is the fallback, so a blank or unparsable cost is sent as 0. A
            // price falls back to null, and the check below rejects null.
            BigDecimal cost = ConvertUtil.getBigDecimal(mCostNum.getText().toString().trim(),new BigDecimal(0));
            String sizes=getListCode(mSizeAdapter.getList());
            BigDecimal price=ConvertUtil.getBigDecimal(mPriceNum.getText().toString().trim(),null);
            String alias=mStyleName.getText().toString().trim();
            // A blank or unparsable threshold becomes 0, and 0 is rejected below, so a threshold
            // of "0" is refused as well.
            int mininum=ConvertUtil.getInt(mMininum.getText().toString().trim(),0);
            String colors=getListCode(mColorAdapter.getList());
            // Example: cost blank, price "59.9", name "Tee", threshold "5", one color with code 3
            // and one size with code 7. This passes, and the request carries cost 0, colors "3"
            // and sizes "7".
            if (TextUtils.isEmpty(sizes)||price==null||TextUtils.isEmpty(alias)||
                    mininum==0||TextUtils.isEmpty(colors)){
                makeShortSnackbar(getString(R.string.str_shuoyu_text26));
                return;
            }
            // The product is sent with the current user's role id. img may still be empty if no
            // upload has finished.
            new Api_Product_Add(img, cost,sizes, price,
                    alias, UserEntity.getEntity().getRoleid()
                    , mininum, colors, new INetConnection.iConnectListener() {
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
                        makeShortToast(R.string.str_shuoyu_text27);
                        // WorkShopListFgm reloads its list when it receives "notify_create". This
                        // screen then closes.
                        NotifyManager.sendNotify(WorkShopListFgm.class, "notify_create");
                        finish();
                    } catch (Exception e) {
                        throwEx(e);
                    }
                }

                @Override
                public void onFail(net.Result result) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the option codes with "|". For example, codes 2, 5 and 9 give "2|5|9". An empty list
     * returns null, so TextUtils.isEmpty in setAddShop catches it.
     */
    private String getListCode(List<OptionModel> list){
        if (list!=null&&list.size()==0){
            return null;
        }
        StringBuilder sb=new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).code);
            // The separator goes only between items, never after the last one.
            if (i<list.size()-1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    /**
     * The "notify_create" case exists but takes no action beyond the base class handling.
     */
    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        super.onNotifyUpdate(notifyUpdateEntity);
        switch (notifyUpdateEntity.getNotifyTag()) {
            case "notify_create":
                break;
        }
    }
}
