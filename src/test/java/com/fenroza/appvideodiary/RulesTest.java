/*
 * Tests ListVideo, FileManager and Worker directly, without screens. Diary changes are checked by
 * reading the config back, new file names follow the stored-clip counter, and Worker turns a diary
 * into rows and formats durations. Two size-limited lists are also checked, which evict their
 * oldest entry. setUp clears the singletons, so each test starts from an empty config.
 */
package com.fenroza.appvideodiary;

import static com.fenroza.appvideodiary.TestApp.clip;
import static com.fenroza.appvideodiary.TestApp.diaries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The rules that the jobs rest on: the stored config, file naming, the list's rows, the caches. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final ListVideo.Date now = Worker.getDate();
    private ListVideo list;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // Taken after reset, so it is the fresh instance.
        list = ListVideo.getInstance();
    }

    @Test
    public void editPublicAndClipDeletionKeepTheDiaryInItsPlace() {
        diaries("A", "B", "C");
        String path = clip(0, now, true);
        // Edits diary 0 in place with new name "A2" and icon 7.
        assertTrue(list.editDiary(0, new ListVideo.Diary("A2", null, 0, 7, null)));
        assertTrue(list.setPublicOrPrivate(0, true));
        assertTrue(list.deleteVideo(path, 0));

        ListVideo.Config config = list.getInfo();
        // The names keep their order, so diary 0 is still first after all three changes.
        assertEquals(Arrays.asList("A2", "B", "C"), Arrays.asList(Worker.toStr(config.diaries)));
        assertEquals(7, config.diaries.get(0).icon);
        assertEquals("true", config.diaries.get(0).isPublic);
        assertEquals(0, config.diaries.get(0).videos.size());
        assertFalse(new File(path).exists());
    }

    @Test
    public void removingADiaryDeletesItsFilesAndMovesLaterDiariesUp() {
        diaries("A", "B");
        String a = clip(0, now, true);
        String b = clip(1, now, true);
        // Removing diary 0 deletes its clip files and keeps the other diary's files.
        assertTrue(list.removeDiary(0));

        assertFalse(new File(a).exists());
        assertTrue(new File(b).exists());
        ListVideo.Diary only = list.getInfo().diaries.get(0);
        assertEquals("B", only.name);
        // The remaining diary is renumbered from 1 to 0, which matches its new index.
        assertEquals(0, only.id);
        assertEquals(b, only.videos.get(0).filepath);
    }

    @Test
    public void aPathOrIndexThatIsNotThereChangesNothing() throws Exception {
        diaries("A");
        String path = clip(0, now, true);
        File config = FileManager.getInstance().getConfig();
        // The whole config text is saved so any write can be detected.
        String before = FileManager.getInstance().readFile(config);

        assertFalse(list.deleteVideo("/nowhere/000.vvd", 0));
        // The path exists, but diary 1 does not, so nothing is deleted.
        assertFalse(list.deleteVideo(path, 1));
        assertFalse(list.addVideoToDiary(1, new ListVideo.VideoInfo(path, now, 1)));
        assertFalse(list.editDiary(1, new ListVideo.Diary("X", null, 0, 1, null)));
        // Each call returns false and leaves the config file byte for byte the same.
        assertEquals(before, FileManager.getInstance().readFile(config));
        assertTrue(new File(path).exists());
    }

    @Test
    public void isPublicReadsTheSameStoredAsAStringOrABoolean() throws Exception {
        diaries("A");
        File config = FileManager.getInstance().getConfig();
        // A new diary stores isPublic as the string "false", but setPublicOrPrivate writes a JSON
        // boolean; getInfo reads both as strings.
        assertTrue(FileManager.getInstance().readFile(config).contains("\"isPublic\":\"false\""));
        assertEquals("false", list.getInfo().diaries.get(0).isPublic);
        list.setPublicOrPrivate(0, true);
        assertTrue(FileManager.getInstance().readFile(config).contains("\"isPublic\":true"));
        assertEquals("true", list.getInfo().diaries.get(0).isPublic);
    }

    @Test
    public void newVideoFilesAreNamedFromTheCounter() throws Exception {
        diaries("A");
        File first = FileManager.getInstance().getPathForNewVideo();
        assertEquals("000.vvd", first.getName());
        assertEquals("Video diary", first.getParentFile().getName());
        // The file is created on disk when asked for.
        assertTrue(first.exists());
        // The name repeats until a clip is stored, because it comes from the clip count: 0 clips
        // gives 000.vvd and 1 gives 001.vvd.
        assertEquals(first, FileManager.getInstance().getPathForNewVideo());
        list.addVideoToDiary(0, new ListVideo.VideoInfo(first.getPath(), now, 1));
        assertEquals("001.vvd", FileManager.getInstance().getPathForNewVideo().getName());
    }

    @Test
    public void videoItemsAreNewestFirstWithPlaceholdersAndTheBirthdayLast() throws Exception {
        File kept = File.createTempFile("kept", ".vvd");
        ListVideo.Date birthday = new ListVideo.Date(2020, 1, 5);
        ArrayList<ListVideo.VideoInfo> videos = new ArrayList<>(Arrays.asList(
                new ListVideo.VideoInfo(kept.getPath(), now, 61),
                new ListVideo.VideoInfo("/nowhere/001.vvd", now, 3)));
        ArrayList<Worker.VideoItem> items = Worker.diaryToVideoItems(
                new ListVideo.Diary("A", videos, 0, 1, birthday), RuntimeEnvironment.getApplication());

        // Two clips and the birthday make three items; the missing file comes first as a
        // placeholder because the later-listed clip leads when the dates are equal.
        assertEquals(3, items.size());
        assertTrue(items.get(0).isNo);
        assertEquals(kept.getPath(), items.get(1).path);
        // 61 seconds is 1 minute and 1 second, which gives 00:01:01.
        assertEquals("00:01:01", items.get(1).duration);
        assertTrue(items.get(2).isBirthday);
        assertEquals(birthday, items.get(2).date);
        // A diary with no clips yields no items at all, not even the birthday.
        assertEquals(0, Worker.diaryToVideoItems(
                new ListVideo.Diary("B", new ArrayList<>(), 1, 1, birthday), RuntimeEnvironment.getApplication()).size());
    }

    @Test
    public void longToStrTimeCountsTheSecondsPastEachHour() {
        // 3725 seconds is 3600 + 120 + 5, which gives 01:02:05.
        assertEquals("01:02:05", Worker.longToStrTime(3725));
        assertEquals("00:00:59", Worker.longToStrTime(59));
    }

    @Test
    public void theBitmapCacheDropsItsOldestEntryAtTheLimit() {
        Worker.LimitedArrayBitmaps cache = new Worker.LimitedArrayBitmaps(3);
        Worker.VideoItem a = new Worker.VideoItem(now);
        Worker.VideoItem b = new Worker.VideoItem(now);
        Worker.VideoItem c = new Worker.VideoItem(now);
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        cache.add(a, bitmap);
        cache.add(b, bitmap);
        assertNotNull(cache.get(a));
        cache.add(c, bitmap);
        // With a limit of 3, the third add already evicts the first entry, so only b and c remain.
        assertNull(cache.get(a));
        assertNotNull(cache.get(b));
        assertNotNull(cache.get(c));
    }

    @Test
    public void theThreadListInterruptsTheOldestThreadWhenItDropsIt() throws Exception {
        Worker.LimitedArrayThreads threads = new Worker.LimitedArrayThreads(3);
        Thread[] loaders = new Thread[3];
        for (int i = 0; i < 3; i++) {
            loaders[i] = new Thread(() -> {
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                }
            });
            loaders[i].start();
            // The third add drops the first thread and interrupts it, which ends its sleep.
            threads.add(new Worker.VideoItem(now), loaders[i]);
        }
        // The timeout keeps the test from hanging if the interrupt never arrives.
        loaders[0].join(5000);
        assertFalse(loaders[0].isAlive());
        assertTrue(loaders[1].isAlive());
        assertTrue(loaders[2].isAlive());
        // Ends the other sleeping threads so they do not keep running for a minute.
        loaders[1].interrupt();
        loaders[2].interrupt();
    }
}
