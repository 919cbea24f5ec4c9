/*
 * Collects bill filter conditions into one FilterEntity and hands it back to the screen that
 * opened this one. The conditions are an optional date range, a state choice, a contact picked
 * through a remote name search, and a style keyword. Callers set the type and any existing filter
 * before onCreate, because init reads both to decide whether the date row shows and what to
 * prefill. Typing in the contact field queries the friend list and fills a dropdown; a pick is
 * stored in mRelationShipEnity. Confirm copies the pick and keyword into the filter, sends it to
 * the entry class under NOTIFY_FILTER and closes.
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

import manager.notify.NotifyManager;

import obj.CellView;

import uicontrols.DatePicker;

import utils.ConvertUtil;
import utils.DateUtil;

import view.CButton;
import view.CEditText;
import view.CLinearLayout;
import view.CTextView;

/**
 * 帐单时间筛选
 */
public class TimeFiltrateFgm extends BaseFragment {
    /**
     * Notification name under which the finished filter is sent to the entry class on confirm; a
     * receiver must listen for this exact key.
     */
    public static final String NOTIFY_FILTER = "notify_filter";
    private static final String TAG = TimeFiltrateFgm.class.getSimpleName();
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_keyword_boss)
    private CEditText mEtInputBoss;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_keyword_style)
    private CEditText mEtInputStyle;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_date_start, click = true)
    private CTextView mTvDateStart;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_date_end, click = true)
    private CTextView mTvDateEnd;

    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_all, click = true)
    private CTextView mBtnAll;
    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_finished, click = true)
    private CTextView mBtnFinished;
    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_Pending_audit, click = true)
    private CTextView mBtnPendingAudit;

    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_confirm, click = true)
    private CButton mBtnConfirm;
    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_cancel, click = true)
    private CButton mBtnCancel;

    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_date)
    private CLinearLayout mLyoDate;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_name)
    private CTextView mTvName;
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_boss)
    private CLinearLayout mLyoBoss;

    /**
     * A value of 0 shows the date-range row and any other value hides it; init also copies it into
     * the filter's type field.
     */
    private int type;
    /**
     * Contact picked from the search dropdown. Only a dropdown click sets it, and confirm clears
     * it when the contact field is empty.
     */
    private RelationShipEntity mRelationShipEnity;
    /**
     * Filter being edited. Init creates a fresh one when none was supplied, so later code never
     * checks it for null.
     */
    private FilterEntity mFilterEntity;
    /**
     * Role list passed to the friend search: "2,3,4" when opened from WorkFactoryBillListFgm,
     * otherwise "1".
     */
    private String userType;
    protected PopMenu<RelationShipEntity> popUser;

    /**
     * Must be called before onCreate, since init reads it only once.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Optional; it must be set before onCreate to prefill the dates, the state buttons and the
     * contact name.
     */
    public void setmFilterEntity(FilterEntity mFilterEntity) {
        this.mFilterEntity = mFilterEntity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate, and init runs only afterwards because it
        // uses the annotated view fields.
        setContentView(R.layout.lyo_app_time_condition);
        super.onCreate(savedInstanceState);

        try {
            init();
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void init() {
        setTitle(getString(R.string.str_app_condition));

        if(type==0){//日期
            mLyoDate.setVisibility(View.VISIBLE);
        }else{
            mLyoDate.setVisibility(View.GONE);
        }

        if (mFilterEntity == null) {
            mFilterEntity = new FilterEntity();
        }

        if (entry.equals(WorkFactoryBillListFgm.class)) {
            userType = "2,3,4";
            mTvName.setText("工厂");
        } else {
            userType = "1";
        }

        if (!TextUtils.isEmpty(mFilterEntity.sTime)) {
            mTvDateStart.setText(mFilterEntity.sTime);
        }
        if (!TextUtils.isEmpty(mFilterEntity.eTime)) {
            mTvDateEnd.setText(mFilterEntity.eTime);
        }

        // The filter's type is overwritten with this screen's type before the state buttons are
        // synced to the filter's state.
        mFilterEntity.type=type;
        stateChange();

        mEtInputBoss.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches only when the cursor is past position 0, so emptying the field sends no
                // request; other edits each send one search with the full text.
                if (mEtInputBoss.getSelectionStart() != 0)
                    userSearch(s.toString());
            }
        });

        // Only the name of a previously chosen contact is shown; mRelationShipEnity stays null
        // until a dropdown item is picked.
        if (mFilterEntity.relationShipEntity != null) {
            mEtInputBoss.setText(mFilterEntity.relationShipEntity.getRemarkName());
        }

        // Dropdown of search results, each row showing the entry's remark name in its tv_pop text
        // view.
        popUser = new PopMenu<RelationShipEntity>(getActivity(), R.layout.cell_text) {
            @Override
            public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
                ((CTextView) convertView.findViewById(R.id.tv_pop)).setText(getItems(position).getRemarkName());
            }
        };
        popUser.setOnItemClickListener(new PopMenu.OnPopItemClickListener() {
            @Override
            public void onItemClick(Object entity, View view, int position) {
                // Hides the keyboard, records the pick, writes its name into the field and then
                // closes the dropdown.
                closeSoftInput();

                mRelationShipEnity = (RelationShipEntity) entity;

                mEtInputBoss.setText(mRelationShipEnity.getRemarkName());

                popUser.dismiss();
            }
        });
    }

    /**
     * Queries the friend list for the current account, limited to userType and matched on the
     * typed text, with a loading state shown while the request runs.
     */
    private void userSearch(String context) {
        new Api_User_FriendList(UserEntity.getEntity().accountid,
                null, userType, context,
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
                        try {
                            // The payload is cast unchecked; a null or empty list shows a
                            // not-found snackbar instead of the dropdown.
                            List<RelationShipEntity> list = (List<RelationShipEntity>) result.entityData;

                            if (list != null && list.size() > 0) {
                                popUser.setList(list);

                                popUser.showAsDropDown(mEtInputBoss);
                            } else {
                                makeShortSnackbar("未找到用户");
                            }
                        } catch (Exception e) {
                            throwEx(e);
                        }
                    }

                    @Override
                    public void onFail(net.Result result) {
                        // A failed request only shows a toast; the dropdown is left untouched.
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

                case R.id.btn_app_confirm://点击确认
                    // Boss users filter by otherId and others by bossId. With no selection the
                    // field is set to null, which clears any earlier value. An erased name is no selection.
                    if (TextUtils.isEmpty(mEtInputBoss.getText().toString()))
                        mRelationShipEnity = null;
                    if(UserEntity.getEntity().isBoss()){
                        mFilterEntity.otherId = mRelationShipEnity != null ? mRelationShipEnity.friend_roleid : null;
                    }else{
                        mFilterEntity.bossId = mRelationShipEnity != null ? mRelationShipEnity.friend_roleid : null;
                    }

                    // The keyword is stored as typed, so a blank field gives an empty string
                    // rather than null.
                    mFilterEntity.alias = mEtInputStyle.getText().toString();

                    // Sends the filter to the class that opened this screen, then closes it;
                    // cancel closes without sending anything.
                    NotifyManager.sendNotify(entry, NOTIFY_FILTER, mFilterEntity);
                    finish();

                    break;

                case R.id.btn_app_all:
                    // State codes are 0 for all, 20 for finished and 10 for pending audit, and
                    // stateChange mirrors them on the buttons.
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

                case R.id.tv_app_date_start: {
                    // When the base reports an operation conflict, the click is ignored and no
                    // picker opens.
                    if (hasOperateConflict())
                        return;

                    dateSelect(0);
                }
                break;
                case R.id.tv_app_date_end: {
                    if (hasOperateConflict())
                        return;

                    dateSelect(1);
                }
                break;
            }
        } catch (ParamException e) {
            // Parameter errors show their message in a snackbar; any other exception goes to
            // throwEx.
            makeShortSnackbar(e.getMessage());
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void stateChange() {
        // Exactly one button is selected when the state is 0, 20 or 10; any other value leaves all
        // three unselected.
        mBtnAll.setSelected(mFilterEntity.getState() == 0);
        mBtnFinished.setSelected(mFilterEntity.getState() == 20);
        mBtnPendingAudit.setSelected(mFilterEntity.getState() == 10);
    }

    /**
     * A type of 0 picks the start date and 1 picks the end date; the parameter shadows the field
     * of the same name.
     */
    private void dateSelect(final int type) {
        Date minDate;
        // The end date cannot be earlier than the shown start text, with new Date(0) passed as the
        // fallback. The start picker always uses new Date(0) as its lower bound.
        if (type == 1)
            minDate = ConvertUtil.getDate(mTvDateStart.getText().toString(), new Date(0));
        else
            minDate = new Date(0);

        // Opens on today's date, and the maximum of now rules out any future day.
        DatePicker.build(getActivity())
                .setInitialDate(DateUtil.getCurrentDate())
                .setSelectType(DatePicker.SelectType.Date)
                .setMinDate(minDate)
                .setMaxDate(new Date())
                .show(new DatePicker.SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        try {
                            // Dates are kept as yyyy-MM-dd text in both the label and the filter;
                            // the end picker later parses this same start text for its minimum.
                            String dateStr = DateUtil.formatDate("yyyy-MM-dd", date);
                            if (type == 0) {
                                mTvDateStart.setText(dateStr);
                                mFilterEntity.sTime = dateStr;
                            } else {
                                mTvDateEnd.setText(dateStr);
                                mFilterEntity.eTime = dateStr;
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
