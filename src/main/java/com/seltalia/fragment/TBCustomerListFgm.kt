/*
 * Lists sale orders in a paged list and opens a detail screen for the tapped row. During onCreate,
 * init() sets the title, shows a one-time overlay and builds the discount dialog, then a
 * "notify_create" update is sent to this fragment. That update comes back through onNotifyUpdate,
 * which triggers the first network load. Later pages reach loadNet with a refresh flag, and the
 * base list binds each row through onSetData.
 */
package com.seltalia.fragment

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewGroup

import annotations.ViewAnnotation

import com.hugh.baselibrary.util.SharedPreferencesUtil
import com.seltalia.R
import com.seltalia.dialog.BtnDialog
import com.seltalia.entity.OrderEntity
import com.seltalia.fragment.base.BaseListFgm2
import com.seltalia.net.ApiTBSellList

import entities.NotifyUpdateEntity

import exception.ParamException

import obj.CellView

import view.CRelativeLayout

class TBCustomerListFgm : BaseListFgm2<OrderEntity>() {
    /**
     * Built once in initDialog. The portrait button in every row shows this same instance.
     */
    lateinit var btnDialog: BtnDialog
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_first_in, click = true)
    var relativeLayout: CRelativeLayout? = null

    /**
     * The layout is assigned before super.onCreate is called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.lyo_app_no_divider_list)
        super.onCreate(savedInstanceState)

        try {
            init()
            sendNotifyUpdateThis("notify_create")
        } catch (ex: Exception) {
            throwEx(ex)
        }
    }

    private fun init() {
        setTitle(getString(R.string.str_shuoyu_text73))

        // Show the first-use overlay only once
        if (SharedPreferencesUtil.getBoolean("first_tb", true)) {
            relativeLayout!!.visibility = View.VISIBLE
            SharedPreferencesUtil.putBoolean("first_tb", false)
        }
        initDialog()
    }

    override fun setListConvertView(): Int {
        return R.layout.cell_tb_customer
    }

    private fun initDialog() {
        btnDialog = BtnDialog(this)
        btnDialog.setTitleDialog("设置固定折扣")
        btnDialog.etDialog.inputType = InputType.TYPE_CLASS_TEXT
        btnDialog.etDialog.visibility = View.VISIBLE
        btnDialog.etDialog.hint = "请输入固定折扣价"
        // Only the button returned by getBtnLifeDialog gets a listener here, and that listener is
        // the shared clickListener.
        btnDialog.getBtnLifeDialog().setOnClickListener(clickListener)
    }
    override fun onSetData(position: Int, convertView: View, parent: ViewGroup, cell: CellView) {
        cell.getView(R.id.iv_tb_portrait).setOnClickListener {
            btnDialog.show()
        }
        convertView.setOnClickListener {
            // The order entity at this row's position is handed to the new detail fragment before
            // it starts.
            val fgm = TBClientFgm()
            fgm.mOrderEntity = adapter.getItem(position)
            startFragmentActivity(fgm)
        }

    }
    override fun onViewClick(v: View) {
        try {
            super.onViewClick(v)

            when (v.id) {
                R.id.lyo_first_in -> {
                    relativeLayout!!.visibility = View.GONE

                }
            }
        } catch (ex: ParamException) {
            makeShortSnackbar(ex.message)
        } catch (ex: Exception) {
            throwEx(ex)
        }

    }

    override fun loadNet(refresh: Boolean) {
        // The paging values come from the list view. The refresh flag is passed to the
        // ConnectListener.
        ApiTBSellList(mLvList.pageIndex, mLvList.pageSize, 10, ConnectListener(refresh))
    }

    override fun onNotifyUpdate(notifyUpdateEntity: NotifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity)

            when (notifyUpdateEntity.notifyTag) {
                "notify_create" ->
                    loadNet()

            }
        } catch (ex: Exception) {
            throwEx(ex)
        }

    }
}
