/*
 * Shows the signed-in user's profile from the shared UserEntity and lets the user edit it.
 * onCreate binds the layout, then init() picks labels and visible rows by account type and wires
 * the avatar, search switch and print dialog. Each edit writes to UserEntity or to the scale_code
 * and specialty_code fields, then goes through updateUser(). That call sends both fields together
 * with the entity's avatar and nickname. On success it reloads the entity and posts NOTIFY_AVATAR.
 * onNotifyUpdate is where views refresh: "notify_create" refills every mapped view from
 * UserEntity, and NOTIFY_AVATAR reloads only the avatar image.
 */
package com.seltalia.fragment.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;

import annotations.ViewAnnotation;

import base.BaseActivity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.hugh.baselibrary.util.SharedPreferencesUtil;
import com.seltalia.R;
import com.seltalia.config.Config;
import com.seltalia.dialog.BtnDialog;
import com.seltalia.dialog.PrintDialog;
import com.seltalia.dialog.ValuePickerDialog;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.WorkHomeFgm;
import com.seltalia.fragment.common.PhotoOptionDialogFgm;
import com.seltalia.net.Api_User_Allow_Search;
import com.seltalia.net.Api_User_Update;
import com.seltalia.util.OssUtil;

import entities.NotifyUpdateEntity;

import interfaces.IKeyValue;
import interfaces.INetConnection;

import java.util.List;
import java.util.UUID;

import manager.notify.NotifyManager;

import utils.ConvertUtil;
import utils.ImageUtil;
import utils.ResourceUtil;

import view.CImageView;
import view.CLinearLayout;
import view.CRelativeLayout;
import view.CSwitch;
import view.CTextView;

/**
 * 个人信息首页
 */
public class MineFgm extends PhotoOptionDialogFgm {


