/*
 * Builds the main tabbed screen: a pager whose pages, and the bottom buttons shown beneath it,
 * depend on the logged-in user's reftype and on role checks in UserEntity. initView adds the pages
 * in a fixed order, with Message first and Mine last, and shows the matching bottom buttons. A
 * bottom tap in onViewClick moves the pager to an index. The pager's page-selected callback then
 * runs setBottom, which clears every button's selected state and selects the one for that index,
 * so both methods must agree with the page order. On the notify_create event it loads friends and,
 * in release mode, asks for storage permission before registering PgyUpdateManager, which
 * onDestroy unregisters.
 */
package com.seltalia.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import annotations.ViewAnnotation;

import com.pgyersdk.update.PgyUpdateManager;
import com.seltalia.R;
import com.seltalia.YApplication;
import com.seltalia.base.BaseFragment;
import com.seltalia.config.Config;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.data.DataHomeFgm;
import com.seltalia.fragment.listfilter.FactoryDraftFgm;
import com.seltalia.fragment.message.MessageHomeFgm;
import com.seltalia.fragment.mine.MineFgm;
import com.seltalia.view.NoScrollViewPager;

import entities.NotifyUpdateEntity;

import java.util.List;

import obj.CApplication;
import obj.CFragmentPagerAdapter;

import view.CTextView;

public class HomeFgm extends BaseFragment {
    private final static String TAG = HomeFgm.class.getSimpleName();

    @ViewAnnotation.FindAnnotation(id = R.id.vp_app)
    private NoScrollViewPager mVp;
    private CFragmentPagerAdapter adapter;

