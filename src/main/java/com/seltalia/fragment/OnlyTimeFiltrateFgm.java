/*
 * Edits a FilterEntity through a date range, a state choice and a searched relation, then hands it
 * back to the entry fragment. setType and setmFilterEntity are read in init, so callers set them
 * before onCreate; with no entity given, a new one is made. Typing in the first keyword field
 * queries the friend list, and the results fill a drop-down popup whose chosen item is written
 * into the entity. The state buttons and date pickers also write into the entity. Confirm sends it
 * with NotifyManager under NOTIFY_FILTER and closes the screen; cancel closes without sending.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation.FindAnnotation;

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

import manager.notify.NotifyManager;

import net.Result;

import obj.CellView;

import uicontrols.DatePicker;

import utils.ConvertUtil;
import utils.DateUtil;

import view.CButton;
import view.CEditText;
import view.CLinearLayout;
import view.CTextView;

/**
 * 只有时间筛选页面
 */
public class OnlyTimeFiltrateFgm extends BaseFragment {

    private static final String TAG = OnlyTimeFiltrateFgm.class.getSimpleName();
    /**
     * Notification key that the entry fragment receives along with the edited FilterEntity when
     * confirm is pressed.
     */
    public final static String NOTIFY_FILTER = "notify_filter";

    @FindAnnotation(id = R.id.lyo_boss)
    private CLinearLayout mLyoBoss;
    @FindAnnotation(id = R.id.tv_app_name)
    private CTextView mTvName;
    @FindAnnotation(id = R.id.et_app_input_keyword_boss)
    private CEditText mEtInputBoss;
    @FindAnnotation(id = R.id.et_app_input_keyword_style)
    private CEditText mEtInputStyle;
    @FindAnnotation(id = R.id.lyo_app_date)
    private CLinearLayout mLyoDate;
    @FindAnnotation(click = true, id = R.id.tv_app_date_start)
    private CTextView mTvDateStart;
    @FindAnnotation(click = true, id = R.id.tv_app_date_end)
    private CTextView mTvDateEnd;
    @FindAnnotation(click = true, id = R.id.btn_app_all)
    private CTextView mBtnAll;
    @FindAnnotation(click = true, id = R.id.btn_app_finished)
    private CTextView mBtnFinished;
    @FindAnnotation(click = true, id = R.id.btn_app_Pending_audit)
    private CTextView mBtnPendingAudit;
    @FindAnnotation(click = true, id = R.id.btn_app_cancel)
    private CButton mBtnCancel;
    @FindAnnotation(click = true, id = R.id.btn_app_confirm)
    private CButton mBtnConfirm;

    private FilterEntity mFilterEntity;
    /**
     * Last relation picked from the popup; it is also copied into
     * mFilterEntity.relationShipEntity.
     */
    private RelationShipEntity mRelationShipEnity;

    protected PopMenu<RelationShipEntity> popUser;
    /**
     * Screen mode. 0 shows the date row and any other value hides it; init copies it into the
     * entity.
     */
    private int type;
    /**
     * Comma-separated user type list passed to the friend-list search. It is set in init according
     * to the entry class.
     */
    private String userType;

    public void setType(int type) {
        this.type = type;
    }

