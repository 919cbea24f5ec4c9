/*
 * Lists the entries of Config.MarketList in a recycler view, with one text cell per entry showing
 * its value. The list is loaded once in the constructor, and for each bound cell the adapter calls
 * onSetData after setting the text.
 */
package com.seltalia.dialog;

import android.app.Activity;

import com.seltalia.R;
import com.seltalia.config.Config;
import com.seltalia.dialog.base.BaseDialog;
import com.seltalia.entity.base.ProvinceModel;

import obj.CRecyclerAdapter;
import obj.CellView;

import view.CRecyclerView;
import view.CTextView;

public class MarketPickDialog extends BaseDialog {
    private CRecyclerView cRecyclerView;
    public CRecyclerAdapter<ProvinceModel> adapter;

    public MarketPickDialog(Activity activity) {
        super(activity, R.layout.dialog_shuoyu_market);
        cRecyclerView = (CRecyclerView) findViewById(R.id.rv_shuoyu_market);
        adapter = new CRecyclerAdapter<ProvinceModel>(activity, R.layout.cell_market) {
            @Override
            public void setData(int position, CellView cell) {
                CTextView textView = (CTextView) cell.getView(R.id.tv_shuoyu_market);
                textView.setText(adapter.getItem(position).getValue());
                onSetData(position, cell);
            }
        };
        cRecyclerView.setAdapter(adapter);
        adapter.add(Config.MarketList);

    }

    /**
     * This empty hook is called for each bound cell after its text is set. Override it to
     * customise cells.
     */
    public void onSetData(int position, CellView cell) {
    }
}
