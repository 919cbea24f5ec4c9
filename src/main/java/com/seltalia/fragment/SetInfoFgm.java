/*
 * Provides the screen where a user either registers a new role or edits an existing profile,
 * working on the shared UserEntity singleton throughout. The role type picks the layout and which
 * fields are required. The entry class picks the mode: from SetInfoRoleFgm the confirm button runs
 * register(); from MineSetFgm the top-right text runs updateUser(). Avatar changes run separately:
 * pick a photo, preview it, upload it to OSS, store the object key on the user, send it with
 * Api_User_Update, then send a "notify_create" notification that makes onNotifyUpdate refill the
 * views. Market, floor and district form a cascade, where choosing a parent clears the codes and
 * lists of its children.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import annotations.ViewAnnotation;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.seltalia.R;
import com.seltalia.YApplication;
import com.seltalia.base.BaseFragment;
import com.seltalia.config.Config;
import com.seltalia.dialog.BtnDialog;
import com.seltalia.dialog.InputDialog;
import com.seltalia.dialog.MarketPickDialog;
import com.seltalia.dialog.ValuePickerDialog;
import com.seltalia.entity.ProvinceEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.ProvinceModel;
import com.seltalia.fragment.common.PhotoOptionDialogFgm;
import com.seltalia.fragment.mine.MineFgm;
import com.seltalia.fragment.mine.MineSetFgm;
import com.seltalia.net.Api_Role_Register;
import com.seltalia.net.Api_User_Update;
import com.seltalia.util.OssUtil;

import entities.NotifyUpdateEntity;

import interfaces.IKeyValue;
import interfaces.INetConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import manager.notify.NotifyManager;

import obj.CellView;

import utils.ConvertUtil;

import view.CButton;
import view.CEditText;
import view.CImageView;
import view.CLinearLayout;
import view.CTextView;

/**
 * Extends the photo-option fragment so it can reuse its photo dialog and callback, and routes
 * every annotated click through onViewClick.
 */
