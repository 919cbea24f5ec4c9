/*
 * Lists the user's groups, lets the user add or edit one, and lets them delete one after a confirm
 * dialog. loadNet fetches the groups through Api_Group_List_Name and drops rows whose alias is the
 * fixed "正在合作" label. A tap opens MessageAddGroupFgm in edit mode (type 1) for that group, and the
 * add button opens it with type 0. A long press stores the chosen group and its id in fields and
 * shows the dialog. The dialog's confirm then removes the row and sends Api_Group_Delete with the
 * stored id. onResume reloads the list, so changes made on the add or edit page show on return.
 */
package com.seltalia.fragment.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.dialog.BtnDialog;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Group_Delete;
import com.seltalia.net.Api_Group_List_Name;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import interfaces.INetConnection;

import java.util.List;

import net.Result;

import obj.CellView;

import utils.ConvertUtil;
import utils.ResourceUtil;

import view.CTextView;

public class MessageMyGroupFgm extends BaseListFgm2<RelationShipEntity> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Set by onItemLongClick and read by deleteItem. The pair must stay in that order, because the
     * dialog's confirm acts on whatever was last long-pressed.
     */
    private RelationShipEntity relationShipEntity;
    private BtnDialog btnDialog;
    private String mGroupid;

    @Override
    @ViewAnnotation.ClickAnnotation(id = R.id.btn_app_add_group)
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_message_my_group);
        super.onCreate(savedInstanceState);
        try {
            initView();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void initView() {
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));
        setTitle("我的群组");
        btnDialog = new BtnDialog(MessageMyGroupFgm.this);
        btnDialog.setTitleDialog("删除分组");
        btnDialog.setContentDialog("确定要删除该分组吗？");
        // Dialog button clicks go through the shared clickListener to onViewClick, where the
        // btn_app_sure case runs deleteItem.
        btnDialog.getBtnLifeDialog().setOnClickListener(clickListener);
        mLvList.setOnItemClickListener(this);
        mLvList.setOnItemLongClickListener(this);
    }

    @Override
    protected BaseAdapter setAdapter() {
        mLvList.setPullLoadEnable(false);
        mLvList.setPullRefreshEnable(false);
        return super.setAdapter();
    }

    @Override
    protected void loadNet(final boolean refresh) {
        new Api_Group_List_Name(UserEntity.getEntity().getRoleid(), new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                setLoading(false);
                mLvList.stopOperate();
            }

            @Override
            public void onSuccess(Result result) {
                try {
                    if (refresh) {
                        initAdapter();
                    }
                    List<RelationShipEntity> entity = (List<RelationShipEntity>) result.entityData;
                    if (entity != null) {
                        // An empty result adds nothing, skips notifyDataSetChanged and skips
                        // dataStatistics. A null result also skips togglePullLoad.
                        mLvList.togglePullLoad(entity.size());
                        if (entity.size() != 0) {
                            adapter.add(entity);
                            // Rows are first added and then removed from the adapter's list by
                            // alias, so groups with the fixed label never show.
                            for (RelationShipEntity relationShipEntity : entity) {
                                if ("正在合作".equals(relationShipEntity.getAlias())) {
                                    adapter.getList().remove(relationShipEntity);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            dataStatistics();
                        }
                    }
                } catch (Exception ex) {
                    throwEx(ex);
                }
            }

            @Override
            public void onFail(Result result) {
            }
        });
    }

    @Override
    protected int setListConvertView() {
        setEntity(RelationShipEntity.class);
        return R.layout.cell_app_my_group_list_item;
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        try {
            RelationShipEntity relationShipEntity = adapter.getItem(position);
            CTextView alias = (CTextView) convertView.findViewById(R.id.tv_app_alias);
            CTextView names = (CTextView) convertView.findViewById(R.id.tv_app_names);
            // A group whose member list is null, empty, or a single entry with an empty name shows
            // the alias alone. Names is cleared in that case so a recycled row keeps no old text.
            if (relationShipEntity.getNames() == null || relationShipEntity.getNames().size() == 0 ||
                    (relationShipEntity.getNames().size() == 1 && TextUtils.isEmpty(relationShipEntity.getNames().get(0).getName()))) {
                alias.setText(relationShipEntity.getAlias());
                names.setText("");
            } else if (relationShipEntity.getNames().size() > 0) {
                // Any other case shows the alias with the member count, for example "Family(3)".
                // The count is the list size, so entries with empty names are counted too.
                alias.setText(relationShipEntity.getAlias() + "(" + relationShipEntity.getNames().size() + ")");
                names.setText(getListNames(relationShipEntity.getNames()));
            }
        } catch (Exception e) {
            throwEx(e);
        }

    }

    /**
     * Joins member names with commas and stops at the first empty name. For example,
     * ["Li","Wang","","Zhao"] gives "Li,Wang", and a leading empty name gives "".
     */
    private String getListNames(List<RelationShipEntity> names) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (TextUtils.isEmpty(names.get(i).getName())) {
                return builder.length() == 0 ? "" : builder.deleteCharAt(builder.length() - 1).toString();
            }
            builder.append(names.get(i).getName()).append(",");
        }
        // Reached only when every name was appended, so the trailing comma is removed. onSetData
        // calls this only with a non-empty list.
        return builder.deleteCharAt(builder.length() - 1).toString();
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.btn_app_add_group:
                    MessageAddGroupFgm messageAddGroupFgm = new MessageAddGroupFgm();
                    // Type 0 opens the page to create a group, while onItemClick uses type 1 with
                    // an existing group.
                    messageAddGroupFgm.setTypeFgm(0);
                    startFragment(messageAddGroupFgm);
                    break;
                case R.id.btn_app_sure:
                    deleteItem();
                    break;
            }
        } catch (ParamException ex) {
        }
    }

    private void deleteItem() {
        // The row is removed locally before the delete request returns. The empty onSuccess means
        // the server's reply changes nothing on screen.
        adapter.remove(relationShipEntity);
        setGroupDelete();
        adapter.notifyDataSetChanged();
        btnDialog.remove();
    }

    private void setGroupDelete() {
        new Api_Group_Delete(mGroupid, new BaseConnectListener() {


            @Override
            public void onSuccess(Result result) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageAddGroupFgm messageAddGroupFgm = new MessageAddGroupFgm();
        messageAddGroupFgm.setTypeFgm(1);
        // List positions are one ahead of adapter indexes, so position 1 maps to item 0.
        messageAddGroupFgm.setRelationShipEntity(adapter.getItem(position - 1));
        startFragment(messageAddGroupFgm);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        relationShipEntity = adapter.getItem(position - 1);
        mGroupid = ConvertUtil.getStrCheck(relationShipEntity.getGroupid());
        btnDialog.show();
        // Returning true consumes the long press, so onItemClick does not also fire and open the
        // edit page.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the page comes back into view.
        loadNet();
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    break;
                case "notify_resume":
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

}
