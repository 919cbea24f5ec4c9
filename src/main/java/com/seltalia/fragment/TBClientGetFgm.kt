/*
 * Drives a billing screen for one client's order. The order is read first from a local preferences
 * cache keyed by tbId and then refreshed from ApiTBSellDetails. Its products are shown through a
 * TBGetAdapter, and the counts and amounts are recomputed on every selection change. In type 20
 * (return) mode every SKU is selected automatically and the order is broadcast under
 * NOTIFY_RETURN, which a type 10 instance keeps as mReturn. On settling, the user may merge that
 * return: showBilling derives total_fee, the balance field lowers the displayed total, and billing
 * uploads the result and closes the screen.
 */
package com.seltalia.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.BaseAdapter

import annotations.ViewAnnotation

import com.hugh.baselibrary.util.SharedPreferencesUtil
import com.seltalia.R
import com.seltalia.adapter.TBGetAdapter
import com.seltalia.base.BaseActivity
import com.seltalia.base.BaseFragment
import com.seltalia.dialog.BtnDialog
import com.seltalia.entity.OrderEntity
import com.seltalia.entity.UserEntity
import com.seltalia.net.ApiTBSellBilling
import com.seltalia.net.ApiTBSellDetails

import entities.NotifyUpdateEntity

import java.util.UUID

import manager.notify.NotifyManager

import uicontrols.xlist.XListView

import utils.ConvertUtil
import utils.EntityUtil
import utils.TextUtil
import utils.ViewUtil

import view.CButton
import view.CEditText
import view.CImageView
import view.CLinearLayout
import view.CRelativeLayout
import view.CTextView

/**
 *@function 该类封装了开单界面。
 */
