/*
 * Lists the logged-in account's sub-accounts and lets the user add one or edit one through a
 * single shared ChildPermissionDialog. A row click or the top-right add icon sets isAdd (and
 * mChild for edits) before showDialog fills the dialog. The dialog's confirm button checks the
 * password and permissions, then calls the register or update API. Creation and each successful
 * save send "notify_create", which onNotifyUpdate turns into a reload of the list.
 */
package com.seltalia.fragment.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.dialog.ChildPermissionDialog;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Son_List;
import com.seltalia.net.Api_User_Register_Son;
import com.seltalia.net.Api_User_Update_Son;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import interfaces.INetConnection;

import obj.CellView;

import utils.DecodeUtil;

import view.CTextView;

public class MineChildManagerFgm extends BaseListFgm2<UserEntity> {

    private ChildPermissionDialog mChildPermissionDialog;
    /**
     * mChild is the sub-account being edited and is read only while isAdd is false; auth holds the
     * permission string computed on confirm and read by the API calls.
     */
    UserEntity mChild;
    boolean isAdd = true;
    private String auth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_xlist);
        super.onCreate(savedInstanceState);

        try {
            init();
            // The first load goes through the same notification path as the reload after a save.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle("子账号管理");
        mTvRightTxt.setVisibility(View.GONE);
        mBtnRightIc1.setVisibility(View.VISIBLE);

        mBtnRightIc1.setImageResource(R.mipmap.ice_app_bar_add);
        mBtnRightIc1.setOnClickListener(clickListener);

        mChildPermissionDialog = new ChildPermissionDialog(getActivity());
        // The dialog's confirm button shares clickListener, so its click arrives in onViewClick as
        // btn_app_sure.
        mChildPermissionDialog.getSureDialog().setOnClickListener(clickListener);
    }

    @Override
    protected int setListConvertView() {
        setEntity(UserEntity.class);
        return R.layout.cell_app_child_manager;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        final UserEntity userEntity = adapter.getItem(position);
        CTextView tvName = (CTextView) cell.getView(R.id.tv_app_name);
        CTextView tvAccount = (CTextView) cell.getView(R.id.tv_son_account);
        // An empty truename falls back to a 1-based label: the row at position 0 shows 子账号1.
        tvName.setText(TextUtils.isEmpty(userEntity.truename) ?  "子账号"+(position+1): userEntity.truename);
        tvAccount.setText(userEntity.account);
        // The listener is set on every bind, so a recycled row always opens the dialog for the
        // item it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChild = userEntity;
                isAdd = false;
                showDialog();
            }
        });
    }

    public void showDialog() {
        if (mChildPermissionDialog != null) {
            // Add mode clears all permissions and proposes the owner's account plus "#" and the
            // next number; with account abc and two rows the name is abc#3.
            if (isAdd) {
                mChildPermissionDialog.mLyoSell.setSelected(false);
                mChildPermissionDialog.mLyoFactory.setSelected(false);
                mChildPermissionDialog.mLyoBuyer.setSelected(false);
                mChildPermissionDialog.getEtNameDialog().setText(UserEntity.getEntity().account +
                        "#" + (adapter.getCount() + 1));
            } else {
                // Edit mode preselects using the same codes 100, 200 and 300 that getAuth writes.
                mChildPermissionDialog.mLyoSell.setSelected(mChild.hasAuth("100"));
                mChildPermissionDialog.mLyoFactory.setSelected(mChild.hasAuth("200"));
                mChildPermissionDialog.mLyoBuyer.setSelected(mChild.hasAuth("300"));
                // Inside this branch isAdd is false, so the field always gets the child's account.
                mChildPermissionDialog.getEtNameDialog().setText(isAdd ? "" : mChild.getAccount());
            }
            // The password field is always cleared; in edit mode leaving it blank means no new
            // password is sent.
            mChildPermissionDialog.getEtUserPasswordDialog().setText("");
            mChildPermissionDialog.show();
        }
    }


    @Override
    protected void loadNet(boolean refresh) {
        // A load already in progress makes this call return at once; a refresh resets the adapter
        // before fetching.
        if (loadingNet)
            return;
        if (refresh)
            initAdapter();
        new Api_Son_List(UserEntity.getEntity().getAccountid(), new ConnectListener(false));
    }


    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            closeSoftInput();
            switch (v.getId()) {
                case R.id.btn_app_sure:
                    String name = mChildPermissionDialog.getEtNameDialog().getText().toString().trim();
                    String pwd = mChildPermissionDialog.getEtUserPasswordDialog().getText().toString().trim();
                    // Adding always needs a password of 6 to 20 characters; editing accepts an
                    // empty password or one of 6 to 20. An edit with an empty password passes,
                    // while one with abc is rejected.
                    if ((isAdd || !TextUtils.isEmpty(pwd)) && (pwd.length() < 6 || pwd.length() > 20)) {
                        makeShortToast(getString(R.string.str_shuoyu_text24));
                    } else {
                        // At least one permission must be selected, otherwise getAuth returns an
                        // empty string and a toast is shown.
                        auth = getAuth();
                        if (TextUtils.isEmpty(auth)) {
                            makeShortToast(getString(R.string.str_shuoyu_text25));
                        } else {
                            if (isAdd)
                                useRegisterSon(name, pwd);
                            else
                                updateChild(name, pwd);
                        }
                    }
                    break;
                case R.id.iv_app_top_right_ic1:
                    isAdd = true;
                    showDialog();
                    break;
            }
        } catch (ParamException ex) {
            makeShortSnackbar(ex.getMessage());
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void updateChild(String name, String pwd) {
        // An empty password is sent as null rather than hashed; otherwise its MD5 hash is sent.
        new Api_User_Update_Son(mChild.accountid, TextUtils.isEmpty(pwd) ? null : DecodeUtil.getMD5(pwd), name, auth, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // The dialog is removed when the request finishes, whether or not it succeeded.
                mChildPermissionDialog.remove();
            }

            @Override
            public void onSuccess(net.Result result) {
                makeShortToast("修改成功");
                sendNotifyUpdateThis("notify_create");
            }

            @Override
            public void onFail(net.Result result) {

            }
        });
    }

    private void useRegisterSon(String name, String pwd) {
        new Api_User_Register_Son(UserEntity.getEntity().getAccountid(),
                TextUtils.isEmpty(pwd) ? null : DecodeUtil.getMD5(pwd), name, auth, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                mChildPermissionDialog.remove();
            }

            @Override
            public void onSuccess(net.Result result) {
                makeShortToast("注册成功");
                sendNotifyUpdateThis("notify_create");
            }

            @Override
            public void onFail(net.Result result) {

            }
        });
    }

    // Builds the selected permission codes joined by "|"
    private String getAuth() {
        // Each selected permission adds a leading "|" and the first character is then dropped:
        // Sell and Buyer selected give |100|300, which becomes 100|300; nothing selected gives an
        // empty string.
        StringBuilder sb = new StringBuilder();
        if (mChildPermissionDialog.mLyoSell.isSelected())
            sb.append("|").append("100");
        if (mChildPermissionDialog.mLyoFactory.isSelected())
            sb.append("|").append("200");
        if (mChildPermissionDialog.mLyoBuyer.isSelected())
            sb.append("|").append("300");
        if (sb.length() > 0)
            sb.deleteCharAt(0);
        return sb.toString();
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    // Any "notify_create", from creation or a successful save, reloads the list.
                    loadNet();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
