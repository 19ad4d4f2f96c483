/*
 * Shows the videos of one diary as a horizontal list, lets the user switch diaries from a spinner,
 * and offers play, delete and Facebook share for each video. onResume reads the config from
 * ListVideo, picks the diary at the static index Worker.id, turns it into VideoItem rows and
 * builds a VideoAdapter over that list. Each video row without a cached bitmap starts a Loader
 * thread, which grabs a screenshot, fixes the shared thumbnail width widthS from the list height h
 * and posts the scaled image back to the UI thread. The Facebook UiLifecycleHelper is created in
 * onCreate and given each lifecycle callback after that.
 */
package com.fenroza.appvideodiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;

public class DiaryActivity extends Activity {


    /**
     * Screenshot cache keyed by VideoItem, rebuilt on every onResume; a row is drawn from it when
     * it has an entry and otherwise sends a Loader.
     */
    public Worker.LimitedArrayBitmaps bmps;


    /**
     * Facebook session helper; onCreate must set it before the other lifecycle methods forward to
     * it.
     */
    private UiLifecycleHelper uiHelper = null;
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    /**
     * Outer-activity reference for the anonymous listeners, used by the Facebook share dialog
     * builder.
     */
    public Activity activity = this;

    //Activity methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_diary);

        // The callback passed here sends each Facebook session change to onSessionStateChange,
        // which only logs it.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);



        //Find button btnCamera
        ImageView btnCamera = (ImageView) findViewById(R.id.btnCamera);
        //Click listener
        btnCamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent photoActivity = new Intent(c, CameraActivity.class);
                photoActivity.putExtra("id", Worker.id);

