/*
 * Reads a video file's duration in whole seconds with MediaMetadataRetriever, and releases the
 * retriever whether or not the read succeeds.
 */
package utils;

import android.media.MediaMetadataRetriever;

/**
 * 视频工具类
 **/
public class VideoUtil {
    /**
     * 获取视频时长
     *
     * @return 时长:秒
     **/
    public static long getDuration(String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            // The metadata value is in milliseconds, and integer division truncates it: 2999 ms
            // gives 2; a missing value is passed to getLong with a default of 0L.
            return ConvertUtil.getLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0L) / 1000;
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
    }
}
