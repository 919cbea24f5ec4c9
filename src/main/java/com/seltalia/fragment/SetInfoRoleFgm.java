/*
 * Role-picking screen: the user picks one of five roles by tapping a role button or rotating a
 * carousel, and reftype holds the current choice as a code from 1 to 5. When entered from the
 * password screen it preselects the boss role and forwards to the info screen in "register" mode.
 * When entered from the settings screen it builds two parallel lists from the supplied user
 * entries. On confirm it then either calls the switch API with the matching role id, or opens the
 * info screen in "switchrole" mode if the account lacks that role. Every change to reftype ends
 * with setSelectedBtn redrawing the highlight.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import annotations.ViewAnnotation;

import com.dalong.carrousellayout.CarrouselLayout;
import com.dalong.carrousellayout.OnCarrouselItemSelectedListener;
import com.seltalia.R;
import com.seltalia.YApplication;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.mine.MineSetFgm;
import com.seltalia.net.Api_User_Switch;

import interfaces.INetConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.Result;

import utils.SystemUtil;

import view.CButton;
import view.CTextView;

/**
 * @描述 设置角色
 */
public class SetInfoRoleFgm extends BaseFragment {
    /**
     * Role codes 1 to 5 are the values stored in reftype and the indexes into mRoleName; carousel
     * position i maps to code i + 1.
     */
    private static final int BOSS = 1;
    private static final int BIGFACTORY = 2;
    private static final int SMAILFACTORY = 3;
    private static final int CUTBED = 4;
    private static final int BUYER = 5;
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_carrouse)
    private CarrouselLayout mLyoCarr;
    @ViewAnnotation.FindAnnotation(id = R.id.ic_app_boss, click = true)
    private CTextView mBtnBoss;
    @ViewAnnotation.FindAnnotation(id = R.id.ic_app_bigfactory, click = true)
    private CTextView mBtnBig;
    @ViewAnnotation.FindAnnotation(id = R.id.ic_app_smallfactory, click = true)
    private CTextView mBtnSmall;
    @ViewAnnotation.FindAnnotation(id = R.id.ic_app_buyer, click = true)
    private CTextView mBtnBuyer;
    @ViewAnnotation.FindAnnotation(id = R.id.ic_app_cutbed, click = true)
    private CTextView mBtnCutBed;
    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_next, click = true)
    CButton mBtnFinish;
    private String pwd;
    /**
     * Current role code; it starts at BOSS, so a role is chosen even before any tap.
     */
    private Integer reftype = 1;//1:老板；2:大厂；3：小厂；4：裁床；5:采购
    /**
     * Index 0 is a filler so that codes 1 to 5 index directly; for example, mRoleName[4] is the
     * cut-bed label.
     */
    private String[] mRoleName = {"0", "老板", "大厂", "小厂", "裁床", "采购"};
    /**
     * Parallel to roleidList: entry i of both comes from the same UserEntity, and both are filled
     * only on the settings path.
     */
    private List<Integer> reftypeList = new ArrayList<>();
    private java.util.List<java.util.UUID> roleidList = new ArrayList<>();
    private List<UserEntity> list;

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setList(List<UserEntity> list) {
        this.list = list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_set_role);
        super.onCreate(savedInstanceState);
        // init reads the annotated view fields, so it runs only after super.onCreate; any
        // exception goes to throwEx.
        try {
            init();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        mBtnFinish.setSelected(true);
        if (entry.equals(SetPasswordFgm.class)) {
            setTitle("选择角色");
            // Sends a tap through the normal click path, so onViewClick sets reftype to BOSS and
            // highlights it.
            mBtnBoss.performClick();
        } else if (entry.equals(MineSetFgm.class)) {
            setTitle("切换角色");
            // list must have been given through setList before onCreate on this path; a null list
            // throws and reaches throwEx.
            for (UserEntity userEntity : list) {
                reftypeList.add(userEntity.getReftype());
                roleidList.add(userEntity.getRoleid());
            }

        }
        // The carousel radius is a third of the screen width; for example, 1080 px gives 360.
        mLyoCarr.setR(SystemUtil.getScreenSize(YApplication.appContext).x / 3.0F);
        mLyoCarr.setRotationX(-20);
        mLyoCarr.setOnCarrouselItemSelectedListener(new OnCarrouselItemSelectedListener() {
            @Override
            public void selected(View view, int i) {
                // Carousel positions are zero-based, so position 2 becomes code 3 (small factory).
                reftype = i + 1;
                setBtnText(reftype);
                setSelectedBtn();
            }
        });
        setSelectedBtn();
    }

    /**
     * 按键响应
     */
    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.btn_app_next:
                    if (reftype == 0) {
                        makeShortToast(getString(R.string.str_app_select_role));
                        break;
                    }
                    setSwitchRole();
                    break;
                case R.id.ic_app_boss:
                    reftype = BOSS;
                    setBtnText(reftype);
                    break;
                case R.id.ic_app_bigfactory:
                    reftype = BIGFACTORY;
                    setBtnText(reftype);
                    break;
                case R.id.ic_app_smallfactory:
                    reftype = SMAILFACTORY;
                    setBtnText(reftype);
                    break;
                case R.id.ic_app_cutbed:
                    reftype = CUTBED;
                    setBtnText(reftype);
                    break;
                case R.id.ic_app_buyer:
                    reftype = BUYER;
                    setBtnText(reftype);
                    break;
                default:
                    break;

            }
            // Runs after every click, the confirm button included, so the highlight always follows
            // reftype.
            setSelectedBtn();
        } catch (Exception e) {
            // Errors here are only printed, unlike onCreate, which passes them to throwEx.
            e.printStackTrace();
        }

    }

    private void resetState() {
        mBtnBoss.setSelected(false);
        mBtnBig.setSelected(false);
        mBtnSmall.setSelected(false);
        mBtnCutBed.setSelected(false);
        mBtnBuyer.setSelected(false);
    }

    /**
     * 返回当前页面时再更新
     */
    @Override
    public void onResume() {
        super.onResume();
        setSelectedBtn();
    }

    /**
     * 根据所选择角色设置button的状态
     */
    private void setSelectedBtn() {
        // All five are cleared first, so at most one stays selected; a code outside 1 to 5 leaves
        // none selected.
        resetState();
        switch (reftype) {
            case BOSS:
                mBtnBoss.setSelected(true);
                break;
            case BIGFACTORY:
                mBtnBig.setSelected(true);
                break;
            case SMAILFACTORY:
                mBtnSmall.setSelected(true);
                break;
            case CUTBED:
                mBtnCutBed.setSelected(true);
                break;
            case BUYER:
                mBtnBuyer.setSelected(true);
        }
    }

    /**
     * Only the settings path changes the label. If the account already has the role, it reads "切换"
     * plus the role name; for example, reftypeList [1, 5] with roleType 5 gives "切换采购". Otherwise
     * it reads "下一步".
     */
    private void setBtnText(Integer roleType) {
        String str = "";
        if (entry.equals(MineSetFgm.class)) {
            for (Integer type : reftypeList) {
                if (type == roleType)
                    str = mRoleName[type];
            }
            if (!TextUtils.isEmpty(str)) {
                mBtnFinish.setText("切换" + str);
            } else {
                mBtnFinish.setText("下一步");
            }

        }

    }

    /**
     * On the settings path it scans the parallel lists for the chosen code; if two entries match,
     * the later one wins.
     */
    private void setSwitchRole() {
        if (entry.equals(MineSetFgm.class)) {
            UUID mRoleid = null;
            for (int i = 0; i < roleidList.size(); i++) {
                if (reftypeList.get(i) == reftype) {
                    mRoleid = roleidList.get(i);
                }
            }
            // The account has no role of this type, so the info screen is opened to create one
            // instead of switching.
            if (mRoleid == null) {
                intoInfo("switchrole");
                return;
            }
            // When hasOperateConflict reports true, no request is sent.
            if (hasOperateConflict()) {
                return;
            }
            new Api_User_Switch(UserEntity.getEntity().getAccountid(), mRoleid, new INetConnection.iConnectListener() {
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
                    // The stored user is refreshed from the returned JSON and logged in again,
                    // then every activity is closed and the home screen starts fresh.
                    login(result.dataStr);
                    finishAllActivity();
                    startFragmentActivity(new HomeFgm());
                }

                @Override
                public void onFail(Result result) {

                }
            });
        } else {
            intoInfo("register");
        }
    }

    private void login(String json) {
        // A null or empty body leaves the stored user and login as they are.
        if (!TextUtils.isEmpty(json)) {
            UserEntity.updateEntity(json);
            YApplication.autoLogin(UserEntity.getEntity().account, UserEntity.getEntity().pwd);
        }
    }

    /**
     * The info screen learns it came from here and which mode to use. The password is passed only
     * on the registration path, the only one that received it through setPwd.
     */
    private void intoInfo(String fgm) {
        SetInfoFgm setInfoFgm = new SetInfoFgm();
        setInfoFgm.setEntry(SetInfoRoleFgm.class);
        setInfoFgm.setFgm(fgm);
        setInfoFgm.setReftype(reftype);
        if (entry.equals(SetPasswordFgm.class)) {
            setInfoFgm.setPwd(pwd);
        }
        startFragmentActivity(setInfoFgm);
    }
}
