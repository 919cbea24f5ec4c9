/*
 * Shows one row per SkuEntity in the cell_app_tailor_size layout, with a size label and an
 * editable stock count. Each bind resolves the entity through getSku with the item's skuid and
 * drops the row's old watcher. When an entity is found, it fills the views and attaches a
 * MyTextWatcher to that entity. Edits change the entity's count and then notify the
 * OnCompelteListener.
 */
package com.seltalia.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.SkuEntity;

import java.util.HashMap;
import java.util.UUID;

import utils.ConvertUtil;

import view.CEditText;
import view.CTextView;

public class StockAdapter extends BaseListAdapter<SkuEntity> {

    private HashMap<UUID, SkuEntity> skuMap;

    public void setSkuMap(HashMap<UUID, SkuEntity> skuMap) {

        this.skuMap = skuMap;
    }

    private boolean isEditTextEnable = true;

    public OnCompelteListener mOnCompelteListener;

    public StockAdapter() {

    }

    @Override
    public SkuEntity getItem(int position) {
        return super.getItem(position);
    }

    /**
     * @param isEditTextEnable 是否能编辑
     */
    public StockAdapter(boolean isEditTextEnable) {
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

        final SkuEntity sizeEnity = getSku(this.getItem(position).skuid);

        // The old watcher is detached before the null check, so even a row whose entity is not
        // found stops writing into the entity it showed before.
        if (viewHolder.watcher != null) {
            viewHolder.et_app_number.removeTextChangedListener(viewHolder.watcher);
            viewHolder.watcher = null;
        }

        if (null != sizeEnity) {
            viewHolder.tv_app_size.setText(sizeEnity.size_value);
            // The empty-with-hint case depends on getSku_countOnly() being exactly 0, while the
            // number shown comes from getCount(). An entity with a nonzero sku_count but a count
            // of 0 therefore shows the text "0" instead of the hint.
            if (sizeEnity.getSku_countOnly() == 0) {
                viewHolder.et_app_number.setText("");
                viewHolder.et_app_number.setHint("0");
            } else {
                viewHolder.et_app_number.setText(sizeEnity.getCount() + "");
            }

            if (isEditTextEnable) {
                // The text is set before this watcher is added, so binding a row changes no entity
                // and fires no compelete.
                viewHolder.watcher = new MyTextWatcher(R.id.et_app_number, sizeEnity);
                viewHolder.et_app_number.addTextChangedListener(viewHolder.watcher);
            } else {
                viewHolder.et_app_number.setEnabled(false);
            }

        }


        return convertView;
    }


    private void loadData(int position, View view) {
        if (this.getItem(position) != null) {
            this.getItem(position).getViewMapping().fillObjectToView(view);
        }
    }


    /**
     * 获取SKUEntity
     */
    public SkuEntity getSku(UUID skuid) {

        return null;
    }


    class MyTextWatcher implements TextWatcher {
        private SkuEntity sizeEnity;

        private int editTextId;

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
            try {


                // Text that does not parse falls back to 0, so clearing the field sets count to 0.
                int number = ConvertUtil.getInt(editable.toString(), 0);

                switch (editTextId) {


                    case R.id.et_app_number:
                        // Only count is written here, not sku_count as in SellAdapter. The write
                        // happens only on a real change, so retyping the same number fires
                        // nothing.
                        if (sizeEnity.getCount() != number) {
                            sizeEnity.setCount(number);
                            if (mOnCompelteListener != null) {
                                mOnCompelteListener.compelete();
                            }
                        }
                        break;
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Holds the listener currently on et_app_number, so the next bind of this recycled row can
     * remove it before setting new text.
     */
    static class ViewHolder {
        public CTextView tv_app_size;
        public CEditText et_app_number;
        public TextWatcher watcher;

    }

    /**
     * A single listener is held; a later call replaces it.
     */
    public void setOnCompelteListener(OnCompelteListener onCompelteListener) {
        mOnCompelteListener = onCompelteListener;
    }

    public interface OnCompelteListener {
        public void compelete();
    }
}