public class SetInfoFgm extends PhotoOptionDialogFgm {
    private static final String TAG = SetInfoFgm.class.getSimpleName();
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.iv_app_photo_change)
    private CImageView mIvPhoto;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_nickname)
    private CEditText mEtNickName;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.lyo_app_sex_woman)
    private CLinearLayout mLyoWoMan;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.lyo_app_sex_man)
    private CLinearLayout mLyoMan;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_autograph)
    private CEditText mTvAutograph;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_address)
    private CEditText mEtAddress;
    @ViewAnnotation.FindAnnotation(id = R.id.et_boss_set_nick)
    private CEditText mEtStoreName;

    @ViewAnnotation.FindAnnotation(click = true, id = R.id.btn_app_confirm)
    private CButton mBtnConfirm;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.tv_app_area)
    private CTextView mTvArea;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.tv_set_market)
    private CTextView mTvMarket;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.tv_set_floor)
    private CTextView mTvFloor;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.tv_set_district)
    private CTextView mTvDistrict;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.tv_boss_set_number)
    private CTextView mTvNumber;

    /**
     * Target of the shared InputDialog; it is set when the stall-number field opens the dialog and
     * read when the dialog's sure button is pressed.
     */
    private CTextView mTvEdit;

    /**
     * One picker is shared by the floor and district fields, and the market picker is a separate
     * subclass with its own row binding.
     */
    ValuePickerDialog valuePickerDialog;
    MarketPickDialog marketPickDialog;
    /**
     * These are the child lists for the cascade; a null list means its parent level has not been
     * chosen yet, and the matching field refuses to open.
     */
    List<ProvinceModel> districtList;
    List<ProvinceModel> floorList;
    /**
     * Codes of the current selections, where null means nothing has been chosen; upAreaCode is the
     * area value that updateUser actually sends.
     */
    private Integer mAreaCode, mMarketCode, mFloorCode, mDistrictCode, upAreaCode;
    /**
     * A value of 1 selects the boss layout and makes the stall number required; 1 or 5 makes
     * register fall back to a default area.
     */
    private int mReftype;
    private String mTvAreaName;
    private String fgm;

    public void setFgm(String fgm) {
        this.fgm = fgm;
    }

    @ViewAnnotation.FindAnnotation(click = true, id = R.id.tv_boss_set_suffix)
    private CTextView mTvSuffix;

    private InputDialog mInputDialog;

    private BtnDialog mBtnDialog;
    private String mAddress = "";
    private String avatar = "";
    private UUID createRoleid;
    private List<UserEntity> haveRoleList = new ArrayList<>();

    /**
     * Password handed to YApplication.autoLogin after the server returns the refreshed user; it
     * must be set with setPwd before a save succeeds.
     */
    private String pwd;

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Takes the role type from the current user; setReftype can override it, but only before
     * onCreate, which uses it to choose the layout.
     */
    public SetInfoFgm() {
        mReftype = UserEntity.getEntity().getReftype();
    }

    public void setReftype(int reftype) {
        mReftype = reftype;
    }

    @Override
    @ViewAnnotation.ClickAnnotation(id = {R.id.btn_app_top_right, R.id.tv_app_top_right_txt})
    public void onCreate(Bundle savedInstanceState) {
        // The layout is chosen before super.onCreate, so the annotated view fields refer to ids in
        // whichever layout matches mReftype.
        if (mReftype == 1) {
            setContentView(R.layout.lyo_app_set_boss_info);
        } else {
            setContentView(R.layout.lyo_app_set_info);
        }
        super.onCreate(savedInstanceState);
        // init must run before initDialog, and any failure in either is passed to throwEx instead
        // of crashing onCreate.
        try {
            init();
            initDialog();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * Configures the screen by entry class: registration shows the confirm button and defaults to
     * male, while editing shows a top-right confirm text, guards the back button and loads the
     * stored values.
     */
    private void init() {
        if (entry.equals(SetInfoRoleFgm.class)) {
            setTitle("个人设置");
            mBtnConfirm.setVisibility(View.VISIBLE);
            mBtnConfirm.setSelected(true);
            mTvRightTxt.setVisibility(View.GONE);
            // Runs the male-layout click through onViewClick, so the gender is written to
            // UserEntity and both sex layouts show a matching selection state.
            mLyoMan.performClick();
        } else if (entry.equals(MineSetFgm.class)) {
            setTitle("修改资料");
            mTvRightTxt.setVisibility(View.VISIBLE);
            mTvRightTxt.setText("确定");
            setBtnLeftOnClickListener(clickListener);
            loadData();
        }

        // Restores the stored cascade. Each nonzero code is looked up in Config.OptionMarket by
        // its string form to get the next level's list; for example, market code 12 uses key "12"
        // and yields its floors.
        mMarketCode = UserEntity.getEntity().getMarket_code();
        if (mMarketCode != 0) {
            floorList = Config.OptionMarket.get("" + mMarketCode).getChildList();
        }
        mFloorCode = UserEntity.getEntity().getFloor_code();
        if (mFloorCode != 0) {
            districtList = Config.OptionMarket.get("" + mFloorCode).getChildList();
        }
        mDistrictCode = UserEntity.getEntity().getDistrict_code();

        valuePickerDialog = new ValuePickerDialog(getActivity(), R.layout.v_seletc_area);
        // Each market row gets its own click listener bound to that row's ProvinceModel, so a
        // click applies exactly the market that was shown.
        marketPickDialog = new MarketPickDialog(getActivity()) {
            @Override
            public void onSetData(int position, final CellView cell) {
                final ProvinceModel provinceModel = marketPickDialog.adapter.getItem(position);
                cell.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Picking the market that is already selected does nothing and leaves the
                        // dialog open. A different market replaces the floor list and clears the
                        // floor and district, because those belonged to the old market.
                        if (!provinceModel.code.equals("" + String.valueOf(mMarketCode))) {
                            mTvMarket.setText(provinceModel.getValue());
                            mMarketCode = Integer.parseInt(provinceModel.getKey());
                            floorList = provinceModel.getChildList();
                            mTvFloor.setText("");
                            mTvDistrict.setText("");
                            mFloorCode = null;
                            mDistrictCode = null;
                            districtList = null;
                            marketPickDialog.hide();
                        }
                    }
                });
            }
        };
    }

    /**
     * Only fills views when a user exists; the area text is rebuilt from the stored area code,
     * turned into a string by concatenation.
     */
    private void loadData() {
        if (UserEntity.getEntity() != null) {
            UserEntity.getEntity().getViewMapping().fillObjectToView(getContentView());
            if (mTvArea != null) {
                mTvAreaName = ProvinceEntity.getAddressByCode(UserEntity.getEntity().getArea_code() + "");
                mTvArea.setText(mTvAreaName);
            }
        }
    }

    /**
     * Both dialogs send their buttons to the shared clickListener, which is how btn_app_sure and
     * btn_input_sure reach onViewClick.
     */
    private void initDialog() {
        mBtnDialog = new BtnDialog(this);
        mBtnDialog.setTitleDialog("放弃修改");
        mBtnDialog.setContentDialog("确定放弃修改吗？");
        mBtnDialog.getBtnLifeDialog().setOnClickListener(clickListener);

        mInputDialog = new InputDialog(this);
        mInputDialog.mBtnSure.setOnClickListener(clickListener);
    }

    /**
     * Handles every click for the screen. Any exception is only printed, so a failing branch
     * leaves the screen as it was.
     */
    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.iv_app_photo_change://头像修改
                    // hasOperateConflict guards the avatar, register and update actions, so they
                    // only start when it reports no conflict.
                    if (!hasOperateConflict()) avatarChange();
                    break;
                case R.id.btn_app_top_left:
                    // In edit mode, back asks before discarding changes; in registration mode it
                    // simply closes the screen.
                    if (entry.equals(MineSetFgm.class)) {
                        mBtnDialog.show();
                    } else {
                        finish();
                    }
                    break;
                case R.id.btn_app_cancel:
                    mBtnDialog.remove();
                    break;
                case R.id.btn_app_confirm://确定注册信息
                    if (!hasOperateConflict()) {
                        closeSoftInput();
                        register();
                    }
                    break;
                case R.id.btn_app_sure: // 确定放弃修改
                    mBtnDialog.remove();
                    finish();
                    break;
                case R.id.btn_input_sure:
                    mInputDialog.hide();
                    // Copies the dialog text into whichever view mTvEdit last pointed at; the
                    // stall-number field is the only one that sets it here.
                    mTvEdit.setText(mInputDialog.mEtContent.getText());
                    break;

                case R.id.lyo_app_sex_man: // 男
                    closeSoftInput();
                    // Gender is written to the singleton first, and both layouts then read isMan
                    // and isWoman back, so the views show exactly what is stored.
                    UserEntity.getEntity().setGender(true);
                    mLyoMan.setSelected(UserEntity.getEntity().isMan());
                    mLyoWoMan.setSelected(UserEntity.getEntity().isWoman());
                    break;
                case R.id.lyo_app_sex_woman: // 女
                    closeSoftInput();
                    UserEntity.getEntity().setGender(false);
                    mLyoMan.setSelected(UserEntity.getEntity().isMan());
                    mLyoWoMan.setSelected(UserEntity.getEntity().isWoman());
                    break;

                case R.id.tv_set_market:
                    marketPickDialog.show();
                    break;
                case R.id.tv_set_floor:
                    // Floor needs a chosen market; the return leaves onViewClick without opening
                    // the picker.
                    if (floorList == null) {
                        makeShortToast("请先选择市场");
                        return;
                    }
                    // Opens at position 0 with one column. The listener is set again on every
                    // open, replacing the district listener because the picker is shared.
                    valuePickerDialog.show(floorList, new int[]{0}, 1);
                    valuePickerDialog.setOnClickSelectListener(new ValuePickerDialog.OnClickSelectListener() {
                        @Override
                        public void onConfirm(int[] selectPosition, IKeyValue[] selectValue) {
                            ProvinceModel provinceModel = (ProvinceModel) selectValue[0];
                            // Confirming the same floor keeps the current district. A new floor
                            // swaps the district list and clears the chosen district.
                            if (!provinceModel.getKey().equals("" + String.valueOf(mFloorCode))) {
                                mTvFloor.setText(provinceModel.getValue());
                                mFloorCode = Integer.parseInt(provinceModel.getKey());
                                districtList = provinceModel.getChildList();
                                mDistrictCode = null;
                                mTvDistrict.setText("");
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    break;
                case R.id.tv_set_district:
                    // District needs a chosen floor, because districtList is only filled from a
                    // floor's children.
                    if (districtList == null) {
                        makeShortToast("请先选择楼层");
                        return;
                    }
                    valuePickerDialog.show(districtList, new int[]{0}, 1);
                    valuePickerDialog.setOnClickSelectListener(new ValuePickerDialog.OnClickSelectListener() {
                        @Override
                        public void onConfirm(int[] selectPosition, IKeyValue[] selectValue) {
                            // The picked district is final, so it is stored directly with no child
                            // list to reset.
                            mTvDistrict.setText(selectValue[0].getValue());
                            mDistrictCode = Integer.parseInt(selectValue[0].getKey());
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    break;
                case R.id.tv_boss_set_number:
                    // Reuses the single InputDialog for the stall number by pointing mTvEdit at
                    // mTvNumber.
                    mInputDialog.setTitleText("档口号").show();
                    mTvEdit = mTvNumber;
                    break;

                case R.id.tv_app_area://选择地区
                    closeSoftInput();
                    ShowPickerView();
                    break;

                case R.id.tv_app_top_right_txt://确定修改
                    if (!hasOperateConflict()) {
                        closeSoftInput();
                        updateUser();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 修改头像
     */
    private void avatarChange() {
        // Sets crop and file-count limits before showing the photo dialog, then registers the
        // callback that handles the chosen image.
        try {
            closeSoftInput();
            setCut(320);
            setFileLimit(1);
            photoDialog.show();
            setPhotoCallback(new PhotoOptionDialogFgm.PhotoCallback() {
                @Override
                public void onSuccess(List<String> photoArr) {
                    try {
                        // An empty result is ignored. Otherwise the first path is previewed
                        // locally, kept in avatar, and uploaded at once.
                        if (photoArr.size() == 0) return;
                        mIvPhoto.loadLocalBitmap(photoArr.get(0));//显示本地图片
                        avatar = photoArr.get(0);//设定上传路径
                        updateAvatar(); //上传头像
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

    /**
     * 拉起选择城市控件
     */
    private void ShowPickerView() {
        // Builds a fresh three-column area picker on each call, starting every column at position
        // 0, and removes it on confirm or cancel.
        List<ProvinceEntity> list = ProvinceEntity.getEntityLevelList();
        final ValuePickerDialog pickerDialog = new ValuePickerDialog(getActivity(), R.layout.v_seletc_area);
        pickerDialog.show(list, new int[1], 3);
        pickerDialog.setOnClickSelectListener(new ValuePickerDialog.OnClickSelectListener() {
            @Override
            public void onConfirm(int[] selectPosition, IKeyValue[] selectValue) {
                try {
                    closeSoftInput();
                    mTvAreaName = "";
                    String lastAreaName = "";
                    Integer lastAreaCode = null;
                    // Joins the names of the chosen levels and keeps the key of the deepest
                    // non-empty level, checked against the range 100000 to 1000000 by getIntCheck.
                    // For example, a province and city with an empty third level give the name
                    // province+city and the city's code.
                    for (int i = 0; i < selectValue.length; i++) {
                        // If the first level is empty, the whole confirm is dropped; the area text
                        // stays unchanged and the picker stays open.
                        if (selectValue[0] == null || selectValue[0].equals("")) return;//查询的是否为空
                        if (selectValue[i] == null || selectValue[i].equals("")) {
                            lastAreaName = mTvAreaName;
                            lastAreaCode = mAreaCode;
                            break;
                        } else {
                            mTvAreaName += selectValue[i].getValue();//查询所拿到的Value
                            mAreaCode = ConvertUtil.getIntCheck(selectValue[i].getKey(), 100000, 1000000);//检测是否是正确的区段
                        }
                    }

                    // Applies the values saved when the loop stopped at an empty level.
                    if (!"".equals(lastAreaName)) mTvAreaName = lastAreaName;
                    if (lastAreaCode != null) mAreaCode = lastAreaCode;

                    mTvArea.setText(mTvAreaName);//显示文本地区
                    if (pickerDialog != null) {
                        pickerDialog.remove();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onCancel() {
                if (pickerDialog != null) {
                    pickerDialog.remove();
                }
            }
        });
    }


    /**
     * 更新用户
     */
    private void updateUser() {
        // Reads the edited fields. In boss mode (mReftype 1) an empty stall number stops the save
        // with a prompt.
        String truename = mEtNickName.getText().toString().trim();
        String signature = mTvAutograph.getText().toString().trim();
        String store_number = null;
        if (mReftype == 1) {
            store_number = mTvNumber.getText().toString();
            if (TextUtils.isEmpty(store_number)) {
                makeShortToast("请输入档口号");
                return;
            }
        }

        // Sends the newly picked area if there is one, otherwise the area already stored on the
        // user.
        if (mAreaCode != null) {
            upAreaCode = mAreaCode;
        } else {
            upAreaCode = UserEntity.getEntity().getArea_code();
        }

        // Boss accounts send store name, stall number and the market, floor and district codes.
        // Other users send address, area code and role id instead. Both paths log in with the
        // returned data, close the screen and notify MineFgm.
        if (UserEntity.getEntity().isBoss()) {
            new Api_User_Update(truename, UserEntity.getEntity().getGender(), signature
                    , UserEntity.getEntity().getAvatar(), mEtStoreName.getText().toString()
                    , store_number
                    , mMarketCode, mFloorCode, mDistrictCode, new BaseFragment.BaseConnectListener() {
                @Override
                public void onSuccess(net.Result resultEntity) {
                    try {
                        login(resultEntity.dataStr);
                        finish();
                        NotifyManager.sendNotify(MineFgm.class, "notify_create");//修改个人信息
                    } catch (Exception e) {
                        throwEx(e);
                    }
                }
            });
        } else {
            mAddress = mEtAddress.getText().toString().trim();//获取到地址
            new Api_User_Update(null, null, UserEntity.getEntity().getAccountid(), truename, mAddress, UserEntity.getEntity().getGender(),
                    signature, UserEntity.getEntity().getRoleid(), upAreaCode, null
                    , UserEntity.getEntity().getAvatar(), UserEntity.getEntity().getNickname(), new BaseFragment.BaseConnectListener() {
                @Override
                public void onSuccess(net.Result resultEntity) {
                    try {
                        login(resultEntity.dataStr);
                        finish();
                        NotifyManager.sendNotify(MineFgm.class, "notify_create");//修改个人信息
                    } catch (Exception e) {
                        throwEx(e);
                    }
                }
            });
        }
    }

    /**
     * 更新头像
     */
    private void subAvatar() {
        // Sends only the account id, role id and new avatar key, with every other field null. On
        // success it notifies both MineFgm and this fragment so each redraws the avatar; on
        // failure it shows a retry message.
        try {
            new Api_User_Update(null, null, UserEntity.getEntity().getAccountid(), null, null, null, null, UserEntity.getEntity().getRoleid(), null, null, UserEntity.getEntity().getAvatar(), null, new INetConnection.iConnectListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(net.Result result) {
                    NotifyManager.sendNotify(MineFgm.class, "notify_create");
                    sendNotifyUpdateThis("notify_create");
                }

                @Override
                public void onFail(net.Result failEntity) {
                    makeShortSnackbar("修改失败,请稍后再传");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 商家与普通用户注册
     */
    private void register() {
        // The signature falls back to a placeholder when empty. For mReftype 1 or 5, the address
        // becomes the picked area name and the area code defaults to 440101 when none was picked.
        try {
            String truename = mEtNickName.getText().toString().trim();
            String signature = ConvertUtil.getStr(mTvAutograph.getText().toString().trim(), "无");
            mAddress = mEtAddress.getText().toString().trim();
            if (mReftype == 1 || mReftype == 5) {
                mAddress = ConvertUtil.getStr(mTvAreaName, "广州市市辖区");
                mAreaCode = ConvertUtil.getInt(mAreaCode, 440101);
            }
            // A stored avatar key is preferred over the local file path kept in avatar.
            if (UserEntity.getEntity().getAvatar() != null) {
                avatar = UserEntity.getEntity().getAvatar();
            }
            // Checks name, then area code, then address, and only the first failure is shown; the
            // request is sent only when all three pass.
            if (TextUtils.isEmpty(truename)) {
                makeShortToast(getString(R.string.str_app_input_truename));
            } else if (mAreaCode == null) {
                makeShortToast(getString(R.string.str_app_input_areacode));
            } else if (TextUtils.isEmpty(mAddress)) {
                makeShortToast(getString(R.string.str_app_input_address));
            } else {
                // The loading state follows onStart and onFinish. On success the returned user is
                // installed, all activities are finished and HomeFgm starts fresh.
                new Api_Role_Register(truename, mAddress, UserEntity.getEntity().getGender(), signature, mAreaCode, UserEntity.getEntity().getAccountid(), avatar, mReftype, new INetConnection.iConnectListener() {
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
                            login(result.dataStr);
                            finishAllActivity();
                            startFragmentActivity(new HomeFgm());
                        } catch (Exception e) {
                            throwEx(e);
                        }
                    }

                    @Override
                    public void onFail(net.Result failEntity) {
                        makeShortSnackbar("注册失败,请稍后再传");
                    }
                });
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * Empty response data leaves the user unchanged. Otherwise the singleton is replaced from the
     * JSON, and autoLogin runs with the new account and the password from setPwd.
     */
    private void login(String json) {
        if (!TextUtils.isEmpty(json)) {
            UserEntity.updateEntity(json);
            YApplication.autoLogin(UserEntity.getEntity().account, pwd);
        }
    }

    /**
     * 上传头像到OSS
     */
    private void updateAvatar() {
        // Nothing is uploaded when there is no current user.
        UserEntity entity = UserEntity.getEntity();//获取到本地用户
        try {
            if (entity != null) {
                UUID roleId = UserEntity.getEntity().getRoleid();
                UUID accountId = UserEntity.getEntity().getAccountid();

                // The object is named after the role id, or after the account id when there is no
                // role yet, under the "avatar/" prefix. On success the returned object key becomes
                // the user's avatar and subAvatar sends it to the server.
                OssUtil.uploadToOss("avatar/", roleId == null ?
                        accountId + "" : roleId + "", avatar, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        String avatarUrl = request.getObjectKey();
                        UserEntity.getEntity().setAvatar(avatarUrl);
                        subAvatar();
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

    /**
     * On "notify_create", refills the views from the current user and reloads the avatar image
     * from its URL, which is how an avatar change shows up after the upload.
     */
    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    if (UserEntity.getEntity() != null) {
                        UserEntity.getEntity().getViewMapping().fillObjectToView(getContentView());
                        mIvPhoto.loadFromUrl(UserEntity.getEntity().getAvatarUrl(), true);
                    }
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
