/*
 * Keeps a list of options and one child view per option, in the same order. addOption appends to
 * both, while removeOption and notifyDataSetChanged rebuild every child from the list. Each child
 * is inflated from convertViewId, filled either by the ContentViewListener or by mapping keys, and
 * given a click handler that selects it alone and reports its position. Because the cell layout
 * and the content listener are read when a cell is built, set them before adding options; a later
 * change only affects cells built afterwards or on a rebuild.
 */
package uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import bind.obj.BindAttrs;

import entities.OptionEntity;

import interfaces.IView;

import java.util.ArrayList;
import java.util.List;

import obj.CellView;

import utils.ViewUtil;

import view.ViewLoader;

/**
 * A row of options, one convertViewId cell per option. A tapped cell becomes the selected one.
 * Without a ContentViewListener, a cell's mapping views keyed "key" and "value" show the option.
 */
public class OptionView extends LinearLayout implements IView.IBindAttrs {

    public interface ContentViewListener {
        void setData(int position, CellView cell, OptionEntity option);
    }

    public interface OnItemClickListener {
        void onClick(int position, OptionEntity option);
    }

    /**
     * Stays -1 until setCellViewId is called, and createCell inflates whatever value is here.
     */
    public int convertViewId = -1;

    private BindAttrs bindAttrs;
    /**
     * Index i in this list always matches child view i: addOption appends to both, and every
     * removal rebuilds all children.
     */
    private List<OptionEntity> options = new ArrayList<>();
    private ContentViewListener contentViewListener;
    private OnItemClickListener itemClickListener;

    public OptionView(Context context) {
        super(context);
        ViewLoader.init(context, null, this);
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewLoader.init(context, attrs, this);
    }

    public void setCellViewId(int layoutId) {
        this.convertViewId = layoutId;
    }

    public void setContentViewListener(ContentViewListener listener) {
        this.contentViewListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void addOption(OptionEntity option) {
        options.add(option);
        // The new cell's position is the list size after the add, minus 1. For example, the third
        // option gets position 2.
        addView(createCell(options.size() - 1, option));
    }

    public void removeOption(OptionEntity option) {
        // List.remove drops only the first option that equals the argument. The cells are rebuilt
        // so that their captured positions shift, e.g. removing position 0 of three options
        // renumbers the others to 0 and 1.
        if (options.remove(option)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds every cell from the options.
     */
    public void notifyDataSetChanged() {
        // The new cells start unselected, so a rebuild clears the current selection.
        removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            addView(createCell(i, options.get(i)));
        }
    }

    private View createCell(final int position, final OptionEntity option) {
        final View convertView = ViewUtil.inflate(convertViewId, null);
        CellView cell = new CellView(convertView);
        if (contentViewListener != null) {
            // When a listener is set, it fills the cell entirely and the key/value mapping below
            // is skipped.
            contentViewListener.setData(position, cell, option);
        } else {
            // Each returned view is cast to IView.IMappingKey. Only views keyed "key" or "value"
            // receive data; views with other keys are left untouched.
            for (View v : cell.getViewMappingArr(OptionEntity.class)) {
                String key = ((IView.IMappingKey) v).getMappingKey();
                if ("key".equals(key)) {
                    ((IView.IMappingKey) v).setMappingValue(option.getKey());
                } else if ("value".equals(key)) {
                    ((IView.IMappingKey) v).setMappingValue(option.getValue());
                }
            }
        }
        // position and option are fixed when the cell is built and only change when the cells are
        // rebuilt.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every child is compared by identity against the tapped cell, so the previous
                // selection is cleared and exactly one child ends up selected.
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setSelected(getChildAt(i) == convertView);
                }
                // The selection changes even when no click listener is set.
                if (itemClickListener != null) {
                    itemClickListener.onClick(position, option);
                }
            }
        });
        return convertView;
    }

    @Override
    public void setBindAttrs(BindAttrs attrs) {
        this.bindAttrs = attrs;
    }

    @Override
    public BindAttrs getBindAttrs() {
        return bindAttrs;
    }
}
