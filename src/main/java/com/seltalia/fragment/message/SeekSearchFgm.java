/*
 * Lists users of one partner type and lets the user narrow them by scale, specialty and area
 * before opening a chat or a profile. The caller sets reftype, and optionally a keyword, before
 * the fragment is shown; initView, setListConvertView and loadNet all branch on that value.
 * onCreate posts a notify_create update to itself, and onNotifyUpdate answers it with the first
 * load. Each picker dialog stores its chosen code in a field and reloads, and loadNet passes those
 * fields to Api_User_Search. Tapping a row checks whether the two accounts are friends: success
 * opens a chat, failure opens a stranger profile.
 */
package com.seltalia.fragment.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.config.Config;
import com.seltalia.dialog.ValuePickerDialog;
import com.seltalia.entity.ProvinceEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.hx.ChatFragment;
import com.seltalia.net.Api_User_IsFriend;
import com.seltalia.net.Api_User_Search;

import entities.NotifyUpdateEntity;

import interfaces.IKeyValue;
import interfaces.INetConnection;

import java.util.List;
import java.util.UUID;

import obj.CellView;

import utils.ConvertUtil;

import view.CImageView;
import view.CLinearLayout;
import view.CTextView;

public class SeekSearchFgm extends BaseListFgm2<UserEntity> {

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_top_search_address, click = true)
    private CTextView mTopAddress;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_search_address)
    private CTextView mTvAddress;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_search_factory_number)
    private CTextView mTvScale;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_search_specialty)
    private CTextView mTvSpecialty;
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_top_right_ic1)
    private CImageView mIvSearchType;
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_seek_search_head)
    private CLinearLayout mLyoSearchHead;
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_top_middle)
    private CLinearLayout mBtnAddress;

    /**
     * Code of the deepest area level picked in ShowPickerView. It is null until an area is chosen
     * and is sent as a filter only for reftype 2 and 4.
     */
    private Integer mAreaCode;
    /**
     * Concatenated names of the picked area levels, shown in both address labels.
     */
    private String mTvAreaName;
    /**
     * Search keyword sent with every query; it stays empty unless setKey is called.
     */
    private String mKey = "";
    /**
     * Role number this screen searches for, using the numbering listed in loadNet. It defaults to
     * 1, the boss type, when setReftype is never called.
     */
    private int reftype = 1;
    private Integer specialty_code;//擅长编码
    private Integer scale_code; //规模编码

    public void setKey(String key) {
        mKey = key;
    }

    /**
     * initView reads reftype once during onCreate, so a change made after creation does not update
     * the title, icon or header.
     */
    public void setReftype(int reftype) {
        this.reftype = reftype;
    }

    @ViewAnnotation.ClickAnnotation(id = {R.id.iv_app_top_right_search,R.id.iv_app_back,R.id.et_app_top_search,R.id.lyo_app_factory,R.id.lyo_app_type,R.id.lyo_app_address})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_seek_search_fgm);
        super.onCreate(savedInstanceState);
        try {
            initView();
            // The first list load is triggered through this self-notification, handled in
            // onNotifyUpdate, after the views are set up.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }


    private void initView(){
        if (reftype == 2){
            mLyoSearchHead.setVisibility(View.VISIBLE);
        }
        // Picks an icon and title per role. Reftype 3 or any unlisted value leaves both unchanged;
        // only reftype 2 shows the filter header, and only reftype 4 shows the top address button.
        switch (reftype) {
            case 1://老板
                mIvSearchType.setImageResource(R.mipmap.ic_app_search_boss);
                setTitle(getString(R.string.str_app_seek_boss));
                break;

            case 2://厂商
                mIvSearchType.setImageResource(R.mipmap.ic_app_search_factory);
                setTitle(getString(R.string.str_app_seek_factory));
                mLyoSearchHead.setVisibility(View.VISIBLE);
                break;

            case 4://裁床
                mIvSearchType.setImageResource(R.mipmap.ic_app_search_cutbed);
                setTitle(getString(R.string.str_app_seek_cutbed));
                mBtnAddress.setVisibility(View.VISIBLE);
                break;

            case 5://采购员
                mIvSearchType.setImageResource(R.mipmap.ic_app_search_buyer);
                setTitle(getString(R.string.str_app_seek_buyer));
                break;
        }
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            // In this layout the factory id opens the scale picker, not a factory search.
            case R.id.lyo_app_factory: //规模
                showFactoryNumber();
                break;

            case R.id.tv_app_top_search_address: //地址
            case R.id.lyo_app_address:
                ShowPickerView();
                break;

            case R.id.lyo_app_type: //擅长
                showSpecialtyNumber();
                break;
        }

    }

    @Override
    protected int setListConvertView() {
        setEntity(UserEntity.class);
        // Also registers UserEntity as the row type; factory searches (reftype 2) use a row layout
        // of their own.
        if (reftype == 2) {
            return R.layout.cell_app_seek_factory_item;
        } else {
            return R.layout.cell_app_seek_item;
        }
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
        CImageView imageView = (CImageView) cell.getView(R.id.iv_app_nearby_photo);
        // The placeholder is set first so that a reused row does not keep the previous user's
        // photo while the new avatar loads.
        imageView.setImageResource(R.mipmap.ic_app_photo_none);
        imageView.loadFromUrl(adapter.getItem(position).getAvatarUrl());

        // The listener is replaced on each bind so that it reads the row at the current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setIsFriend(adapter.getItem(position).getAccountid(), adapter.getItem(position));
            }
        });
    }

    private void setIsFriend(UUID roleid, UserEntity entity) {
        // Returns without a request when hasOperateConflict reports a clash.
        if (hasOperateConflict())
            return;
        // Sends the tapped user's account id together with the logged-in user's account id; the
        // loading state spans the request.
        new Api_User_IsFriend(roleid, UserEntity.getEntity().getAccountid(), new INetConnection.iConnectListener() {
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
                    // A success result carries the relationship, which is handed to the chat
                    // screen.
                    RelationShipEntity relationShipEntity = (RelationShipEntity) result.entityData;
                    ChatFragment chatFragment = new ChatFragment();
                    chatFragment.setmRelationShipEntity(relationShipEntity);
                    startFragmentActivity(chatFragment);

                } catch (Exception e) {
                    throwEx(e);
                }

            }

            @Override
            public void onFail(net.Result result) {
                // A failed check opens the stranger detail screen with type 2 instead of a chat.
                intoDetailFgm(entity, 2);
            }
        });
    }


    private void intoDetailFgm(UserEntity entity, int type) {
        MaillistStrangerDetailFgm maillistStrangerDetailFgm = new MaillistStrangerDetailFgm();
        maillistStrangerDetailFgm.setType(type);
        maillistStrangerDetailFgm.setUserEntity(entity);
        startFragmentActivity(maillistStrangerDetailFgm);
    }


    //规模编码
    private void showFactoryNumber() {
        final ValuePickerDialog pickerDialog = new ValuePickerDialog(getActivity(), R.layout.v_seletc_area);
        // Shows one level of choices from Config.FactoryList. On confirm, the chosen key becomes
        // scale_code and the list reloads with it.
        pickerDialog.show(Config.FactoryList, new int[1], 1);
        pickerDialog.setOnClickSelectListener(new ValuePickerDialog.OnClickSelectListener() {
            @Override
            public void onConfirm(int[] selectPosition, IKeyValue[] selectValue) {
                try {
                    mTvScale.setText(selectValue[0].getValue());
                    scale_code = ConvertUtil.getIntCheck(selectValue[0].getKey());
                    loadNet();
                    if (pickerDialog != null)
                        pickerDialog.remove();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                if (pickerDialog != null)
                    pickerDialog.remove();
            }
        });
    }

    //擅长编码
    private void showSpecialtyNumber() {
        final ValuePickerDialog pickerDialog = new ValuePickerDialog(getActivity(), R.layout.v_seletc_area);
        // Follows the same flow as the scale picker, but fills specialty_code from
        // Config.GoodAtList.
        pickerDialog.show(Config.GoodAtList, new int[1], 1);
        pickerDialog.setOnClickSelectListener(new ValuePickerDialog.OnClickSelectListener() {
            @Override
            public void onConfirm(int[] selectPosition, IKeyValue[] selectValue) {
                try {
                    mTvSpecialty.setText(selectValue[0].getValue());
                    specialty_code = ConvertUtil.getIntCheck(selectValue[0].getKey());
                    loadNet();
                    if (pickerDialog != null)
                        pickerDialog.remove();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                if (pickerDialog != null)
                    pickerDialog.remove();
            }
        });
    }

    //显示三级联动
    private void ShowPickerView() {
        List<ProvinceEntity> list = ProvinceEntity.getEntityLevelList();
        final ValuePickerDialog pickerDialog = new ValuePickerDialog(getActivity(), R.layout.v_seletc_area);
        // Shows three linked levels, and selectValue is read in that same order.
        pickerDialog.show(list, new int[1], 3);
        pickerDialog.setOnClickSelectListener(new ValuePickerDialog.OnClickSelectListener() {
            @Override
            public void onConfirm(int[] selectPosition, IKeyValue[] selectValue) {
                try {
                    closeSoftInput();
                    mTvAreaName = "";
                    String lastAreaName = "";
                    Integer lastAreaCode = null;
                    // Builds the name level by level and keeps the code of the last level that has
                    // a value. For example, with levels A (key 110000) and B (key 110100) and an
                    // empty third level, the name becomes AB and the code 110100.
                    for (int i = 0; i < selectValue.length; i++) {
                        // An empty first level ends the handler early, so the labels, the search
                        // and the open dialog are left as they were.
                        if (selectValue[0]==null || selectValue[0].equals(""))
                            return;
                        if (selectValue[i] ==null || selectValue[i].equals("")){
                            lastAreaName = mTvAreaName;
                            lastAreaCode = mAreaCode;
                            break;
                        }

                        mTvAreaName +=  selectValue[i].getValue();
                        // Each key is parsed through getIntCheck with the bounds 100000 and
                        // 1000000.
                        mAreaCode = ConvertUtil.getIntCheck(selectValue[i].getKey(),100000,1000000);
                    }
                    // lastAreaName and lastAreaCode are set only when the loop stopped at an empty
                    // level, and at that point they equal the values already built.
                    if (!"".equals(lastAreaName)){
                        mTvAreaName = lastAreaName;
                    }
                    if (lastAreaCode != null){
                        mAreaCode = lastAreaCode;
                    }


                    loadNet();
                    mTvAddress.setText(mTvAreaName);
                    mTopAddress.setText(mTvAreaName);
                    if (pickerDialog != null)
                        pickerDialog.remove();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                if (pickerDialog != null)
                    pickerDialog.remove();
            }
        });
    }

    @Override
    protected void loadNet(boolean refresh) {

       // type----1：老板 2: 厂商 3:画样师 4:裁床 5:采购人员

        if (reftype == 2){
            // Factory searches ask for types 2 and 3 together and apply the specialty, scale and
            // area filters.
            new Api_User_Search(specialty_code, mLvList.pageIndex, mLvList.pageSize, scale_code, mAreaCode, "2,3", mKey, new ConnectListener(refresh));
        } else if (reftype == 4){ //裁床
            // The cutting-bed search applies the same filters, for type 4 alone.
            new Api_User_Search(specialty_code, mLvList.pageIndex, mLvList.pageSize, scale_code, mAreaCode,""+reftype, mKey, new ConnectListener(refresh));
        }else{
            // Other roles ignore the picked specialty, scale and area and filter only by type and
            // keyword. Paging always comes from mLvList, and refresh is passed to the listener.
            new Api_User_Search(null, mLvList.pageIndex, mLvList.pageSize, null, null,""+reftype, mKey, new ConnectListener(refresh));
        }


    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            // Only notify_create, posted by onCreate, triggers a load here; other tags go only to
            // the base class.
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
