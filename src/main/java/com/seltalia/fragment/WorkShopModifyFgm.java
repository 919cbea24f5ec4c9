/*
 * Lets factory staff edit an existing product. On creation it fills the form from the product
 * passed in through setProductListEntity, then builds editable color and size grids and a shared
 * input dialog. isTypeDialog is set by whichever grid's last cell was tapped, and it decides
 * whether the dialog's confirm goes to the color path or the size path. Each path adds a known
 * option locally, or else creates it on the server first. img starts as the product's image key
 * and is replaced only when a new photo upload succeeds. The confirm button checks every field,
 * joins the option codes and sends one update request.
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
import com.seltalia.entity.ColorAndSizeEntity;
import com.seltalia.entity.ColorEnity;
import com.seltalia.entity.OptionEntity;
import com.seltalia.entity.ProductEntity;
import com.seltalia.entity.SkuEntity;
import com.seltalia.entity.base.OptionModel;
import com.seltalia.fragment.common.PhotoOptionDialogFgm;
import com.seltalia.net.Api_Product_Addcolor;
import com.seltalia.net.Api_Product_Addsize;
import com.seltalia.net.Api_Product_Update;
import com.seltalia.util.OssUtil;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import manager.notify.NotifyManager;

import net.Result;

import utils.ConvertUtil;

import view.CEditText;
import view.CGridView;
import view.CImageView;
import view.CLinearLayout;
import view.CTextView;

/**
 * 工厂人员 商品 商品详情底部的修改 商品详情
 */

public class WorkShopModifyFgm extends PhotoOptionDialogFgm{
    private static final  String TAG = WorkShopModifyFgm.class.getSimpleName();

    // ================================================ variables
    /** 接收商品详情或上个页面的 商品数据*/
    private ProductEntity mProductListEntity;
    /**
     * Written by the grid click listeners just before showDialog. Read by showDialog for the title
     * and hint, and again by the dialog's confirm to pick setAddColor or setAddSize.
     */
    private boolean isTypeDialog;// true 添加颜色，false 添加尺码

