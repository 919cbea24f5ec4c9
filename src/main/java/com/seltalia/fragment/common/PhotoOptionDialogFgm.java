/*
 * Lets the user pick a photo source, camera or gallery, from an option dialog and hands the final
 * image file paths to a PhotoCallback. The camera path writes a capture into PHOTO_DIR, and the
 * gallery path opens PhotoGalleryFgm, which reports its selection back through onNotifyUpdate.
 * Either path crops each image when cutX and cutY are both positive, and otherwise goes straight
 * to scale. Gallery crops run one at a time: fileArr is a queue whose head is being cropped, and
 * outputs collect in cutFileArr until the queue empties. The mode field records which path
 * started, so the shared crop result in onActivityResult knows which branch to follow. The caller
 * configures the callback, the limit, scale, cut and aspect through setters before the dialog is
 * used.
 */
package com.seltalia.fragment.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.hugh.baselibrary.constant.Constant;
import com.hugh.baselibrary.dialog.OptionDialog;
import com.seltalia.R;
import com.seltalia.YApplication;
import com.seltalia.base.BaseFragment;

import entities.NotifyUpdateEntity;
import entities.OptionEntity;

import io.CFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utils.ImageUtil;

public class PhotoOptionDialogFgm extends BaseFragment {

    /**
     * onSuccess is called from AsyncTask.onPostExecute, so it runs on the main thread. onCancel is
     * called only when the gallery reports "result_cancel".
     */
    public interface PhotoCallback {

        void onSuccess(List<String> files);

        void onCancel();

    }

    private final static String FILE_EXE = ".jpg";

    protected final static String KEY_OPTION_TAKEPHOTO = "takePhoto";
    protected final static String KEY_OPTION_GALLERY = "gallery";

    /**
     * These request codes tell the results apart in onActivityResult. A RESULT_CODE_FILE_CHOOSER
     * result carries a picked Uri in data, and that Uri goes straight to cropping.
     */
    private static final int TAKE_PHOTO_REQUESTCODE = 10000;
    private static final int CUT_PHOTO_REQUESTCODE = 20000;
    private static final int RESULT_CODE_FILE_CHOOSER = 1020;

    /**
     * Only the gallery path reads this; it passes the value to PhotoGalleryFgm.setChoiceLmit.
     */
    private int fileLimit;//照片数量限制
    private PhotoCallback photoCallback;

    /**
     * Set before each capture and read again when the capture or crop result arrives, so it must
     * outlive the external activity.
     */
    private CFile mCurrentPhotoFile;
    protected OptionDialog photoDialog;

    /**
     * The SDK level is captured once. getFileUri compares it with Android N to choose between a
     * file Uri and a content Uri.
     */
    int currentapiVersion = Build.VERSION.SDK_INT;

    /**
     * Each doCut sets this to the crop output target, and the CUT_PHOTO_REQUESTCODE branch reads
     * it back. Because of that, only one crop can be in flight at a time.
     */
    private Uri imageUri = null;
    /**
     * startCamera creates this public DCIM/Camera directory on demand. Gallery crop outputs are
     * written here as well.
     */
    private final File PHOTO_DIR = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera");

    /**
     * Cropping happens only when both values are above 0; for example, setCut(300) crops to
     * 300x300, while 0 skips cropping. The values are also sent as the crop outputX and outputY.
     */
    private int cutX = 0;
    private int cutY = 0;

    /**
     * A value of 0 passes the paths through unchanged. Any other value is handed to
     * ImageUtil.scaleSmallByAuto for each image.
     */
    private int scale = 0;//缩放

    private int aspectX = 1;
    private int aspectY = 1;

    /**
     * The head of fileArr is always the gallery image being cropped. cutFileArr keeps the crop
     * outputs in the same order.
     */
    private ArrayList<String> fileArr = new ArrayList<>();
    private ArrayList<String> cutFileArr = new ArrayList<>();

    private enum Mode {TakePhoto, Gallery}

