/*
 * Hosts a two-page message screen: a pager with a conversation-list page and a contacts page, plus
 * title tabs that stay in step with it. Swipes go through setTop and tab clicks through
 * onViewClick, and both update the tab selection, the right-hand icon and isType. An add dialog,
 * opened only from the message page, leads to user search, camera-gated QR scanning, or a nearby
 * or customer search chosen by boss status. On "notify_resume" the stored QR result is parsed and
 * the user looked up. Their friend status is then checked, and a detail screen opens with type 1
 * or 2.
 */
package com.seltalia.fragment.message;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.config.Config;
import com.seltalia.dialog.MessageAddDialog;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.common.QRCodeFgm;
import com.seltalia.fragment.search.SearchFgm;
import com.seltalia.fragment.search.SearchUserFgm;
import com.seltalia.net.Api_User_IsFriend;
import com.seltalia.net.Api_User_Search;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.List;

import obj.CFragmentPagerAdapter;

import view.CImageView;
import view.CTextView;
import view.CViewPager;

public class MessageHomeFgm extends BaseFragment {
    private final static String TAG = MessageHomeFgm.class.getSimpleName();

    //TITLE
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_top_middle_left, click = true)
    CTextView mBtnMessage;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_top_middle_right, click = true)
    CTextView mBtnMaillist;
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_top_right_ic1, click = true)
    CImageView mIvRight;

    //VIEWPAGER
    @ViewAnnotation.FindAnnotation(id = R.id.vp_app)
    private CViewPager mVp;
    private CFragmentPagerAdapter adapter;

    private MessageAddDialog mMessageAddDialog;

    /**
     * Built once and reused, so the scan result it keeps can still be read later in the
     * "notify_resume" branch.
     */
    private QRCodeFgm qrCodeFgm = new QRCodeFgm();
    /**
     * True while the message page shows; onViewClick opens the add dialog only when it is true.
     */
    private boolean isType = true;//判断消息还是通讯录

    @Override
    @ViewAnnotation.ClickAnnotation(id = {R.id.iv_app_top_right_ic1, R.id.iv_app_top_left})
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set ahead of super.onCreate, and init right after already uses
        // mBtnMessage, so the annotated views must be available once super returns.
        setContentView(R.layout.lyo_app_message_home);

        super.onCreate(savedInstanceState);

        try {
            // Order matters: init selects the message tab first, the adapter then fills the pager,
            // and the dialog is built last.
            init();
            // Handled in onNotifyUpdate, which asks for the RECORD_AUDIO permission.
            sendNotifyUpdateThis("notify_create");
            initAdapter();
            initDialog();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        // The simulated click runs the message-tab branch of onViewClick, which marks the tab
        // selected and sets isType to true.
        mBtnMessage.performClick();
        setTitleMiddleLeft(getString(R.string.str_app_home_bottom_message));
        setTitleMiddleRight(getString(R.string.str_app_maillist));
    }

    //VIEWPAGER ADAPTER
    private void initAdapter() {
        // Child fragment manager, because the pages live inside this fragment.
        adapter = new CFragmentPagerAdapter(getChildFragmentManager());
        // Add order fixes the page indices (0 is messages, 1 is contacts), which setTop and the
        // tab branches depend on.
        adapter.add(new MessageListViewFgm());
        adapter.add(new MessageMaillistFgm());
        mVp.setAdapter(adapter);
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    // Keeps the header in step when the user swipes instead of tapping a tab.
                    setTop(position);
                } catch (Exception ex) {
                    throwEx(ex);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    //消息弹框
    private void initDialog() {
        try {
            mMessageAddDialog = new MessageAddDialog(getActivity());

            // All three dialog buttons share one listener; their ids tv_app_add_friend,
            // tv_app_add_scan and tv_app_add_nearby are matched in onViewClick.
            mMessageAddDialog.getmBtnFriend().setOnClickListener(clickListener);
            mMessageAddDialog.getmBtnScan().setOnClickListener(clickListener);
            mMessageAddDialog.getmBtnNearby().setOnClickListener(clickListener);

            //非老板隐藏找客户
            if (!UserEntity.getEntity().isBoss()) {
                // Only the find layout is hidden; the nearby button stays, and onViewClick sends
                // non-bosses to SeekSearchFgm.
                mMessageAddDialog.mLyoFind.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void setTop(int position) {
        // Any position other than 0 or 1 leaves the header and isType unchanged.
        switch (position) {
            case 0:
                setTabSelected(true, false);
                mIvRight.setVisibility(View.VISIBLE);
                mIvRight.setImageResource(R.mipmap.ice_app_bar_add);
                isType = true;
                break;
            case 1:
                setTabSelected(false, true);
                // On the contacts page the icon is hidden, though its image is still switched to
                // the add-friend one.
                mIvRight.setVisibility(View.GONE);
                mIvRight.setImageResource(R.mipmap.iv_app_bar_addfriend);
                isType = false;
                break;
        }
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        // A new SearchFgm is built on every click but used only in the add-friend branch.
        SearchFgm searchFgm = new SearchFgm();

        switch (v.getId()) {
            case R.id.tv_app_add_friend:
                startFragment(searchFgm);
                // Each dialog choice closes the dialog after starting its screen or request.
                mMessageAddDialog.remove();
                break;
            case R.id.tv_app_add_scan:
                checkRequestPermissions(new String[]{
                                Manifest.permission.CAMERA},
                        new OnRequestPermissionsListener() {
                            @Override
                            public void success() {
                                startFragment(qrCodeFgm);
                            }

                            @Override
                            public void fail(List<String> deniedList) {
                                makeShortToast("请求权限失败");
                            }
                        });
                // The dialog closes as soon as the permission request starts; the QR screen opens
                // only if the CAMERA permission is granted.
                mMessageAddDialog.remove();
                break;
            case R.id.tv_app_add_nearby:
                // Bosses get SeekFgm; everyone else gets SeekSearchFgm with reftype 1.
                if (UserEntity.getEntity().isBoss()) {
                    startFragment(new SeekFgm());
                } else {
                    SeekSearchFgm seekSearchFgm = new SeekSearchFgm();
                    seekSearchFgm.setReftype(1);
                    startFragment(seekSearchFgm);
                }
                mMessageAddDialog.remove();
                break;
            case R.id.iv_app_top_right_ic1:
                // On the contacts page isType is false, so tapping the right icon does nothing.
                if (isType) {
                    mMessageAddDialog.show();
                }
                break;
            case R.id.iv_app_top_left://搜索用户
                startFragment(new SearchUserFgm());
                break;

            //头部
            case R.id.tv_app_top_middle_left://消息
                setTabSelected(true, false);
                mVp.setCurrentItem(0);
                mIvRight.setVisibility(View.VISIBLE);
                mIvRight.setImageResource(R.mipmap.ice_app_bar_add);
                isType = true;
                break;
            case R.id.tv_app_top_middle_right://通讯录
                setTabSelected(false, true);
                mVp.setCurrentItem(1);
                // Unlike setTop(1), this branch changes the icon image but leaves its visibility
                // as it was.
                mIvRight.setImageResource(R.mipmap.iv_app_bar_addfriend);
                isType = false;
                break;

        }
    }

    //切换选中消息、通讯录
    private void setTabSelected(Boolean message, Boolean maillist) {
        mBtnMessage.setSelected(message);
        mBtnMaillist.setSelected(maillist);
    }

    /////////////////// 二维码扫描
    //解析二维码
    private void getSearchResult(String shuoyuroleid) {
        // For example, "shuoyuroleid:1234" becomes "1234"; any string without the prefix is
        // ignored. A null result would throw here, and onNotifyUpdate's catch would pass it to
        // throwEx.
        if (shuoyuroleid.startsWith("shuoyuroleid:")) {
            String newRoleid = shuoyuroleid.replace("shuoyuroleid:", "");
            getFriend(newRoleid);
        }
    }

    private void getFriend(String roleid) {
        // The lookup is skipped whenever hasOperateConflict returns true.
        if (hasOperateConflict()) return;

        new Api_User_Search(roleid, new INetConnection.iConnectListener() {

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
                    @SuppressWarnings("unchecked")
                    List<UserEntity> list = (List<UserEntity>) result.entityData;
                    // Only the first user returned is used; a null or empty list, like onFail,
                    // leads nowhere.
                    if (list != null && list.size() > 0) {

                        UserEntity user = list.get(0);
                        isFriend(user);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(net.Result result) {
            }
        });
    }

    //判断查看信息为陌生人还是好友
    private void isFriend(final UserEntity friend) {
        // Checks the found user's account id against the current user's role id; success opens the
        // detail screen as a friend (type 1), failure as a stranger (type 2).
        new Api_User_IsFriend(friend.getAccountid(), UserEntity.getEntity().getRoleid(),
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
                        intoDetailFgm(friend, 1);
                    }

                    @Override
                    public void onFail(net.Result result) {
                        intoDetailFgm(friend, 2);
                    }
                });
    }

    //进入详情 type 1好友 2陌生人
    private void intoDetailFgm(UserEntity entity, int type) {
        //设置type
        MaillistStrangerDetailFgm maillistStrangerDetailFgm = new MaillistStrangerDetailFgm();
        // The type must be set before the screen starts, since it decides whether the user is
        // shown as a friend or a stranger.
        maillistStrangerDetailFgm.setType(type);
        maillistStrangerDetailFgm.setUserEntity(entity);
        startFragmentActivity(maillistStrangerDetailFgm);
    }
    ///////////////////

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                // Posted by onCreate; a denied microphone permission only shows a toast.
                case "notify_create":
                    checkRequestPermissions(new String[]{
                                    Manifest.permission.RECORD_AUDIO},
                            new OnRequestPermissionsListener() {
                                @Override
                                public void success() {

                                }

                                @Override
                                public void fail(List<String> deniedList) {
                                    makeShortToast("请求权限失败");
                                }
                            });
                    break;
                case "notify_resume":
                    // Reads whatever the QR screen stored last and, if it has the expected prefix,
                    // starts the user lookup.
                    getSearchResult(qrCodeFgm.resultUrl());
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared friend list is reloaded only when it is null or empty, so an existing list is
        // not refreshed on each resume.
        if (Config.fiendList == null || Config.fiendList.size() == 0){
            Config.loadFriend();
        }
    }
}
