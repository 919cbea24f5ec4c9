/*
 * Shows one text string and a title, both read only once, in init during onCreate, so setContent
 * and setTitleStr must be called before then.
 */
package com.seltalia.fragment;

import android.os.Bundle;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;

import view.CTextView;

public class TextFgm extends BaseFragment {
	@ViewAnnotation.FindAnnotation(id = R.id.tv_app)
	private CTextView mTv;
	String title;
	String content;

	public void setContent(String content) {this.content = content;}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.lyo_app_text_fgm);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		mTv.setText(content);
		setTitle(title);
	}

	/**
	 * Only the subclasses and the package can set the title, and calling this after onCreate
	 * leaves the shown title unchanged.
	 */
	protected void setTitleStr(String title) { this.title = title; }


}
