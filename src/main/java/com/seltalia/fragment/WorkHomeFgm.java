/*
 * Drives a workbench home screen with three modes held in type, chosen from a side drawer: 1 sale,
 * 2 outsourced factory work and 3 purchasing. setMenuClick swaps the visible panels and buttons,
 * shows the cached daily statistics for the chosen mode at once, then asks the server for fresh
 * ones. Each statistics callback stores its result and repaints the shared text views only if its
 * mode is still selected. onResume refreshes the waiting-shipment badge and the current mode's
 * statistics. onViewClick routes taps either to other screens or to the stall-name dialog, whose
 * save goes to the server through updateUser.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import annotations.ViewAnnotation.ClickAnnotation;
import annotations.ViewAnnotation.FindAnnotation;

import com.seltalia.R;
import com.seltalia.adapter.WordHomeBtnAddDelAdapter;
import com.seltalia.base.BaseFragment;
import com.seltalia.dialog.BtnDialog;
import com.seltalia.entity.BtnStyle;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.ShipmentEntity;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.mine.MineFgm;
import com.seltalia.net.Api_Shipment_Wait;
import com.seltalia.net.Api_Statistics_Work_Factory;
import com.seltalia.net.Api_Statistics_Work_Purchase;
import com.seltalia.net.Api_Statistics_Work_Sell;
import com.seltalia.net.Api_User_Update;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.ArrayList;
import java.util.List;

import manager.notify.NotifyManager;

import net.Result;

import utils.ResourceUtil;

import view.CDrawerLayout;
import view.CImageView;
import view.CLinearLayout;
import view.CTextView;

public class WorkHomeFgm extends BaseFragment {
    /**
     * Drawer that holds the mode menu; initView hides its sale, factory and buyer entries through
     * findViewById for sub-accounts that lack the matching permission, and setMenuClick closes it
     * after every mode change.
     */
    @FindAnnotation(id = R.id.drw_root)
    private CDrawerLayout mDrawer;
    @FindAnnotation(id = R.id.lyo_app_factory)
    private CLinearLayout mLyoFactory;
    @FindAnnotation(id = R.id.lyo_app_buyer)
    private CLinearLayout mLyoBuyer;
    @FindAnnotation(id = R.id.lyo_work_count)
    private CLinearLayout mLyoCount;
    @FindAnnotation(id = R.id.lyo_app_sale)
    private CLinearLayout mLyoSale;
    @FindAnnotation(id = R.id.tv_app_billing)
    private CTextView mTvBilling;
    /**
     * mTvText1 to mTvText33 are three label/value pairs shared by all modes; setMenuClick and the
     * statistics callbacks rewrite both the labels and the values, so their meaning depends on
     * type.
     */
    @FindAnnotation(id = R.id.tv_app_text1)
    private CTextView mTvText1;
    @FindAnnotation(id = R.id.tv_app_text11)
    private CTextView mTvText11;
    @FindAnnotation(id = R.id.tv_app_text2)
    private CTextView mTvText2;
    @FindAnnotation(id = R.id.tv_app_text22)
    private CTextView mTvText22;
    @FindAnnotation(id = R.id.tv_app_text3)
    private CTextView mTvText3;
    @FindAnnotation(id = R.id.tv_app_text33)
    private CTextView mTvText33;

    /**
     * Badge with the waiting-shipment count; getShipmentWait shows it only when the count is above
     * zero.
     */
    @FindAnnotation(id = R.id.tv_app_new_message)
    private CTextView mTvTips;
    @FindAnnotation(id = R.id.tv_app_top_name)
    private CTextView mTvTypeStr;
    @FindAnnotation(id = R.id.iv_app_top_left)
    private CImageView mIvTypeLogo;

    /**
     * The three menu highlight views; resetState makes all of them INVISIBLE and setMenuClick
     * shows only the selected one.
     */
    @FindAnnotation(id = R.id.lyo_app_menu_sale_selected)
    private CLinearLayout mMenuSale;
    @FindAnnotation(id = R.id.lyo_app_menu_factory_selected)
    private CLinearLayout mMenuFactory;
    @FindAnnotation(id = R.id.lyo_app_menu_buyer_selected)
    private CLinearLayout mMenuBuyer;
    /**
     * Billing button row; only the sale and purchase modes show it, and its label switches between
     * opening a bill and creating a purchase.
     */
    @FindAnnotation(id = R.id.lyo_app_billing)
    private CLinearLayout mlyoBilling;
    @FindAnnotation(id = R.id.lyo_app_sale_btn)
    private CLinearLayout mlyoSaleBtn;
    @FindAnnotation(id = R.id.lyo_app_work_factory)
    private CLinearLayout mlyoFactoryBtn;
    @FindAnnotation(id = R.id.lyo_app_work_buyer)
    private CLinearLayout mlyoBuyerBtn;
    @FindAnnotation(id = R.id.iv_app_menu_bg)
    private CImageView mMenuBg;
    @FindAnnotation(id = R.id.tv_app_menu_stalls_name)
    private CTextView mMenuName;
    @FindAnnotation(id = R.id.iv_app_photo)
    private CImageView mMenuPhoto;
    @FindAnnotation(id = R.id.lyo_test)
    private CLinearLayout mLyoTest;

    private boolean isShowDelete;
    private List<BtnStyle> datas = new ArrayList<>();
    private WordHomeBtnAddDelAdapter mAddSaleAdapter;
    /**
     * Read by onResume, by the billing branch of onViewClick and by each statistics callback; only
     * setMenuClick and setType assign it.
     */
    private int type = 1;//1.销售   2.外发   3.采购
    /**
     * Built once in initDialog and reused for each stall-name edit; the save branch of onViewClick
     * clears its text field before removing it, so the next opening starts empty until refilled.
     */
    private BtnDialog btnDialog;

    //今日单数
    StatisticsCapitalEntity statisticsCapitalEntity1 = new StatisticsCapitalEntity();
    //今日出货量
    StatisticsCapitalEntity statisticsCapitalEntity2 = new StatisticsCapitalEntity();
    //今日订单数
    StatisticsCapitalEntity statisticsCapitalEntity3 = new StatisticsCapitalEntity();

    /**
     * A value set here before onCreate does not last, because initView calls setMenuClick, which
     * assigns type again (1, or the first mode a sub-account is allowed).
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    @ClickAnnotation(id = {2131690457, 2131690407, 2131690458, 2131690460, 2131690462, 2131690487,
            2131690489, 2131690490, 2131690491, 2131690492, 2131690494, 2131690496, 2131690499, 2131690501, 2131690502,
            2131690503, 2131690452, 2131690477, 2131690478, 2131690479, 2131690480, 2131690482, 2131690484, 2131690485,
            2131690483, 2131690465, 2131690467, 2131690468, 2131690469, 2131690470, 2131690471, 2131690472, 2131690475,
            2131690473, 2131690466})
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs, so the base class already has this
        // content view when it starts; keep the order when changing this method.
        setContentView(R.layout.lyo_app_wordbench);
        super.onCreate(savedInstanceState);
        try {
            initView();
            initDialog();
            // Posts the same tag that onNotifyUpdate handles, so the user entity's view mapping
            // fills the content view once setup is done.
            sendNotifyUpdateThis("notify_create");

        } catch (Exception ex) {
            // Any failure while building the views or the dialog goes to the inherited throwEx
            // instead of escaping onCreate.
            throwEx(ex);
        }
    }

    private void initView() {
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.color_FBFBFB));
        // Selecting sale first gives every account a valid mode; for a sub-account with none of
        // the three permissions, this is the mode that stays.
        setMenuClick(1);
        //股东
        if (!UserEntity.getEntity().isBoss()) {
            mLyoCount.setVisibility(View.GONE);
        }
        // Sub-accounts see only the modes they hold; the chain below then selects the first
        // permitted one in the order sale, factory, buyer, which also resets type for onResume.
        if (UserEntity.getEntity().isSon()) {
            if (!UserEntity.getEntity().hasSell())
                mDrawer.findViewById(R.id.lyo_app_menu_sale).setVisibility(View.GONE);
            if (!UserEntity.getEntity().hasFactory())
                mDrawer.findViewById(R.id.lyo_app_menu_factory).setVisibility(View.GONE);
            if (!UserEntity.getEntity().hasBuyer())
                mDrawer.findViewById(R.id.lyo_app_menu_buyer).setVisibility(View.GONE);
            if (UserEntity.getEntity().hasSell()) {
                setMenuClick(1);
            } else if (UserEntity.getEntity().hasFactory()) {
                setMenuClick(2);
            } else if (UserEntity.getEntity().hasBuyer()) {
                setMenuClick(3);
            }
        }

    }

    /**
     * Sets up the stall-name editor as a single-line plain-text field with a hint.
     */
    private void initDialog() {
        btnDialog = new BtnDialog(this);
        btnDialog.setTitleDialog("编辑档口名");
        btnDialog.getEtDialog().setHint("请输入档口名");
        btnDialog.getEtDialog().setInputType(InputType.TYPE_CLASS_TEXT);
        btnDialog.getEtDialog().setVisibility(View.VISIBLE);
        // The dialog's button goes to the shared click listener, the same path used by the other
        // view clicks.
        btnDialog.getBtnLifeDialog().setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            getShipmentWait();
            // Only the statistics for the current mode are fetched; the other two caches keep
            // their last values until that mode is chosen again.
            switch (type) {
                case 1:
                    getStatisticsWorkSell();
                    break;
                case 2:
                    getStatisticsWorkFactory();
                    break;
                case 3:
                    getStatisticsWorkPurchase();
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    /**
     * 代售货数目
     */
    public void getShipmentWait() {
        // Asks the server how many shipments are waiting for this role, showing the loading state
        // for the length of the request.
        new Api_Shipment_Wait(UserEntity.getEntity().getRoleid(), new INetConnection.iConnectListener() {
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
                    ShipmentEntity shipmentEntity = (ShipmentEntity) result.entityData;
                    // A count of 0 or less hides the badge rather than showing "0"; for example, 3
                    // shows the badge with "3".
                    if (shipmentEntity.getCount()>0){
                        mTvTips.setVisibility(View.VISIBLE);
                        mTvTips.setText(shipmentEntity.getCount()+"");
                    }else{
                        mTvTips.setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                    throwEx(e);
                }
            }

            // Nothing is done on failure, so the badge keeps whatever it showed before.
            @Override
            public void onFail(Result result) {

            }
        });
    }

    /**
     * Every case is wrapped in one try block, so any exception from building or starting a screen
     * goes to throwEx instead of crashing the tap.
     */
    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.btn_app_sure:
                    // Saving the stall name: the text is trimmed, so input made only of spaces
                    // counts as empty and only shows a toast, leaving the dialog open.
                    String mEtStr = btnDialog.getEtDialog().getText().toString().trim();
                    if (TextUtils.isEmpty(mEtStr)) {
                        makeShortToast("请输入编辑名");
                    } else {
                        mMenuName.setText(mEtStr);
                        // The nickname must be stored on the user entity before updateUser runs,
                        // because updateUser reads the name back from there when building the
                        // request.
                        UserEntity.getEntity().setNickname(mEtStr);
                        updateUser();
                        // The field is cleared before the dialog is removed, so the next edit does
                        // not show the old text until it is refilled.
                        btnDialog.getEtDialog().getText().clear();
                        btnDialog.remove();
                    }
                    break;
                case R.id.lyo_app_top_left:
                    mDrawer.openDrawer(Gravity.START);
                    break;
                // Only modes 1 and 3 react here; in mode 2 setMenuClick hides this row, so there
                // is no branch for it.
                case R.id.lyo_app_billing:
                    if (type == 1) {
                        WorkBillingFilterFmg workBillingFilterFmg = new WorkBillingFilterFmg();
                        workBillingFilterFmg.setStyle("billing");
                        startFragmentActivity(workBillingFilterFmg);
                    } else if (type == 3) {//新建采购
                        PurchaseCreateFilterFgm purchaseCreateFilterFgm = new PurchaseCreateFilterFgm();
                        // The purchase screen receives a relationship whose friend is the current
                        // user's own account and role ids.
                        RelationShipEntity relationShipEntity = new RelationShipEntity();
                        relationShipEntity.setFriendid(UserEntity.getEntity().getAccountid());
                        relationShipEntity.setFriend_roleid(UserEntity.getEntity().getRoleid());
                        purchaseCreateFilterFgm.setRelationShipEnity(relationShipEntity);
                        startFragmentActivity(purchaseCreateFilterFgm);
                    }

                    break;
                // The dialog is shown first and then filled with the current stall name, so an
                // edit starts from the stored value.
                case R.id.iv_app_menu_edit:
                    btnDialog.show();
                    btnDialog.getEtDialog().setText(UserEntity.getEntity().getStallName());
                    break;
                // The three drawer entries switch the mode; setMenuClick also refreshes that
                // mode's statistics and closes the drawer.
                case R.id.lyo_app_menu_sale:
                    setMenuClick(1);
                    break;
                case R.id.lyo_app_menu_factory:
                    setMenuClick(2);
                    break;
                case R.id.lyo_app_menu_buyer:
                    setMenuClick(3);
                    break;
                case R.id.lyo_app_work_sale_btn1:
                    WorkRefundsFilterFmg workRefundsFilterFmg = new WorkRefundsFilterFmg();
                    workRefundsFilterFmg.setStyle("sale_return");
                    startFragmentActivity(workRefundsFilterFmg);
                    break;
                case R.id.lyo_app_work_sale_btn10:
                    startFragmentActivity(new WorkRefundsListFilterFgm());
                    break;
                case R.id.lyo_app_work_sale_btn3:
                    // Several target screens receive this class through setEntry before they are
                    // started.
                    WorkDepotIntoFgm workDepotIntoFgm = new WorkDepotIntoFgm();
                    workDepotIntoFgm.setEntry(WorkHomeFgm.class);
                    startFragmentActivity(workDepotIntoFgm);
                    break;
                case R.id.lyo_app_work_sale_btn4:
                    WorkDepotOutFgm workDepotOutFgm = new WorkDepotOutFgm();
                    workDepotOutFgm.setEntry(WorkHomeFgm.class);
                    startFragmentActivity(workDepotOutFgm);
                    break;
                case R.id.lyo_app_work_sale_btn5:
                    startFragmentActivity(new WorkCustomerListFgm());
                    break;
                case R.id.lyo_app_work_sale_btn6:
                    startFragmentActivity(new WorkCustomerBillListFgm());
                    break;
                case R.id.lyo_app_work_sale_btn9:
                    WorkStoragetListFgm workStoragetListFgm = new WorkStoragetListFgm();
                    workStoragetListFgm.setEntry(WorkHomeFgm.class);
                    startFragmentActivity(workStoragetListFgm);
                    break;
                case R.id.lyo_app_work_sale_btn8:
                    startFragmentActivity(new WorkDepotIntoOutDetailsFgm());
                    break;
                case R.id.lyo_app_work_buyer_btn1:
                    PurchaseListFilterFgm purchaseListFilterFgm = new PurchaseListFilterFgm();
                    purchaseListFilterFgm.setEntry(WorkHomeFgm.class);
                    startFragmentActivity(purchaseListFilterFgm);
                    break;

                case R.id.lyo_app_work_buyer_btn2:
                    ClothManagerFgm clothManagerFgm = new ClothManagerFgm();
                    clothManagerFgm.setEntry(WorkHomeFgm.class);
                    startFragmentActivity(clothManagerFgm);
                    break;
                case R.id.lyo_app_work_buyer_btn3:
                    startFragmentActivity(new WorkBuyerListFgm());
                    break;
                case R.id.lyo_app_work_buyer_btn4:
                    startFragmentActivity(new WorkClothBillStatisticsFgm());
                    break;
                case R.id.lyo_app_work_factory_btn1:
                    startFragmentActivity(new WorkFactoryBillListFgm());
                    break;

                    case R.id.lyo_app_work_factory_btn4:
                    startFragmentActivity(new WorkTailorCompareListFgm());
                    break;
                case R.id.lyo_app_work_factory_btn2:
                    startFragmentActivity(new AuditRecordFgm());
                    break;
                case R.id.lyo_app_work_factory_btn3:
                    startFragmentActivity(new WorkFactoryPendingAuditRecordFgm());
                    break;
                case R.id.btn_app_daishouhuo:
                    startFragmentActivity(new WorkWaitingShopListFilterFgm());
                    break;
                case R.id.btn_app_shanpingliebiao:
                    startFragmentActivity(new WorkShopListFgm());
                    break;
                case R.id.btn_app_dingdanliebiao:
                    startFragmentActivity(new WorkOrderListFilterFgm());
                    break;
                case R.id.btn_app_drafts:
                    startFragmentActivity(new WorkDraftsFgm());
                    break;
                case R.id.btn_app_check_pending:
                    startFragmentActivity(new WorkFactoryPendingAuditFgm());
                    break;
                case R.id.btn_app_big_factory_list:
                    BigFactoryShipmentListFilterFgm bigFactoryShipmentListFilterFgm = new BigFactoryShipmentListFilterFgm();
                    bigFactoryShipmentListFilterFgm.setEntry(WorkHomeFgm.class);
                    startFragmentActivity(bigFactoryShipmentListFilterFgm);
                    break;

                case R.id.btn_app_small_factory_list:
                    SmallFactoryListFilterFgm smallFactoryListFilterFgm = new SmallFactoryListFilterFgm();
                    smallFactoryListFilterFgm.setEntry(WorkHomeFgm.class);
                    startFragmentActivity(smallFactoryListFilterFgm);
                    break;
                case R.id.btn_app_caichuanliebiao:
                    TailorListFilterFgm tailorListFilterFgm = new TailorListFilterFgm();
                    tailorListFilterFgm.setEntry(WorkHomeFgm.class);
                    startFragmentActivity(tailorListFilterFgm);
                    break;
                case R.id.btn_app_xinjianbaobei:
                    WorkShopAddFgm workShopAddFgm = new WorkShopAddFgm();
                    workShopAddFgm.setType("add");
                    workShopAddFgm.setEntry(WorkHomeFgm.class);
                    startFragmentActivity(workShopAddFgm);
                    break;
                // This entry opens the drafts screen through startFragment, while btn_app_drafts
                // opens the same screen through startFragmentActivity.
                case R.id.btn_app_caogaoxiang2:
                    startFragment(new WorkDraftsFgm());
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }
    /**
     * 修改用户
     */
    private void updateUser() {
        // Sends the user's account id, role id, avatar and current nickname; every other parameter
        // is passed as null or an empty string.
        new Api_User_Update(null, null, UserEntity.getEntity().getAccountid(), "", "",
                null, "", UserEntity.getEntity().getRoleid(),
                null, null, UserEntity.getEntity().getAvatar(), UserEntity.getEntity().getNickname(), new INetConnection.iConnectListener() {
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
                    // The reply's raw data replaces the stored user entity, and MineFgm is told to
                    // refresh with "notify_create" so it shows the new name.
                    UserEntity.updateEntity(result.dataStr);
                    NotifyManager.sendNotify(MineFgm.class, "notify_create");
                } catch (Exception e) {
                    throwEx(e);
                }

            }

            @Override
            public void onFail(Result result) {
                // On failure only a snackbar is shown; the nickname and menu name already set
                // locally stay as they are.
                makeShortSnackbar("修改失败,请稍后再传");
            }
        });
    }

    /**
     * Any value other than 1, 2 or 3 only hides every panel and closes the drawer, leaving type
     * unchanged.
     */
    private void setMenuClick(int typeint) {
        // Everything is hidden first so only the chosen mode's views stay visible; the billing row
        // is not handled there, so each branch sets it itself.
        resetState();
        if (typeint == 1) {
            type = 1;
            mMenuSale.setVisibility(View.VISIBLE);
            setMenuChange(R.mipmap.ic_app_workbench_menu_sale_bg, R.mipmap.ic_app_workbench_menu_sale,
                    getString(R.string.str_app_sale));
            mlyoBilling.setVisibility(View.VISIBLE);
            mTvBilling.setText("开单");
            mLyoSale.setVisibility(View.VISIBLE);
            mlyoSaleBtn.setVisibility(View.VISIBLE);
            mTvText1.setText("今日订单数");
            // The cached entity is shown at once (an empty entity before the first reply), then
            // the request below replaces it when its answer arrives.
            mTvText11.setText(statisticsCapitalEntity1.getSell_count() + "单");
            mTvText2.setText("今日销售额");
            mTvText22.setText(statisticsCapitalEntity1.getSell_amountStr() + "元");
            mTvText3.setText("今日销售件数");
            mTvText33.setText(statisticsCapitalEntity1.getCount() + "件");
            getStatisticsWorkSell();
        } else if (typeint == 2) {
            type = 2;
            mMenuFactory.setVisibility(View.VISIBLE);
            setMenuChange(R.mipmap.ic_app_workbench_menu_factory_bg, R.mipmap.ic_app_workbench_menu_factory,
                    getString(R.string.str_app_nearby_factory));
            // The factory mode has no billing action, so its row is hidden instead of relabelled.
            mlyoBilling.setVisibility(View.GONE);
            mLyoFactory.setVisibility(View.VISIBLE);
            mlyoFactoryBtn.setVisibility(View.VISIBLE);
            mTvText1.setText("今日出货量");
            mTvText11.setText(statisticsCapitalEntity2.getCount() + "件");
            mTvText2.setText("今日出货金额");
            mTvText22.setText(statisticsCapitalEntity2.getAmountStr() + "元");
            mTvText3.setText("今日出货款式");
            mTvText33.setText(statisticsCapitalEntity2.getProduct_count() + "款");
            getStatisticsWorkFactory();
        } else if (typeint == 3) {
            type = 3;
            mMenuBuyer.setVisibility(View.VISIBLE);
            setMenuChange(R.mipmap.ic_app_workbench_menu_buyer_bg, R.mipmap.ic_app_workbench_menu_buyer,
                    getString(R.string.str_app_nearby_buyer));
            mlyoBilling.setVisibility(View.VISIBLE);
            mTvBilling.setText("新建采购");
            mLyoBuyer.setVisibility(View.VISIBLE);
            mlyoBuyerBtn.setVisibility(View.VISIBLE);
            mTvText1.setText("今日订单数");
            mTvText11.setText(statisticsCapitalEntity3.getCount() + "单");
            mTvText2.setText("今日采购面料数");
            // The fabric count has no unit suffix, unlike the other values, which end in a unit.
            mTvText22.setText(statisticsCapitalEntity3.getMaterials_count() + "");
            mTvText3.setText("今日采购金额");
            mTvText33.setText(statisticsCapitalEntity3.getAmountStr() + "元");
            getStatisticsWorkPurchase();
        }
        // Closing the drawer also covers the calls from initView, where it is not open.
        mDrawer.closeDrawers();
    }

    //销售首页统计
    private void getStatisticsWorkSell(){
        // Uses the project's NonePConnectListener, so this request shows no loading state, unlike
        // getShipmentWait and updateUser.
        new Api_Statistics_Work_Sell(UserEntity.getEntity().getRoleid(), new NonePConnectListener(){
            @Override
            public void onSuccess(Result result) {
                try {
                    StatisticsCapitalEntity entity = (StatisticsCapitalEntity) result.entityData;
                    // A null reply becomes an empty entity so later reads of the cache never hit
                    // null.
                    if (entity == null) {
                        statisticsCapitalEntity1 = new StatisticsCapitalEntity();
                    } else {
                        statisticsCapitalEntity1 = entity;
                    }
                    // The result is cached even when another mode is showing, but the shared views
                    // are written only while sale is selected; if the user switches to factory
                    // before the reply arrives, the sale numbers are saved yet not painted over
                    // the factory panel.
                    if (type != 1) return;
                    mTvText11.setText(statisticsCapitalEntity1.getSell_count() + "单");
                    mTvText22.setText(statisticsCapitalEntity1.getSell_amountStr() + "元");
                    mTvText33.setText(statisticsCapitalEntity1.getCount() + "件");
                } catch (Exception e) {
                    throwEx(e);
                }
            }
        });
    }


    //外发首页统计
    private void getStatisticsWorkFactory(){
        new Api_Statistics_Work_Factory(UserEntity.getEntity().getRoleid(), new NonePConnectListener(){
            @Override
            public void onSuccess(Result result) {
                try {
                    StatisticsCapitalEntity entity = (StatisticsCapitalEntity) result.entityData;
                    if (entity == null) {
                        statisticsCapitalEntity2 = new StatisticsCapitalEntity();
                    } else {
                        statisticsCapitalEntity2 = entity;
                    }
                    // Unlike the sale callback, this one also rewrites the labels, so the panel is
                    // fully correct even if another mode last set them.
                    if (type != 2) return;
                    mTvText1.setText("今日出货量");
                    mTvText11.setText(statisticsCapitalEntity2.getCount() + "件");
                    mTvText2.setText("今日出货金额");
                    mTvText22.setText(statisticsCapitalEntity2.getAmountStr() + "元");
                    mTvText3.setText("今日出货款式");
                    mTvText33.setText(statisticsCapitalEntity2.getProduct_count() + "款");
                } catch (Exception e) {
                    throwEx(e);
                }
            }
        });
    }

    //采购首页统计
    private void getStatisticsWorkPurchase(){
        new Api_Statistics_Work_Purchase(UserEntity.getEntity().getRoleid(), new NonePConnectListener(){
            @Override
            public void onSuccess(Result result) {
                try {
                    StatisticsCapitalEntity entity = (StatisticsCapitalEntity) result.entityData;
                    if (entity == null) {
                        statisticsCapitalEntity3 = new StatisticsCapitalEntity();
                    } else {
                        statisticsCapitalEntity3 = entity;
                    }
                    // Same rule as the other callbacks: cache always, paint only while the
                    // purchase mode is selected.
                    if (type != 3) return;
                    mTvText1.setText("今日订单数");
                    mTvText11.setText(statisticsCapitalEntity3.getCount() + "单");
                    mTvText2.setText("今日采购面料数");
                    mTvText22.setText(statisticsCapitalEntity3.getMaterials_count() + "");
                    mTvText3.setText("今日采购金额");
                    mTvText33.setText(statisticsCapitalEntity3.getAmountStr() + "元");
                } catch (Exception e) {
                    throwEx(e);
                }
            }
        });
    }

    /**
     * Updates the drawer background image, the top-bar logo and the top-bar title together for the
     * chosen mode.
     */
    private void setMenuChange(int ResMenuBg, int ImgTypeLogo, String StrTypeStr) {
        mMenuBg.setImageResource(ResMenuBg);
        mIvTypeLogo.setImageResource(ImgTypeLogo);
        mTvTypeStr.setText(StrTypeStr);
    }

    private void resetState() {
        // Highlights become INVISIBLE, which keeps their layout space so the menu rows do not
        // shift, while the panels below become GONE.
        mMenuSale.setVisibility(View.INVISIBLE);
        mMenuFactory.setVisibility(View.INVISIBLE);
        mMenuBuyer.setVisibility(View.INVISIBLE);

        mLyoSale.setVisibility(View.GONE);
        mLyoFactory.setVisibility(View.GONE);
        mLyoBuyer.setVisibility(View.GONE);

        mlyoSaleBtn.setVisibility(View.GONE);
        mlyoBuyerBtn.setVisibility(View.GONE);
        mlyoFactoryBtn.setVisibility(View.GONE);
    }

    /**
     * Handles the "notify_create" tag posted by onCreate; any other tag only reaches the base
     * handler.
     */
    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);

            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    // The user entity's view mapping fills the content view from the stored user
                    // data, and this is skipped when no user entity is set.
                    if (UserEntity.getEntity() != null) {
                        UserEntity.getEntity().getViewMapping()
                                .fillObjectToView(getContentView());
                    }
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }


}
