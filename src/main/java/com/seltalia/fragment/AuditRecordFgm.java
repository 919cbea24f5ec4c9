/*
 * Inflates a list layout and binds its list view through the find annotation, while init and the
 * click switch contain no statements.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;

import view.CListView;

public class AuditRecordFgm extends BaseFragment {

    /**
     * Bound by the annotation to the list view with id lv_app in this layout.
     */
    @ViewAnnotation.FindAnnotation(id = R.id.lv_app)
    private CListView mLv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_list);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {

    }


    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {

        }
    }
}
