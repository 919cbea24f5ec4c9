/*
 * Runs a QR code scanning screen on top of a CaptureView that is added at runtime into the layout.
 * The capture follows the fragment lifecycle: it starts in onResume, pauses in onPause and is
 * destroyed in onDestroy. On a decode, the text is lowercased and kept as url, the barcode bitmap
 * is kept, the text is sent to MessageHomeFgm as "notify_resume", and the screen finishes.
 * resultUrl and resultBarcode return the kept values.
 */
package com.seltalia.fragment.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.zxing.Result;
import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.fragment.message.MessageHomeFgm;

import manager.notify.NotifyManager;

import qrcode.CaptureView;

import system.DisplayScreen;

import view.CTextView;

public class QRCodeFgm extends BaseFragment {

    private String titleStr = "";
    private String url = "";

    private RelativeLayout mLyoQrCode;

    private CaptureView captureView;

    private Bitmap barCode;

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.lyo_qrcode_fgm);

        super.onCreate(savedInstanceState);

        try {
            sendNotifyUpdateThis("notify_create");
            initView();
        } catch (Exception e) {
            throwEx(e);
        }

    }

    private void initView() {
        setTitle(getString(R.string.str_app_text6));

        // Only the top-left button is handled by clickListener, and it simply finishes the screen.
        mBtnLeft.setOnClickListener(clickListener);
        mLyoQrCode = (RelativeLayout) findViewById(R.id.lyo_app_qrcode);
        captureView = new CaptureView(getActivity()) {
            @Override
            protected void onCaptureResult(Result obj, Bitmap barcode) {
                try {
                    Object[] os = {obj.getText().toLowerCase(), barcode};
                    // The text is lowercased before it is stored or sent, so "ABC" becomes "abc".
                    url = obj.getText().toLowerCase();
                    QRCodeFgm.this.barCode = barcode;
                    NotifyManager.sendNotify(MessageHomeFgm.class, "notify_resume", url);
                    QRCodeFgm.this.finish();

                } catch (Exception ex) {
                    throwEx(ex);
                }
            }
        };
        mLyoQrCode.addView(captureView);

        CTextView tvHint = new CTextView(getActivity());
        tvHint.setText(getString(R.string.str_app_text8));
        tvHint.getCustomAttrs().setTextSizeRatio("3.47%");
        tvHint.setTextColorResource(R.color.color_12B6F4);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The hint is centred horizontally, with a top margin of 60% of the screen height; for a
        // 1920 px screen that is 1152 px.
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, mLyoQrCode.getId());
        lp1.setMargins(0, (int) (DisplayScreen.screenHeight * 0.6), 0, 0);
        mLyoQrCode.addView(tvHint, lp1);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.btn_app_top_left:
                        finish();
                        break;
                }
            } catch (Exception ex) {
                throwEx(ex);
            }
        }
    };

    /**
     * Returns an empty string until a code has been read.
     */
    public String resultUrl() {
        return url;
    }

    public Bitmap resultBarcode() {
        return barCode;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            captureView.startCapture();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            captureView.pause();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            captureView.destroy();
        } catch (Exception ex) {
            throwEx(ex);
        }
        super.onDestroy();
    }
}
