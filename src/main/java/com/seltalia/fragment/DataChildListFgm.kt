/*
 * Lists statistics rows fetched by Api_Statistics_Child for the date range in mFilter. The caller
 * sets type before onCreate, and init fills the range for that type. onCreate then posts
 * "notify_create" to this fragment, and onNotifyUpdate answers it with loadNet(). Later
 * "notify_filter" messages replace mFilter and reload only when their type matches, and onResume
 * reloads whenever the list is empty.
 */
package com.seltalia.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.seltalia.R
import com.seltalia.entity.OrderEntity
import com.seltalia.entity.base.FilterEntity
import com.seltalia.fragment.base.BaseListFgm2
import com.seltalia.fragment.data.DataHomeFgm
import com.seltalia.net.Api_Statistics_Child

import entities.NotifyUpdateEntity

import interfaces.INetConnection

import obj.CellView

import utils.DateUtil

/**
 * 运营数据 -- 说语子 页面
 */
class DataChildListFgm : BaseListFgm2<OrderEntity>() {
    /**
     * 开始时间 格式：yyyy-MM-dd<br></br>
     * 结束时间 格式：yyyy-MM-dd<br></br>
     */
    internal var sTime: String? = null
    internal var eTime: String? = null
    /**
     * Supplies the sTime and eTime for each request; loadNet dereferences it, so it must be
     * non-null once init has run.
     */
    private var mFilter: FilterEntity? = null

    /**
     * 0 ： 日期筛选
     * 1 ：今日
     * 2 ：昨日
     */
    private var type = 1

    fun setmFilter(mFilter: FilterEntity) {
        this.mFilter = mFilter
    }

    fun setType(type: Int) {
        this.type = type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.lyo_app_purchase_list)
        super.onCreate(savedInstanceState)
        try {
            init()
            sendNotifyUpdateThis("notify_create")
        } catch (ex: Exception) {
            throwEx(ex)
        }

    }

    override fun onResume() {
        super.onResume()

        // Refetches on return only when nothing is listed, so a filled list is kept as it is.
        if (adapter != null && adapter!!.count == 0)
            loadNet()
    }

    private fun init() {
        hideTop()
        if (mFilter == null)
            mFilter = FilterEntity()
        // Type 0 replaces the filter just created with the shared DataHomeFgm.filterEntity. Type 1
        // sets only sTime to today, so eTime keeps its existing value. Type 2 sets both ends to
        // yesterday, e.g. sTime = eTime = the previous day in yyyy-MM-dd.
        when (type) {
            0 -> mFilter = DataHomeFgm.filterEntity
            1 -> {
                mFilter!!.sTime = DateUtil.getCurrentDateString("yyyy-MM-dd")
            }
            2 -> {
                mFilter!!.sTime = DateUtil.formatDate(
                    "yyyy-MM-dd",
                    DateUtil.getBeforeDate(1)
                )
                mFilter!!.eTime = DateUtil.formatDate(
                    "yyyy-MM-dd",
                    DateUtil.getBeforeDate(1)
                )
            }
        }
    }

    override fun setListConvertView(): Int {
        setEntity(OrderEntity::class.java)
        return R.layout.cell_shuoyu_son_item
    }

    override fun loadNet(refresh: Boolean) {
        // Ignores calls while a request is in flight, so the create notification and onResume do
        // not stack requests.
        if (loadingNet) return
        if (refresh)
            // A refresh rebuilds the adapter so the response replaces the rows rather than adding
            // to them.
            initAdapter()
        val sTime = mFilter!!.sTime
        val eTime = mFilter!!.eTime

        Api_Statistics_Child(
            sTime,
            eTime,
            ConnectListener(refresh) as INetConnection.iConnectListener
        )
    }

    override fun onSetData(
        position: Int,
        convertView: View,
        parent: ViewGroup,
        cell: CellView
    ) {
        val view_sign = cell.getView(R.id.v_shuoyu_child_sign) as View
        // Rows 0 to 2 get the three rank icons. Every later row gets a transparent background so a
        // recycled cell drops an earlier icon.
        when (position) {
            0 -> view_sign.setBackgroundResource(R.mipmap.ic_shuoyu_son1)
            1 -> view_sign.setBackgroundResource(R.mipmap.ic_shuoyu_son2)
            2 -> view_sign.setBackgroundResource(R.mipmap.ic_shuoyu_son3)
            else -> view_sign.setBackgroundResource(R.color.color_transparent)
        }
    }

    /**
     * 通知更新
     *
     * @param notifyUpdateEntity
     */
    override fun onNotifyUpdate(notifyUpdateEntity: NotifyUpdateEntity?) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity)
            val notifyTag = notifyUpdateEntity!!.notifyTag ?: return
            when (notifyTag) {
                "notify_create" ->

                    //刷新数据
                    loadNet()

                "notify_filter" -> {
                    //筛选数据
                    val filterEntity = notifyUpdateEntity.obj as FilterEntity
                    //判断类型是否合适
                    if (filterEntity.type == type) {
                        mFilter = filterEntity
                        loadNet()
                    }
                }
            }
        } catch (ex: Exception) {
            throwEx(ex)
        }
    }

}
