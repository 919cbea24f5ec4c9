/*
 * Shows a one-to-one chat with the contact held in a RelationShipEntity, on top of the EaseUI chat
 * fragment through ChatBaseFragment. onActivityCreated reads the current user's role, registers
 * both users' avatars in the shared ChatUtils.UserMap and sets the chat partner's account before
 * handing over to the superclass. registerExtendMenuItem fills the input panel's extension menu
 * according to the user's role and the friend's type. MyItemClickListener turns a tapped item into
 * an action code for startFgm, which builds a screen preloaded with the same relationship and
 * opens it. The relationship must be supplied through setmRelationShipEntity before the fragment
 * reaches onActivityCreated.
 */
package com.seltalia.hx;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.BillEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.BigFactoryShipmentListFilterFgm;
import com.seltalia.fragment.BigFactoryTailorCreateFgm;
import com.seltalia.fragment.ClothManagerFgm;
import com.seltalia.fragment.PurchaseCreateFilterFgm;
import com.seltalia.fragment.PurchaseListFilterFgm;
import com.seltalia.fragment.ShipmentCreateFgm;
import com.seltalia.fragment.SmallFactoryListFilterFgm;
import com.seltalia.fragment.TailorCreateFgm;
import com.seltalia.fragment.TailorListFilterFgm;
import com.seltalia.fragment.WorkFactoryBillDetailsFgm;
import com.seltalia.fragment.message.MaillistStrangerDetailFgm;
import com.seltalia.fragment.message.MessageListViewFgm;
import com.seltalia.util.ChatUtils;

import manager.notify.NotifyManager;

public class ChatFragment extends ChatBaseFragment implements EaseChatFragment.EaseChatFragmentHelper {
    /**
     * Item ids passed to registerExtendMenuItem and matched again in MyItemClickListener.onClick;
     * they must stay distinct so a click can be traced back to its entry.
     */
    private static final int ITEM_PHOTO = 1;
    private static final int ITEM_PICTURE = 2;
    private static final int ITEM_NEW_BUYER = 3;
    private static final int ITEM_BUYER_LIST = 4;
    private static final int ITEM_CLOTH = 5;
    private static final int ITEM_SHIPMENT_BILL = 6;
    private static final int ITEM_SHIPMENT_LIST = 7;
    private static final int ITEM_CUTTING = 8;
    private static final int ITEM_CUTTING_LIST = 9;
    private static final int ITEM_DRAFT = 10;
    private static final int ITEM_TRANSFER_ACCOUNTS = 11;
    private static final int ITEM_BILL = 12;
    /**
     * Chat partner record, read by nearly every method here; a null value fails as early as
     * onActivityCreated, when friend_easemob is read.
     */
    private RelationShipEntity mRelationShipEntity;

    /**
     * Current user's reftype, copied in onActivityCreated; registerExtendMenuItem switches on it
     * together with the friend's type.
     */
    private int role;
    /**
     * One listener instance serves every extension item; it is created in onActivityCreated before
     * the superclass call, so it exists before the menu can be populated there.
     */
    private MyItemClickListener myItemClickListener;
    /**
     * Profile entries for the local user and the friend, built from their EaseMob account names
     * and stored in ChatUtils.UserMap.
     */
    EaseUser easeUser;
    EaseUser easeFriend;