class TBClientGetFgm : BaseFragment() {
    /**
     * Assigned in setAdapter, which initAdapter calls during init; loadData relies on it already
     * existing.
     */
    private lateinit var adapter: TBGetAdapter
    /**
     * Built in init; it is only shown when a return order is waiting, and its two buttons share
     * clickListener, whose ids onViewClick treats as merge or skip.
     */
    lateinit var dialog: BtnDialog
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.btn_tb_billing)
    lateinit var mBtnBilling: CButton
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.btn_all_debt)
    lateinit var mBtnDebt: CButton
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.tv_app_billing)
    lateinit var mBtnGo: CButton
    @ViewAnnotation.FindAnnotation(id = R.id.et_tb_balance)
    lateinit var mEtBalance: CEditText
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_message_photo)
    lateinit var mIvHeard: CImageView
    @ViewAnnotation.FindAnnotation(id = R.id.lv_app)
    lateinit var mLvList: XListView
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_tb_billing)
    lateinit var mLyoBilling: CRelativeLayout
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.lyo_tb_remark_tv)
    lateinit var mLyoRemark: CRelativeLayout
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_tb_return)
    lateinit var mLyoReturn: CLinearLayout
    /**
     * Return order received through NOTIFY_RETURN; null means there is nothing to merge, and
     * declining the merge resets it to null.
     */
    var mReturn: OrderEntity? = null
    @ViewAnnotation.FindAnnotation(id = R.id.tv_tb_billing_name)
    lateinit var mTvBillingName: CTextView
    @ViewAnnotation.FindAnnotation(id = R.id.tv_tb_name)
    lateinit var mTvName: CTextView
    @ViewAnnotation.FindAnnotation(id = R.id.tv_tb_bottom_amount)
    lateinit var mTvTotal: CTextView
    /**
     * Null until loadNet runs; nearly every method dereferences it with !!, so they depend on
     * loading having finished.
     */
    var orderEntity: OrderEntity? = null
    /**
     * Keys both the preference cache and the details request; like tb_img and tb_name, it must be
     * set before onCreate because init reads them.
     */
    lateinit var tbId: UUID
    lateinit var tb_img: String
    lateinit var tb_name: String
    /**
     * 20 selects return mode (auto-select, hidden settle button, adapter flag); only 10 accepts a
     * broadcast return order.
     */
    var type: Int = 0

    @ViewAnnotation.ClickAnnotation(id = [R.id.iv_btn_back])
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.lyo_app_bg_list)
        super.onCreate(savedInstanceState)
        try {
            init()
            // The notify_create tag is handled in onNotifyUpdate by calling loadNet.
            this.sendNotifyUpdateThis("notify_create")
        } catch (e: Exception) {
            throwEx(e)
        }
    }

    override fun loadNet() {
        // 加载本地信息
        this.orderEntity = EntityUtil.createEntity(SharedPreferencesUtil.getString(this.tbId.toString()), OrderEntity::class.java)
        // 联网加载
        ApiTBSellDetails(this.tbId, this.type, object : BaseFragment.BaseConnectListener() {
            override fun onSuccess(rlt: net.Result?) {
                try {
                    // With a cached order, fill merges the returned data into the existing object;
                    // otherwise the parsed entity replaces it outright.
                    if (this@TBClientGetFgm.orderEntity != null) {
                        this@TBClientGetFgm.orderEntity!!.fill(rlt!!.dataStr)
                    } else {
                        this@TBClientGetFgm.orderEntity = rlt!!.entityData as OrderEntity
                    }
                    loadData()
                } catch (e: Exception) {
                    throwEx(e)
                }
            }
        })
    }

    private fun loadData() {
        // Reset here, since the amount is rebuilt only by onCountChange from the selected SKUs.
        this.orderEntity!!.amount = 0.0
        adapter.add(this.orderEntity!!.productList)
        adapter.notifyDataSetChanged()
        // 刷新开单人名称
        mTvBillingName.text = UserEntity.getEntity().nickname
        // 退货单自动全选
        if (this.type == 20) {
            for (entity in this.orderEntity!!.getProductList()) {
                entity.select = true
                for (sku in entity.getSkuList()) {
                    sku.select = true
                }
            }
            onCountChange()
            NotifyManager.sendNotify(TBClientGetFgm::class.java, NOTIFY_RETURN, this.orderEntity)
        }
        // 填充UI
        else {
            // Outside return mode, the order's mapped fields are written straight onto the content
            // view.
            this.orderEntity!!.viewMapping.fillObjectToView(this.contentView)
        }
    }

    private fun initAdapter() {
        // Paging and pull actions are disabled because the full product list arrives in one
        // response.
        this.mLvList.pageIndex = 1
        this.mLvList.setPullRefreshEnable(false)
        this.mLvList.setPullLoadEnable(false)
        this.mLvList.adapter = this.setAdapter()
    }

    private fun init() {
        this.hideTop()
        this.mLvList.addFooterView(ViewUtil.inflate(R.layout.input, null))
        initAdapter()
        this.mIvHeard.loadFromUrl(tb_img)
        this.mTvName.text = tb_name
        // In return mode the settle button is hidden, so a return order cannot be billed on its
        // own.
        if (this.type == 20) {
            this.mBtnGo.visibility = View.GONE
        }
        // 创建对话框
        this.dialog = BtnDialog(this)
                .setTitleText("提示")
                .setContentText("是否将拿货单与退货单一起计算？")
                .setSureText("是")
                .setCancel("否")
                .setSureClickListener(this.clickListener)
                .setCancelClickListener(this.clickListener)

    }

    protected override fun onViewClick(v: View) {
        super.onViewClick(v)
        when (v.id) {
        // 不合并退货单
            R.id.btn_app_cancel -> {
                // With no merged return, returnAmount yields 0 and the total is the full selected
                // amount.
                mReturn = null
                this.showBilling()
            }

        // 合并退货单
            R.id.btn_app_sure -> {
                // 填充退货单到UI上
                this.mReturn!!.viewMapping.fillObjectToView(this.mLyoReturn)
                this.mLyoReturn.visibility = View.VISIBLE
                this.showBilling()
            }

        // 显示备注
            R.id.lyo_tb_remark -> {
                this.mLyoRemark.visibility = View.VISIBLE
            }

        // 隐藏备注
            R.id.lyo_tb_remark_tv -> {
                this.mLyoRemark.visibility = View.GONE
            }

        // 全部欠款
            R.id.btn_all_debt -> {
                // Copies the whole total_fee into the balance field, e.g. total_fee 120 gives
                // "120", and the watcher then shows 120 - 120 = 0.
                this.mEtBalance.setText(TextUtil.formatNumber(this.orderEntity!!.total_fee.toDouble(), "#0.#"))
            }

        // 去结算
            R.id.tv_app_billing -> {
                // 判断是否选择了商品
                if (this.orderEntity!!.getAmount() == 0.0) {
                    this.makeShortToast("请勾选款号")
                    return
                }
                // 没有退货单时直接结算，否则询问是否合并
                if (this.mReturn == null) {
                    this.showBilling()
                } else {
                    this.dialog.show()
                }
            }

        // 结算
            R.id.btn_tb_billing -> {
                this.billing()
            }
        }
    }

    /**
     * @function 显示结算界面。
     */
    private fun showBilling() {

        // Hidden because this method is also reached from the dialog's own buttons.
        this.dialog.hide()
        (activity as BaseActivity).addInputMonitor()
        this.mLyoBilling.visibility = View.VISIBLE
        this.mEtBalance.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // An empty field leaves mTvTotal as it was.
                if (s != null && s.length != 0) {
                    var balance = 0.0
                    try {
                        // If parsing throws, the field is cleared and balance stays 0; the cleared
                        // text then triggers this watcher again and exits at the empty check.
                        balance = ConvertUtil.getDoubleCheck(s.toString())
                    } catch (e: Exception) {
                        this@TBClientGetFgm.mEtBalance.setText("")
                    }

                    // Example: with total_fee 80, a balance of 30 shows 50, while a balance of 100
                    // exceeds the fee and shows 80.
                    if (balance > orderEntity!!.total_fee) {
                        mTvTotal.setText(TextUtil.formatNumber(orderEntity!!.total_fee.toDouble(), "#0.#"))
                    } else {
                        mTvTotal.setText(TextUtil.formatNumber((orderEntity!!.total_fee - balance).toDouble(), "#0.#"))
                    }
                }
            }
        })
        // total_fee is the amount minus the return amount, never below zero: amount 200 with
        // return 50 gives 150, and return 250 gives 0.
        if (this.orderEntity!!.getAmount() > this.returnAmount) {
            this.orderEntity!!.total_fee = this.orderEntity!!.getAmount() - this.returnAmount
        } else {
            this.orderEntity!!.total_fee = 0.0
        }
        // Shows the total before any balance is typed.
        this.mTvTotal.setText(TextUtil.formatNumber(this.orderEntity!!.total_fee.toDouble(), "#0.#"))
    }

    /**
     * @function 获取退货金额。
     *
     * @return 退货金额。
     */
    private val returnAmount: Double
        get() = if (this.mReturn == null) 0.0 else this.mReturn!!.getAmount()

    /**
     * @function 将结算信息与输入的余额上传至服务器。
     */
    private fun billing() {
        // Input that cannot be parsed is stored as a balance of 0.
        this.orderEntity!!.setBalance(ConvertUtil.getFloat(this.mEtBalance.text.toString(), 0f))
        // The return's sellid is sent only when a return was merged; otherwise null goes in its
        // place.
        ApiTBSellBilling(this.orderEntity!!.sellid, if (mReturn == null) null else mReturn!!.sellid, this.orderEntity!!.getAmount(), this.orderEntity!!.getBalance().toFloat().toDouble(), this.orderEntity!!.total_fee, this.orderEntity!!.productList, object : BaseFragment.BaseConnectListener() {

            override fun onSuccess(rlt: net.Result?) {
                this@TBClientGetFgm.makeShortToast("开单成功")
                // 通知淘宝界面刷新
                NotifyManager.sendNotify(TBCustomerListFgm::class.java, "notify_create")
                this@TBClientGetFgm.finish()
            }
        })
    }

    protected fun setAdapter(): BaseAdapter {
        // The second argument is true only in return mode.
        this.adapter = object : TBGetAdapter(this, this.type == 20) {

            override fun onSelectChange() {
                // Every selection change in the list recomputes the order totals.
                this@TBClientGetFgm.onCountChange()
            }
        }
        return adapter
    }

    /**
     * @function 计算数量与金额。
     */
    private fun onCountChange() {
        // All three totals are rebuilt from scratch on each call.
        this.orderEntity!!.amount = 0.0
        this.orderEntity!!.count = 0
        this.orderEntity!!.product_count = 0
        for (entity in this.orderEntity!!.productList) {
            // 重新统计款号数量
            entity.count = 0
            // Only selected SKUs count: selected SKUs with counts 2 and 3 give 5, and at price 10
            // that adds 50 to the amount.
            val selectList = entity.getSkuList().filter { it.select }
            for (sku in selectList) {
                entity.count += sku.count
            }
            // 判断是否选择
            if (entity.count == 0) {
                continue
            }
            this.orderEntity!!.product_count++
            this.orderEntity!!.count += entity.count
            this.orderEntity!!.amount += entity.price * entity.count
        }
        // Written to both the content view and the clearing layout so both show the new totals.
        this.orderEntity!!.viewMapping.fillObjectToView(this.contentView)
        this.orderEntity!!.viewMapping.fillObjectToView(this.findViewById(R.id.lyo_tb_clearing))
    }

    override fun onNotifyUpdate(notifyUpdateEntity: NotifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity)
            val tag = notifyUpdateEntity.notifyTag
            if (tag == "notify_create") {
                this.loadNet()
            } else if (tag == NOTIFY_RETURN && this.type == 10) {
                this.mReturn = notifyUpdateEntity.obj as OrderEntity
            }
        } catch (e: Exception) {
            throwEx(e)
        }

    }

    companion object {

        /**
         * Tag shared by the return screen that sends the order and the billing screen that stores
         * it.
         */
        val NOTIFY_RETURN = "notify_return"
    }

}