    @ViewAnnotation.FindAnnotation(click = true, id = R.id.lyo_app_bottom_draft)
    private View mBtnDraft;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.lyo_app_bottom_mine)
    private View mBtnMine;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.lyo_app_bottom_wordbench)
    private View mBtnWord;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.lyo_app_bottom_data)
    private View mBtnData;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.lyo_app_bottom_message)
    private View mBtnMessage;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.lyo_app_bottom_list_factory)
    private View mBtnFactory;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.lyo_app_bottom_list_cut)
    private View mBtnCut;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.lyo_app_bottom_list_buy)
    private View mBtnBuy;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.lyo_app_bottom_cargo)
    private View mBtnCargo;

    /**
     * Hidden for boss users outside release mode, at the same point the cargo button is shown.
     */
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_bottom_)
    private View mBottom;

    /**
     * Label of the factory list button; reftype 2 and reftype 3 give it different texts.
     */
    @ViewAnnotation.FindAnnotation(id = R.id.tv_bottom_shipment)
    private CTextView mTvShipment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the annotated view fields are used only
        // after that call, in initView.
        setContentView(R.layout.lyo_app_home);
        super.onCreate(savedInstanceState);
        try {
            initView();
            // This tag matches the case handled in onNotifyUpdate below, where friend loading and
            // update registration happen.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void initView() {
        // Message is page 0 and the pager starts there, so its button is selected up front;
        // setBottom runs only on later page changes.
        mBtnMessage.setSelected(true);
        UserEntity entity = UserEntity.getEntity();

        // The page order built here fixes the indexes used in onViewClick and setBottom, so change
        // them together. For reftype 1 with a boss user the pages are Message 0, Data 1, Work 2,
        // Mine 3. For reftype 2 they are Message 0, the shipment list 1, the cutting list 2,
        // Draft 3, Mine 4; for reftypes 3 to 5, Message 0, the role's list 1, Draft 2, Mine 3.
        adapter = new CFragmentPagerAdapter(getFragmentManager());
        adapter.add(new MessageHomeFgm());

        switch (entity.getReftype()) {
            case 1:
                // Only a boss of reftype 1 gets the Data page, which moves Work from index 1 to
                // index 2; onViewClick and setBottom use isBoss to pick between those indexes.
                if (UserEntity.getEntity().isBoss()) {
                    mBtnData.setVisibility(View.VISIBLE);
                    adapter.add(new DataHomeFgm());
                    // Outside release mode a boss also sees the cargo button, which opens a
                    // customer list instead of a page.
                    if (YApplication.getDebugMode() != CApplication.DebugMode.Release) {
                        mBottom.setVisibility(View.INVISIBLE);
                        mBtnCargo.setVisibility(View.VISIBLE);
                    }
                }
                mBtnWord.setVisibility(View.VISIBLE);
                mBtnDraft.setVisibility(View.GONE);
                adapter.add(new WorkHomeFgm());
                break;
            case 2:
                mBtnFactory.setVisibility(View.VISIBLE);
                adapter.add(new BigFactoryShipmentListFilterFgm());
                mTvShipment.setText(R.string.str_app_home_bottom_list_factory1);
                mBtnCut.setVisibility(View.VISIBLE);
                TailorListFilterFgm factoryTailorListFgm = new TailorListFilterFgm();
                factoryTailorListFgm.setEntry(HomeFgm.class);
                adapter.add(factoryTailorListFgm);
                adapter.add(new FactoryDraftFgm());
                break;
            case 3:
                mBtnFactory.setVisibility(View.VISIBLE);
                mTvShipment.setText(R.string.str_app_home_bottom_list_factory);
                adapter.add(new SmallFactoryListFilterFgm());
                adapter.add(new SmallFactoryDraftFgm());
                break;
            case 4:
                mBtnCut.setVisibility(View.VISIBLE);
                TailorListFilterFgm tailorListFilterFgm = new TailorListFilterFgm();
                tailorListFilterFgm.setEntry(HomeFgm.class);
                adapter.add(tailorListFilterFgm);
                adapter.add(new TailorDraftFgm());
                adapter.notifyDataSetChanged();
                break;
            case 5:
                mBtnBuy.setVisibility(View.VISIBLE);
                PurchaseListFilterFgm purchaseListFilterFgm = new PurchaseListFilterFgm();
                purchaseListFilterFgm.setEntry(HomeFgm.class);
                adapter.add(purchaseListFilterFgm);
                adapter.add(new PurchaseDraftFgm());
                // A reftype outside 1 to 5 adds no middle pages, which leaves only Message at 0
                // and Mine at 1.
                break;
        }
        // Added last, so its index is the page count minus one: 2 for a non-boss reftype 1 user, 4
        // for reftype 2, and 3 for the other layouts.
        adapter.add(new MineFgm());
        mVp.setAdapter(adapter);

        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exceptions from setBottom are handed to throwEx rather than escaping the pager
                // callback.
                try {
                    setBottom(position);
                } catch (Exception ex) {
                    throwEx(ex);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);

            switch (v.getId()) {
                case R.id.lyo_app_bottom_message:
                    mVp.setCurrentItem(0);
                    break;
                // Work is page 2 when a boss has the Data page before it, and page 1 otherwise.
                case R.id.lyo_app_bottom_wordbench:
                    if (UserEntity.getEntity().isBoss()) {
                        mVp.setCurrentItem(2);
                    } else {
                        mVp.setCurrentItem(1);
                    }
                    break;
                case R.id.lyo_app_bottom_mine:
                    // Page 4 is used only for isFactory users and page 3 for everyone else; only
                    // the reftype 2 layout puts Mine at index 4.
                    if (UserEntity.getEntity().isFactory()) {
                        mVp.setCurrentItem(4);
                    } else {
                        mVp.setCurrentItem(3);
                    }
                    break;
                case R.id.lyo_app_bottom_list_factory:
                    mVp.setCurrentItem(1);
                    break;
                case R.id.lyo_app_bottom_list_cut:
                    // Cutting is page 1 when it is the role's own list and page 2 in the factory
                    // layout after the shipment list; if neither check holds, the tap does
                    // nothing.
                    if (UserEntity.getEntity().isCutBed()) {
                        mVp.setCurrentItem(1);
                    } else if (UserEntity.getEntity().isFactory()) {
                        mVp.setCurrentItem(2);
                    }
                    break;
                case R.id.lyo_app_bottom_list_buy:
                    mVp.setCurrentItem(1);
                    break;
                case R.id.lyo_app_bottom_draft:
                    // In the factory layout Draft comes after the shipment and cutting lists at
                    // index 3; the single-list layouts have it at index 2.
                    if (UserEntity.getEntity().isFactory()) {
                        mVp.setCurrentItem(3);
                    } else {
                        mVp.setCurrentItem(2);
                    }

                    break;
                case R.id.lyo_app_bottom_data:
                    mVp.setCurrentItem(1);
                    break;
                case R.id.lyo_app_bottom_cargo:
                    // Opens TBCustomerListFgm in its own fragment activity instead of moving the
                    // pager, which is why cargo has no page index.
                    startFragmentActivity(new TBCustomerListFgm());
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }


    /**
     * Clears every bottom button except cargo, which is never a pager page; setBottom calls this
     * first so that at most one button ends up selected.
     */
    private void resetState() {
        mBtnMessage.setSelected(false);
        mBtnBuy.setSelected(false);
        mBtnFactory.setSelected(false);
        mBtnCut.setSelected(false);
        mBtnDraft.setSelected(false);
        mBtnData.setSelected(false);
        mBtnWord.setSelected(false);
        mBtnMine.setSelected(false);
    }

    /**
     * Turns a page index back into its button by role checks, the reverse of the mapping in
     * onViewClick.
     */
    private void setBottom(int position) {
        resetState();

        switch (position) {
            case 0:
                mBtnMessage.setSelected(true);
                break;
            case 1:
                // Index 1 is the first page after Message, and the checks run in order, so the
                // first role check that holds wins; a reftype 1 boss who fails the buyer, cut bed
                // and factory checks reaches isBoss and gets Data.
                if (UserEntity.getEntity().isBuyer()) {
                    mBtnBuy.setSelected(true);
                } else if (UserEntity.getEntity().isCutBed()) {
                    mBtnCut.setSelected(true);
                } else if (UserEntity.getEntity().isSmallFactory() || UserEntity.getEntity().isFactory()) {
                    mBtnFactory.setSelected(true);
                } else if (UserEntity.getEntity().isBoss()) {
                    mBtnData.setSelected(true);
                } else {
                    mBtnWord.setSelected(true);
                }
                break;
            case 2:
                // Index 2 is cutting for isFactory, Work for a boss, Mine for isSon and Draft for
                // everyone else.
                if (UserEntity.getEntity().isFactory()) {
                    mBtnCut.setSelected(true);
                } else if (UserEntity.getEntity().isBoss()) {
                    mBtnWord.setSelected(true);
                } else if (UserEntity.getEntity().isSon()) {
                    mBtnMine.setSelected(true);
                } else {
                    mBtnDraft.setSelected(true);
                }
                break;
            case 3:
                // Index 3 is Draft for isFactory users and Mine for everyone else.
                if (UserEntity.getEntity().isFactory()) {
                    mBtnDraft.setSelected(true);
                } else {
                    mBtnMine.setSelected(true);
                }
                break;
            case 4:
                // Index 4 exists only in the five-page layout, where it is always Mine.
                mBtnMine.setSelected(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // This unregister call runs in every mode, although registration happens only in release
        // mode after the permission is granted.
        super.onDestroy();
        try {
            PgyUpdateManager.unregister();
        } catch (Exception e) {
            throwEx(e);
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);

            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    // Friends are loaded in every mode; only the update registration depends on
                    // release mode.
                    Config.loadFriend();
                    if (YApplication.getDebugMode().equals(CApplication.DebugMode.Release)) {
                        // Write access to external storage must be granted before the update
                        // manager is registered; if it is refused, a short snackbar says the
                        // permission is forbidden and some features are limited.
                        checkRequestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new com.hugh.baselibrary.base.BaseFragment.OnRequestPermissionsListener() {
                            @Override
                            public void success() {
                                try {
                                    PgyUpdateManager.register(getActivity(), YApplication.appContext.getPackageName());
                                } catch (Exception e) {
                                    throwEx(e);
                                }
                            }

                            @Override
                            public void fail(List<String> perms) {
                                makeShortSnackbar("权限被禁止，部分功能受限");
                            }
                        });
                    }
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