    /**
     * Notify tag that makes onNotifyUpdate reload the avatar. It is posted after a successful user
     * update and after a failed avatar upload.
     */
    public static final String NOTIFY_AVATAR = "notify_avatar";
    private static final String TAG = MineFgm.class.getSimpleName();
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_mine_autograph)
    private CTextView mTvUserAutograph;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_mine_id)
    private CTextView mTvUserId;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_mine_type)
    private CTextView mTvUserType;
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_mine_head_bg)
    private CImageView mIvUserPhotoBg;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_stalls_name)
    private CTextView mTvStallsName;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_factory_number)
    private CTextView mFactoryNumber;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_excel_type)
    private CTextView mExcelType;
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_mine_photo, click = true)
    private CImageView mIvUserPhoto;
    /**
     * True means the shared BtnDialog edits the stall name, and false means it asks about allowing
     * search. showDialog reads this flag, so it must be set before each show.
     */
    private Boolean isDialogType = true;  // 判断是 店铺 还是 是否可搜索
    private BtnDialog btnDialog;
    private UserEntity entity;
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_qr_code, click = true)
    private CRelativeLayout mLyoQrCode;
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_qr_code, click = true)
    private CImageView mIvQrCode;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_mine_child_account, click = true)
    private CTextView mTvChildAccount;
    @ViewAnnotation.FindAnnotation(id = R.id.sb_boss, click = true)
    private CSwitch mSbBoss;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_mine_bill, click = true)
    private CTextView mTvBill;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_mine_print, click = true)
    private CTextView mTvPrint;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_sideslip_edit, click = true)
    private CImageView mVEdit;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_search)
    private CTextView mTvSearch;
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_mine_boss_search)
    private View mBossSearch;
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_stalls_name)
    private CLinearLayout mLyoStallsName;
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_factory_number, click = true)
    private CLinearLayout mLyoFactoryNumber;
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_excel_type, click = true)
    private CLinearLayout mLyoExcelType;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_mine_bar_code, click = true)
    private CTextView mTvMineBarCode;
    private PrintDialog printDialog;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_mine_sale_remind, click = true)
    private CTextView mTvSaleRemind;
    /**
     * Read from preferences in init but not used anywhere else in this class.
     */
    private boolean isBossSelected;
    /**
     * Mirrors the persisted "admit_search" flag, so setSearchDialog only prompts while that flag
     * has never been written.
     */
    private boolean isFirstOpen;
    /**
     * Limits the search prompt to once per fragment instance, even before the preference write is
     * seen.
     */
    private boolean isOpenDialog = true;
    /**
     * Chosen factory-size code. It stays null until picked in this fragment and is sent by every
     * updateUser call.
     */
    private Integer scale_code;
    /**
     * Chosen specialty code. Like scale_code, it is null until picked and is sent with every
     * update.
     */
    private Integer specialty_code;

    @Override
    @ViewAnnotation.ClickAnnotation(id = {R.id.tv_app_sideslip_text, R.id.tv_app_mine_qr_code, R.id.iv_app_qr_code, R.id.lyo_app_qr_code,
            R.id.tv_app_mine_setting})
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. init() runs only after super.onCreate returns,
        // because it dereferences annotated view fields such as mTvUserType.
        setContentView(R.layout.lyo_app_mine);
        super.onCreate(savedInstanceState);
        try {
            init();
            initDialog();
            // Fills the views right away. onResume sends the same tag again so that changes made
            // on other screens show when the user comes back.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            sendNotifyUpdateThis("notify_create");
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void init() {
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.color_FBFBFB));
        // Defaults to false, so a fresh install counts as never having been prompted.
        isFirstOpen = SharedPreferencesUtil.getBoolean("admit_search", false);
        printDialog = new PrintDialog(getActivity());
        // Prefills the saved printer name. The Sure button saves the edited text back under the
        // same "printName" key.
        printDialog.getEtNameDialog().setText(SharedPreferencesUtil.getString("printName", ""));
        printDialog.getSureDialog().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferencesUtil.putString("printName", printDialog.getEtNameDialog().getText().toString()); //保存打印机名
                makeShortToast("保存成功");
                printDialog.hide();
            }
        });
        // Sub-accounts lose the edit icon, so they cannot open the stall-name dialog.
        if (UserEntity.getEntity().isSon() && mVEdit != null) {
            mVEdit.setVisibility(View.GONE);
        }
        isBossSelected = SharedPreferencesUtil.getBoolean("boss_selected", false);
        entity = UserEntity.getEntity();
        if (entity != null) {
            // Account type picks the label and which rows show. Types 2 and 3 reveal the
            // factory-size and specialty rows. Type 1 shows the stall name and hides the bill
            // entry, and only a boss sees the child-account entry; a non-boss has the search row
            // and type label hidden. Type 5 hides the bill entry. Any other value hides the type
            // label.
            switch (entity.getReftype()) {
                case 2:
                    mTvUserType.setText(getString(R.string.str_app_i_am_bigfactory));
                    mLyoFactoryNumber.setVisibility(View.VISIBLE);
                    mLyoExcelType.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mTvUserType.setText(getString(R.string.str_app_i_am_smallfactory));
                    mLyoFactoryNumber.setVisibility(View.VISIBLE);
                    mLyoExcelType.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    mTvBill.setVisibility(View.GONE);
                    mTvUserType.setText(getString(R.string.str_app_buyer));
                    break;
                case 4:
                    mTvUserType.setText(getString(R.string.str_app_cutbed));
                    break;
                case 1:
                    mLyoStallsName.setVisibility(View.VISIBLE);
                    mTvSearch.setText(getString(R.string.str_app_mine_boss_buyer));
                    mTvBill.setVisibility(View.GONE);
                    if (entity.isBoss()) {
                        mTvChildAccount.setVisibility(View.VISIBLE);
                        mTvUserType.setText(getString(R.string.str_app_i_am_boss));
                    } else {
                        mBossSearch.setVisibility(View.GONE);
                        mTvUserType.setVisibility(View.GONE);
                    }
                    break;
                default:
                    mTvUserType.setVisibility(View.GONE);
                    break;
            }

            mIvUserPhoto.setLoadImageCallback(new CImageView.LoadImageCallback() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onSuccess(View v, Bitmap bm) {
                    // Each time the avatar loads, a blurred copy with radius 10 becomes the header
                    // background, so the two images stay in step.
                    mIvUserPhotoBg.setImageBitmap(ImageUtil.doBlur(bm, 10f));
                }

                @Override
                public void onFail() {

                }
            });

            // The saved state is applied before the listener is attached, so showing it does not
            // send a search update.
            mSbBoss.setChecked(entity.getAllow_search());
            mSbBoss.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A factory account cannot turn search on while both codes on UserEntity are
                    // null. Resetting the switch to false calls this listener again with isChecked
                    // false, and that sends setDataSearch(false).
                    if (isChecked && UserEntity.getEntity().isFactoryOrSmall()
                            && UserEntity.getEntity().scale_code == null && UserEntity.getEntity().specialty_code == null) {
                        makeShortToast("请设置工厂人数和擅长类型");
                        mSbBoss.setChecked(false);
                    } else {
                        setDataSearch(isChecked);
                    }
                }
            });
            mTvUserId.setText("账号：" + entity.getAccount());
            mTvStallsName.setText(entity.getStallName());
            // The QR payload is a fixed prefix, a colon, and the account.
            mIvQrCode.loadQRCode("shuoyuroleid" + ":" + entity.getAccount());
        }
    }

    private void initDialog() {
        btnDialog = new BtnDialog(this);
        btnDialog.getEtDialog().setHint("请输入档口名");
        btnDialog.getEtDialog().setInputType(InputType.TYPE_CLASS_TEXT);
        btnDialog.getEtDialog().setVisibility(View.VISIBLE);
        // The dialog button uses the fragment's shared clickListener, so its click reaches
        // onViewClick.
        btnDialog.getBtnLifeDialog().setOnClickListener(clickListener);
    }


    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.tv_app_sideslip_edit:
                    isDialogType = true;
                    showDialog();
                    break;
                case R.id.btn_app_sure:
                    // Trimmed input is stored as the nickname on the shared entity. updateUser
                    // reads the nickname from the entity, so this assignment must happen first.
                    UserEntity.getEntity().nickname = btnDialog.getEtDialog().getText().toString().trim();
                    mTvStallsName.setText(entity.getStallName());
                    updateUser();
                    btnDialog.remove();
                    sendNotifyUpdateThis("notify_create");
                    // The home fragment is told to refresh too, since it also shows the edited
                    // details.
                    NotifyManager.sendNotify(WorkHomeFgm.class, "notify_create"); // 用户（头像/档口名）编辑 发消息到首页，刷新下首页
                    break;
                case R.id.iv_app_mine_photo:// 头像
                    try {
                        if (hasOperateConflict()) {
                            break;
                        }
                        // 子账号不允许更改头像
                        if (UserEntity.getEntity().isSon()) {
                            break;
                        }
                        closeSoftInput();
                        setCut(320);
                        setFileLimit(1);
                        photoDialog.show();
                        setPhotoCallback(new PhotoCallback() {
                            @Override
                            public void onSuccess(List<String> photoArr) {
                                try {
                                    // An empty selection keeps the current avatar and uploads
                                    // nothing.
                                    if (photoArr.size() == 0) {
                                        return;
                                    }
                                    // The local file shows at once, and the upload then runs in
                                    // the background. If it fails, NOTIFY_AVATAR reloads the
                                    // stored avatar in its place.
                                    mIvUserPhoto.loadLocalBitmap(photoArr.get(0));
                                    updateAvatar(photoArr.get(0));
                                } catch (Exception ex) {
                                    throwEx(ex);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_app_mine_qr_code:
                    // An empty back handler is installed while the QR overlay shows.
                    setBackPressedListener(new BaseActivity.OnBackPressedListener() {
                        @Override
                        public void onBackPressed() {
                        }
                    });
                    mLyoQrCode.setVisibility(View.VISIBLE);
                    // The avatar is disabled while the overlay shows. Tapping either the overlay
                    // or the QR image hides it and enables the avatar again.
                    mIvUserPhoto.setEnabled(false);
                    break;
                case R.id.tv_app_mine_bill:
                    startFragment(new MineBillListFgm());
                    break;
                case R.id.tv_app_mine_bar_code:
                    startFragmentActivity(new MineBarCodeFgm());
                    break;
                case R.id.tv_app_mine_print:
                    // The field is refilled on every open, so text typed and left unsaved last
                    // time is thrown away.
                    printDialog.getEtNameDialog().setText(SharedPreferencesUtil.getString("printName", ""));
                    printDialog.show();
                    break;
                case R.id.tv_app_mine_child_account:
                    startFragment(new MineChildManagerFgm());
                    break;
                case R.id.lyo_app_factory_number://工厂人数
                    try {
                        showFactoryNumber();
                    } catch (Exception ex) {
                        throwEx(ex);
                    }
                    break;
                case R.id.lyo_app_excel_type://擅长类型
                    try {
                        showSpecialtyNumber();
                    } catch (Exception ex) {
                        throwEx(ex);
                    }
                    break;
                case R.id.tv_app_mine_setting:
                    startFragment(new MineSetFgm());
                    break;
                case R.id.lyo_app_qr_code:
                    mLyoQrCode.setVisibility(View.GONE);
                    mIvUserPhoto.setEnabled(true);
                    break;
                case R.id.iv_app_qr_code:
                    mLyoQrCode.setVisibility(View.GONE);
                    mIvUserPhoto.setEnabled(true);
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    /**
     * Sends the new search flag for the current role. Only a successful reply copies it into
     * UserEntity; a failure leaves the entity unchanged.
     */
    private void setDataSearch(Boolean isSelected) {
        if (hasOperateConflict()) {
            return;
        }
        // The network callbacks reach setLoading through the outer fragment. isSelected is read in
        // onSuccess, so it must stay effectively final.
        new Api_User_Allow_Search(UserEntity.getEntity().getRoleid(), isSelected, new INetConnection.iConnectListener() {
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
                    UserEntity userEntity = UserEntity.getEntity();
                    userEntity.setAllow_search(isSelected);
                } catch (Exception e) {
                    throwEx(e);
                }
            }

            @Override
            public void onFail(net.Result result) {

            }
        });
    }

    private void setSearchDialog() {
        // The prompt shows only when the preference was never set and this instance has not shown
        // it. Writing the preference then keeps it from showing on later launches.
        if (!isFirstOpen && isOpenDialog) {
            isOpenDialog = false;
            SharedPreferencesUtil.putBoolean("admit_search", true);
            isDialogType = false;
            showDialog();
        }
    }

    /**
     * 展示编辑店名 或者 询问是否开启被搜索的 dialog
     */
    private void showDialog() {
        if (isDialogType) {
            btnDialog.setTitleDialog(getString(R.string.str_app_stalls_name));
            btnDialog.getEtDialog().setVisibility(View.VISIBLE);
            // The field is prefilled with the nickname, which the Sure handler also writes, so
            // editing starts from the stored value.
            btnDialog.getEtDialog().setText(entity.getNickname());
        } else {
            btnDialog.setTitleDialog("允许被搜索");
            btnDialog.setContentDialog("打开此按钮，可被其他人搜索到哦！");
            btnDialog.getEtDialog().setVisibility(View.GONE);
        }
        btnDialog.show();
    }

    /**
     * 弹出工厂人数列表
     */
    private void showFactoryNumber() {
        final ValuePickerDialog pickerDialog = new ValuePickerDialog(getActivity(), R.layout.v_seletc_area);
        // One column, with selection starting at position 0 of Config.FactoryList.
        pickerDialog.show(Config.FactoryList, new int[1], 1);
        pickerDialog.setOnClickSelectListener(new ValuePickerDialog.OnClickSelectListener() {
            @Override
            public void onConfirm(int[] selectPosition, IKeyValue[] selectValue) {
                try {
                    mFactoryNumber.setText(selectValue[0].getValue());
                    // The selected item's key becomes scale_code. updateUser then sends it along
                    // with whatever specialty_code is set.
                    scale_code = ConvertUtil.getIntCheck(selectValue[0].getKey());
                    if (pickerDialog != null) {
                        // The dialog is removed before the request starts, so a second confirm
                        // cannot send it again.
                        pickerDialog.remove();
                        updateUser();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
     * 弹出擅长类型列表
     */
    private void showSpecialtyNumber() {

        final ValuePickerDialog pickerDialog = new ValuePickerDialog(getActivity(), R.layout.v_seletc_area);
        // Same flow as showFactoryNumber, but over Config.GoodAtList, and it sets specialty_code.
        pickerDialog.show(Config.GoodAtList, new int[1], 1);
        pickerDialog.setOnClickSelectListener(new ValuePickerDialog.OnClickSelectListener() {
            @Override
            public void onConfirm(int[] selectPosition, IKeyValue[] selectValue) {
                try {
                    mExcelType.setText(selectValue[0].getValue());
                    // The key is converted to an Integer code. The displayed text is the item's
                    // value, not its key.
                    specialty_code = ConvertUtil.getIntCheck(selectValue[0].getKey());
                    if (pickerDialog != null) {
                        pickerDialog.remove();
                        updateUser();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
     * 更新头像
     */
    private void updateAvatar(String path) {
        // Uploads the image, then saves its object key on the user so the server record changes
        // only after the upload succeeds.
        UserEntity entity = UserEntity.getEntity();
        try {
            if (entity != null) {
                UUID roleId = UserEntity.getEntity().getRoleid();
                UUID accountId = UserEntity.getEntity().getAccountid();
                // The object is named by role id, or by account id when the role id is null, under
                // the "avatar/" prefix.
                OssUtil.uploadToOss("avatar/", roleId == null ? accountId + "" : roleId + "", path, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // What is stored is the object key, not a full URL. NOTIFY_AVATAR later
                        // shows the avatar via getAvatarUrl.
                        String avatarUrl = request.getObjectKey();
                        UserEntity.getEntity().setAvatar(avatarUrl);
                        updateUser(); // saves the key on the server, then reloads through NOTIFY_AVATAR
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // Called off the main thread: the failure is told, and the stored avatar
                        // shown again, on the main thread.
                        mIvUserPhoto.post(new Runnable() {
                            @Override
                            public void run() {
                                makeShortSnackbar("修改失败,请稍后再传");
                                sendNotifyUpdateThis(MineFgm.NOTIFY_AVATAR);
                            }
                        });
                    }
                });
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * 修改用户信息
     */
    private void updateUser() {
        // Sends a full update. The codes come from this fragment's fields, and avatar, nickname,
        // account and role come from UserEntity. Example: picking a factory size sends the new
        // scale_code with specialty_code still null, unless a specialty was picked earlier in this
        // fragment.
        new Api_User_Update(
                null,
                specialty_code,
                UserEntity.getEntity().getAccountid(),
                "",
                "",
                null,
                "",
                UserEntity.getEntity().getRoleid(),
                null,
                scale_code,
                UserEntity.getEntity().getAvatar(),
                UserEntity.getEntity().getNickname(),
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
                        // The server's reply replaces the shared entity, and then the avatar is
                        // reloaded from it.
                        UserEntity.updateEntity(result.dataStr);
                        sendNotifyUpdateThis(MineFgm.NOTIFY_AVATAR);
                    }

                    @Override
                    public void onFail(net.Result result) {
                        // A failed update leaves UserEntity as edited locally, so the nickname or
                        // avatar key set before the call stays in memory.
                        makeShortSnackbar("修改失败,请稍后再传");
                    }
                });
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    // The refill is skipped when no user is loaded, so a notify during logout does
                    // nothing.
                    if (UserEntity.getEntity() != null) {
                        UserEntity.getEntity().getViewMapping().fillObjectToView(getContentView());
                    }
                    break;
                case MineFgm.NOTIFY_AVATAR:
                    // Reloads the avatar from the entity. Through the load callback in init, this
                    // also refreshes the blurred background.
                    mIvUserPhoto.loadFromUrl(UserEntity.getEntity().getAvatarUrl(), true);
                    break;
                // This tag is handled but does nothing.
                case "notify_resume":

                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