    private Mode mode = Mode.TakePhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initView();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * Builds the dialog once with two keyed options and no cancel row. The listener dispatches on
     * the option key, and any exception goes to throwEx.
     */
    private void initView() {
        photoDialog = new OptionDialog(getActivity());

        photoDialog.addOption(new OptionEntity(KEY_OPTION_TAKEPHOTO, getString(R.string.str_constant_takephoto)));
        photoDialog.addOption(new OptionEntity(KEY_OPTION_GALLERY, getString(R.string.str_constant_photo)));
        photoDialog.hideCancel();

        photoDialog.setOptionListener(new OptionDialog.OptionListener() {
            @Override
            public void onOptionSelected(OptionEntity optionEntity) {
                try {
                    switch (optionEntity.getKey()) {
                        case KEY_OPTION_TAKEPHOTO:
                            startCamera();
                            break;
                        case KEY_OPTION_GALLERY:
                            openGallery();
                            break;
                    }
                } catch (Exception ex) {
                    throwEx(ex);
                }

            }
        });
    }

    /**
     * Returns without doing anything when hasOperateConflict reports a conflict. After permission
     * is granted, both lists are cleared so files from an earlier run don't mix in.
     * PhotoGalleryFgm then reports back to this fragment through setResultNotify.
     */
    protected void openGallery() {
        if (hasOperateConflict())
            return;

        checkRequestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new OnRequestPermissionsListener() {
            @Override
            public void fail(List<String> failPermissions) {
                makeShortToast("获取权限失败");
            }

            @Override
            public void success() {

                mode = Mode.Gallery;
                fileArr.clear();
                cutFileArr.clear();

                PhotoGalleryFgm fgm = new PhotoGalleryFgm();
                fgm.setResultNotify(PhotoOptionDialogFgm.this);
                fgm.setChoiceLmit(fileLimit);
                startFragmentActivity(fgm);
            }
        });
    }

    protected void startCamera() {
        // Both permissions are required. On failure, each denied permission shows its own
        // snackbar.
        checkRequestPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"}, new OnRequestPermissionsListener() {
            @Override
            public void fail(List<String> failPermissions) {
                for (String permission : failPermissions) {
                    if (permission.equals("android.permission.CAMERA")) {
                        makeShortSnackbar(R.string.str_permission_text3);
                    }
                    if (permission.equals("android.permission.READ_EXTERNAL_STORAGE")) {
                        makeShortSnackbar(R.string.str_permission_text1);
                    }
                }
            }

            @Override
            public void success() {
                if (!PHOTO_DIR.exists())
                    PHOTO_DIR.mkdirs();
                mode = Mode.TakePhoto;

                // The file is named from the current time in milliseconds plus ".jpg", inside
                // PHOTO_DIR.
                mCurrentPhotoFile = new CFile(PHOTO_DIR, System.currentTimeMillis() + FILE_EXE);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri = getFileUri(mCurrentPhotoFile.getAbsolutePath(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, TAKE_PHOTO_REQUESTCODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped, and onCancel is not called for it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO_REQUESTCODE:
                    try {
                        if (cutX > 0 && cutY > 0) {
                            doCut(mCurrentPhotoFile.getAbsolutePath());
                        } else {
                            scale(mCurrentPhotoFile.getAbsolutePath());
                        }
                    } catch (Exception ex) {
                        throwEx(ex);
                    }
                    break;

                case CUT_PHOTO_REQUESTCODE:
                    try {
                        // A crop result whose data is null does nothing.
                        if (data != null) {
                            if (mode == Mode.TakePhoto) {
                                // In camera mode, the cropped bitmap is decoded from imageUri and
                                // written into SD_APP_TEMP under the capture's file name, then
                                // scaled. If the write fails, nothing further happens.
                                String fileName = mCurrentPhotoFile.getName();
                                CFile file = new CFile(Constant.SD_APP_TEMP + fileName);
                                if (imageUri != null) {
                                    if (ImageUtil.bitmapToFile(ImageUtil.decodeBitmap(YApplication.appContext, imageUri), file))
                                        scale(file.getAbsolutePath());
                                }
                            } else if (mode == Mode.Gallery) {
                                // In gallery mode, each crop is saved under a new timestamp name
                                // and the head of the queue is popped. For example, with three
                                // picks the third pop empties fileArr, so scale receives all three
                                // outputs at once.
                                CFile file = new CFile(PHOTO_DIR, System.currentTimeMillis() + FILE_EXE);
                                if (imageUri != null) {
                                    if (ImageUtil.bitmapToFile(ImageUtil.decodeBitmap(YApplication.appContext, imageUri), file)) {
                                        cutFileArr.add(file.getAbsolutePath());

                                        fileArr.remove(0);
                                        if (fileArr.size() > 0) {
                                            doCut(fileArr.get(0));
                                        } else {
                                            scale(cutFileArr);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        throwEx(ex);
                    }
                    break;

                case RESULT_CODE_FILE_CHOOSER:
                    try {
                        Uri uri = data.getData();
                        doCut(uri);
                    } catch (Exception ex) {
                        throwEx(ex);
                    }
                    break;
            }
        }
    }

    private void scale(String img) {
        List<String> list = new ArrayList<>();
        list.add(img);
        scale(list);
    }

    /**
     * Runs on an AsyncTask. With scale 0, the input list itself is returned. Otherwise each image
     * is decoded, shrunk and written into SD_APP_TEMP under its original file name, keeping the
     * input order.
     */
    private void scale(final List<String> imgs) {

        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                List<String> list;
                if (scale == 0) {
                    list = imgs;
                } else {
                    list = new ArrayList<>();
                    for (String img : imgs) {
                        Bitmap bitmap = ImageUtil.decodeBitmap(YApplication.appContext, getFileUri(img, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
                        bitmap = ImageUtil.scaleSmallByAuto(bitmap, scale);

                        CFile file = new CFile(Constant.SD_APP_TEMP, new CFile(img).getName());
                        ImageUtil.bitmapToFile(bitmap, file);
                        list.add(file.getAbsolutePath());
                    }
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<String> list) {
                // When no callback is set, the result is discarded.
                if (photoCallback != null)
                    photoCallback.onSuccess(list);
            }
        }.execute();
    }

    private void doCut(String filePath) {
        Uri uri = getFileUri(filePath, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        doCut(uri);
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the path and builds a content Uri from
     * its _ID. If there is no such row, it inserts one with that DATA value and returns the
     * inserted Uri, which can be null if the insert fails.
     */
    private Uri getImageContentUri(String path) {
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        Uri uri;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else {

            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DATA, path);
            uri = getActivity().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on both branches, after the id has been read.
        if (cursor != null)
            cursor.close();
        return uri;
    }

    /**
     * Each call makes a fresh temp output file and overwrites imageUri with its Uri. That is what
     * the CUT_PHOTO_REQUESTCODE handler decodes.
     */
    private void doCut(Uri uri) {
        CFile imgFile = new CFile(Constant.getTempFilePath(System.currentTimeMillis() + FILE_EXE));
        imageUri = getFileUri(imgFile.getAbsolutePath(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", cutX);
        intent.putExtra("outputY", cutY);
        // With return-data set to false, the crop is read from EXTRA_OUTPUT rather than from the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 返回格式
        startActivityForResult(intent, CUT_PHOTO_REQUESTCODE);
    }

    private Uri getFileUri(String path, Uri uriType) {
        Uri uri;
        if (currentapiVersion < Build.VERSION_CODES.N) {
            uri = Uri.parse("file://" + path);
        } else {
            uri = getImageContentUri(path);
        }
        return uri;
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            String notifyTag = notifyUpdateEntity.getNotifyTag();

            switch (notifyTag) {
                case "result_ok":
                    // The incoming obj must be an ArrayList<String>, and it replaces the queue. An
                    // empty list makes get(0) throw, and that exception reaches throwEx.
                    fileArr = (ArrayList<String>) notifyUpdateEntity.obj;
                    if (cutX > 0 && cutY > 0) {
                        doCut(fileArr.get(0));
                    } else {
                        scale(fileArr);
                    }
                    break;

                case "result_cancel":
                    if (photoCallback != null)
                        photoCallback.onCancel();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    public void setPhotoCallback(PhotoCallback photoCallback) {
        this.photoCallback = photoCallback;
    }

    public void setFileLimit(int fileLimit) {
        this.fileLimit = fileLimit;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * 相片裁剪
     *
     * @param cut : 裁剪边长;
     */
    protected void setCut(int cut) {
        setCut(cut, cut);
    }

    /**
     * 相片裁剪
     *
     * @param cutX : 裁剪宽
     * @param cutY : 裁剪高
     */
    protected void setCut(int cutX, int cutY) {
        this.cutX = cutX;
        this.cutY = cutY;
    }

    /**
     * These values are sent to the crop intent only, so they take effect only when cropping is
     * enabled.
     */
    protected void setAspect(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

}
