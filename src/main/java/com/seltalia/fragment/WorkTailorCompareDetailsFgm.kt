/*
 * Shows a product's tailoring, shipment and pending-shipment counts, each in its own collapsible
 * group of colours and sizes. The caller must set the product, and may set factoryId, before
 * onCreate. At that point loadNet requests the details by product id and factory id. The reply is
 * filled into the copied productEntity and mapped onto the screen. The three sub-entities are then
 * rendered in order by loadProduct. Inside each group, tapping a colour rebinds the colour list so
 * that the size grid shows that colour's skuList.
 */
package com.seltalia.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import annotations.ViewAnnotation

import com.seltalia.R
import com.seltalia.adapter.CompareAdapter
import com.seltalia.base.BaseFragment
import com.seltalia.entity.ColorEnity
import com.seltalia.entity.ProductEntity
import com.seltalia.net.Api_Compare_Details

import net.Result

import obj.CRecyclerAdapter
import obj.CellView

import utils.EntityUtil
import utils.JsonUtil
import utils.ViewUtil

import view.CGridView
import view.CImageView
import view.CLinearLayout
import view.CRecyclerView
import view.CTextView

/**
 * 商品对比详情页面
 */
class WorkTailorCompareDetailsFgm : BaseFragment() {
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_add_style)
    var mLyoProduct: CLinearLayout? = null
    internal var productEntity = ProductEntity()
    /**
     * Sent as-is to the detail request. It stays an empty string unless it is set before loading.
     */
    var factoryId = ""

    fun setProductEntity(productEntity: ProductEntity) {
        // Keep a deep copy of the passed entity
        this.productEntity = EntityUtil.createEntity(JsonUtil.objectToJson(productEntity, false), ProductEntity::class.java) as ProductEntity
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.lyo_app_goods_compare_details)
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {

        setTitle(getString(R.string.str_shuoyu_text10))
        loadNet()
    }

    /**
     * The index decides the header: 0 is the tailored count, 1 the shipped count and 2 the
     * not-yet-shipped count. Any other index gets an empty header.
     */
    private fun loadProduct(mProductList: List<ProductEntity>) {
        for (i in mProductList.indices) {
            val entity = mProductList[i]
            // The loop stops at the first entity with no colours. For example, if the shipment
            // entity has no colours, neither it nor the pending entity is added.
            if (entity.colorList.size==0){
                break
            }
            val convertView = LayoutInflater.from(activity as Context).inflate(R.layout.cell_app_produce_factory, null) as CLinearLayout
            val ivDelete = convertView.findViewById<CImageView>(R.id.iv_app_delete)!!
            ivDelete.visibility = View.GONE
            val tvFactory = convertView.findViewById<CTextView>(R.id.tv_app_factory)!!
            tvFactory.isClickable = true
            // The entity is kept as the header's tag so the click handler can read and flip its
            // shouldVisible flag.
            tvFactory.tag = entity
            var remark = ""
            when(i){
                0-> remark = "裁货数("+productEntity.tailor_count+"件)"
                1-> remark = "出货数("+productEntity.shipment_count+"件)"
                2-> remark = "未出货数("+productEntity.waitShipment+"件)"
            }
            tvFactory.text = remark

            val color = convertView.findViewById<CLinearLayout>(R.id.lyo_color)!!
            tvFactory.setOnClickListener {
                if (tvFactory.tag != null) {
                    val productListEntity = tvFactory.tag as ProductEntity
                    // A true flag hides the colour block and a false flag shows it. The flag is
                    // then inverted, so each tap toggles the block.
                    if (productListEntity.shouldVisible) {
                        color.visibility = View.GONE
                    } else {
                        color.visibility = View.VISIBLE
                    }
                    productListEntity.shouldVisible = !productListEntity.shouldVisible
                }
            }

            val view2 = ViewUtil.inflate(R.layout.cell_shuoyu_sku,null)
            val lyoAddSizes = view2.findViewById<CGridView>(R.id.lyo_app_add_sizes)!!
            // This is a var because binding a newly selected colour replaces it with a fresh
            // adapter for that colour's sizes.
            var sizeAdapter = CompareAdapter(false)
            val recyclerView = view2.findViewById<CRecyclerView>(R.id.rv_color)!!
            val recyclerAdapter = object : CRecyclerAdapter<ColorEnity>(activity as Context, R.layout.cell_product_coler1) {
                override fun setData(position: Int, cell: CellView) {
                    val `object` = getItem(position)
                    `object`.viewMapping.fillObjectToView(cell.getViewMappingArr(ColorEnity::class.java))

                    cell.contentView.setOnClickListener {
                        closeSoftInput()
                        if (!`object`.isSelect) {
                            // Every colour is deselected first, so only one colour is selected at
                            // a time. For example, tapping the second of three colours leaves only
                            // the second selected. The rebind then loads that colour's sizes.
                            for (i in 0 until count) {
                                getItem(i).isSelect = false
                            }
                            `object`.isSelect = true
                            notifyDataSetChanged()
                        }
                    }
                    if (`object`.isSelect) {

                        // A new adapter is built only when the selected colour's skuList differs
                        // from the list already shown, so rebinding the same colour keeps the
                        // current grid.
                        if (sizeAdapter.list != `object`.skuList) {
                            sizeAdapter = CompareAdapter(false)
                            sizeAdapter.setItems(`object`.skuList)
                            sizeAdapter.notifyDataSetChanged()
                            lyoAddSizes.setAdapter(sizeAdapter)
                        }
                    }
                }
            }

            recyclerView.adapter = recyclerAdapter
            // The first colour is preselected before the items are added, so its sizes appear on
            // the first bind.
            entity.colorList[0].isSelect = true
            recyclerAdapter.add(entity.colorList)
            recyclerAdapter.notifyDataSetChanged()
            color.addView(view2)
            mLyoProduct!!.addView(convertView)

        }
    }


    override fun loadNet() {
        // The request runs once from init, after the title is set.
        Api_Compare_Details(productEntity.productid, factoryId, object : BaseConnectListener() {
            override fun onSuccess(result: Result) {
                try {
                    productEntity.fill(result.dataStr)
                    productEntity.viewMapping.fillObjectToView(getContentView())
                    val list = ArrayList<Any>()
                    list.add(productEntity.tailor)
                    list.add(productEntity.getShipment())
                    list.add(productEntity.getWait())
                    // Order matters: tailor, then shipment, then the pending item. This order
                    // matches the index-based headers in loadProduct.
                    loadProduct(list as List<ProductEntity>)

                } catch (e: Exception) {
                    throwEx(e)
                }

            }
        })
    }
}
