/*
 * Shows a full-screen, swipeable pager of images loaded either from URLs or from disk paths, as
 * selected by type. The caller sets previewList, type, index and the flags before creation.
 * onCreate builds the adapter and posts "notify_create" to itself, and onNotifyUpdate answers it
 * with loadPhoto, which fills the pages and jumps to index. Each live page's CImageView is kept by
 * position in aliveOssImgArr, so its PhotoViewAttacher is released when the adapter destroys that
 * page or when the fragment is destroyed. A tap on the image or the page closes the viewer.
 */
package com.seltalia.fragment.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.seltalia.R;
import com.seltalia.YApplication;
import com.seltalia.base.BaseFragment;

import entities.NotifyUpdateEntity;

import java.util.List;

import obj.CPagerAdapter;

import uk.co.senab.photoview.PhotoViewAttacher;

import view.CImageView;
import view.CViewPager;

public class PhotoViewFgm extends BaseFragment {

    public static enum Type {
        Url,
        Disk;
    }

    private CViewPager mVpPhoto;

    private CPagerAdapter<String> adapter;

    private List<String> previewList;

    /**
     * loadPhoto applies this page index without animation.
     */
    public int index = 0;

    private Type type = Type.Url;

    private SparseArray<CImageView> aliveOssImgArr = new SparseArray<>();

    /**
     * These flags are read only once, when the adapter is built in onCreate, so they must be set
     * before then.
     */
    private boolean keepOne = true;
    private boolean autoClear = true;

    /**
     * initView reads this to show or hide the top bar.
     */
    private boolean hideTitle = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (previewList == null) {
            finish();
        }
        setContentView(R.layout.lyo_photo_view_fgm);
        super.onCreate(savedInstanceState);

        initView();

        if (type == Type.Disk || type == Type.Url)
            initDiskOrNetAdapter();

        // Loading is deferred to this self-notification, which onNotifyUpdate handles by calling
        // loadPhoto.
        sendNotifyUpdateThis("notify_create");
    }

    private void initView() {
        mVpPhoto = (CViewPager) findViewById(R.id.vp_app_photoView);
        findViewById(R.id.lyo_app_top).setVisibility(hideTitle ? View.GONE : View.VISIBLE);
    }

    private void initDiskOrNetAdapter() {
        adapter = new CPagerAdapter<String>(YApplication.appContext, R.layout.cell_photo_view) {
            @Override
            public void instanceItem(ViewGroup container, View itemView, final int position) {
                CImageView.clearThreadQueues();

                final CImageView civ = (CImageView) itemView.findViewById(R.id.iv_app_photo);
                final ProgressBar mPb = (ProgressBar) itemView.findViewById(R.id.pb_app);

                String url = previewList.get(position);

                civ.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        finish();
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                // A spinner replaces the image while it loads. On success, the attacher update
                // makes zoom match the new bitmap. On failure, both the spinner and the image stay
                // hidden.
                civ.setLoadImageCallback(new CImageView.LoadImageCallback() {
                    @Override
                    public void onBefore() {
                        mPb.setVisibility(View.VISIBLE);
                        civ.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(View view, Bitmap bm) {
                        mPb.setVisibility(View.GONE);
                        civ.setVisibility(View.VISIBLE);

                        //刷新
                        civ.getPhotoViewAttacher().update();
                    }

                    @Override
                    public void onFail() {
                        mPb.setVisibility(View.GONE);
                        civ.setVisibility(View.GONE);
                    }
                });

                if (type == Type.Url)
                    civ.loadFromUrl(url);
                else if (type == Type.Disk)
                    civ.loadLocalBitmap(url);

                // Registered by position so that the destroy listener or onDestroy can release the
                // view.
                aliveOssImgArr.append(position, civ);
            }
        };

        adapter.setKeepOne(keepOne);
        adapter.setAutoClear(autoClear);
        adapter.setDestroyItemListener(new CPagerAdapter.OnDestroyItemListener() {
            @Override
            public void onDestroy(int position, Object object) {
                // Only positions that are still tracked are released, so a destroy call for an
                // unknown position is ignored.
                if (aliveOssImgArr.indexOfKey(position) > -1) {
                    aliveOssImgArr.get(position).clearPhotoViewAttacher();
                    aliveOssImgArr.remove(position);
                }
            }
        });

        mVpPhoto.setAdapter(adapter);

    }

    private void loadPhoto() {
        for (String s : previewList) {
            adapter.add(s);
        }
        // When nothing was added, the method returns before notifying the adapter or moving to
        // index.
        if (adapter.getCount() == 0)
            return;

        adapter.notifyDataSetChanged();
        mVpPhoto.setCurrentItem(index, false);
    }

    public void setPreviewList(List<String> previewList) {
        this.previewList = previewList;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKeepOne(boolean keepOne) {
        this.keepOne = keepOne;
    }

    public void setAutoClear(boolean autoClear) {
        this.autoClear = autoClear;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    @Override
    public void onDestroy() {

        // Releases the attachers of pages the adapter never destroyed, then forgets them all.
        for (int i = 0; i < aliveOssImgArr.size(); i++) {
            aliveOssImgArr.get(aliveOssImgArr.keyAt(i)).clearPhotoViewAttacher();
        }
        aliveOssImgArr.clear();

        System.gc();
        System.runFinalization();

        super.onDestroy();
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);

            String notifyTag = notifyUpdateEntity.getNotifyTag();
            switch (notifyTag) {
                case "notify_create":
                    loadPhoto();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

}
