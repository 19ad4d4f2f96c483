/*
 * Drives the app under Robolectric the way a user would: each test resets the app's singletons,
 * registers fake cameras, starts CameraActivity and then moves from screen to screen. It does this
 * by reading the Intent the current activity last started and building the next activity from that
 * Intent. The helpers tap views or answer dialogs, then advance the main looper, so posted work
 * and animations finish before the assertions run. The state that the tests share lives in the
 * ListVideo singleton and its config file, which the tests read back after UI actions. The two
 * shadow classes at the end make opening the camera or starting the recorder fail, so the error
 * dialogs can be reached.
 */
package com.fenroza.appvideodiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static com.fenroza.appvideodiary.TestApp.clip;
import static com.fenroza.appvideodiary.TestApp.diaries;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/** One test a job of the app, started where the app starts and led through its own screens. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * The date when the test instance is built; clips stored with it fall on today, and rows and
     * birthdays are compared against its fields.
     */
    private final ListVideo.Date now = Worker.getDate();

    @Before
    public void setUp() throws Exception {
        // Runs first so that the config, the file counter and the session each start empty in
        // every test.
        TestApp.reset();
        // Two cameras: id 0 faces back and id 1 faces front. The rotation test needs more than
        // one.
        cameras(2);
    }

    @Test
    public void startOpensThePreviewAndTheSpinnerAndAsksForADiary() {
        // The diary list is empty here because setUp stored none.
        CameraActivity camera = startCamera();
        assertTrue(shadowOf(camera.cam).isPreviewing());
        Spinner spinner = camera.findViewById(R.id.diarySpinner);
        // With no diaries, the spinner's only entry is the create-new action.
        assertEquals(1, spinner.getCount());
        assertEquals(camera.getString(R.string.action_create_new_diary), diaryAt(spinner, 0));
        assertEquals(camera.getString(R.string.nodiary), ShadowToast.getTextOfLatestToast());
        // Asserts that the camera screen has already started the create screen on its own.
        follow(camera, CreateNewDiaryActivity.class);
    }

    @Test
    public void recordingTwoClipsStoresThemInTheSelectedDiary() throws Exception {
        diaries("Trip", "Other");
        CameraActivity camera = startCamera();
        // This is a raw click without idle, so the button's hide animation is still running when
        // the next tap arrives.
        ImageView record = camera.findViewById(R.id.btnRecord);
        // A second tap while the button's hide animation plays is ignored.
        record.performClick();
        // This tap is the one that starts recording; the first tap was swallowed.
        tap(camera, R.id.btnRecord);
        assertTrue(camera.recording);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.recordLayout).getVisibility());
        assertEquals(R.drawable.ic_btn_record_video_stop, shadowOf(record.getDrawable()).getCreatedFromResId());
        // Real time passes, so the stored duration reaches at least 2 seconds; the timer text is
        // still under ten seconds, which gives the "00:00:0" prefix.
        Thread.sleep(2500);
        idle();
        TextView timer = camera.findViewById(R.id.timer);
        assertTrue(timer.getText().toString().startsWith(camera.getString(R.string.record) + " 00:00:0"));
        // Stops the first clip; the button drawable goes back to the record icon.
        tap(camera, R.id.btnRecord);
        assertEquals(R.drawable.ic_btn_record_video, shadowOf(record.getDrawable()).getCreatedFromResId());
        // Records and stops a second clip into the same diary.
        tap(camera, R.id.btnRecord);
        tap(camera, R.id.btnRecord);

        ListVideo.Config config = ListVideo.getInstance().getInfo();
        List<ListVideo.VideoInfo> videos = config.diaries.get(0).videos;
        assertEquals(2, videos.size());
        // The first clip is named 000.vvd in the "Video diary" folder on external storage; the
        // second follows the counter as 001.vvd.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Video diary/000.vvd").getPath(), videos.get(0).filepath);
        assertTrue(videos.get(1).filepath.endsWith("/001.vvd"));
        assertTrue(new File(videos.get(1).filepath).exists());
        // The duration is in whole seconds and is at least 2 because of the 2.5 s sleep.
        assertTrue(videos.get(0).duration >= 2);
        assertEquals(now.day, videos.get(0).date.day);
        assertEquals(2, config.numOfVideos);
        // The other diary stays empty, so clips go only to the selected diary.
        assertEquals(0, config.diaries.get(1).videos.size());
    }

    @Test
    public void rotateReopensThePreviewOnTheNextCameraUnlessRecordingOrAlone() {
        diaries("Trip");
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class);
        CameraActivity camera = startCamera(controller);
        Camera first = camera.cam;
        // The preview starts on camera 1, the front one registered in cameras.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        tap(camera, R.id.btnRotation);
        // Rotation opens camera 0 and releases the camera that was open before.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(first).isReleased());
        assertTrue(shadowOf(camera.cam).isPreviewing());

        tap(camera, R.id.btnRecord);
        // A raw click made while recording, so the rotation is refused and camera 0 stays open.
        camera.findViewById(R.id.btnRotation).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        tap(camera, R.id.btnRecord);

        // Coming back after a pause reopens the camera that was open; rotate then moves on.
        controller.pause().resume();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera.cam).isPreviewing());
        tap(camera, R.id.btnRotation);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // With one camera registered, a freshly started screen hides the rotate button.
        cameras(1);
        assertEquals(View.INVISIBLE, startCamera().findViewById(R.id.btnRotation).getVisibility());
    }

    @Test
    public void createDiaryNeedsATitleAndKeepsTheChosenIcon() {
        CreateNewDiaryActivity create = follow(startCamera(), CreateNewDiaryActivity.class);
        Button button = (Button) create.findViewById(R.id.btnCreate);
        EditText title = (EditText) create.findViewById(R.id.titleEdit);
        // The create button stays disabled until the title has text.
        assertFalse(button.isEnabled());
        title.setText("x");
        // Clearing the title disables the button again, so the enabled state follows every text
        // change.
        title.setText("");
        assertFalse(button.isEnabled());
        title.setText("Trip");
        assertTrue(button.isEnabled());
        // Picking icon d3 gives only that view the border background; the other icons have none.
        create.findViewById(R.id.d3).performClick();
        assertNull(create.findViewById(R.id.d1).getBackground());
        assertEquals(R.drawable.border, shadowOf(create.findViewById(R.id.d3).getBackground()).getCreatedFromResId());
        button.performClick();

        ListVideo.Diary diary = ListVideo.getInstance().getInfo().diaries.get(0);
        assertEquals("Trip", diary.name);
        // The stored icon is the number of the chosen view, 3 for d3.
        assertEquals(3, diary.icon);
        CameraActivity camera = follow(create, CameraActivity.class);
        // Back on the camera screen, the spinner selects the new diary.
        assertEquals("Trip", diaryAt(camera.findViewById(R.id.diarySpinner), -1));
    }

    @Test
    public void browseShowsClipsNewestFirstByDayWithPlaceholderAndBirthday() {
        diaries("Trip", "Empty");
        // This clip's file is removed, so its row shows the no-video placeholder.
        clip(0, new ListVideo.Date(2020, 1, 5, 10, 0), false);
        clip(0, new ListVideo.Date(now.year, now.month, now.day - 1, 9, 30), true);
        clip(0, new ListVideo.Date(now.year, now.month, now.day, 0, 0), true);
        clip(0, now, true);
        DiaryActivity diary = openDiary();
        // The rows come out newest first: now (0), today's midnight (1), yesterday (2), the 2020
        // clip (3), then the birthday row (4).
        ViewGroup row = row(diary);
        assertEquals(5, row.getChildCount());
        assertEquals(diary.getString(R.string.today), text(row.getChildAt(0), R.id.dateView));
        assertEquals(Worker.dateToStrTime(now), text(row.getChildAt(0), R.id.timeView));
        // Each clip stores 5 seconds, shown as 00:00:05.
        assertEquals("00:00:05", text(row.getChildAt(0), R.id.durationView));
        assertEquals(diary.getString(R.string.today), text(row.getChildAt(1), R.id.dateView));
        assertEquals(diary.getString(R.string.yesterday), text(row.getChildAt(2), R.id.dateView));
        assertEquals("05.01.2020", text(row.getChildAt(3), R.id.dateView));
        // The first row's separator has zero width; later rows get a positive width.
        assertEquals(0, row.getChildAt(0).findViewById(R.id.separator).getLayoutParams().width);
        assertTrue(row.getChildAt(1).findViewById(R.id.separator).getLayoutParams().width > 0);
        assertEquals(View.INVISIBLE, row.getChildAt(0).findViewById(R.id.novideo).getVisibility());
        assertEquals(View.VISIBLE, row.getChildAt(3).findViewById(R.id.novideo).getVisibility());
        // The birthday row shows the diary's creation date, which diaries sets to the current
        // date.
        assertEquals(now.toStringDate(), text(row.getChildAt(4), R.id.date));
        // The empty-diary notice is hidden while rows exist.
        assertEquals(View.INVISIBLE, diary.findViewById(R.id.n).getVisibility());

        ((Spinner) diary.findViewById(R.id.diarySpinner)).setSelection(1);
        idle();
        assertEquals(0, row(diary).getChildCount());
        assertEquals(View.VISIBLE, diary.findViewById(R.id.n).getVisibility());
    }

    @Test
    public void tappingAClipPlaysItAndAMissingOneShowsADialog() {
        diaries("Trip");
        // The missing clip is stored first; with equal dates the later clip takes row 0.
        clip(0, now, false);
        String path = clip(0, now, true);
        DiaryActivity diary = openDiary();
        row(diary).getChildAt(0).performClick();
        ViewVideoActivity player = follow(diary, ViewVideoActivity.class);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        // The player gets the on-disk clip's path and starts playback.
        assertEquals(path, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        player.findViewById(R.id.btnBack).performClick();
        assertTrue(player.isFinishing());

        row(diary).getChildAt(1).performClick();
        // A missing clip starts no player; it shows a dialog instead.
        assertNull(shadowOf(diary).getNextStartedActivity());
        assertEquals(diary.getString(R.string.dialogNoVideoTitle), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void deletingClipsInARowEvenAMissingOneRemovesTheirFilesEntriesAndRows() {
        diaries("Trip", "Other");
        clip(0, now, false);
        String first = clip(0, now, true);
        String second = clip(0, now, true);
        DiaryActivity diary = openDiary();
        // The missing clip's row is last of the three, before the birthday.
        row(diary).getChildAt(2).findViewById(R.id.btnShare).performClick();
        // Sharing a missing clip only shows a toast.
        assertEquals(diary.getString(R.string.not_find_video_file), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) {
            // The row is fetched again on each pass, because deleting rebuilds the row list and
            // row 0 then holds the next clip.
            row(diary).getChildAt(0).findViewById(R.id.btnRemove).performClick();
            // Each removal waits for the dialog's positive answer.
            answer(DialogInterface.BUTTON_POSITIVE);
        }
        assertFalse(new File(first).exists());
        assertFalse(new File(second).exists());
        ListVideo.Config config = ListVideo.getInstance().getInfo();
        assertEquals("Trip", config.diaries.get(0).name);
        // All three entries are gone, including the one whose file was already missing, and the
        // diary itself remains.
        assertEquals(0, config.diaries.get(0).videos.size());
        assertEquals(0, row(diary).getChildCount());
        assertEquals(View.VISIBLE, diary.findViewById(R.id.n).getVisibility());
    }

    @Test
    public void shareHandsTheClipToTheFacebookAppOrSaysWhyNot() {
        diaries("Trip");
        String path = clip(0, now, true);
        DiaryActivity diary = openDiary();
        View share = row(diary).getChildAt(0).findViewById(R.id.btnShare);
        share.performClick();
        // Without the target package installed, sharing shows a toast and starts nothing.
        assertEquals(diary.getString(R.string.nofacebookapp), ShadowToast.getTextOfLatestToast());

        installFacebook();
        share.performClick();
        // Once the package is installed, the share starts for a result, aimed at that package with
        // the clip's file Uri as the stream.
        IntentForResult sent = shadowOf(diary).getNextStartedActivityForResult();
        assertEquals("com.facebook.katana", sent.intent.getPackage());
        assertEquals(Uri.fromFile(new File(path)), sent.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Feeding RESULT_OK back makes the activity log "Success!" under the "Video diary" tag.
        shadowOf(diary).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Success!", ShadowLog.getLogsForTag("Video diary").get(ShadowLog.getLogsForTag("Video diary").size() - 1).msg);

        new File(path).delete();
        // A deleted file is caught at share time with the not-found toast.
        share.performClick();
        assertEquals(diary.getString(R.string.not_find_video_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingIntoAPublicDiarySharesTheNewClip() {
        diaries("Trip");
        // The only diary is made public before recording starts.
        ListVideo.getInstance().setPublicOrPrivate(0, true);
        installFacebook();
        CameraActivity camera = startCamera();
        tap(camera, R.id.btnRecord);
        tap(camera, R.id.btnRecord);
        String path = ListVideo.getInstance().getInfo().diaries.get(0).videos.get(0).filepath;
        // Stopping a recording in a public diary starts the share Intent for the new clip's file.
        IntentForResult sent = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(new File(path)), sent.intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void settingsStoresPublicShowsTheFolderAndDeletesTheDiaryWithItsClips() {
        // With no diary yet, settings opens the create screen.
        CameraActivity camera = startCamera();
        // Takes the create Intent that startup fires when there are no diaries, so the next read
        // finds the settings Intent.
        shadowOf(camera).getNextStartedActivity();
        tap(camera, R.id.btnSettings);
        // Settings with no diary goes straight on to the create screen.
        follow(follow(camera, SettingsActivity.class), CreateNewDiaryActivity.class);

        diaries("Trip", "Other");
        String path = clip(0, now, true);
        // A new camera screen is started with the two diaries and one clip in place.
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        LinearLayout rows = settings.findViewById(R.id.scrollView_l);

        // Coming back from the create screen unused shows the diary chosen before, not it again.
        Spinner spinner = settings.findViewById(R.id.diarySpinner);
        // Positions 0 and 1 are the two diaries; position 2 is the create entry.
        spinner.setSelection(1);
        idle();
        spinner.setSelection(2);
        idle();
        // Choosing the create entry starts the create screen.
        assertEquals(CreateNewDiaryActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        shadowOf(settings).clearNextStartedActivities();
        // The return is simulated without creating anything.
        controller.pause().resume();
        idle();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals("Other", diaryAt(spinner, -1));
        spinner.setSelection(0);
        idle();
        // Settings builds six rows; rows 1, 2, 3 and 5 are used below for delete, edit, the public
        // switch and the storage folder.
        assertEquals(6, rows.getChildCount());
        assertEquals(settings.getString(R.string.pathVideoDescription) + " " + Environment.getExternalStorageDirectory(),
                text(rows.getChildAt(5), R.id.description));
        // The switch in row 3 stores the selected diary as public.
        rows.getChildAt(3).findViewById(R.id.switchView).performClick();
        assertEquals("true", ListVideo.getInstance().getInfo().diaries.get(0).isPublic);

        rows.getChildAt(1).performClick();
        // Deleting asks for confirmation first.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(path).exists());
        ListVideo.Config config = ListVideo.getInstance().getInfo();
        assertEquals(1, config.diaries.size());
        assertEquals("Other", config.diaries.get(0).name);
        // The toast names the deleted diary after the fixed text.
        assertEquals(settings.getString(R.string.diary_deleted) + "Trip", ShadowToast.getTextOfLatestToast());

        // Deleting the last diary opens the create screen.
        rows.getChildAt(1).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, ListVideo.getInstance().getInfo().diaries.size());
        follow(settings, CreateNewDiaryActivity.class);
        // Back closes settings.
        settings.findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void editingADiaryStoresItsNewNameAndIconInPlace() {
        diaries("Trip", "Other");
        SettingsActivity settings = openSettings().get();
        ((LinearLayout) settings.findViewById(R.id.scrollView_l)).getChildAt(2).performClick();
        CreateNewDiaryActivity edit = follow(settings, CreateNewDiaryActivity.class);
        EditText title = (EditText) edit.findViewById(R.id.titleEdit);
        Button button = (Button) edit.findViewById(R.id.btnCreate);
        assertEquals("Trip", title.getText().toString());
        assertEquals(edit.getString(R.string.btn_edit), button.getText().toString());
        // diaries stores icon 2, so d2 is the view shown with the border.
        assertEquals(R.drawable.border, shadowOf(edit.findViewById(R.id.d2).getBackground()).getCreatedFromResId());
        title.setText("Holiday");
        edit.findViewById(R.id.d5).performClick();
        button.performClick();
        // Saving an edit finishes the screen rather than starting the camera.
        assertTrue(edit.isFinishing());

        ListVideo.Config config = ListVideo.getInstance().getInfo();
        assertEquals("Holiday", config.diaries.get(0).name);
        assertEquals(5, config.diaries.get(0).icon);
        // The edited diary keeps index 0 and the other diary keeps index 1.
        assertEquals("Other", config.diaries.get(1).name);
    }

    @Test
    public void leavingWhileRecordingSaysRecording() {
        diaries("Trip");
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class);
        CameraActivity camera = startCamera(controller);
        // From here on every attempt to leave is refused.
        tap(camera, R.id.btnRecord);
        tap(camera, R.id.btnFolder);
        tap(camera, R.id.btnSettings);
        Spinner spinner = camera.findViewById(R.id.diarySpinner);
        spinner.setSelection(1);
        idle();
        // Folder, settings and the spinner change each give one toast, so the count is three.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(camera.getString(R.string.click_on_recording), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera).getNextStartedActivity());
        // The spinner goes back to the diary that was recording.
        assertEquals(0, spinner.getSelectedItemPosition());

        // Closing the screen while recording frees the camera, the recorder and the timer.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera.cam).isReleased());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(camera.recorder).getState());
        // A Timer throws IllegalStateException on schedule once it has been cancelled, which
        // proves the screen cancelled its timer.
        assertThrows(IllegalStateException.class, () -> camera.timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void withNoCameraTheErrorDialogShows() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Opening the camera fails, so no camera is kept and the nocamera dialog shows.
        assertNull(camera.cam);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(camera.getString(R.string.nocamera), shadowOf(dialog).getMessage());
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void aRecorderThatCannotStartShowsTheErrorDialog() {
        diaries("Trip");
        CameraActivity camera = startCamera();
        // Starting to record reaches the failing start and shows the recorder error dialog.
        tap(camera, R.id.btnRecord);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(camera.getString(R.string.recordererror), shadowOf(dialog).getMessage());
    }

    /** A host whose recorder fails to start. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            throw new IllegalStateException("start failed");
        }
    }

    /** A host whose camera service refuses every camera. */
    @Implements(Camera.class)
    public static class NoCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /**
     * Clears earlier registrations so that count is the exact number of cameras.
     */
    private static void cameras(int count) {
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < count; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Id 0 faces back; every other id faces front.
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
            // Each camera gets a high-quality camcorder profile so that the recorder can be
            // configured for it.
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                    30, CamcorderProfile.QUALITY_HIGH, 2, 2, 8000000, 30, 1280, 720, 3, 96000, 44100, 2));
        }
    }

    /**
     * Registers the package that the share code checks for, with no app behind it.
     */
    private static void installFacebook() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
    }

    /** Starts the app as Android does; the host then makes the preview surface. */
    private static CameraActivity startCamera() {
        return startCamera(Robolectric.buildActivity(CameraActivity.class));
    }

    /**
     * setup runs create, start and resume, but the host never creates the preview surface on its
     * own, so each callback is called here.
     */
    private static CameraActivity startCamera(ActivityController<CameraActivity> controller) {
        CameraActivity camera = controller.setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) camera.findViewById(R.id.cameraView)).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes callbacks does not upset the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        idle();
        return camera;
    }

    /**
     * Opens the diary screen for the selected diary through the camera's folder button.
     */
    private static DiaryActivity openDiary() {
        CameraActivity camera = startCamera();
        tap(camera, R.id.btnFolder);
        return follow(camera, DiaryActivity.class);
    }

    /**
     * Returns the controller so that tests can pause and resume settings.
     */
    private static ActivityController<SettingsActivity> openSettings() {
        CameraActivity camera = startCamera();
        tap(camera, R.id.btnSettings);
        return start(camera, SettingsActivity.class);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(from, type).get();
    }

    /** Builds the activity from the Intent that the given one started last. */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // Reading the Intent also removes it from the queue; the class check fails the test if
        // another screen was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from that Intent hands its extras to the new activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        idle();
        return controller;
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Answers the dialog shown most recently.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Advances the paused main looper by one second of virtual time, so delayed posts and short
     * animations finish.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The list's first child holds one view per row, the birthday row included.
     */
    private static ViewGroup row(DiaryActivity diary) {
        return (ViewGroup) ((ViewGroup) diary.findViewById(R.id.hlistview)).getChildAt(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The name of the spinner's diary at position, or of the selected one for -1. */
    private static String diaryAt(Spinner spinner, int position) {
        // A negative position reads the selected item instead.
        Object item = position < 0 ? spinner.getSelectedItem() : spinner.getItemAtPosition(position);
        return ((ListVideo.Diary) item).name;
    }
}
