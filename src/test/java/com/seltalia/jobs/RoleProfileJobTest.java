/*
 * Runs the first-profile job of an account that has no role, with the gallery and crop steps
 * answered by the test. setUp grants the storage read permission and binds MediaStoreStandIn to
 * the MediaStore authority, so the app's gallery reads a small in-memory SQLite table that
 * photoInFiles fills. When the app starts a crop, crop writes a scaled JPEG to the output the app
 * asked for and returns RESULT_OK. until then polls the server's object store through ossObject
 * for the uploaded avatar, and the saved profile is read back with the server's login act.
 */
package com.seltalia.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.seltalia.AppDriver;
import com.seltalia.R;
import com.seltalia.entity.UserEntity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import server.ApiServer;

import static com.seltalia.jobs.JobTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job A7: an account with no role logs in, lands on the role ring, picks the boss role and fills its
 * first profile (photo from the gallery, cropped and uploaded to OSS; area, market, floor, district,
 * stall no.), then saves it with role_register and reaches home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleProfileJobTest {

    @Before
    public void setUp() {
        UserEntity.clearEntity();
        // Grants the permission before any screen opens; setupContentProvider then routes this
        // test's MediaStore queries to MediaStoreStandIn.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Test
    public void bossFillsFirstProfile() throws Exception {
        // Each test uses its own fixed phone, so the two accounts never meet.
        AppDriver app = loggedInWithoutRole("13700000071", "pass71");
        assertEquals("SetInfoRoleFgm", app.screen());
        app.click(R.id.ic_app_boss).click(R.id.btn_app_next);
        assertEquals("SetInfoFgm", app.screen());

        // The photo must be in the MediaStore before the gallery opens, because the gallery lists
        // its rows.
        photoInFiles("shop.jpg");
        app.click(R.id.iv_app_photo_change).pick("从相册选择");
        assertEquals("PhotoGalleryFgm", app.screen());
        // Choose the photo, then the top-right action hands it to the crop screen that crop
        // answers.
        app.click(R.id.v_gallery_choice).click(R.id.tv_app_top_right_txt);
        crop(app);
        // The object key is built from the logged-in account id; the same key is expected later in
        // the profile's avatar field.
        String key = "avatar/" + UserEntity.getEntity().getAccountid() + ".jpg";
        // The upload runs in the background, so the store is polled under the seltalia prefix
        // until the object exists.
        byte[] stored = until(app, () -> ossObject("seltalia/" + key));

        app.type(R.id.et_app_nickname, "王老板").click(R.id.lyo_app_sex_woman).type(R.id.et_app_autograph, "诚信经营");
        // One value per wheel, then confirm; the joined province, city and district become the
        // area text checked below.
        app.click(R.id.tv_app_area).pick(R.id.vp_valuepicker_1, "广东省").pick(R.id.vp_valuepicker_2, "广州市")
                .pick(R.id.vp_valuepicker_3, "海珠区").pick("确认");
        app.click(R.id.tv_set_market).pick("一号市场");
        app.click(R.id.tv_set_floor).pick(R.id.vp_valuepicker_1, "2楼").pick("确认");
        app.click(R.id.tv_set_district).pick(R.id.vp_valuepicker_1, "B区").pick("确认");
        // The stall number dialog's field uses the password field's id.
        app.click(R.id.tv_boss_set_number).type(R.id.et_app_user_password, "B-108").click(R.id.btn_input_sure);
        // All five picked values are checked on screen before the profile is saved.
        assertEquals("广东省广州市海珠区 一号市场 2楼 B区 B-108", text(app, R.id.tv_app_area) + " " + text(app, R.id.tv_set_market)
                + " " + text(app, R.id.tv_set_floor) + " " + text(app, R.id.tv_set_district) + " " + text(app, R.id.tv_boss_set_number));
        app.click(R.id.btn_app_confirm);
        assertEquals("HomeFgm", app.screen());

        JSONObject user = AppDriver.login("13700000071", "pass71").getJSONObject("data");
        assertEquals(1, user.getInt("reftype"));
        assertEquals("王老板", user.getString("truename"));
        // false goes with the woman option tapped above.
        assertFalse(user.getBoolean("gender"));
        assertEquals("诚信经营", user.getString("signature"));
        assertEquals("广东省广州市海珠区", user.getString("address"));
        assertEquals(440105, user.getInt("area_code"));
        assertEquals(key, user.getString("avatar"));
        Bitmap avatar = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The stored avatar is the crop output, so its size is the outputX by outputY the app
        // asked for: 320 by 320, though the source photo is 640 by 480.
        assertEquals("320x320", avatar.getWidth() + "x" + avatar.getHeight());
    }

    @Test
    public void profileWithoutNameIsRefused() throws Exception {
        AppDriver app = loggedInWithoutRole("13700000072", "pass72");
        // Next without tapping a role still reaches SetInfoFgm; confirming the empty form is
        // stopped by the name check, and the account gets no roleid.
        app.click(R.id.btn_app_next).click(R.id.btn_app_confirm);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        assertEquals("SetInfoFgm", app.screen());
        assertFalse(AppDriver.login("13700000072", "pass72").getJSONObject("data").has("roleid"));
    }

    /** Registers the phone on the server (job A5's acts), then logs in through LoginFgm as a returning user. */
    private static AppDriver loggedInWithoutRole(String phone, String pwd) throws Exception {
        // register is a server act, so the account exists before the app starts; with no role
        // registered, the UI login lands on the role ring.
        AppDriver.register(phone, pwd);
        return new AppDriver().launchToLogin()
                .type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, pwd).click(R.id.bt_app_login);
    }

    /** Puts a photo in the app's files folder and in the MediaStore the gallery reads. */
    static void photoInFiles(String name) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        File f = new File(context.getFilesDir(), name);
        // A 640 by 480 solid-colour photo, larger than the crop size, so the crop step really
        // rescales it.
        Bitmap bm = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.rgb(200, 60, 30));
        try (OutputStream o = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        ContentValues v = new ContentValues();
        // DATA holds the absolute path that MediaStoreStandIn.openFile opens later for this row.
        v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "files");
        // DATE_ADDED is stored in seconds, not milliseconds.
        v.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** Plays the system crop screen the app starts: scales its image to the asked size into the asked output. */
    static void crop(AppDriver app) throws Exception {
        // The crop intent the app started outside itself: its data is the picked image, and its
        // extras give the size and the output Uri.
        Intent crop = app.outside();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Application context = RuntimeEnvironment.getApplication();
        Bitmap in;
        try (InputStream is = context.getContentResolver().openInputStream(crop.getData())) {
            in = BitmapFactory.decodeStream(is);
        }
        // A missing outputX or outputY reads as 0, and createScaledBitmap rejects a 0 size, so the
        // app's intent must carry both.
        Bitmap out = Bitmap.createScaledBitmap(in, crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true);
        try (OutputStream os = context.getContentResolver().openOutputStream((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // Delivers RESULT_OK for the same intent to the top activity, then settle lets the app
        // handle the cropped file.
        shadowOf(app.top()).receiveResult(crop, Activity.RESULT_OK, new Intent());
        app.settle();
    }

    /**
     * Like a Supplier whose get may throw, so server checks can be passed as lambdas.
     */
    interface Check<T> {
        T get() throws Exception;
    }

    /** Lets the app run until the check gives a value (background work such as an upload). */
    private static <T> T until(AppDriver app, Check<T> check) throws Exception {
        // The limit is ten seconds of wall-clock time, however long each settle takes.
        long end = System.currentTimeMillis() + 10000;
        // check runs once before any settle, so a value already there returns at once; null means
        // not yet, and the app is settled between tries.
        for (T t = check.get(); ; t = check.get()) {
            if (t != null) return t;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out on " + app.screen());
            app.settle();
        }
    }

    /** An object of the server's OSS store, or null while it has none. */
    static byte[] ossObject(String path) throws Exception {
        // Objects are read from the same base URL as the API, taken from the system property
        // ApiServer.PROPERTY, plus the object path.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(ApiServer.PROPERTY) + "/" + path).openConnection();
        try {
            // Any status other than 200 counts as no object yet, which until treats as a retry.
            if (c.getResponseCode() != 200) return null;
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            // Runs on every path, including the early null return.
            c.disconnect();
        }
    }

    /** The device's MediaStore images table: rows of a file path, its folder and time; opening a row opens its file. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * In-memory database made in onCreate; its rows live only as long as this provider.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) makes an in-memory database; the columns carry MediaStore's column
            // names, so the app's projections and ContentValues match them.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A Uri ending in a number names one row, as insert returns it, and its id replaces
            // any selection the caller passed; other Uris query the whole table with the caller's
            // selection.
            if (uri.getLastPathSegment().matches("\\d+")) {
                selection = "_id=?";
                args = new String[]{uri.getLastPathSegment()};
            }
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns EXTERNAL_CONTENT_URI with the new row id appended, the form query and
            // openFile recognise as a single row.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file path comes from query, so an unknown row id throws FileNotFoundException,
            // while a Uri without an id falls back to the first row.
            try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
                if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
                File f = new File(c.getString(0));
                // Parent folders are made so a write mode can create the file.
                f.getParentFile().mkdirs();
                return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
            }
        }

        @Override
        public String getType(Uri uri) {
            // Every row is reported as JPEG.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever deleted.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is ever changed.
            return 0;
        }
    }
}