                // NEW_TASK with CLEAR_TASK clears the task this activity runs in, so the camera
                // screen becomes its root and this screen does not stay behind it.
                photoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(photoActivity);
            }
        });




        //Find button btnSettings
        ImageView btnSettings = (ImageView) findViewById(R.id.btnSettings);
        //Click listener
        btnSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the current diary index so the settings screen works on the same diary.
                Intent i = new Intent(c, SettingsActivity.class);
                i.putExtra("id", Worker.id);

                startActivity(i);
            }
        });

    }

    //Log Facebook session state changes
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        // Logging only; a state change has no effect on the UI.
        Log.i("Video diary", "State: " + state.name() + ", session: " + session.toString());
        if (session.isOpened()) {
            Log.i("Video diary", "Logged in...");
        } else if (session.isClosed()) {
            Log.i("Video diary", "Logged out...");
        }
    }

    //Save instance state
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the helper save its pending Facebook dialog call so the result can still be matched
        // after the activity is recreated.
        uiHelper.onSaveInstanceState(outState);
    }

    //on destroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    //PERFORM AN ACTION ON ACTIVITY RESULT
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper matches the returned result to the share dialog tracked in the share button
        // and calls one of the two logging callbacks below.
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
     * widthS starts at WRAP_CONTENT to mean the thumbnail width is not known yet.
     */
    public int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * h is the measured height of the list, filled in by the layout listener in onResume; Loader
     * scales each thumbnail to it.
     */
    public int h, widthS = wrap;

    public Context c = this;

    /**
     * Rows of the current diary; the VideoAdapter is built over this same list, so delete removes
     * entries here and then refreshes the adapter.
     */
    public ArrayList<Worker.VideoItem> items;
    public HListView listView;
    public VideoAdapter videoAdapter;

    /**
     * Loader threads registered by video; rebuilt each onResume along with bmps.
     */
    public  Worker.LimitedArrayThreads thrs = null;

    //On resume
    @Override
    protected void onResume() {
        super.onResume();

        //Get our ListVideo
        ListVideo listVideo = ListVideo.getInstance();

        //Hide "no videos" view
        findViewById(R.id.n).setVisibility(LinearLayout.INVISIBLE);

        uiHelper.onResume();

        //Get info
        ListVideo.Config config = listVideo.getInfo();
        // No config could be read: a managed dialog with id 0 is shown and the screen is not
        // filled.
        if (config == null) {
            showDialog(0);
            return;
        }

        // With no diary yet, the user is sent to the create screen, and nothing below runs.
        if (config.diaries.size() == 0) {
            //Go to create new Activity for create new diary
            startActivity(new Intent(this, CreateNewDiaryActivity.class));

            return;
        }

        //Load videos of the current diary
        ListVideo.Diary d = config.diaries.get(Worker.id);
        // Worker.id indexes config.diaries, so it must point at an existing diary here.
        items = Worker.diaryToVideoItems(d, this);

        //Show loadUp
        findViewById(R.id.load).setVisibility(LinearLayout.VISIBLE);

        //If files(!) is 0
        if (items.size() == 0) {
            //Hide loadUp
            findViewById(R.id.load).setVisibility(LinearLayout.INVISIBLE);
            //Show no videos TextView
            findViewById(R.id.n).setVisibility(LinearLayout.VISIBLE);
        }

        //Getting listView
        listView = (HListView) findViewById(R.id.hlistview);
        //Create adapter (custom class VideoAdapter (extends ArrayAdapter) in this file)
        videoAdapter = new VideoAdapter(this, R.layout.video_item, items);

        //make bitmap cache and loader threads
        bmps = new Worker.LimitedArrayBitmaps(10);
        // Fresh cache and thread list each resume; the ones from an earlier resume are dropped.
        thrs = new Worker.LimitedArrayThreads(5);

        //If videos num is 0
        if (d.videos.size() == 0)
            //Show no video textView
            findViewById(R.id.n).setVisibility(LinearLayout.VISIBLE);
        else {
            //else - set our listView's adapter to videoAdapter
            listView.setAdapter(videoAdapter);
            // Keeps the empty-list message hidden while there are videos to show.
            findViewById(R.id.n).setVisibility(LinearLayout.INVISIBLE);
        }

        //Get list height (after ListView loadUp)
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Removes itself at once, so h is captured from the first layout pass only.
            public void onGlobalLayout() {
                listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                h = listView.getMeasuredHeight();
            }
        });


        /* Diary spinner with videos */
        ArrayList<ListVideo.Diary> diaries = config.diaries;


        //"Create New Diary (+)"
        diaries.add(new ListVideo.Diary(getResources().getString(R.string.action_create_new_diary), null, 0, -1, null));


        //Get spinner and set adapter
        final Spinner sp = (Spinner) findViewById(R.id.diarySpinner);
        // The list now ends with the extra "create new diary" entry appended above, so the
        // spinner's last position is that action, not a real diary.
        sp.setAdapter(new DiaryAdapter(DiaryActivity.this, R.layout.diary_item, diaries));

        //If extras are having "id"
        if (getIntent().hasExtra("id")) {
            //Set it to our activity ID
            Worker.id = getIntent().getIntExtra("id", 0);
        }

        //Set to spinner this ID
        sp.setSelection(Worker.id);

        //On spinner item selected
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

                //Get title for "Create new diary"
                String action_create_new_diary = getResources().getString(R.string.action_create_new_diary);

                //Get selected diary
                ListVideo.Diary item = (ListVideo.Diary) adapter.getItemAtPosition(position);

                //If our selected item is "Create new diary"
                if (item.name.equals(action_create_new_diary)) {

                    //Intent
                    Intent intent = new Intent(c, CreateNewDiaryActivity.class);
                    intent.putExtra("create", true);
                    startActivity(intent);

                } else {


                    //Go to this diary items screenshots
                    Worker.id = position;


                    // Empties the old adapter before a new one is built over the selected diary's
                    // rows.
                    videoAdapter.clear();

                    //Load videos of the selected diary
                    ListVideo.Diary d = ListVideo.getInstance().getInfo().diaries.get(Worker.id);
                    items = Worker.diaryToVideoItems(d, c);
                    //If files(!) is 0
                    if (items.size() == 0) {
                        //Show no videos TextView
                        findViewById(R.id.n).setVisibility(LinearLayout.VISIBLE);
                    } else findViewById(R.id.n).setVisibility(LinearLayout.INVISIBLE);

                    //new adapter
                    videoAdapter = new VideoAdapter(c, R.layout.video_item, items);

                    // Replaces the adapter; bmps and thrs are kept, so cached screenshots carry
                    // over between diaries.
                    listView.setAdapter(videoAdapter);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    //Return size
    public Point getSize() {
        // Full display size in pixels, written into a new Point.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size;
    }

    /* TOP MENU ACTIONS */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /* CUSTOM CLASSES */

    //Custom ArrayAdapter for ListView
    public class VideoAdapter extends ArrayAdapter<Worker.VideoItem>{

        //Default constructor
        public VideoAdapter(Context ctx, int txtViewResourceId, ArrayList<Worker.VideoItem> objects) {
            // ArrayAdapter keeps the given list, so changes to items show after
            // notifyDataSetChanged.
            super(ctx, txtViewResourceId, objects);
        }

        /**
         * Dropdown and normal rows use the same getCustomView.
         */
        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        //Get width
        public int getWidth() {
            // Display width in pixels less 20, e.g. 720 px gives 700.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return (size.x - 20);
        }

        //Main
        public View getCustomView(final int position, View convertView, final ViewGroup parent) {
            //Position
            final Worker.VideoItem video = getItem(position);

            //LayoutInflater
            LayoutInflater li = getLayoutInflater();


            // Each call inflates a new row; convertView is not reused here.
            View view;

            //If it's date
            if (video.isBirthday) {
                //Different view
                view = li.inflate(R.layout.diary_birthday, parent, false);

                //Set date as text
                final TextView dateView = (TextView) view.findViewById(R.id.date);
                dateView.setText(video.date.toStringDate());

                // Birthday rows keep their layout width until a Loader has set widthS; after that
                // they match the video thumbnails.
                if (widthS != wrap) {
                    view.setLayoutParams(
                            new AbsHListView.LayoutParams(widthS, LinearLayout.LayoutParams.MATCH_PARENT));
                }

            } else {
                //Do with list item
                view = li.inflate(R.layout.video_item, parent, false);

                //LayoutParams
                view.setLayoutParams(new AbsHListView.LayoutParams(widthS, LinearLayout.LayoutParams.MATCH_PARENT));

                //TextView for time
                TextView time = (TextView) view.findViewById(R.id.timeView);
                //TextView for duration
                TextView duration = (TextView) view.findViewById(R.id.durationView);

                //Get screenshot's ImageView
                ImageView screenshot = (ImageView) view.findViewById(R.id.screenshot);
                //Get date's TextView
                TextView date = (TextView) view.findViewById(R.id.dateView);

                //Get remove button(ImageView)
                ImageView btnRemove = (ImageView) view.findViewById(R.id.btnRemove);
                //Find button btnPlay
                ImageView btnPlay = (ImageView) view.findViewById(R.id.btnPlay);
                //Share btn
                ImageView btnShare = (ImageView) view.findViewById(R.id.btnShare);

                //Check for next item
                final Worker.VideoItem item;

                // The last row has no next item, so it never draws a separator.
                if (position+1 >= items.size())
                    item = null;
                else
                    item = getItem(position+1);


                //Show a separator only if there is a next item
                //and its day/month/year differs from the current item's
                LinearLayout separator = (LinearLayout) view.findViewById(R.id.separator);
                ViewGroup.LayoutParams lp = separator.getLayoutParams();
                // Only the day, month and year are compared, so two videos on one day share a
                // group and a separator marks where the day changes. Example: rows dated day 3 and
                // day 4 of one month get a separator between them.
                if (item != null && (video.date.day != item.date.day || video.date.month != item.date.month || video.date.year != item.date.year)) //Show a separator
                    lp.width = (int) getResources().getDimension(R.dimen.separator_width);
                else //Hide it
                    lp.width = 0;
                separator.setLayoutParams(lp);


                //Set time as textview
                time.setText(Worker.dateToStrTime(video.date));
                //Set duration as textview
                duration.setText(video.duration);

                //Get current date
                ListVideo.Date current = Worker.getDate();
                // Today and yesterday need the same month and year. On day 1 the previous day is
                // in another month, so a video from it shows its full date, not "yesterday".
                boolean sameMonth = current.month == video.date.month && current.year == video.date.year;

                //If it's today
                if (sameMonth && current.day == video.date.day) {
                    String today = getResources().getString(R.string.today); //Get today as String
                    date.setText(today);
                } else if (sameMonth && current.day - 1 == video.date.day) {
                    String yesterday = getResources().getString(R.string.yesterday); //Get "yesterday"
                    date.setText(yesterday);
                } else {
                    date.setText(video.date.toStringDate());
                }


                //If it's no' video
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.novideo);
                // isNo marks an entry without a video file: the placeholder is shown, and no
                // screenshot is loaded.
                if (video.isNo) {
                    //If it's not existing
                    ll.setVisibility(LinearLayout.VISIBLE); //Show linear layout
                    btnPlay.setVisibility(ImageView.INVISIBLE);
                    screenshot.setVisibility(ImageView.INVISIBLE);
                } else {
                    ll.setVisibility(LinearLayout.INVISIBLE);
                    btnPlay.setVisibility(ImageView.VISIBLE);
                    screenshot.setVisibility(ImageView.VISIBLE);

                    // Cache hit: the stored full-size screenshot is drawn straight away, stretched
                    // to widthS. Miss: a Loader fetches it.
                    Bitmap bitmap = bmps.get(video);

                    // The wait image stays until the Loader posts the real thumbnail.
                    screenshot.setImageResource(R.drawable.wait);
                    screenshot.setScaleType(ImageView.ScaleType.FIT_XY);
                    screenshot.setLayoutParams(new FrameLayout.LayoutParams(widthS, FrameLayout.LayoutParams.MATCH_PARENT));

                    //If bitmap is null
                    if (bitmap == null) {
                        // Registered in thrs under this video before it starts.
                        Loader loader = new Loader(screenshot, video, view);
                        thrs.add(video, loader);
                        loader.start();
                    } else {

                        screenshot.setLayoutParams(
                                new FrameLayout.LayoutParams(widthS, FrameLayout.LayoutParams.MATCH_PARENT));
                        screenshot.setImageBitmap(bitmap);
                    }
                }
                //onClickListener to share video
                btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The path is checked at tap time, so a file deleted later shows the
                        // toast, not a broken share.
                        final File videoFile = new File(video.path);

                        //If video file doesn't exist
                        if (!videoFile.exists()) {
                            Toast.makeText(c, getString(R.string.not_find_video_file), Toast.LENGTH_LONG).show();
                        } else if (FacebookDialog.canPresentShareDialog(getApplicationContext(),
                                FacebookDialog.ShareDialogFeature.VIDEO)) {
                            // Shares through the installed Facebook app; otherwise the toast below
                            // is shown.
                            FacebookDialog shareDialog = new FacebookDialog.VideoShareDialogBuilder(activity)
                                    .addVideoFile(videoFile)
                                    .build();
                            // Tracking the pending call lets onActivityResult send the dialog's
                            // result to the logging callbacks.
                            uiHelper.trackPendingDialogCall(shareDialog.present());
                        } else {
                            Toast.makeText(c, getString(R.string.nofacebookapp), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                //onClickListener to play that video
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //If video exists - do all below
                        if (!video.isNo) {
                            //Create new intent for ViewVideoActivity
                            Intent viewVideoActivity = new Intent(c, ViewVideoActivity.class);

                            //"filepath" extra is having video path
                            viewVideoActivity.putExtra("filepath", video.path);

                            //"time" extra is eqaul to video's time
                            viewVideoActivity.putExtra("time", video.date.toStringTime());

                            // Returning the diary index lets the viewer screen come back to the
                            // same diary.
                            viewVideoActivity.putExtra("id", Worker.id);

                            startActivity(viewVideoActivity);
                        } else {
                            // Title-only dialog with no buttons; tapping outside closes it.
                            AlertDialog.Builder builder = new AlertDialog.Builder(c).setTitle(getString(R.string.dialogNoVideoTitle));
                            builder.show();
                        }
                    }
                });

                //Remove from our DB
                btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder builder =
                                new AlertDialog.Builder(c).setTitle(getString(R.string.dialogDeleteVideoTitle))
                                        .setMessage(getString(R.string.dialogDeleteVideoDescription))
                                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Instance
                                        ListVideo listVideo = ListVideo.getInstance();

                                        // Removes the video from the stored config for the current
                                        // diary before the row goes from the list.
                                        listVideo.deleteVideo(video.path, Worker.id);

                                        // position is the one captured when this row was built;
                                        // the adapter list must not have shifted since then.
                                        items.remove(position);

                                        // The whole screenshot cache is emptied, so remaining rows
                                        // reload their thumbnails via Loader.
                                        bmps.clear();

                                        videoAdapter.notifyDataSetChanged();

                                        //if after deleting item after size still to be 1 and there are only exists birthday
                                        //show no video TextView
                                        if (items.size() == 1 && items.get(0).isBirthday) {
                                            // A lone birthday entry with no videos is cleared, and
                                            // the empty-list message is shown.
                                            findViewById(R.id.n).setVisibility(View.VISIBLE);
                                            items.clear();
                                            videoAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                        builder.show();
                    }
                });
            }

            return view;
        }

        //Loader class
        private class Loader extends Thread {

            /**
             * Row views captured at creation; the thread touches them only inside runOnUiThread.
             */
            private ImageView imageView;
            public Worker.VideoItem video;
            public View view;

            public Loader(ImageView imageView, Worker.VideoItem video, View view) {
                this.imageView = imageView;
                this.video = video;
                this.view = view;
            }

            //Run this loader!
            public void run() {

                // Runs off the UI thread; getScreen blocks until a screenshot is returned.
                final Bitmap screen = getScreen(video.path);

                // The first Loader to finish sets the shared width from the screenshot's aspect
                // ratio and list height. Example: a 640x480 frame with h = 300 gives 640/480 × 300
                // = 400 px. Later Loaders reuse it.
                if (widthS == wrap) {
                    widthS = (int) (screen.getWidth()/(double)screen.getHeight() * h);
                }

                // Scales to exactly widthS × h, so every thumbnail has the same size.
                final Bitmap bmp = getResizedBitmap(screen, h, widthS);



                //On UI thread we set a bitmap to imageView
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Resizes the whole row to the thumbnail size, overriding the width it was
                        // inflated with.
                        view.setLayoutParams(new AbsHListView.LayoutParams(
                                widthS, h));

                        imageView.setLayoutParams(
                                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        imageView.setImageBitmap(bmp);

                        // The full-size screenshot is cached, not the scaled one; later rows
                        // stretch it to widthS with FIT_XY.
                        bmps.add(video, screen);

                        // This sleep runs on the UI thread and blocks it for 150 ms before the
                        // loading view is hidden.
                        try {
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The first thumbnail to arrive hides the loading view shown in onResume.
                        findViewById(R.id.load).setVisibility(LinearLayout.INVISIBLE);

                    }
                });
            }

            //GET SCREENSHOT FROM VIDEO
            public Bitmap getScreen(String path) {
                // Retries until the screenshot call returns; only OutOfMemoryError is caught, so
                // other exceptions end the thread.
                while (true) {
                    try {
                        return Worker.getScreenshotFromVideo(path);
                    } catch (OutOfMemoryError e) {
                        // Drops every cached screenshot and asks for garbage collection before
                        // trying again.
                        bmps.clear();

                        System.gc();
                    }
                }
            }

            //RESIZE BITMAP
            public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
                //Get size
                int width = bm.getWidth();
                // Source size; dividing the target size by it gives the scale factors.
                int height = bm.getHeight();

                // CALCULATE THE SCALE
                float scaleWidth = ((float) newWidth) / width;
                // Example: 640x480 to 400 wide and 300 high gives 0.625 on both axes; unequal
                // factors stretch the image.
                float scaleHeight = ((float) newHeight) / height;


                // CREATE A MATRIX FOR THE MANIPULATION
                Matrix matrix = new Matrix();
                // RESIZE THE BIT MAP
                matrix.postScale(scaleWidth, scaleHeight);


                // RECREATE THE NEW BITMAP
                return Bitmap.createBitmap(
                        bm, 0, 0, width, height, matrix, false);
            }
        }
    }

    //Custom adapter for dropdown list with our diaries
    public class DiaryAdapter extends ArrayAdapter<ListVideo.Diary> {


        //Default constructor
        public DiaryAdapter(Context ctx, int txtViewResourceId, ArrayList<ListVideo.Diary> objects) {
            // The diary list passed in includes the trailing "create new diary" entry.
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

        //MAIN
        public View getCustomView(int position, View convertView, final ViewGroup parent) {
            // Reuses convertView when the spinner supplies one, so only name and icon are set
            // again.
            View view;

            //Create view
            if (convertView == null)
                view = getLayoutInflater().inflate(R.layout.diary_item, parent, false);
            else
                view = convertView;

            //Get diary
            ListVideo.Diary d = getItem(position);

            //TextView with a name
            TextView title = (TextView) view.findViewById(R.id.titleView);
            title.setText(d.name);

            //iconView
            ImageView icon = (ImageView) view.findViewById(R.id.iconDiary);
            // Worker.getDiaryIcon maps the diary's stored icon value to a drawable resource.
            icon.setImageResource(Worker.getDiaryIcon(d.icon));

            return view;
        }

    }
}
