/*
 * Edits a FilterEntity for a list screen and sends it back to the fragment in entry. init sets up
 * the date block by type and picks a userType string from the user's role and entry. Typing in the
 * boss field triggers userSearch, whose results fill popUser; picking an item sets otherId or
 * bossId on the filter. The state buttons and date pickers write into the same mFilterEntity, and
 * confirm sends it through NotifyManager under NOTIFY_FILTER. setType and setmFilterEntity must be
 * called before onCreate, because init reads both.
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
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.net.Api_User_FriendList;
import com.seltalia.view.PopMenu;

import exception.ParamException;

import interfaces.INetConnection;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import manager.notify.NotifyManager;

import net.Result;

import obj.CellView;

import uicontrols.DatePicker;

import utils.ConvertUtil;
import utils.DateUtil;
import utils.EntityUtil;
import utils.JsonUtil;

import view.CButton;
import view.CEditText;
import view.CLinearLayout;
import view.CTextView;

/**
 * 采购条件
 */
public class ListFiltrateFgm extends BaseFragment {
    /**
     * Key under which the confirmed filter is sent to entry by NotifyManager.sendNotify.
     */
    public static final String NOTIFY_FILTER = "notify_filter";

    private static final String TAG = ListFiltrateFgm.class.getSimpleName();
    /**
     * Comma-separated value passed to Api_User_FriendList to scope the search; chosen in init from
     * the user's role and entry.
     */
    private String userType;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_date_start, click = true)
    private CTextView mTvDateStart;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_date_end, click = true)
    private CTextView mTvDateEnd;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_keyword_boss)
    private CEditText mEtInputBoss;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_keyword_style)
    private CEditText mEtInputStyle;

    /**
     * Working filter edited by every control on this screen and sent as a whole on confirm.
     */
    private FilterEntity mFilterEntity;

    /**
     * Last item picked from popUser; its ids are copied into mFilterEntity in the item click
     * handler.
     */
    private RelationShipEntity mRelationShipEnity;

    /**
     * 用户布局
     */
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_boss)
    private CLinearLayout mLyoBoss;
    /**
     * 时间布局
     */
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_date)
    private CLinearLayout mLyoDate;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_name)
    private CTextView mTvName;
    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_all, click = true)
    private CTextView mBtnAll;
    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_finished, click = true)
    private CTextView mBtnFinished;
    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_Pending_audit, click = true)
    private CTextView mBtnPendingAudit;
    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_cancel, click = true)
    private CButton mBtnCancel;
    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_confirm, click = true)
    private CButton mBtnConfirm;
    /**
     * Mode set by the caller: 0 shows the date range block, any other value hides it. init copies
     * it into mFilterEntity.type.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public void setmFilterEntity(FilterEntity mFilterEntity) {
        // Rebuilds the filter from its JSON form through EntityUtil.createEntity instead of
        // keeping the passed reference.
        this.mFilterEntity = EntityUtil.createEntity(JsonUtil.objectToJson(mFilterEntity, false), FilterEntity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and init runs after it because it uses the
        // annotated view fields.
        setContentView(R.layout.lyo_app_purchase_condition);
        super.onCreate(savedInstanceState);
        try {
            init();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * Dropdown anchored to the boss field; built in init and filled by userSearch results.
     */
    protected PopMenu<RelationShipEntity> popUser;

    private void init() {
        setTitle(getString(R.string.str_app_condition));
        if (type == 0)
            mLyoDate.setVisibility(View.VISIBLE);
        else
            mLyoDate.setVisibility(View.GONE);

        // With no filter passed in, the screen starts from a fresh FilterEntity.
        if (mFilterEntity == null) {
            mFilterEntity = new FilterEntity();
        }

        // Bosses get a label and search scope per entry: PurchaseListFgm gives "5", TailorListFgm
        // gives "2,4", anything else "2,3". Non-bosses always search with "1" and keep the
        // layout's label.
        if (UserEntity.getEntity().isBoss()) {
            if (entry.equals(PurchaseListFgm.class)) {
                mTvName.setText("采购");
                userType = "5";
            } else if (entry.equals(TailorListFgm.class)) {
                mTvName.setText("裁床");
                userType = "2,4";
            } else {
                mTvName.setText("工厂");
                userType = "2,3";
            }
        } else {
            userType = "1";
        }

        mFilterEntity.type = type;
        // Highlights the state button matching the restored filter before any click.
        stateChange();

        if (!TextUtils.isEmpty(mFilterEntity.sTime)) mTvDateStart.setText(mFilterEntity.sTime);
        if (!TextUtils.isEmpty(mFilterEntity.eTime)) mTvDateEnd.setText(mFilterEntity.eTime);
        mEtInputBoss.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches only when the caret is not at position 0, so an emptied field (caret at
                // 0) sends no request.
                if (mEtInputBoss.getSelectionStart() != 0)
                    userSearch(s.toString());
            }
        });
        // Restores the name of a previously chosen person into the boss field.
        if (mFilterEntity.relationShipEntity != null) mEtInputBoss.setText(mFilterEntity.relationShipEntity.getRemarkName());
        popUser = new PopMenu<RelationShipEntity>(getActivity(), R.layout.cell_text) {
            @Override
            public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
                ((CTextView) convertView.findViewById(R.id.tv_pop)).setText(getItems(position).getRemarkName());
            }
        };
        popUser.setOnItemClickListener(new PopMenu.OnPopItemClickListener() {
            @Override
            public void onItemClick(Object entity, View v, int position) {
                closeSoftInput();
                mRelationShipEnity = (RelationShipEntity) entity;
                mFilterEntity.relationShipEntity = mRelationShipEnity;
                mEtInputBoss.setText(mRelationShipEnity.getRemarkName());
                // Bosses store the pick in otherId: friendid when entry is PurchaseListFgm,
                // otherwise friend_roleid. Non-bosses store friend_roleid in bossId.
                if (UserEntity.getEntity().isBoss()) {
                    if (entry.equals(PurchaseListFgm.class)) {
                        //设置工厂 id 或采购id
                        mFilterEntity.otherId = mRelationShipEnity != null ? mRelationShipEnity.friendid : null;
                    } else {
                        mFilterEntity.otherId = mRelationShipEnity != null ? mRelationShipEnity.friend_roleid : null;
                    }
                } else {
                    mFilterEntity.bossId = mRelationShipEnity != null ? mRelationShipEnity.friend_roleid : null;
                }
                popUser.dismiss();
            }
        });
    }

    private void userSearch(String str) {
        // One request per qualifying text change, with the current account id, the role scope from
        // init and the typed text.
        new Api_User_FriendList(UserEntity.getEntity().accountid, null, userType, str, new INetConnection.iConnectListener() {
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
                    List<RelationShipEntity> list = (List<RelationShipEntity>) result.entityData;
                    // A non-empty list opens the dropdown under the boss field. Null or empty
                    // shows a toast and clears the field, so no partial name is left behind.
                    if (list != null && list.size() > 0) {
                        popUser.setList(list);
                        popUser.showAsDropDown(mEtInputBoss);
                    } else {
                        makeShortToast("未找到用户");
                        mEtInputBoss.setText("");
                    }
                } catch (Exception ex) {
                    throwEx(ex);
                }
            }

            @Override
            public void onFail(Result result) {
                makeShortToast("搜索失败");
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
                    mFilterEntity.alias = mEtInputStyle.getText().toString();
                    // An empty boss field drops the chosen person and the matching id, so an
                    // erased name does not keep filtering the list.
                    if (TextUtils.isEmpty(mEtInputBoss.getText().toString())) {
                        mFilterEntity.relationShipEntity = null;
                        if (UserEntity.getEntity().isBoss())
                            mFilterEntity.otherId = null;
                        else
                            mFilterEntity.bossId = null;
                    }
                    // Sends the filter to the fragment class in entry before closing; cancel
                    // closes without sending.
                    NotifyManager.sendNotify(entry, NOTIFY_FILTER, mFilterEntity);
                    finish();
                    break;

                case R.id.btn_app_all:
                    // The three buttons set state 0, 20 and 10, and stateChange moves the
                    // highlight to match.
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
                    // hasOperateConflict gates the picker so that one click does not open it
                    // twice.
                    if (!hasOperateConflict())
                        dateSelect(0);
                    break;

                case R.id.tv_app_date_end:
                    if (!hasOperateConflict())
                        dateSelect(1);
                    break;
            }
        } catch (ParamException ex) {
            makeShortSnackbar(ex.getMessage());
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void stateChange() {
        // One button is highlighted per known state; a state other than 0, 10 or 20 leaves all
        // three unselected.
        mBtnAll.setSelected(mFilterEntity.getState() == 0);
        mBtnFinished.setSelected(mFilterEntity.getState() == 20);
        mBtnPendingAudit.setSelected(mFilterEntity.getState() == 10);
    }

    /**
     * 选择时间
     *
     * @param type 0表示起始，1表示终止
     */
    private void dateSelect(final int type) {
        // Start dates range from new Date(0) up to now. End dates use the same upper bound, but
        // their lower bound is the chosen start date.
        Date minDate = new Date(0);
        Date maxDate = new Date();

        if (type == 1) {
            // The start text is parsed with new Date(0) as the fallback argument, for example when
            // no start date has been picked yet.
            minDate = ConvertUtil.getDate(mTvDateStart.getText().toString(), new Date(0));
        }

        DatePicker.build(getActivity())
                .setInitialDate(DateUtil.getCurrentDate())
                .setSelectType(DatePicker.SelectType.Date)
                .setMinDate(minDate)
                .setMaxDate(maxDate)
                .show(new DatePicker.SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        try {
                            // The picked date is written as yyyy-MM-dd both to the label and to
                            // sTime or eTime, depending on which field opened the picker.
                            String str = DateUtil.formatDate("yyyy-MM-dd", date);
                            if (type == 0) {
                                mTvDateStart.setText(str);
                                mFilterEntity.sTime = str;
                            } else {
                                mTvDateEnd.setText(str);
                                mFilterEntity.eTime = str;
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

}
