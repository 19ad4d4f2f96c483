/*
 * Runs the camera screen of a video diary: it opens a camera, shows its preview on a SurfaceView,
 * and uses the record button to start or stop a MediaRecorder while a one-second timer updates an
 * elapsed-time label. When a recording stops, the clip's path, date and length in seconds are
 * stored in the diary chosen in the spinner through ListVideo. If that diary is public, the clip
 * is offered to the Facebook video share dialog. cam, sh, recorder, filepath, sec, recording and
 * busy are shared by the click listeners, animation callbacks and lifecycle methods.
 * surfaceCreated must store sh before the preview can be restarted, and onResume must fill diaries
 * and sp before a recording is stopped.
 */
package com.fenroza.appvideodiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends Activity {
    /**
     * Created in onCreate and then handed each lifecycle event this class overrides (save state,
     * resume, pause, activity result), so the Facebook session and any pending share dialog follow
     * the activity.
     */
    private UiLifecycleHelper uiHelper = null;
    /**
     * Passes every session status change to onSessionStateChange, which only logs it.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {onSessionStateChange(session, state, exception);} };
    /**
     * The open camera. It is null when opening failed or after onPause released it, and onResume
     * reopens it when it finds null.
     */
    public Camera cam;
    /**
     * The preview surface holder. It stays null until surfaceCreated succeeds in attaching the
     * camera to it.
     */
    public SurfaceHolder sh;
    public Context context = this;
    /**
     * Index of the camera that is open. getCamera(true) moves it on before opening, so from 0 the
     * first camera opened is 1 where there are two or more.
     */
    public int camId = 0;
    /**
     * True from the click that starts a recording until the click that stops it. onPause, the
     * folder and settings buttons and the diary spinner read it to refuse actions during a
     * recording.
     */
    public boolean recording = false;
    public MediaRecorder recorder;
    /**
     * Set by initRecorder to the new video's file path; addNewVideo and publish read it after the
     * stop.
     */
    public String filepath;
    /**
     * Elapsed recording seconds. The timer's background thread increments it, and it is reset to 0
     * only after addNewVideo has stored it.
     */
    public long sec = 0;
    /**
     * A new Timer is made for each recording and is cancelled and set to null when that recording
     * stops.
     */
    public Timer timer;

    /**
     * Computed once when the activity object is built. When true, the rotate button is hidden and
     * is never shown again.
     */
    public boolean oneCamera = Camera.getNumberOfCameras() == 1;

    /**
     * Plays show_record_btn on the record button once, with no listener, as the screen opens.
     */
    private void animateStart(ImageView btn) {
        AnimationSet s = new AnimationSet(false);
        s.addAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show_record_btn));
        btn.startAnimation(s);
    }
    /**
     * Only logs session changes; it does not act on them.
     */
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        Log.i("Video diary", "State: "+state.name()+", session: "+session.toString());
        if (session.isOpened())
            Log.i("Video diary", "Logged in...");
        else if (session.isClosed())
            Log.i("Video diary", "Logged out...");
    }
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        uiHelper.onSaveInstanceState(savedState);
    }

    /**
     * All button and surface listeners are installed inside the else branch. If getCamera fails,
     * it has already shown dialog 1, this adds a toast, and none of the buttons respond.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Video diary", "Camera started");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera);

        final LinearLayout recordLayout = (LinearLayout)findViewById(R.id.recordLayout);
        final ImageView btnRecord = (ImageView)findViewById(R.id.btnRecord);
        animateStart(btnRecord);

        uiHelper = new UiLifecycleHelper(this, callback);


        cam = getCamera(true);
        if (cam == null) {
            Toast.makeText(context, getString(R.string.nocamera), Toast.LENGTH_LONG).show();
        }
        else {
            final ImageView btnRotate = (ImageView) findViewById(R.id.btnRotation);
            if (oneCamera)
                btnRotate.setVisibility(View.INVISIBLE);
            btnRotate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switching cameras is skipped during a recording. Otherwise the preview is
                    // stopped and the current camera released before getCamera(true) opens the
                    // next one, wrapping from the last index back to 0. If attaching the preview
                    // throws, the preview is not started.
                    if (!recording) {
                        cam.stopPreview();
                        cam.release();
                        cam = getCamera(true);
                        try {
                            cam.setPreviewDisplay(sh);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        cam.startPreview();
                    }
                }
            });

            btnRecord.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The record click toggles recording right away, but the recorder work runs in
                    // the Next callback only after the hide animation ends. busy stays set until
                    // that callback runs, so clicks during the animation are ignored.
                    if (!busy) {
                        busy = true;
                        if (recording) {
                            Log.i("Video diary", "Recording stop");
                            // The timer is cancelled at the click, before the hide animation runs,
                            // so sec stops counting and the stored length does not include the
                            // animation time.
                            timer.cancel();
                            timer = null;
                            hideBtn(btnRecord, new Next() {
                                @Override
                                public void next() {
                                    busy = false;
                                    // Shows the action bar again, which the start path hid.
                                    animateActionBar(true);
                                    // stop finishes writing the file before addNewVideo records it
                                    // and publish shares it.
                                    recorder.stop();
                                    // The video is added to the selected diary once recording has
                                    // stopped, so sec holds the recorded length.
                                    addNewVideo(sp.getSelectedItemPosition());
                                    // The recorder is reset and released here. initRecorder builds
                                    // a fresh one for the next recording.
                                    recorder.reset();
                                    recorder.release();

                                    if (!oneCamera) btnRotate.setVisibility(View.VISIBLE);
                                    sec = 0;
                                    try {
                                        // Reattaches the camera to the stored holder. An
                                        // IOException is ignored and startPreview still runs.
                                        cam.setPreviewDisplay(sh);
                                    } catch (IOException e) {
                                    }
                                    cam.startPreview();
                                    // The icon is swapped back to the record image while the view
                                    // is invisible, then the button is made visible again.
                                    btnRecord.setVisibility(View.INVISIBLE);
                                    btnRecord.setImageResource(R.drawable.ic_btn_record_video);

                                    btnRecord.setVisibility(View.VISIBLE);

                                    // Called after the recorder has stopped and the video has been
                                    // added, so the share dialog gets a finished file.
                                    publish(sp.getSelectedItemPosition());

                                    showBtn(btnRecord);
                                    anim(recordLayout);
                                }
                            });

                        } else {
                            Log.i("Video diary", "Recording");

                            hideBtn(btnRecord, new Next() {
                                @Override
                                public void next() {
                                    busy = false;
                                    animateActionBar(false);

                                    // The preview is stopped before initRecorder unlocks the
                                    // camera and gives it to the recorder.
                                    cam.stopPreview();
                                    timer = new Timer();
                                    // Delay 0 and period 1000 ms mean the first tick runs at once.
                                    // sec becomes 1 at start, and after 5 seconds it is 6.
                                    // TimerTask runs on the timer's own thread, so the label
                                    // update is posted through runOnUiThread.
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            sec++;
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    setText(getResources().getString(R.string.record) + " " + Worker.longToStrTime(sec));
                                                }
                                            });
                                        }
                                    }, 0, 1000);
                                    if (!oneCamera) btnRotate.setVisibility(View.INVISIBLE);
                                    try {
                                        // If initRecorder throws, the rest of this callback is
                                        // skipped, so the recorder is not started and the button
                                        // is not shown again.
                                        initRecorder();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    try {
                                        // A start failure shows dialog 2, whose button and cancel
                                        // both end the process.
                                        recorder.start();
                                    } catch (Exception e) {
                                        showDialog(2);
                                    }


                                    // The timer label layout stays visible for the whole
                                    // recording.
                                    recordLayout.setVisibility(View.VISIBLE);

                                    btnRecord.setVisibility(View.INVISIBLE);
                                    // The icon changes to the stop image while the view is
                                    // invisible.
                                    btnRecord.setImageResource(R.drawable.ic_btn_record_video_stop);
                                    btnRecord.setVisibility(View.VISIBLE);

                                    showBtn(btnRecord);
                                }
                            });
                        }
                        // recording flips before the recorder has actually started or stopped.
                        recording = !recording;
                    }
                }
            });


            // surfaceCreated attaches the camera to the new holder and stores it in sh only if
            // setPreviewDisplay succeeds. surfaceChanged and surfaceDestroyed do nothing.
            SurfaceView sv = (SurfaceView) findViewById(R.id.cameraView);
            sv.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    if (cam != null) {
                        try {
                            cam.setPreviewDisplay(surfaceHolder);
                            sh = surfaceHolder;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        cam.startPreview();
                    }
                }
                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {

                }
                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

                }
            });


            ImageView btnFolder = (ImageView)findViewById(R.id.btnFolder);
            btnFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaving this screen is refused during a recording. Otherwise the diary
                    // screen opens for Worker.id, the index the spinner last set.
                    if (recording)
                        Toast.makeText(context, getResources().getString(R.string.click_on_recording), Toast.LENGTH_LONG).show();
                    else {
                        Intent i = new Intent(context, DiaryActivity.class);
                        i.putExtra("id", Worker.id);
                        startActivity(i);
                    }
                }
            });

            ImageView btnSettings = (ImageView)findViewById(R.id.btnSettings);
            btnSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same recording guard as the folder button. The extra "camera" flag is sent
                    // to SettingsActivity along with the current diary index.
                    if (recording)
                        Toast.makeText(context, getResources().getString(R.string.click_on_recording), Toast.LENGTH_LONG).show();
                    else {
                        Intent i = new Intent(context, SettingsActivity.class);
                        i.putExtra("id", Worker.id);
                        i.putExtra("camera", true);
                        startActivity(i);
                    }
                }
            });
        }
    }

    /**
     * Builds one of three error alerts by id: 0 when initRecorder gets no file for the new video,
     * 1 when getCamera cannot open a camera, 2 when the recorder fails to start. The button and
     * the cancel of each alert call System.exit(-1). Any other id goes to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 0) {
            return new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.error_title))
                    .setMessage(getString(R.string.error_nosdcard))
                    .setPositiveButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            System.exit(-1);
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            System.exit(-1);
                        }
                    })
                    .create();
        }
        if (id == 1) {
            return new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.error_title))
                    .setMessage(getString(R.string.nocamera))
                    .setPositiveButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            System.exit(-1);
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            System.exit(-1);
                        }
                    })
                    .create();
        }
        if (id == 2) {
            return new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.error_title))
                    .setMessage(getString(R.string.recordererror))
                    .setPositiveButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            System.exit(-1);
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            System.exit(-1);
                        }
                    })
                    .create();
        }
        return super.onCreateDialog(id);
    }

    /**
     * Returns the default display's size in pixels, which anim uses to find its target point.
     */
    public Point getSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Plays the hide animation. When it ends, n.next() runs first and only then is btn set to
     * GONE.
     */
    public void hideBtn(final ImageView btn, final Next n) {
        AnimationSet setHide = new AnimationSet(false);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide);
        setHide.addAnimation(anim);
        setHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                n.next();
                btn.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        btn.startAnimation(setHide);
    }
    /**
     * Moves the button's left edge by the R.integer.btnanim value, then plays show_record_btn. The
     * button becomes visible when that animation starts.
     */
    public void showBtn(final ImageView btn) {
        AnimationSet setShow = new AnimationSet(false);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.show_record_btn);
        setShow.addAnimation(anim);
        setShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                btn.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        btn.setLeft(btn.getLeft() + getResources().getInteger(R.integer.btnanim));
        btn.startAnimation(setShow);
    }

    /**
     * For show, the bar becomes visible as the animation starts. For hide, the bar's top is moved
     * up 150 px and the bar is set to GONE only when the animation ends.
     */
    public void animateActionBar(final boolean show) {
        AnimationSet anim = new AnimationSet(false);
        final LinearLayout actionBar = (LinearLayout)findViewById(R.id.actionbar);
        if (show)
            anim.addAnimation(AnimationUtils.loadAnimation(context, R.anim.show_actionbar));
        else
            anim.addAnimation(AnimationUtils.loadAnimation(context, R.anim.hide_actionbar));
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (show) actionBar.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show) {
                    actionBar.setTop(actionBar.getTop() - 150);
                    actionBar.setVisibility(View.GONE);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        actionBar.startAnimation(anim);
    }


    /**
     * The translation target is the display size minus 200 dp across and 100 dp down, with y
     * passed through Worker.invert. For example, at density 2 on a 1080x1920 screen, x = 1080 −
     * 400 = 680 and y = 1920 − 200 = 1720 before invert. The translate and alpha animations share
     * one 450 ms set.
     */
    public void anim(LinearLayout layout) {
        float scale = getResources().getDisplayMetrics().density;
        Point s = getSize();
        int x = (int)(s.x - 200 * scale), y = (int)(s.y - 100 * scale);
        TranslateAnimation trAnim = new TranslateAnimation(0, x, 0, Worker.invert(y));
        trAnim.setDuration(450);

        Animation alpha = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.record_layout_anim_alpha);
        AnimationSet set = new AnimationSet(true);
        set.setDuration(450);
        set.addAnimation(trAnim);
        set.addAnimation(alpha);

        layout.setVisibility(View.VISIBLE);
        layout.startAnimation(set);
        layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Writes the elapsed-time label. Views must be changed on the UI thread, which is why the
     * timer posts here through runOnUiThread.
     */
    public void setText(String text) {
        TextView textView = (TextView)findViewById(R.id.timer);
        textView.setText(text);
    }
    /**
     * Hands the result to uiHelper so that a share dialog launched by publish reports an error or
     * success to this logging callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                Log.e("Video diary", String.format("Error: %s", error.toString()));
            }
            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Log.i("Video diary", "Success!");
            }
        });
    }
    /**
     * The work that hideBtn runs when its hide animation ends.
     */
    private interface Next {
        public void next();
    }

    // Guards the record button against re-entry while a click is being handled
    public boolean busy = false;



    /**
     * Adds the current filepath, today's date and sec as a new video to the diary at index di of
     * the ListVideo singleton.
     */
    private void addNewVideo(int di) {
        // Worker.getDate reads the clock and turns Time's 0-based month into a calendar month.
        ListVideo.getInstance().addVideoToDiary(di, new ListVideo.VideoInfo(filepath, Worker.getDate(), sec));
    }

    /**
     * Acts only when the diary's isPublic text equals "true". A missing file shows a toast and
     * stops. If the installed Facebook app can share video, the dialog is presented and its
     * pending call is tracked by uiHelper so onActivityResult can deliver the outcome. Otherwise a
     * toast asks for the app.
     */
    private void publish(int di) {
        ListVideo.Diary d = ListVideo.getInstance().getInfo().diaries.get(di);
        if (d.isPublic.equals("true")) {
            File video = new File(filepath);
            if (!video.exists()) {
                Toast.makeText(context, getString(R.string.not_find_video_file), Toast.LENGTH_LONG).show();
                return;
            }
            if (FacebookDialog.canPresentShareDialog(getApplicationContext(),
                    FacebookDialog.ShareDialogFeature.VIDEO)) {

                FacebookDialog shareDialog = new FacebookDialog
                        .VideoShareDialogBuilder(activity)
                        .addVideoFile(video)
                        .build();
                uiHelper.trackPendingDialogCall(shareDialog.present());
            } else {
                Toast.makeText(context, getString(R.string.nofacebookapp), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * This activity itself, used as the VideoShareDialogBuilder's activity in publish.
     */
    public Activity activity = this;

    /**
     * The camera is released only when no recording is running, so a recording keeps its camera
     * while the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        uiHelper.onPause();
        if (!recording && cam != null) {
            cam.stopPreview();
            cam.release();
            cam = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still running when the screen goes is ended: the timer, the recorder and the
        // camera that onPause kept for it are released.
        if (timer != null) timer.cancel();
        if (recorder != null) recorder.release();
        if (cam != null) cam.release();
    }
    @Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();
        // getCamera(false) reopens the same camId without advancing it, so the camera chosen with
        // the rotate button is kept. If opening fails, the method returns before the diary spinner
        // is set up.
        if (cam == null) {
            cam = getCamera(false);
            if (cam == null)
                return;
            try {
                cam.setPreviewDisplay(sh);
            } catch (IOException e) {
            }
            cam.startPreview();
        }


        // initContext is called before getInfo is read. diaries refers to the list held by
        // ListVideo, so the "create new diary" entry is appended to that list as its last item.
        ListVideo.getInstance().initContext(context);
        diaries = ListVideo.getInstance().getInfo().diaries;

        textCreate = getResources().getString(R.string.action_create_new_diary);
        diaries.add(new ListVideo.Diary(textCreate, null, 0, -1, null));

        sp = (Spinner) findViewById(R.id.diarySpinner);


        sp.setSelection(Worker.id);
        sp.setAdapter(new DiaryAdapter(this, R.layout.diary_item, diaries));

        // If the selected row is the create entry, there is no real diary to record into, and a
        // toast says so.
        boolean check = diaries.get((int) sp.getSelectedItemId()).name.equals(textCreate);
        if (check)
            Toast.makeText(context, getString(R.string.nodiary), Toast.LENGTH_LONG).show();

        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                ListVideo.Diary d = (ListVideo.Diary) adapterView.getItemAtPosition(index);
                if (d.name.equals(textCreate)) {
                    if (recording) {
                        Toast.makeText(context, getResources().getString(R.string.click_on_recording), Toast.LENGTH_LONG).show();
                        sp.setSelection(Worker.id);
                        return;
                    }
                    Intent intent = new Intent(context, CreateNewDiaryActivity.class);
                    intent.putExtra("create", true);
                    startActivity(intent);
                }
                Worker.id = index;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The intent's "id" extra chooses the diary. A missing id, or the index of the trailing
        // create entry, falls back to 0. For example, with three diaries plus the create entry
        // (size 4), id 3 gives 3 + 1 == 4 and becomes 0, while id 2 is kept.
        int newId = -1;
        if (getIntent().hasExtra("id"))
            newId = getIntent().getIntExtra("id", -1);
        if (newId == -1 || newId + 1 == diaries.size())
            newId = 0;
        sp.setSelection(newId);

    }

    public ArrayList<ListVideo.Diary> diaries;

    public Spinner sp;



    /**
     * The closed spinner and its drop-down both draw rows through getCustomView. It reuses the
     * given view when there is one and fills the diary's name and the icon from
     * Worker.getDiaryIcon.
     */
    public class DiaryAdapter extends ArrayAdapter<ListVideo.Diary> {
        public DiaryAdapter(Context ctx, int txtViewResourceId, ArrayList<ListVideo.Diary> objects) {
            super(ctx, txtViewResourceId, objects);
        }
        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }
        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.diary_item, parent, false);
            }
            if (position >= diaries.size()) convertView = null;
            else {
                ListVideo.Diary d = getItem(position);
                TextView title = (TextView)convertView.findViewById(R.id.titleView);
                title.setText(d.name);
                ImageView icon = (ImageView)convertView.findViewById(R.id.iconDiary);
                icon.setImageResource(Worker.getDiaryIcon(d.icon));
            }
            return convertView;
        }
    }


    /**
     * Label of the trailing "create new diary" entry, also used to recognise that entry by its
     * name.
     */
    public String textCreate;

    /**
     * Builds a new recorder for each recording from the QUALITY_HIGH profile with its frame size
     * set to 1280x720. The camera is unlocked before setCamera so MediaRecorder can use it. The
     * audio and video sources are set before setProfile, as MediaRecorder requires. A prepare
     * failure is only printed, so it shows up when start throws and dialog 2 appears.
     */
    private void initRecorder() throws IOException {
        recorder = new MediaRecorder();
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        profile.videoFrameWidth = 1280;
        profile.videoFrameHeight = 720;

        File v = FileManager.getInstance().getPathForNewVideo();
        // No file for the new video shows dialog 0, which exits the process when dismissed.
        // getAbsolutePath then throws on null, and the method returns before the camera is
        // unlocked.
        if (v == null) {
            showDialog(0);
        }
        try {
            filepath = v.getAbsolutePath();
        } catch (Exception e) { return; }

        cam.unlock();

        recorder.setCamera(cam);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setProfile(profile);
        recorder.setOutputFile(filepath);

        SurfaceHolder sh = ((SurfaceView)findViewById(R.id.cameraView)).getHolder();
        recorder.setPreviewDisplay(sh.getSurface());

        try {
            recorder.prepare();
        } catch(Exception e) { e.printStackTrace(); }
    }
    // When add is set, moves camId on to the next camera; then opens the camera camId names
    private Camera getCamera(boolean add) {
        int num = Camera.getNumberOfCameras();
        if (add)
            camId = (camId + 1 == num) ? 0 : camId + 1;
        Camera cam;
        try {
            // An index past the camera count falls back to Camera.open(), the default camera. Any
            // exception while opening shows dialog 1 and returns null.
            if (camId < num)
                cam = Camera.open(camId);
            else
                cam = Camera.open();
        } catch (Exception ex) {
            showDialog(1);
            return null;
        }
        return cam;
    }

}
