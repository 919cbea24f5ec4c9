/*
 * Shows a list of products, each with a collapsible nested list of SKUs, and keeps product-level
 * and SKU-level selection flags in step. The outer adapter binds each product row, builds an inner
 * SkuAdapter for that product's SKUs, and wires a title row that animates the SKU list open or
 * closed. Selection changes at either level call the abstract onSelectChange so a subclass can
 * react. Each SKU row can switch into an edit mode for price and count; saving writes the price to
 * both the SKU and its product, then rebinds the outer list.
 */
package com.seltalia.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.seltalia.R
import com.seltalia.YApplication
import com.seltalia.entity.ProductEntity
import com.seltalia.entity.SkuEntity

import obj.CBaseAdapter
import obj.CRecyclerAdapter
import obj.CellView

import utils.AnimUtil
import utils.ConvertUtil
import utils.ToastUtil

import view.CEditText
import view.CFragment
import view.CRecyclerView

abstract class TBGetAdapter(
    val fragment: CFragment,
    private val hideSelect: Boolean
) : CBaseAdapter<ProductEntity>(YApplication.appContext, R.layout.cell_shuoyu_get) {

    /**
     * Overwritten on every product bind, so it holds the SKU list view of the row bound most
     * recently.
     */
    lateinit var mRvSku: CRecyclerView

    /**
     * Runs on every product bind as well as after each selection toggle at product or SKU level.
     */
    abstract fun onSelectChange()

    /**
     * One instance per bound product row; view is that product's select icon, which this adapter
     * updates as SKU selections change.
     */
    inner class SkuAdapter(
        val product: ProductEntity,
        val view: View
    ) : CRecyclerAdapter<SkuEntity>(fragment.activity, R.layout.cell_shuoyu_get_sku) {

        // Starts from the current SKU flags, e.g. 3 SKUs with 2 selected gives 2; the
        // product-level toggle resets it to the list size or 0.
        var selectCount: Int = product.skuList.count { it.select }

        // Marks the product selected only when every item is selected, e.g. 3 of 3; it never
        // clears the flag, which the deselect branch does instead.
        internal fun checkSelect() {
            if (selectCount == this.count) {
                product.select = true
                view.isSelected = true
            }
        }

        override fun setData(position: Int, cell: CellView) {
            val sku = getItem(position)
            // Each bind copies the product price onto the SKU, so a price saved in edit mode shows
            // on every SKU of that product.
            sku.price = product.price
            sku.viewMapping.fillObjectToView(cell.getViewMappingArr(SkuEntity::class.java))
            cell.getView(R.id.iv_get_sku_select)
                .setOnClickListener {
                    sku.select = !sku.select
                    val checkIV = cell.getView(R.id.iv_get_sku_select)
                    checkIV.isSelected = sku.select
                    onSelectChange()
                    // Deselecting any one SKU clears the product flag; selecting one counts it and
                    // checks whether all are now selected.
                    if (!sku.select) {
                        product.select = false
                        view.isSelected = false
                        selectCount--
                    } else {
                        selectCount++
                        checkSelect()
                    }
                }
            // Resets the row to display mode on each bind, so a row left in edit mode returns to
            // display after a rebind.
            initCellView(sku, product, cell)
        }
    }

    override fun initConvertView(convertView: View, parent: ViewGroup, cell: CellView) {

    }

    override fun setData(position: Int, convertView: View, parent: ViewGroup, cell: CellView) {
        mRvSku = cell.getView(R.id.rv_sku) as CRecyclerView
        val product = getItem(position)
        val skuList: List<SkuEntity>
        val skuAdapter: SkuAdapter
        skuList = product.skuList
        val selectIV = cell.getView(R.id.iv_tb_product_select)
        // A fresh adapter per bind, so selectCount is recomputed from the SKU flags each time and
        // added SKUs are not duplicated.
        skuAdapter = SkuAdapter(product, selectIV)
        product.viewMapping.fillObjectToView(cell.getViewMappingArr(ProductEntity::class.java))
        if (hideSelect) {
            cell.getView(R.id.iv_tb_product_select)
                .visibility = View.GONE
        }
        mRvSku.adapter=skuAdapter
        skuAdapter.add(skuList)
        skuAdapter.notifyDataSetChanged()
        val v = cell.getView(R.id.v_arrow)
        val rv_sku = cell.getView(R.id.rv_sku)
        cell.getView(R.id.lyo_sku_title)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    // Toggles by current visibility; the arrow turns from 0 to 90 degrees when
                    // opening and back when closing.
                    if (rv_sku.visibility == View.VISIBLE) {
                        animateClose(rv_sku)
                        v.startAnimation(AnimUtil.getRotateAni(100, 90f, 0f))
                    } else {
                        animateOpen(rv_sku)
                        v.startAnimation(AnimUtil.getRotateAni(100, 0f, 90f))
                    }
                }
            })
        onSelectChange()
        cell.getView(R.id.iv_tb_product_select)
            .setOnClickListener {
                // Pushes the new product flag to all SKUs and sets selectCount to match, e.g. 4
                // SKUs gives 4 or 0, keeping checkSelect consistent.
                product.select = !product.select
                val nSelectIV = cell.getView(R.id.iv_tb_product_select)
                nSelectIV.isSelected = product.select
                for (sku in skuList) {
                    sku.select = product.select
                }
                if (product.select) {
                    skuAdapter.selectCount = product.skuList.size
                } else {
                    skuAdapter.selectCount = 0
                }
                skuAdapter.notifyDataSetChanged()
                onSelectChange()
            }
    }

    /**
     * Display mode: count and price shown as text, editors hidden; with hideSelect the select and
     * edit triggers are hidden too.
     */
    private fun initCellView(skuEntity: SkuEntity, productEntity: ProductEntity, cell: CellView) {
        cell.getView(R.id.tv_get_sku_edit).visibility = View.GONE
        cell.getView(R.id.iv_get_sku_select).visibility = View.VISIBLE
        cell.getView(R.id.v_sku_edit).visibility = View.VISIBLE
        if (hideSelect) {
            cell.getView(R.id.iv_get_sku_select).visibility = View.GONE
            cell.getView(R.id.v_sku_edit).visibility = View.GONE
        }
        cell.getView(R.id.tv_get_sku_count).visibility = View.VISIBLE
        cell.getView(R.id.lyo_get_sku_count).visibility = View.GONE
        cell.getView(R.id.tv_get_sku_price).visibility = View.VISIBLE
        cell.getView(R.id.lyo_get_sku_price).visibility = View.GONE
        fragment.addAutoCloseEditText(cell.getView(R.id.et_get_sku_price) as EditText?)
        fragment.addAutoCloseEditText(cell.getView(R.id.et_get_sku_count) as EditText?)
        cell.getView(R.id.v_sku_edit)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    setEditView(skuEntity, productEntity, cell)
                }
            })
    }

    /**
     * Edit mode for one SKU row; the position parameter is the SkuEntity being edited.
     */
    private fun setEditView(position: SkuEntity, productEntity: ProductEntity, cell: CellView) {
        cell.getView(R.id.tv_get_sku_edit).visibility = View.VISIBLE
        cell.getView(R.id.lyo_get_sku_count).visibility = View.VISIBLE
        cell.getView(R.id.lyo_get_sku_price).visibility = View.VISIBLE
        cell.getView(R.id.iv_get_sku_select).visibility = View.GONE
        cell.getView(R.id.v_sku_edit).visibility = View.GONE
        cell.getView(R.id.tv_get_sku_count).visibility = View.GONE
        cell.getView(R.id.tv_get_sku_price).visibility = View.GONE
        val mEtPrice = cell.getView(R.id.et_get_sku_price) as CEditText
        val mEtCount = cell.getView(R.id.et_get_sku_count) as CEditText
        cell.getView(R.id.tv_get_sku_edit)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    fragment.closeSoftInput()
                    // A value of 0, including the fallback passed to each parse, is rejected with
                    // a toast; price is checked before count, so only one message shows.
                    val price = ConvertUtil.getFloat(mEtPrice.text.toString(), 0f)
                    val count = ConvertUtil.getInt(mEtCount.text.toString(), 0)
                    if (price == 0f) {
                        ToastUtil.makeShortToast("请输入价格")
                    } else if (count == 0) {
                        ToastUtil.makeShortToast("请输入件数")
                    } else {
                        position.count = count
                        position.price = price
                        // Setting the product price as well means the next bind copies it onto
                        // every SKU of that product.
                        productEntity.price = price
                        notifyDataSetChanged()
                    }
                }
            })
    }

    private fun animateOpen(view: View) {
        view.visibility = View.VISIBLE
        // Passing 0 for both specs measures unconstrained, giving the natural height to grow from
        // 0 to.
        view.measure(0, 0)
        val animator = AnimUtil.createDropAnimator(view, 0, view.measuredHeight)
        animator.start()
    }

    private fun animateClose(view: View) {
        // Shrinks from the current laid-out height; GONE is set only after the animation ends so
        // the view stays visible while collapsing.
        val origHeight = view.height
        val animator = AnimUtil.createDropAnimator(view, origHeight, 0)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
            }
        })
        animator.start()
    }
}
