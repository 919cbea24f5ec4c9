/*
 * Shows a four-page swipeable guide built from the pics images, with a row of dot indicators and
 * two caption text views kept in step with the current page. init builds one centered image view
 * per picture, hands the list to the pager adapter, and then initDots binds the dot views that
 * already sit inside the ll layout. Page swipes and dot taps both end in setCurDot, which moves
 * the enabled state and on/off image from currentIndex to the new dot and updates the captions. On
 * the last page it shows the login button, whose "enter" tag sends its click to the login screen.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import annotations.ViewAnnotation;

import base.BaseActivity;

import com.seltalia.R;
import com.seltalia.adapter.GuideViewPagerAdapter;
import com.seltalia.base.BaseFragment;

import java.util.ArrayList;

import view.CImageView;
import view.CTextView;
import view.CViewPager;

public class GuideFragment extends BaseFragment implements View.OnClickListener {

    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_login)
    private CTextView mBtnLogin;

    /**
     * Its length sets the page count, the dot count and which index counts as the last page, which
     * is 3 for these four pictures.
     */
    private static final int pics[] = {
            R.mipmap.ic_app_guide1,
            R.mipmap.ic_app_guide2,
            R.mipmap.ic_app_guide3,
            R.mipmap.ic_app_guide4
    };
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_big)
    private CTextView mTvBig;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_small)
    private CTextView mTvSmall;
    private ArrayList<View> views;
    private GuideViewPagerAdapter vpAdapter;
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_viewpager)
    private CViewPager mVp;
    // 底部小点图片
    private ImageView[] dots;
    // 记录当前选中位置
    private int currentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_guide);
        super.onCreate(savedInstanceState);
        try {
            // Registers a back handler whose body is empty.
            setBackPressedListener(new BaseActivity.OnBackPressedListener() {
                @Override
                public void onBackPressed() {

                }
            });
            setFullScreen();
            init();
            sendNotifyUpdateThis("notify_create", null);
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        views = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParams.gravity = Gravity.CENTER;
        for (int i = 0; i < pics.length; i++) {

            CImageView iv = new CImageView(getAppContext());
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setImageResource(pics[i]);

            views.add(iv);
            // Runs once, when the loop reaches the last picture; onClick uses this tag to tell the
            // login button apart from the dots.
            if (i == pics.length - 1) {
                mBtnLogin.setTag("enter");
            }
        }
        // 初始化Adapter
        vpAdapter = new GuideViewPagerAdapter(views);
        mVp.setAdapter(vpAdapter);
        // 绑定回调
        mVp.setOnPageChangeListener(new PageChangeListener());
        mBtnLogin.setOnClickListener(GuideFragment.this);

        initDots();
    }

    private void initDots() {

        // The ll layout must already hold at least pics.length CImageView children in page order;
        // a missing child or another view type makes this loop throw.
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        dots = new CImageView[pics.length];
        // 循环取得小点图片
        for (int i = 0; i < pics.length; i++) {
            dots[i] = (CImageView) ll.getChildAt(i);
            dots[i].setEnabled(false);// 都设为未选中状态
            dots[i].setOnClickListener(this);
            dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
        }
        // Since setCurDot ignores a position equal to currentIndex, page 0 needs no call here;
        // setCurDot only writes the page-0 captions when the user returns to page 0 from another
        // page.
        currentIndex = 0;
        dots[currentIndex].setEnabled(true);// 设置为选中状态
        dots[currentIndex].setImageResource(R.mipmap.ic_app_guide_round_on);
    }

    /**
     * 设置当前页面
     */
    private void setCurView(int position) {
        // Positions outside the picture range are ignored, e.g. -1 or 4 with four pictures.
        if (position < 0 || position >= pics.length) {
            return;
        }
        mVp.setCurrentItem(position);
    }

    /**
     * 设置当前的小点的位置
     */
    private void setCurDot(int position) {
        // If position equalled currentIndex, the lines below would turn the same dot on and then
        // off, leaving no dot selected.
        if (position < 0 || position > pics.length || currentIndex == position) {
            return;
        }

        dots[position].setEnabled(true);
        dots[position].setImageResource(R.mipmap.ic_app_guide_round_on);
        dots[currentIndex].setEnabled(false);
        dots[currentIndex].setImageResource(R.mipmap.ic_app_guide_round_off);

        // This update must come after the old dot is switched off, because the two lines above use
        // currentIndex to find that dot.
        currentIndex = position;
        if (position == 0) {
            mTvBig.setText(getString(R.string.str_app_guide0));
            mTvSmall.setText(getString(R.string.str_app_guide0_small));
        } else if (position == 1) {
            mTvBig.setText(getString(R.string.str_app_guide1));
            mTvSmall.setText(getString(R.string.str_app_guide1));
        } else if (position == 2) {
            mTvBig.setText(getString(R.string.str_app_guide2));
            mTvSmall.setText(getString(R.string.str_app_guide2));
        }

        // The last page sets its own captions and is the only page that shows the login button;
        // with four pictures, position 3 shows it and positions 0 to 2 hide it.
        if (position == pics.length - 1) {
            mBtnLogin.setVisibility(View.VISIBLE);
            mTvBig.setText(getString(R.string.str_app_guide3));
            mTvSmall.setText(getString(R.string.str_app_guide3));
        } else {
            mBtnLogin.setVisibility(View.GONE);
        }
    }

    /**
     * 当前的page状态
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // A swipe has already moved the pager, so only the dots and captions need updating.
            setCurDot(position);
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    @Override
    public void onClick(View v) {
        // The login button carries the string tag "enter" and every dot carries its Integer page
        // index, so any other tapped view is cast to Integer.
        if (v.getTag().equals("enter")) {
            goToLoginFgm();
        } else {
            int position = (Integer) v.getTag();
            // If the pager reports this change through onPageSelected, setCurDot has already run,
            // and the call below then returns early because currentIndex matches.
            setCurView(position);
            setCurDot(position);
        }
    }

    private void goToLoginFgm() {
        finish();
        startFragmentActivity(new LoginFgm());
    }
}