    // 添加颜色和尺寸
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_style_name)private CEditText mStyleName; // 款号名称
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_cost)private CEditText mCostNum; // 成本价
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_price)private CEditText mPriceNum; // 零售价
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_mininum)private CEditText mMininum; // 最小订货点
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_add_color)private CGridView mLyoAddColor;
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_add_size)private CGridView mLyoAddSize;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.iv_app_photo)private CImageView mPhoto;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.lyo_app_drafts)private CLinearLayout mlyoDrafts;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.tv_app_bottom_sure)private CTextView mTvSure;

    // 通过 注解自动去取布局里的按钮
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.tv_app_add_btn)private  CTextView mShopdetail;
    private BtnDialog btnDialog; // 自定义 dailog
    private WordAddDelColorSizeAdapter mColorAdapter; // 用户添加颜色
    private WordAddDelColorSizeAdapter mSizeAdapter; // 用户添加尺寸
    /**
     * Sent as the image in the update request. Until an upload callback succeeds it keeps the
     * product's original key, or stays empty when no product was given.
     */
    private String img = ""; // 上传到阿里云的图片 object key

    // ================================================ method
    /** 设置需要修改的 */
    public void setProductListEntity(ProductEntity productListEntity) {
        // initModifyData reads this field during onCreate, so it must be set before then for the
        // form to be filled. setAddShop also reads its productid when submitting.
        mProductListEntity = productListEntity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the parent's onCreate, and init() below uses the annotated
        // views. Any exception from the setup steps is passed to throwEx.
        setContentView(R.layout.lyo_app_word_shop_edit); // 告诉activity 要显示得布局文件, 找到容器填充
        super.onCreate(savedInstanceState);
        try {
            init(); // 初始化 业务代码  再init里做相关的辅助业务
            initDialog(); // 初始化dialog
            sendNotifyUpdateThis("notify_create");// 启动消息通知刷新
        }catch (Exception ex){
            throwEx(ex);
        }
    }

    /** 初始化方法 */
    private void init(){
        setTitle("修改商品");
        mTvSure.setText("确认修改");
        mShopdetail.setVisibility(View.GONE);

        // Both adapters must exist before initModifyData, which puts the product's options into
        // them.
        initAddColor();
        initAddSize();
        initModifyData();
    }

    /** 初始化颜色*/
    private void initAddColor(){
        // setIsShowDelete(true) is set on both the color and the size adapter.
        mColorAdapter = new WordAddDelColorSizeAdapter(); // 实例化适配器
        mColorAdapter.setIsShowDelete(true);
        mLyoAddColor.setAdapter(mColorAdapter); // 适配器设置数据
        // 按钮点击事件
        mLyoAddColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击最后一项（添加按钮）时弹出添加框
                if (position == (parent.getChildCount() - 1)) {
                    isTypeDialog = true;
                    showDialog();// 显示添加颜色和尺码
                }
            }
        });
    }

    /** 初始化尺码 */
    private void initAddSize(){
        mSizeAdapter = new WordAddDelColorSizeAdapter(); // 实例化适配器
        mSizeAdapter.setIsShowDelete(true);
        mLyoAddSize.setAdapter(mSizeAdapter); // 适配器设置数据
        // 按钮点击事件
        mLyoAddSize.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == (parent.getChildCount() - 1)) {
                    isTypeDialog = false;
                    showDialog();// 显示添加颜色和尺码
                }
            }
        });
    }

    /** 初始化dialog*/
    private void initDialog(){
        // The dialog's button uses the fragment's shared clickListener, so its press arrives in
        // onViewClick alongside the page's own views.
        btnDialog = new BtnDialog(this);
        btnDialog.getEtDialog().setVisibility(View.VISIBLE);
        btnDialog.getBtnLifeDialog().setOnClickListener(clickListener);
    }

    /** 初始化需要修改的数据 */
    private void initModifyData(){
        if (mProductListEntity != null) {
            // Copies the product's mapped fields into the form; with no product the form stays
            // blank and both grids get no options.
            mProductListEntity.getViewMapping().fillObjectToView(contentView);// 填充视图

            // Keeps the existing image key, so an update sent without a new photo still carries
            // the current image.
            img = mProductListEntity.img; // 记录图片key

            // 循环创建颜色
            for (ColorEnity colorEnity : mProductListEntity.getColorList()) {
                OptionEntity entity = new OptionEntity();
                entity.code = colorEnity.color_code;
                entity.value = colorEnity.color_value;
                mColorAdapter.addItem(entity);// 添加进 颜色适配器里的列表
            }

            // 循环创建尺寸，尺码取自第一个颜色的 SKU 列表
            if (mProductListEntity.getColorList().size() > 0) {
                for (SkuEntity skuEntity : mProductListEntity.getColorList().get(0).getSkuList()) {
                    OptionEntity entity = new OptionEntity();
                    entity.code = skuEntity.size_code;
                    entity.value = skuEntity.size_value;
                    mSizeAdapter.addItem(entity); // 添加进 尺寸适配器里的列表
                }
            }

            // Items were added through addItem without a refresh, so one notify per adapter
            // redraws each grid once.
            mColorAdapter.notifyDataSetChanged(); // 刷新适配器
            mSizeAdapter.notifyDataSetChanged();
        }
    }

    /** 点击监听事件 */
    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v); // 1.调用父类方法  2.处理自己得点击事件
            switch (v.getId()){
                case R.id.iv_app_photo: // 图片
                    try {
                        // The photo picker opens only when hasOperateConflict reports no conflict.
                        // The soft keyboard is closed first.
                        if (!hasOperateConflict()){
                            closeSoftInput();
                            setCut(320);
                            setFileLimit(1);
                            photoDialog.show();
                            setPhotoCallback(new PhotoCallback() {
                                @Override
                                public void onSuccess(List<String> photoArr) {
                                    try {
                                        // An empty result leaves both the preview and img
                                        // unchanged.
                                        if (photoArr.size() != 0) {
                                            // The preview shows the local file at once. The upload
                                            // runs in the background under the "goods/" prefix
                                            // with a random UUID name, so each upload gets its own
                                            // key.
                                            mPhoto.loadLocalBitmap(photoArr.get(0));
                                            OssUtil.uploadToOss("goods/", UUID.randomUUID()
                                                    .toString(), photoArr.get(0), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                                @Override
                                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                                    // img changes only here. If the upload fails or is
                                                    // still running, a submit sends the previous key.
                                                    img = request.getObjectKey(); // 记录图片得key
                                                }

                                                @Override
                                                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                                }
                                            });
                                        }
                                    } catch (Exception ex) {
                                        throwEx(ex);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                // Whitespace-only input is trimmed to empty and gets a toast. The return leaves
                // the dialog open with its text kept.
                case R.id.btn_app_sure: // Dilog里得确定
                    String mEtStr = btnDialog.getEtDialog().getText().toString().trim();
                    if (TextUtils.isEmpty(mEtStr)) {
                        makeShortToast("请输入内容");
                        return;
                    }
                    if (isTypeDialog) {
                        setAddColor(mEtStr);// 添加颜色
                    } else {
                        setAddSize(mEtStr); // 添加尺寸
                    }

                    // 清空
                    btnDialog.getEtDialog().getText().clear();
                    btnDialog.remove();
                    break;
                case R.id.tv_app_bottom_sure:// 确认修改
                    setAddShop();
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** 显示当前dialog */
    private void showDialog(){
        // The same dialog instance serves both colors and sizes, so its title and hint are reset
        // on every show.
        if (isTypeDialog) {
            // 点击添加 设置弹框 标题 和 内容
            btnDialog.setTitleDialog("添加颜色");
            btnDialog.getEtDialog().setHint("请输入颜色");
        } else {
            // 添加尺码
            btnDialog.setTitleDialog("添加尺码");
            btnDialog.getEtDialog().setHint("请输入尺码");
        }

        // 显示
        btnDialog.show();
    }

    /** 添加输入的颜色 */
    private void setAddColor(String color){
        if (!hasOperateConflict()){
            // A code above zero means the typed text already maps to a known option. Zero or below
            // falls through to creating it on the server.
            int code = Config.getOptionCode(color); // 得到相关 颜色所对应得编码值
            if (code > 0){
                OptionEntity enity = new OptionEntity();
                enity.code = code;
                enity.value = color;
                boolean exist = false;
                for (OptionModel optionModel : mColorAdapter.getList()) {
                    // Duplicates are found by code, not by text, so two inputs that map to the
                    // same code count as one and give the "already added" toast.
                    if(Objects.equals(enity.code, optionModel.code)){
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    // Inserts at index getCount() - 1, that is before the adapter's last entry, so
                    // that entry stays last. With 3 entries the new color goes to index 2 and the
                    // old last one moves to 3.
                    mColorAdapter.addItem(mColorAdapter.getCount() - 1, enity);
                    mColorAdapter.notifyDataSetChanged();
                }else makeShortToast("颜色已添加");
                // Returns whether or not the option was added, so a known code never reaches the
                // network request.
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
                public void onSuccess(Result result) {
                    // The server response, not the typed text, supplies the code and value shown
                    // in the grid. Config.refreshOption runs after the insert.
                    ColorAndSizeEntity entity = ColorAndSizeEntity.getEntity(result.dataStr);
                    OptionEntity enity = new OptionEntity();
                    enity.code = entity.code;
                    enity.value = entity.value;
                    mColorAdapter.addItem(mColorAdapter.getCount() - 1, enity);
                    mColorAdapter.notifyDataSetChanged();// 刷新列表 展示颜色

                    Config.refreshOption();
                }

                @Override
                public void onFail(Result result) {

                }
            });
        }
    }

    /** 添加输入得尺码 */
    private void setAddSize(String size){
        if (!hasOperateConflict()){
            // Same lookup as for colors. A positive code is added locally after the duplicate
            // check, and anything else is created through the size API.
            int code = Config.getOptionCode(size); // 得到相关 尺码 所对应的编码值
            if (code > 0){
                OptionEntity enity = new OptionEntity();
                enity.code = code;
                enity.value = size;
                boolean exist = false;
                for (OptionModel optionModel : mSizeAdapter.getList()) {
                    if(Objects.equals(enity.code, optionModel.code)){
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    // Same insertion rule as colors: the new size goes just before the adapter's
                    // last entry.
                    mSizeAdapter.addItem(mSizeAdapter.getCount() - 1, enity);
                    mSizeAdapter.notifyDataSetChanged();
                }else makeShortToast("尺码已添加");
                return;
            }

            // 尺码添加的接口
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
                public void onSuccess(Result result) {
                    // The new size's code and value come from the server's data string, and then
                    // Config.refreshOption is called.
                    ColorAndSizeEntity entity = ColorAndSizeEntity.getEntity(result.dataStr);
                    OptionEntity enity = new OptionEntity();
                    enity.code = entity.code;
                    enity.value = entity.value;
                    mSizeAdapter.addItem(mSizeAdapter.getCount() - 1, enity);
                    mSizeAdapter.notifyDataSetChanged();

                    Config.refreshOption();
                }

                @Override
                public void onFail(Result result) {

                }
            });

        }
    }

    /** 点击确定商品的修改 */
    private void setAddShop() {
        try {
            if (!hasOperateConflict()){
                // ConvertUtil.getFloat is given a 0.0f default, and the check below rejects zero.
                // So a blank or unparsable price, for example "abc", blocks the update.
                float cost = ConvertUtil.getFloat(mCostNum.getText().toString().trim(),0.0f); // 成本价
                // Codes are joined in adapter order. An empty adapter gives null, which
                // TextUtils.isEmpty treats as empty.
                String sizes = getListCode(mSizeAdapter.getList());
                float price = ConvertUtil.getFloat(mPriceNum.getText().toString().trim(),0.0f); // 零售价
                String alias = mStyleName.getText().toString().trim(); // 货号
                int mininum = ConvertUtil.getIntCheck(mMininum.getText().toString().trim()); // 最下订货点
                String colors = getListCode(mColorAdapter.getList());

                // Every field must be filled. Cost, price and minimum order must be non-zero, and
                // alias, sizes and colors non-empty; otherwise only the snackbar below is shown.
                if (cost != 0 && !TextUtils.isEmpty(sizes) && price != 0 &&
                        !TextUtils.isEmpty(alias) && mininum != 0 && !TextUtils.isEmpty(colors)) {

                    // Sends the current img key with the product's id from mProductListEntity, so
                    // a product must have been set before this is pressed.
                    new Api_Product_Update(img, cost, mProductListEntity.productid,
                            sizes, price, alias, mininum, colors, new INetConnection.iConnectListener() {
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
                            makeShortToast("更新商品成功");
                            // 通知主页的列表刷新
                            NotifyManager.sendNotify(WorkShopListFgm.class, "notify_create");
                            finish();
                        }

                        @Override
                        public void onFail(Result result) {
                        }
                    });
                }else {
                    makeShortSnackbar(getString(R.string.str_app_input_content));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 传入正确的集合  返回 相应编码 的 拼接
    private String getListCode(List list){
        // Stays null for a null or empty list, and the caller treats that as a missing field.
        String ss = null;
        if (list != null && list.size() != 0){
            StringBuilder sb = new StringBuilder();
            for (int i = 0;i < list.size();i++){
                // The cast expects every element to be an OptionModel, as the adapters'
                // OptionEntity items are.
                OptionModel model = (OptionModel) list.get(i);
                // Each code is prefixed with "|", and the first separator is removed afterwards.
                // For codes 3, 7 and 12 the builder holds "|3|7|12", which becomes "3|7|12".
                sb.append("|").append(model.code);
            }
            ss = sb.deleteCharAt(0).toString();
        }
        return ss;
    }

    // 处理通知
    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity){
        super.onNotifyUpdate(notifyUpdateEntity);

        // The "notify_create" tag sent from onCreate arrives here. Apart from the parent's
        // handling above, this case does nothing more.
        switch (notifyUpdateEntity.getNotifyTag()){
            case "notify_create":

                break;
        }
    }

}