    public void setmFilterEntity(FilterEntity entity) {
        this.mFilterEntity = entity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_time_only);
        super.onCreate(savedInstanceState);
        // init runs after super.onCreate because it uses the annotated view fields and the entry
        // field.
        try {
            init();
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void init() {
        setTitle(getString(R.string.str_app_condition));

        if (type == 0) {
            mLyoDate.setVisibility(View.VISIBLE);
        } else {
            mLyoDate.setVisibility(View.GONE);
        }
        if (mFilterEntity == null)
            mFilterEntity = new FilterEntity();

        // Opened from WorkFactoryBillListFgm, the search asks for types "2,3,4" and the label text
        // changes; from any other entry it asks for "1".
        if (entry.equals(WorkFactoryBillListFgm.class)) {
            userType = 2 + "," + 3 + "," + 4;
            mTvName.setText("工厂");
        } else
            userType = 1 + "";
        // Restores dates from a passed-in entity so that reopening the filter shows the earlier
        // choice.
        if (!TextUtils.isEmpty(mFilterEntity.sTime))
            mTvDateStart.setText(mFilterEntity.sTime);
        if (!TextUtils.isEmpty(mFilterEntity.eTime))
            mTvDateEnd.setText(mFilterEntity.eTime);
        // Records the mode in the entity so the receiver of the notification knows which kind of
        // filter it got.
        mFilterEntity.type = type;
        stateChange();

        mEtInputBoss.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable et) {
                // No search runs while the cursor is at position 0, for example after the field
                // has been cleared.
                if (mEtInputBoss.getSelectionStart() != 0)
                    userSearch(et.toString());
            }
        });
        // The watcher is already attached, so this prefill also passes through afterTextChanged.
        if (mFilterEntity.relationShipEntity != null) {
            mEtInputBoss.setText(mFilterEntity.relationShipEntity.getRemarkName());
        }

        popUser = new PopMenu<RelationShipEntity>(getActivity(), R.layout.cell_text) {

            @Override
            public void onSetData(int i, View v, ViewGroup arg2, CellView cell) {
                ((CTextView) v.findViewById(R.id.tv_pop)).setText(getItems(i).getRemarkName());
            }
        };
        popUser.setOnItemClickListener(new PopMenu.OnPopItemClickListener() {

            @Override
            public void onItemClick(Object object, View view, int position) {
                closeSoftInput();
                mRelationShipEnity = (RelationShipEntity) object;
                // Stores the pick in the filter so confirm carries it. The text set on the next
                // line goes through the watcher again.
                mFilterEntity.relationShipEntity = mRelationShipEnity;
                mEtInputBoss.setText(mRelationShipEnity.getRemarkName());
                popUser.dismiss();
            }
        });
    }

    private void userSearch(String text) {
        // Queries the current account's friend list, filtered by userType and the typed text.
        // Loading is shown between onStart and onFinish.
        new Api_User_FriendList(UserEntity.getEntity().accountid, null, userType, text, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                setLoading(false);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Result result) {
                try {
                    List<RelationShipEntity> datas = (List<RelationShipEntity>) result.entityData;
                    // A null or empty result shows a snackbar and leaves the popup closed;
                    // otherwise the list replaces the popup items and drops down under the input.
                    if (datas != null && datas.size() > 0) {
                        popUser.setList(datas);
                        popUser.showAsDropDown(mEtInputBoss);
                    } else {
                        makeShortSnackbar("未找到用户");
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
                    // Sends the same entity object that was edited on this screen, then closes.
                    NotifyManager.sendNotify(entry, NOTIFY_FILTER, mFilterEntity);
                    finish();
                    break;
                case R.id.btn_app_all:
                    // Each state button writes its code (0, 20 or 10) into the entity, and
                    // stateChange then moves the highlight.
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
                    // The picker opens only while hasOperateConflict returns false.
                    if (!hasOperateConflict())
                        dateSelect(0);
                    break;
                case R.id.tv_app_date_end:
                    if (!hasOperateConflict())
                        dateSelect(1);
                    break;
            }
        } catch (ParamException ex) {
            // A ParamException only shows its message in a snackbar. Any other exception goes to
            // throwEx.
            makeShortSnackbar(ex.getMessage());
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * For states 0, 10 and 20 exactly one button is selected; for any other value none is.
     */
    private void stateChange() {
        mBtnAll.setSelected(mFilterEntity.getState() == 0);
        mBtnFinished.setSelected(mFilterEntity.getState() == 20);
        mBtnPendingAudit.setSelected(mFilterEntity.getState() == 10);
    }

    /**
     * The parameter shadows the field type: here 0 means the start date and 1 means the end date.
     */
    private void dateSelect(final int type) {
        Date min;
        // The end picker cannot go before the start label. If that text does not parse, for
        // instance while it is still empty, the minimum falls back to epoch 0.
        if (type == 1)
            min = ConvertUtil.getDate(mTvDateStart.getText().toString(), new Date(0));
        else
            min = new Date(0);
        // Both pickers open on the current date and cap selection at now, so future dates cannot
        // be chosen.
        DatePicker//
                .build(getActivity())//
                .setInitialDate(DateUtil.getCurrentDate())//
                .setSelectType(DatePicker.SelectType.Date)//
                .setMinDate(min)//
                .setMaxDate(new Date())//
                .show(new DatePicker.SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date d) {
                        try {
                            // The same yyyy-MM-dd text goes to the label and the entity, so the
                            // end picker can parse the start label back as its minimum.
                            String date = DateUtil.formatDate("yyyy-MM-dd", d);
                            if (type == 0) {
                                mTvDateStart.setText(date);
                                mFilterEntity.sTime = date;
                            } else {
                                mTvDateEnd.setText(date);
                                mFilterEntity.eTime = date;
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
