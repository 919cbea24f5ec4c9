package com.hugh.baselibrary.constant;

import android.os.Environment;

import java.io.File;

public class Constant {
    /**
     * Directory for temporary files, ending with a separator.
     */
    public static final String SD_APP_TEMP = Environment.getExternalStorageDirectory().getAbsolutePath() + "/clibrary/temp/";

    /**
     * Path of a temporary file; the directory is created when missing.
     */
    public static String getTempFilePath(String fileName) {
        File dir = new File(SD_APP_TEMP);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return SD_APP_TEMP + fileName;
    }
}
