/*
 * Binds WordBenchEntity items to depot rows showing the depot name and address, and routes each
 * row's edit and delete labels to this adapter as one shared click listener. onClick picks a short
 * toast by view id, using the clicked view's context. It does not know which row was clicked and
 * does not change items.
 */
package com.seltalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.WordBenchEntity;

import utils.ToastUtil;

import view.CLinearLayout;
import view.CTextView;

public class WordDepotAdapter extends BaseListAdapter<WordBenchEntity> implements View.OnClickListener {

    private ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_app_word_depot_item, parent, false);
            holder = new ViewHolder();
            holder.mTvDepot = (CTextView) convertView.findViewById(R.id.tv_app_name);
            holder.mTvAddress = (CTextView) convertView.findViewById(R.id.tv_app_address);
            holder.mLyoAddress = (CLinearLayout) convertView.findViewById(R.id.lyo_app_address);
            holder.mTvEdit = (CTextView) convertView.findViewById(R.id.tv_app_edit);
            holder.mTvDele = (CTextView) convertView.findViewById(R.id.tv_app_delete);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // Depot and address are passed as they come, with no label prefix.
        holder.mTvDepot.setText(items.get(position).getDepot());
        holder.mTvAddress.setText(items.get(position).getAddress());
        // The same listener is set again on every bind, so recycled rows need no cleanup.
        holder.mTvEdit.setOnClickListener(this);
        holder.mTvDele.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the edit and delete ids produce a toast; other ids fall through to default.
        switch (v.getId()) {
            case R.id.tv_app_edit:
                ToastUtil.makeShortToast(v.getContext(), "编辑");
                break;
            case R.id.tv_app_delete:
                ToastUtil.makeShortToast(v.getContext(), "删除");
                break;
            default:
                break;
        }
    }

    public static class ViewHolder {
        public CTextView mTvDepot;
        public CTextView mTvAddress;
        public CLinearLayout mLyoAddress;
        public CTextView mTvEdit;
        public CTextView mTvDele;
    }
}
