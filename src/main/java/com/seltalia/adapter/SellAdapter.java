/*
 * Shows one row per SkuEntity in the cell_app_tailor_size layout, with a size label and an
 * editable count. For each position the entity displayed is resolved through getSku with the
 * item's skuid. When one is found, the row is filled and, if editing is on, a MyTextWatcher bound
 * to that entity is attached. Typing writes the parsed number back into that entity and then calls
 * the OnCompelteListener. The entities are therefore the shared state between this list and
 * whatever reacts to the callback.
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
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import utils.ConvertUtil;

import view.CEditText;
import view.CTextView;

public class SellAdapter extends BaseListAdapter<SkuEntity> {

    private HashMap<UUID, SkuEntity> skuMap;

    public void setSkuMap(HashMap<UUID, SkuEntity> skuMap) {

        this.skuMap = skuMap;
    }

    private boolean isEditTextEnable = true;

    public OnCompelteListener mOnCompelteListener;

    public SellAdapter() {

    }

    @Override
    public SkuEntity getItem(int position) {
        return super.getItem(position);
    }

    /**
     * @param isEditTextEnable 是否能编辑
     */
    public SellAdapter(boolean isEditTextEnable) {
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

        // The previous watcher must be detached before any setText below. Otherwise filling a
        // recycled row would fire the watcher of the entity it showed before and write this row's
        // count into that entity.
        if (viewHolder.textWatcher != null) {
            viewHolder.et_app_number.removeTextChangedListener(viewHolder.textWatcher);
            viewHolder.textWatcher = null;
        }

        // The entity shown is the one getSku returns for the item's skuid, not the item itself.
        // When that is null, no view in the row is set and no watcher is attached.
        final SkuEntity sizeEnity = getSku(this.getItem(position).skuid);

        if (null != sizeEnity) {
            viewHolder.tv_app_size.setText(sizeEnity.size_value);
            // A positive count is shown as text; zero or below leaves the field empty with the
            // hint "0". Clearing the field parses back to 0 on the next edit.
            if (sizeEnity.getCount() > 0) {
                viewHolder.et_app_number.setText(sizeEnity.getCount() + "");
            } else {

                viewHolder.et_app_number.setText("");
                viewHolder.et_app_number.setHint("0");

            }


            MyTextWatcher textWatcher = new MyTextWatcher(R.id.et_app_number, sizeEnity);

            if (isEditTextEnable) {
                viewHolder.et_app_number.addTextChangedListener(textWatcher);
                viewHolder.textWatcher = textWatcher;
            } else {
                viewHolder.et_app_number.setEnabled(false);
            }

        }


        return convertView;
    }


    @Override
    public void setItems(List<SkuEntity> items) {
        super.setItems(items);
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


                Integer number = ConvertUtil.getInt(editable.toString(), 0);

                switch (editTextId) {
                    case R.id.et_app_number:
                        // The boxed comparison lets the setters and the callback run only on a
                        // real change; for example, retyping 5 over a stored 5 does nothing. Both
                        // sku_count and count get the new value, so either getter reflects the
                        // input.
                        if (!Objects.equals(sizeEnity.getSku_count(), number)) {
                            sizeEnity.setSku_count(number);
                            sizeEnity.setCount(number);
                            if (mOnCompelteListener != null) {
                                mOnCompelteListener.compelete();
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {

            }

        }
    }

    static class ViewHolder {
        public CTextView tv_app_size;
        public CEditText et_app_number;
        public MyTextWatcher textWatcher;

    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null stops the
     * callback.
     */
    public void setOnCompelteListener(OnCompelteListener onCompelteListener) {
        mOnCompelteListener = onCompelteListener;
    }

    public interface OnCompelteListener {
        public void compelete();
    }
}
