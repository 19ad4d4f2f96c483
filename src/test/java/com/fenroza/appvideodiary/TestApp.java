package com.fenroza.appvideodiary;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Resets the app's static singletons, which live on across tests in Robolectric's sandbox, and
 * stores diaries and clips through the app's own ListVideo.
 */
final class TestApp {
    static void reset() throws Exception {
        set(ListVideo.class, "lv");
        set(FileManager.class, "instance");
        set(com.facebook.Session.class, "activeSession");
        Worker.id = 0;
    }

    static void diaries(String... names) {
        ListVideo.getInstance().initContext(RuntimeEnvironment.getApplication());
        for (String name : names) {
            // Every diary gets icon 2, which the edit test expects to find bordered, and today as
            // its birthday.
            ListVideo.getInstance().addDiary(new ListVideo.Diary(name, null, -1, 2, Worker.getDate()), Worker.getDate());
        }
    }

    /** Stores a five-second clip in the diary; one kept on disk gets a thumbnail from the decoder. */
    static String clip(int diary, ListVideo.Date date, boolean onDisk) {
        try {
            String path = FileManager.getInstance().getPathForNewVideo().getPath();
            ListVideo.getInstance().addVideoToDiary(diary, new ListVideo.VideoInfo(path, date, 5));
            if (!onDisk) {
                // getPathForNewVideo returns the same path until a clip using it is added, so the
                // entry goes in first and the file is deleted after.
                new File(path).delete();
            }
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
            // The frame time is in microseconds: 5000 * 1000 / 2 = 2 500 000, the middle of the
            // 5000 ms clip.
            ShadowMediaMetadataRetriever.addFrame(path, 5000 * 1000 / 2, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
            return path;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