    /**
     * Has to run before onActivityCreated, because that method dereferences the entity without a
     * null check.
     */
    public void setmRelationShipEntity(RelationShipEntity mRelationShipEntity) {
        this.mRelationShipEntity = mRelationShipEntity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the superclass onCreate, so it is already in place when that
        // call runs.
        setContentView(R.layout.lyo_fragment_chat);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Read here rather than in onCreate so the value is current each time the view is rebuilt.
        role = UserEntity.getEntity().getReftype();
        myItemClickListener = new MyItemClickListener();

        // Avatars are attached to the same objects that go into the map, so the profile provider
        // below hands out entries that already carry their avatar URLs.
        easeUser = new EaseUser(UserEntity.getEntity().easemob_account);
        easeFriend = new EaseUser(mRelationShipEntity.friend_easemob);
        easeUser.setAvatar(UserEntity.getEntity().getAvatarUrl());
        easeFriend.setAvatar(mRelationShipEntity.getFriendAvatarUrl());
        // Keyed by username; an entry already stored under the same name is replaced, so reopening
        // a chat refreshes the avatars.
        ChatUtils.UserMap.put(easeUser.getUsername(), easeUser);
        ChatUtils.UserMap.put(easeFriend.getUsername(), easeFriend);
        // Installs the lookup on the EaseUI singleton, replacing any previous provider; each name
        // resolves to whatever ChatUtils.UserMap holds for it.
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return ChatUtils.UserMap.get(username);
            }
        });

        // Assigned before super.onActivityCreated so the base chat setup already knows which
        // conversation to load.
        toChatUsername = mRelationShipEntity.getFriend_easemob();
        super.onActivityCreated(savedInstanceState);
        // The friend's remark name becomes the title; this runs after the superclass call, once
        // that setup is done.
        setTitle(mRelationShipEntity.getRemarkName());
        try {
            // Registers the chat input field for auto-close handling; any exception, for example
            // from an input menu that is not ready, goes to throwEx instead of escaping the
            // lifecycle call.
            this.addAutoCloseEditText(inputMenu.chatPrimaryMenu.getEditText());
        } catch (Exception e) {
            throwEx(e);
        }
    }

    @Override
    protected void onMessageListInit() {
        // The superclass builds the message list first, and the click listener is attached
        // afterwards.
        super.onMessageListInit();

        // 设置list item里的控件的点击事件
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {

            // Returning false leaves the bubble click to the default handling.
            @Override
            public boolean onBubbleClick(EMMessage message) {
                // 消息框点击事件，这里不做覆盖，如需覆盖，return true
                return false;
            }

            @Override
            public void onResendClick(final EMMessage message) {
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
            }

            @Override
            public void onUserAvatarClick(String username) {
                // Only the friend's avatar reacts; a tap on the user's own avatar is ignored.
                if (username.equals(mRelationShipEntity.friend_easemob)) {
                    MaillistStrangerDetailFgm relationShipDetail = new MaillistStrangerDetailFgm();
                    relationShipDetail.setRelationShipEntity(mRelationShipEntity);
                    // Action 10 opens the friend's profile screen.
                    startFgm(10);
                }
            }

            @Override
            public void onUserAvatarLongClick(String username) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent after super.onDestroy so the message list screen can refresh its friend data once
        // the chat has closed.
        NotifyManager.sendNotify(MessageListViewFgm.class, "notify_friend");
    }

    /**
     *
     * @param actionID
     *            要打开的页面编号
     */
    private void startFgm(int actionID) {
        // Starts as a plain Fragment, so an unknown action code falls to default and still reaches
        // startFragmentActivity with a fragment that is not a BaseFragment, and setEntry is
        // skipped.
        Fragment fgm = new Fragment();
        // Every branch passes this same relationship to its target screen, so each opened page
        // works on the current chat partner.
        RelationShipEntity relationShipEntity = mRelationShipEntity;
        switch (actionID) {
            // Type 1 is set here on the profile screen, unlike the instance built in
            // onUserAvatarClick.
            case 10: // 用户资料
                fgm = new MaillistStrangerDetailFgm();
                ((MaillistStrangerDetailFgm) fgm).setRelationShipEntity(relationShipEntity);
                ((MaillistStrangerDetailFgm) fgm).setType(1);
                break;
            case 310:
                fgm = new PurchaseCreateFilterFgm();
                ((PurchaseCreateFilterFgm) fgm).setRelationShipEnity(relationShipEntity);
                break;
            case 311:
                fgm = new PurchaseListFilterFgm();
                ((PurchaseListFilterFgm) fgm).setRelationShipEnity(relationShipEntity);
                break;
            case 312:
                fgm = new ClothManagerFgm();
                ((ClothManagerFgm) fgm).setRelationShipEnity(relationShipEntity);
                break;
            case 320:
                fgm = new TailorCreateFgm();
                ((TailorCreateFgm) fgm).setRelationShipEnity(relationShipEntity);
                break;
            case 321:
                fgm = new TailorListFilterFgm();
                ((TailorListFilterFgm) fgm).setRelationShipEnity(relationShipEntity);
                break;
            case 3330:
                fgm = new BigFactoryTailorCreateFgm();
                ((BigFactoryTailorCreateFgm) fgm).setRelationShipEnity(relationShipEntity);
                break;
            case 100:
                // The bill is built from the two parties' ids, and which side counts as store and
                // which as ref depends on whether the current user is a boss.
                fgm = new WorkFactoryBillDetailsFgm();
                BillEntity billEntity = new BillEntity();
                // Example: a boss sees the friend's name and avatar, with refid set to the
                // friend's roleid and storeid to the boss's own roleid; in the other branch the
                // friend fills the boss fields and the two ids swap places.
                if (UserEntity.getEntity().isBoss()) {
                    billEntity.avatar = relationShipEntity.friend_avatar;
                    billEntity.name = relationShipEntity.getFriend_name();
                    billEntity.refid = relationShipEntity.getFriend_roleid();
                    billEntity.storeid = UserEntity.getEntity().roleid;
                } else {
                    billEntity.boss_avatar = relationShipEntity.friend_avatar;
                    billEntity.boss_name = relationShipEntity.getFriend_name();
                    billEntity.refid = UserEntity.getEntity().roleid;
                    billEntity.storeid = relationShipEntity.getFriend_roleid();
                }
                ((WorkFactoryBillDetailsFgm) fgm).setBillEntity(billEntity);
                break;
            case 3310:
                fgm = new BigFactoryShipmentListFilterFgm();
                ((BigFactoryShipmentListFilterFgm) fgm).setRelationShipEnity(relationShipEntity);
                break;
            case 3311:
                fgm = new SmallFactoryListFilterFgm();
                ((SmallFactoryListFilterFgm) fgm).setRelationShipEnity(relationShipEntity);
                break;
            case 3301:
                fgm = new ShipmentCreateFgm();
                ((ShipmentCreateFgm) fgm).setRelationShipEnity(relationShipEntity);
                break;
            default:
                break;
        }
        // Records ChatFragment as the entry point, which is possible only on BaseFragment
        // subclasses.
        if (fgm instanceof BaseFragment) {
            ((BaseFragment) fgm).setEntry(ChatFragment.class);
        }
        // Every action code, including unknown ones, ends here, so each call opens some fragment.
        startFragmentActivity(fgm);
    }

    @Override
    protected void registerExtendMenuItem() {
        // Photo and picture are registered first for every role and friend type, so they always
        // take the first two slots.
        inputMenu.registerExtendMenuItem(R.string.str_app_hx_photo, R.mipmap.ic_app_hx_photo, ITEM_PHOTO, myItemClickListener);
        inputMenu.registerExtendMenuItem(R.string.str_app_hx_picture, R.mipmap.ic_app_hx_picture, ITEM_PICTURE, myItemClickListener);
        // Extra items depend on the role and then on the friend's type. Example: role 2 with
        // friend type 1 adds six items, eight in total; role 1 with friend type 3 adds shipment
        // list and bill, four in total. Any other combination keeps only the two image items.
        switch (role) {
            case 1:
                // Role 1 is the only role that checks several friend types.
                switch (mRelationShipEntity.getFriend_type()) {
                    case 5:
                        inputMenu.registerExtendMenuItem(R.string.str_app_hx_buyer_list, R.mipmap.ic_app_hx_buy_list, ITEM_BUYER_LIST, myItemClickListener);
                        inputMenu.registerExtendMenuItem(R.string.str_app_hx_cloth, R.mipmap.ic_app_hx_cloth, ITEM_CLOTH, myItemClickListener);
                        break;
                    case 2:
                        inputMenu.registerExtendMenuItem(R.string.str_app_hx_shipment_list, R.mipmap.ic_app_hx_shipment_list, ITEM_SHIPMENT_LIST, myItemClickListener);
                        inputMenu.registerExtendMenuItem(R.string.str_app_hx_cutting_list, R.mipmap.ic_app_hx_cutting_list, ITEM_CUTTING_LIST, myItemClickListener);
                        inputMenu.registerExtendMenuItem(R.string.str_app_hx_bill, R.mipmap.ic_app_hx_bill, ITEM_BILL, myItemClickListener);
                        break;
                    case 3:
                        inputMenu.registerExtendMenuItem(R.string.str_app_hx_shipment_list, R.mipmap.ic_app_hx_shipment_list, ITEM_SHIPMENT_LIST, myItemClickListener);
                        inputMenu.registerExtendMenuItem(R.string.str_app_hx_bill, R.mipmap.ic_app_hx_bill, ITEM_BILL, myItemClickListener);
                        break;
                    case 4:
                        inputMenu.registerExtendMenuItem(R.string.str_app_hx_cutting_list, R.mipmap.ic_app_hx_cutting_list, ITEM_CUTTING_LIST, myItemClickListener);
                        inputMenu.registerExtendMenuItem(R.string.str_app_hx_bill, R.mipmap.ic_app_hx_bill, ITEM_BILL, myItemClickListener);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (mRelationShipEntity.getFriend_type()) {
                    case 1:
                        inputMenu.registerExtendMenuItem(R.string.str_app_hx_shipment_bill, R.mipmap.ic_app_hx_shipment_bill, ITEM_SHIPMENT_BILL, myItemClickListener);
                        inputMenu.registerExtendMenuItem(R.string.str_app_hx_shipment_list, R.mipmap.ic_app_hx_shipment_list, ITEM_SHIPMENT_LIST, myItemClickListener);
                        inputMenu.registerExtendMenuItem(R.string.str_app_hx_cutting, R.mipmap.ic_app_hx_cutting, ITEM_CUTTING, myItemClickListener);
                        inputMenu.registerExtendMenuItem(R.string.str_app_hx_cutting_list, R.mipmap.ic_app_hx_cutting_list, ITEM_CUTTING_LIST, myItemClickListener);
                        inputMenu.registerExtendMenuItem(R.string.str_app_hx_draft, R.mipmap.ic_app_hx_draft, ITEM_DRAFT, myItemClickListener);
                        inputMenu.registerExtendMenuItem(R.string.str_app_hx_bill, R.mipmap.ic_app_hx_bill, ITEM_BILL, myItemClickListener);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                // Roles 3, 4 and 5 add items only when the friend's type is 1.
                if (mRelationShipEntity.getFriend_type() == 1) {
                    inputMenu.registerExtendMenuItem(R.string.str_app_hx_shipment_bill, R.mipmap.ic_app_hx_shipment_bill, ITEM_SHIPMENT_BILL, myItemClickListener);
                    inputMenu.registerExtendMenuItem(R.string.str_app_hx_shipment_list, R.mipmap.ic_app_hx_shipment_list, ITEM_SHIPMENT_LIST, myItemClickListener);
                    inputMenu.registerExtendMenuItem(R.string.str_app_hx_draft, R.mipmap.ic_app_hx_draft, ITEM_DRAFT, myItemClickListener);
                    inputMenu.registerExtendMenuItem(R.string.str_app_hx_bill, R.mipmap.ic_app_hx_bill, ITEM_BILL, myItemClickListener);
                }
                break;
            case 4:
                if (mRelationShipEntity.getFriend_type() == 1) {
                    inputMenu.registerExtendMenuItem(R.string.str_app_hx_cutting, R.mipmap.ic_app_hx_cutting, ITEM_CUTTING, myItemClickListener);
                    inputMenu.registerExtendMenuItem(R.string.str_app_hx_cutting_list, R.mipmap.ic_app_hx_cutting_list, ITEM_CUTTING_LIST, myItemClickListener);
                    inputMenu.registerExtendMenuItem(R.string.str_app_hx_draft, R.mipmap.ic_app_hx_draft, ITEM_DRAFT, myItemClickListener);
                    inputMenu.registerExtendMenuItem(R.string.str_app_hx_bill, R.mipmap.ic_app_hx_bill, ITEM_BILL, myItemClickListener);
                }
                break;
            case 5:
                if (mRelationShipEntity.getFriend_type() == 1) {
                    inputMenu.registerExtendMenuItem(R.string.str_app_hx_new_buyer, R.mipmap.ic_app_hx_new_buyer, ITEM_NEW_BUYER, myItemClickListener);
                    inputMenu.registerExtendMenuItem(R.string.str_app_hx_buyer_list, R.mipmap.ic_app_hx_buy_list, ITEM_BUYER_LIST, myItemClickListener);
                    inputMenu.registerExtendMenuItem(R.string.str_app_hx_cloth, R.mipmap.ic_app_hx_cloth, ITEM_CLOTH, myItemClickListener);
                    inputMenu.registerExtendMenuItem(R.string.str_app_hx_draft, R.mipmap.ic_app_hx_draft, ITEM_DRAFT, myItemClickListener);
                }
                break;
        }
    }

    /**
     * Maps each tapped extension item to an action code for startFgm. Every branch catches its own
     * exception and prints it, so a failure to launch a screen does not escape the menu callback.
     */
    class MyItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {
        @Override
        public void onClick(int itemId, View view) {
            switch (itemId) {
                case ITEM_PHOTO:
                    try {
                        // Camera capture and gallery pick are handled by methods inherited from
                        // the base chat fragment.
                        selectPicFromCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ITEM_PICTURE:
                    try {
                        selectPicFromLocal();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ITEM_NEW_BUYER:
                    try {
                        PurchaseCreateFilterFgm purchaseCreateFilterFgm = new PurchaseCreateFilterFgm();
                        // New buyer opens action 310, the purchase creation filter.
                        startFgm(310);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ITEM_BUYER_LIST:
                    try {
                        PurchaseListFilterFgm purchaseListFilterFgm = new PurchaseListFilterFgm();
                        // Buyer list opens action 311.
                        startFgm(311);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ITEM_CLOTH:
                    try {
                        ClothManagerFgm clothManagerFgm = new ClothManagerFgm();
                        // Cloth item opens action 312, the cloth manager.
                        startFgm(312);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ITEM_SHIPMENT_BILL:
                    try {
                        // Shipment bill opens action 3301, shipment creation.
                        startFgm(3301);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ITEM_SHIPMENT_LIST:
                    try {
                        // Example: a factory user opens 3310, the big-factory shipment list; any
                        // other user opens 3311, the small-factory list.
                        if (UserEntity.getEntity().isFactory()) {
                            startFgm(3310);
                        } else {
                            startFgm(3311);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ITEM_CUTTING:
                    try {
                        // Example: a cut-bed user opens 320, the tailor creation screen; any other
                        // user opens 3330, the big-factory tailor creation screen.
                        if (UserEntity.getEntity().isCutBed()) {
                            TailorCreateFgm tailorCreateFgm = new TailorCreateFgm();
                            startFgm(320);
                        } else {
                            BigFactoryTailorCreateFgm bigFactoryTailorCreateFgm = new BigFactoryTailorCreateFgm();
                            startFgm(3330);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ITEM_CUTTING_LIST:
                    try {
                        // Cutting list opens 321 for every role.
                        startFgm(321);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ITEM_BILL:
                    try {
                        // Bill opens 100, whose BillEntity is built from the boss check inside
                        // startFgm.
                        startFgm(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    // ====================================implement method
    // start====================================
    @Override
    public void onSetMessageAttributes(EMMessage message) {

    }

    /**
     * Callbacks from EaseChatFragmentHelper that are not needed here are left empty;
     * onSetMessageAttributes above also adds nothing to outgoing messages.
     */
    @Override
    public void onEnterToChatDetails() {

    }

    @Override
    public void onAvatarClick(String username) {

    }

    @Override
    public void onAvatarLongClick(String username) {

    }

    /**
     * Returning false lets the default bubble handling run.
     */
    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {

    }

    /**
     * Returns true for every item id without doing anything; the extension items are handled by
     * MyItemClickListener instead.
     */
    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {

        return true;
    }

    @Override
    public void onBackPressed() {
        // Passes straight through to the superclass back handling.
        super.onBackPressed();
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // Null means no custom chat row provider, so the library's standard rows are used.
        return null;
    }
    // ====================================implement method
    // end====================================
}
