/*
 * Shows a two-page pager whose pages are both TBClientGetFgm, set up as 拿货 (type 10) and 退货 (type
 * 20) for the store in mOrderEntity. mOrderEntity must be assigned before onCreate, because init
 * fills the header views from it and initAdapter copies its store id, name and avatar into both
 * pages. The two top tab buttons and the pager are kept in step both ways: a tap moves the pager
 * in onViewClick, and a swipe updates the tab highlight through setTop. isType records whether the
 * first page is current.
 */
package com.seltalia.fragment

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import annotations.ViewAnnotation

import com.seltalia.R
import com.seltalia.base.BaseActivity
import com.seltalia.base.BaseFragment
import com.seltalia.entity.OrderEntity

import entities.NotifyUpdateEntity

import obj.CFragmentPagerAdapter

import view.CTextView
import view.CViewPager

/**
 * 拿货 / 退货 两个标签页
 */
class TBClientFgm : BaseFragment() {
    @ViewAnnotation.FindAnnotation(id = R.id.vp_app)
    lateinit var mVp: CViewPager

    lateinit var adapter: CFragmentPagerAdapter
    /**
     * Declared lateinit and never assigned here, so reading it before the caller sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mOrderEntity: OrderEntity

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_top_middle_left, click = true)
    internal var mBtnMessage: CTextView? = null
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_top_middle_right, click = true)
    internal var mBtnMaillist: CTextView? = null
    /**
     * True while page 0 (拿货) is current, false on page 1.
     */
    private var isType = true

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.lyo_app_message_home)
        super.onCreate(savedInstanceState)
        try {
            init()
            sendNotifyUpdateThis("notify_create")
            // Runs after init, so the pager gets its adapter only after the header has been
            // filled.
            initAdapter()
        } catch (e: Exception) {
            throwEx(e)
        }

    }

    private fun init() {
        //消息为选中状态
        mBtnMessage!!.performClick()
        mIvLeft.setImageResource(R.mipmap.ic_app_bar_return)
        mIvLeft.setOnClickListener(clickListener)
        setTitleMiddleLeft("拿货")
        setTitleMiddleRight("退货")
        mOrderEntity.viewMapping.fillObjectToView(contentView)
        (activity as BaseActivity).removeInputMonitor()
    }


    private fun initAdapter() {
        adapter = CFragmentPagerAdapter(childFragmentManager)
        // Both pages use one class and differ only in the type value set below.
        val getFgm = TBClientGetFgm()
        val refuseFgm = TBClientGetFgm()
        //拿货
        getFgm.type = 10
        getFgm.tbId = mOrderEntity.tb_storeid
        adapter.add(getFgm)
        //退货
        refuseFgm.tbId = mOrderEntity.tb_storeid
        refuseFgm.type = 20
        getFgm.tb_name = mOrderEntity.tbName
        refuseFgm.tb_name = mOrderEntity.tbName
        getFgm.tb_img = mOrderEntity.tbAvatarUrl
        refuseFgm.tb_img = mOrderEntity.tbAvatarUrl
        adapter.add(refuseFgm)
        mVp.adapter = adapter
        //滑动的事件
        mVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                try {
                    // Swipes reach setTop, which highlights the matching tab; taps go the other
                    // way through onViewClick.
                    setTop(position)
                } catch (e: Exception) {
                    throwEx(e)
                }

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

    }

    /**
     * 根据位置设置top栏
     *
     * @param position
     */
    private fun setTop(position: Int) {
        // This adapter only holds positions 0 and 1; any other position changes nothing.
        when (position) {
            0 -> {
                setTabSelected(true, false)
                isType = true
            }

            1 -> {
                setTabSelected(false, true)
                isType = false
            }
        }
    }

    override fun onViewClick(v: View) {
        super.onViewClick(v)
        when (v.id) {
            R.id.iv_app_top_left -> {
                //返回
                finish()
            }

            R.id.tv_app_top_middle_left -> //消息
            {
                // A tap sets the highlight and then moves the pager. The onPageSelected that
                // follows sets the same highlight again, so the state does not change.
                setTabSelected(/*isMessage*/true, /*isMailList*/false)
                mVp.currentItem = 0
                isType = true
            }

            R.id.tv_app_top_middle_right -> //通讯录
            {
                setTabSelected(/*isMessage*/false, /*isMailList*/true)
                mVp.currentItem = 1
                isType = false
            }
        }
    }

    /**
     * 设置是消息还是通讯录状态
     *
     * @param isMessage
     * @param isMailList
     */
    private fun setTabSelected(isMessage: Boolean, isMailList: Boolean) {
        // Every call made here passes one true and one false, so exactly one tab is selected.
        mBtnMessage!!.isSelected = isMessage
        mBtnMaillist!!.isSelected = isMailList
    }

    override fun onNotifyUpdate(notifyUpdateEntity: NotifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity)
            val notifyTag = notifyUpdateEntity.notifyTag ?: return

            // Both tags arrive here, but nothing beyond the super call is done for either.
            when (notifyTag) {
                "notify_create" -> {
                }

                "notify_resume" -> {
                }

            }
        } catch (e: Exception) {
            throwEx(e)
        }

    }

    companion object {
        private val TAG = TBClientFgm::class.java.simpleName
    }
}
