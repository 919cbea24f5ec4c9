/*
 * Shows the pending-audit messages for the logged-in account as a list and lets the user approve,
 * reject or open each entry. onCreate sets the layout, then sends a "notify_create" notification
 * to this fragment, and onNotifyUpdate answers it by calling loadNet(), which requests one page
 * for the account id. Each row's type code picks its label, and it also picks which approve
 * request is sent and which detail fragment opens. Approving uses the entry's target id, while
 * rejecting uses its message id. Either way, a successful reply removes that entry from the
 * adapter and redraws the list.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.AgencyEntity;
import com.seltalia.entity.PurchaseEntity;
import com.seltalia.entity.ShipmentEntity;
import com.seltalia.entity.TailorEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Message_Delete;
import com.seltalia.net.Api_Message_Factory_List;
import com.seltalia.net.Api_Purchase_Approved;
import com.seltalia.net.Api_Shipment_Approved;
import com.seltalia.net.Api_Tailor_Approved;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import interfaces.INetConnection;

import obj.CellView;

import view.CTextView;

/**
 * Description: 工厂待审核出采购审核的列表
 * 1、获得应用消息列表（审核）
 * 2、同意或者删除
 */
public class WorkFactoryPendingAuditFgm extends BaseListFgm2<AgencyEntity> {
    int time = 0;

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, the same order every list fragment in this
        // package uses.
        setContentView(R.layout.lyo_app_xlist);
        super.onCreate(savedInstanceState);
        try {
            init();
            // Loading does not start here directly. The "notify_create" tag comes back through
            // onNotifyUpdate, which is where loadNet() is called.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            // Any exception from init or from sending the notification goes to throwEx instead of
            // escaping onCreate.
            throwEx(ex);
        }
    }

    private void init() {
        setTitle("待审核");
    }

    @Override
    protected int setListConvertView() {
        // Registers AgencyEntity as the row type for the base list, and returns the row layout
        // that onSetData fills.
        setEntity(AgencyEntity.class);
        return R.layout.cell_app_agency_lv;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        // Lets the base class bind the cell first, then adds the type label and the three click
        // handlers on top.
        super.onSetData(position, convertView, parent, cell);
        final AgencyEntity agencyEntity = adapter.getItem(position);
        CTextView tvType = (CTextView) cell.getView(R.id.tv_app_type);
        StringBuilder sb = new StringBuilder();
        // The type code only decides the label text. For example, type 3 gives the shipment-order
        // label, while a type such as 4 or 5 matches no case and sets the label to an empty
        // string.
        switch (agencyEntity.getType()) {
            case 1: //采购
                sb.append("采购订单");
                break;
            case 2: //裁床
                sb.append("裁货订单");
                break;
            case 3: //出货
                sb.append("出货订单");
                break;
            case 6: //销售
                sb.append("销售订单");
                break;
            case 7: //退货
                sb.append("退货订单");
                break;
            default:
                break;

        }
        tvType.setText(sb.toString());

        CTextView tvAudit = (CTextView) cell.getView(R.id.tv_app_audit);
        tvAudit.setClickable(true);
        tvAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The approve button passes only the position, and approved() looks the entity up
                // again in the adapter when clicked.
                approved(position);
            }
        });
        CTextView tvUnAudit = (CTextView) cell.getView(R.id.tv_app_unaudit);
        tvUnAudit.setClickable(true);
        tvUnAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reject button deletes the message instead of calling a type-specific reject
                // request.
                messAgeDelete(position);
            }
        });

        // Tapping anywhere else on the row opens the detail screen for that entry's type.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFragment(position);
            }
        });
    }

    /**
     * 信息删除
     *
     * @param position
     */
    private void messAgeDelete(final int position) {
        // Captured as final so the callback below can remove this exact object later, whatever
        // position it holds by then.
        final AgencyEntity agencyEntity = adapter.getItem(position);
        // The request takes the message id, not the target id used by approve. The listener's
        // onStart and onFinish show and hide the loading state around the call.
        new Api_Message_Delete(agencyEntity.getMessageid(), new INetConnection.iConnectListener() {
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
                    makeShortToast("审核不通过请求连接成功");
                    // Removes by object rather than by index, so the correct row goes even if the
                    // list changed while the request was running.
                    adapter.remove(agencyEntity);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Clears the loading state before handing the error to throwEx.
                    setLoading(false);
                    throwEx(e);
                }
            }

            @Override
            public void onFail(net.Result result) {
            }
        });
    }

    /**
     * Description:审核
     * 1、根据类型判断
     * 2、刷新adapter
     *
     * @param position
     */
    private void approved(final int position) {
        // The entity is read once and captured by the callbacks, which remove it by reference on
        // success.
        final AgencyEntity agencyEntity = adapter.getItem(position);
        // Types 1, 2 and 3 each send their own approve request with getTagetid(). Types 6, 7 and
        // any other value send nothing and leave the row as it is.
        switch (agencyEntity.getType()) {
            case 1: //采购
                new Api_Purchase_Approved(agencyEntity.getTagetid(), new INetConnection.iConnectListener() {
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
                                    // A purchase approval shows no toast; the row simply
                                    // disappears from the list.
                                    adapter.remove(agencyEntity);
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    throwEx(e);
                                }
                            }

                            @Override
                            public void onFail(net.Result result) {
                            }
                        }
                );
                break;
            case 2: // 裁床
                new Api_Tailor_Approved(agencyEntity.getTagetid(), new INetConnection.iConnectListener() {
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
                            // Unlike the purchase case, a cutting approval confirms itself with a
                            // toast before removing the row.
                            makeShortToast("裁床审核通过");
                            adapter.remove(agencyEntity);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            throwEx(e);
                        }
                    }

                    @Override
                    public void onFail(net.Result result) {
                    }
                });
                break;
            case 3: // 出货
                new Api_Shipment_Approved(agencyEntity.getTagetid(), new INetConnection.iConnectListener() {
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
                            // Shipment approval follows the same pattern as cutting: a toast,
                            // removal of the captured entity, then a redraw.
                            makeShortToast("出货审核通过");
                            adapter.remove(agencyEntity);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            throwEx(e);
                        }
                    }

                    @Override
                    public void onFail(net.Result result) {
                    }
                });
                break;
            case 6: //销售
                break;
            case 7: //退货
                break;
            default:
                break;

        }

    }

    public void startFragment(int position) {
        // Each detail fragment gets a new entity with only its id set from getTagetid(), plus this
        // class as its entry. Types 6, 7 and unknown codes open nothing.
        AgencyEntity agencyEntity = adapter.getItem(position);
        switch (agencyEntity.getType()) {
            case 1: //采购
                PurchaseDetailsFgm purchaseDetailsFgm = new PurchaseDetailsFgm();
                PurchaseEntity purchaseEntity = new PurchaseEntity();
                purchaseEntity.setPurchaseid(agencyEntity.getTagetid());
                purchaseDetailsFgm.setEntry(WorkFactoryPendingAuditFgm.class);
                purchaseDetailsFgm.setPurchaseEnity(purchaseEntity);
                startFragmentActivity(purchaseDetailsFgm);
                break;
            case 2: //裁货
                TailorDetailsFgm tailorDetailsFgm = new TailorDetailsFgm();
                TailorEntity tailorEntity = new TailorEntity();
                tailorEntity.setTailorid(agencyEntity.getTagetid());
                tailorDetailsFgm.setEntry(WorkFactoryPendingAuditFgm.class);
                tailorDetailsFgm.setTailorEntity(tailorEntity);
                startFragmentActivity(tailorDetailsFgm);
                break;
            case 3: //出货
                ShipmentDetailsFgm shipmentDetailsFgm = new ShipmentDetailsFgm();
                ShipmentEntity shipmentEntity = new ShipmentEntity();
                shipmentEntity.setShipmentid(agencyEntity.getTagetid());
                shipmentDetailsFgm.setEntry(WorkFactoryPendingAuditFgm.class);
                shipmentDetailsFgm.setShipmentEntity(shipmentEntity);
                startFragmentActivity(shipmentDetailsFgm);
                break;


            case 6: //销售
                break;
            case 7: //退货
                break;
            default:
                break;

        }

    }

    @Override
    protected void loadNet(boolean refresh) {
        // The loadingNet guard stops a second page request from starting while one is still in
        // flight.
        if (!loadingNet) {
            if (refresh) {
                // A refresh resets the adapter first, so the page that arrives replaces the
                // current rows instead of being appended.
                initAdapter();
            }
            //1、请求服务器数据
            new Api_Message_Factory_List(mLvList.pageIndex, UserEntity.getEntity().getAccountid(),
                    mLvList.pageSize, new ConnectListener(false));
        }
    }

    @Override
    protected void onViewClick(View v) {
        // ParamException is shown to the user as a snackbar message, while any other exception
        // goes to throwEx.
        try {
            super.onViewClick(v);

            // Both top-bar icon ids only show a snackbar here, and all other ids are left to the
            // base class.
            switch (v.getId()) {
                case R.id.iv_app_top_right_ic2:
                    makeShortSnackbar("点击了头布局的修改按钮");
                    break;
                case R.id.iv_app_top_right_ic1:
                    makeShortSnackbar("点击了头布局的搜索按钮");
                    break;
                default:
                    break;
            }
        } catch (ParamException ex) {
            makeShortSnackbar(ex.getMessage());
        } catch (Exception e) {
            throwEx(e);
        }
    }


    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            // The base class handles the notification first; only the "notify_create" tag sent
            // from onCreate triggers a load here.
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

}
