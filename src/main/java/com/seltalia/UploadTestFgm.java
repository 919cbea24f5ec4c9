/*
 * Test screen that picks one photo from the gallery, shows it and uploads it to object storage. A
 * click on the button installs a photo callback, limits the selection to one file and opens the
 * gallery. In the callback, the first path is loaded into the image view and passed to
 * OssUtil.uploadToOss under the "avatar/" prefix, named by the current user's role id. The upload
 * result is only logged, and cancelling the picker does nothing.
 */
package com.seltalia;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import annotations.ViewAnnotation;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.common.PhotoOptionDialogFgm;
import com.seltalia.util.OssUtil;

import java.util.List;

import view.CButton;
import view.CImageView;

public class UploadTestFgm extends PhotoOptionDialogFgm {

    /**
     * Bound from the layout by id; click = true pairs with the R.id.button case in onViewClick.
     */
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.button)
    public CButton button;

    @ViewAnnotation.FindAnnotation(id = R.id.iv_test)
    public CImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_upload_test);
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.button: {
                // The callback is set before openGallery so it is already in place when the picker
                // returns.
                setPhotoCallback(new PhotoCallback() {
                    @Override
                    public void onSuccess(List<String> photoArr) {
                        // Only the first path is used; setFileLimit(1) below caps the selection at
                        // one photo.
                        imageView.loadLocalBitmap(photoArr.get(0));

                        // String concatenation turns the role id into the object name, so repeat
                        // uploads for the same role use the same name under "avatar/".
                        OssUtil.uploadToOss("avatar/", "" + UserEntity.getEntity().getRoleid(), photoArr.get(0),
                                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                    @Override
                                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                        // On success a URL built from the object key is logged; on
                                        // failure only "fail" is logged, with no retry and no
                                        // message to the user.
                                        Log.i("oss", "http://files.oss.example/" + request.getObjectKey());
                                    }

                                    @Override
                                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                        Log.i("oss", "fail");
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                setFileLimit(1);
                openGallery();
                break;
            }
            default:
                break;
        }
    }
}
