/*
 * Lists BtnStyle entries from a list owned by the caller, each with an icon, a name and an add
 * button. Pressing add moves that entry out of the list into this adapter's own mHomeBtnData,
 * builds a WordHomeBtnAddDelAdapter over mHomeBtnData, and redraws the list.
 */
package com.seltalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seltalia.R;
import com.seltalia.entity.BtnStyle;

import java.util.ArrayList;
import java.util.List;

import view.CButton;
import view.CImageView;
import view.CTextView;

public class WordAddBtnAdapter extends BaseAdapter {

    private Context context;
    private List<BtnStyle> datas;

    private List<BtnStyle> mHomeBtnData = new ArrayList<>();

    private WordHomeBtnAddDelAdapter mAddSaleAdapter;

    /*
    构造函数
     */
    public WordAddBtnAdapter(Context context, List<BtnStyle> datas) {
        this.context = context;
        // The list is kept by reference, so the removals made on click also change the caller's
        // list.
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 声明变量
        final View view;
        final ViewHolder holder;
        // 获取对象
        if (convertView == null) {
            //装载数据
            view = LayoutInflater.from(context).inflate(
                    R.layout.lyo_word_btn_add_item, null);
            holder = new ViewHolder();
            holder.mIvBtn = (CImageView) view.findViewById(R.id.iv_app_btn);
            holder.mTvBtnName = (CTextView) view.findViewById(R.id.tv_app_btn);
            holder.mIvBtnAdd = (CButton) view.findViewById(R.id.iv_app_add_btn);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final BtnStyle btnStyle = (BtnStyle) getItem(position);
        holder.mIvBtn.setImageResource(btnStyle.getImgId());
        holder.mTvBtnName.setText(btnStyle.getAnimal());

        // A fresh listener is set on every bind, so position matches the row currently shown.
        // After the removal, later entries shift down by one. For example, removing index 2 of 5
        // leaves 4 rows, with the old index 3 now at 2. notifyDataSetChanged makes every visible
        // row rebind with its new position.
        holder.mIvBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datas.remove(position);
                mHomeBtnData.add(btnStyle);
                mAddSaleAdapter = new WordHomeBtnAddDelAdapter(context, mHomeBtnData);
                notifyDataSetChanged();
            }
        });

        // 返回值
        return view;

    }

    class ViewHolder {
        private CImageView mIvBtn;
        private CTextView mTvBtnName;
        private CButton mIvBtnAdd;

    }
}
