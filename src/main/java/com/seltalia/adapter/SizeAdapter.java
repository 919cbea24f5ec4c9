/*
 * Shows one row per SkuEntity in the cell_app_tailor_size layout, with the size value and an
 * editable sku_count. Each bind detaches the row's previous watcher, fills the views from the item
 * at that position and, when editing is on, attaches a new MyTextWatcher bound to that item. Edits
 * write the parsed number into the item's sku_count and then notify the OnCompelteListener.
 */
package com.seltalia.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.SkuEntity;

import java.util.Objects;

import utils.ConvertUtil;

import view.CEditText;
import view.CTextView;


public class SizeAdapter extends BaseListAdapter<SkuEntity> {

    private boolean isEditTextEnable = true;

    public OnCompelteListener mOnCompelteListener;

    public SizeAdapter() {

    }

    @Override
    public SkuEntity getItem(int position) {
        return super.getItem(position);
    }

    /**
     * @param isEditTextEnable 是否能编辑
     */
    public SizeAdapter(boolean isEditTextEnable) {
        this.isEditTextEnable = isEditTextEnable;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (null == convertView) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.cell_app_tailor_size, null);
            viewHolder.tv_app_size = (CTextView) convertView
                    .findViewById(R.id.tv_app_size);
            viewHolder.et_app_number = (CEditText) convertView
                    .findViewById(R.id.et_app_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SkuEntity sizeEnity = this.getItem(position);
        // A recycled row still carries the watcher of the entity it showed before. Without this
        // removal, the setText below would copy this entity's count into that other entity and
        // fire the callback.
        if (viewHolder.watcher != null) {
            viewHolder.et_app_number.removeTextChangedListener(viewHolder.watcher);
            viewHolder.watcher = null;
        }
        viewHolder.tv_app_size.setText(sizeEnity.getSize_value());
        // Counts above zero are shown as text. Otherwise the text is cleared and the hint "0" is set.
        if (sizeEnity.getSku_count() > 0) {
            viewHolder.et_app_number.setText(sizeEnity.getSku_count() + "");
        } else {
            viewHolder.et_app_number.setText("");
            viewHolder.et_app_number.setHint("0");
        }

        // The setText calls above run while no watcher is attached, so binding a row never
        // triggers compelete; only later user edits do.
        if (isEditTextEnable) {
            viewHolder.watcher = new MyTextWatcher(sizeEnity);
            viewHolder.et_app_number.addTextChangedListener(viewHolder.watcher);
        } else {
            // Nothing re-enables the field. This holds together because isEditTextEnable is set
            // only by the constructor, so every row of one adapter gets the same treatment.
            viewHolder.et_app_number.setEnabled(false);
        }

        return convertView;
    }


    private void loadData(int position, View view) {
        if (this.getItem(position) != null) {
            this.getItem(position).getViewMapping().fillObjectToView(view);
        }
    }


    class MyTextWatcher implements TextWatcher {
        private SkuEntity sizeEnity;

        private int editTextId;

        /**
         * getView uses this constructor, so editTextId stays 0. afterTextChanged does not consult
         * it, unlike the watchers in SellAdapter and StockAdapter.
         */
        public MyTextWatcher(SkuEntity sizeEnity) {
            this.sizeEnity = sizeEnity;
        }

        public MyTextWatcher(int editTextId, SkuEntity sizeEnity) {
            this.editTextId = editTextId;
            this.sizeEnity = sizeEnity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Text that does not parse yields the fallback 0, so clearing the field sets sku_count
            // to 0.
            Integer number = ConvertUtil.getInt(editable.toString(), 0);

            // The stored sku_count is compared with the boxed number, so typing 3 over a stored 3
            // neither updates the entity nor calls the listener.
            if (!Objects.equals(sizeEnity.getSku_count(), number)) {
                sizeEnity.setSku_count(number);
                if (mOnCompelteListener != null) {
                    mOnCompelteListener.compelete();
                }
            }
        }
    }

    static class ViewHolder {
        public CTextView tv_app_size;
        public CEditText et_app_number;
        public MyTextWatcher watcher;

    }

    public void setOnCompelteListener(OnCompelteListener onCompelteListener) {
        mOnCompelteListener = onCompelteListener;
    }

    public interface OnCompelteListener {
        public void compelete();
    }
}
