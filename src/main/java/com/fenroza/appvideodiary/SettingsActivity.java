/*
 * Settings screen that shows actions and info for one diary at a time, with a spinner to pick the
 * diary. onResume reloads the diaries from the ListVideo config, appends a placeholder entry that
 * opens the create screen, and restores the choice kept in Worker.id. Picking a real diary stores
 * its index there and calls build, which turns a list of Item rows into views inside the scroll
 * layout. Spinner positions equal config ids, and the delete, edit and public-switch rows pass
 * them on. A Facebook UiLifecycleHelper receives the lifecycle calls so the login session state is
 * tracked.
 */
package com.fenroza.appvideodiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsActivity extends FragmentActivity {
    public LinearLayout scroll;
    private String TAG = "Video diary";

    /**
     * Receives onCreate, onResume, onSaveInstanceState, onDestroy and onActivityResult from the
     * overrides below, each after the super call.
     */
    private  UiLifecycleHelper uiHelper;
    /**
     * Called by the SDK on every session change; it only logs the new state.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState sessionState, Exception e) {
            onSessionStateChange(session, sessionState, e);
        }
    };

    /**
     * Spinner data: the config's diaries followed by the create placeholder, so index i is diary
     * id i for every real entry.
     */
    public ArrayList<ListVideo.Diary> diaries;
    public Spinner spinner;

    public Activity activity = this;
    public Context c = this;
    /**
     * Set when an already open session is reopened in onCreate or by login.
     */
    public Session session = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);

        // uiHelper.onCreate has made a session active when there was none, so this is not null.
        if (Session.getActiveSession().isOpened()) {
            // An open session is reopened with the "email" permission and kept in session; a
            // closed one is left alone.
            session = Session.openActiveSession(this, true, Arrays.asList("email"), callback);
        }

        setTitle("Settings");

        setContentView(R.layout.activity_settings);

        // Container that build fills; addToScroll empties it first.
        scroll = (LinearLayout)findViewById(R.id.scrollView_l);

        // Draws the settings for diary 0 before onResume sets up the spinner; with no diary, the
        // spinner's placeholder then opens the create screen.
        if (ListVideo.getInstance().getInfo().diaries.size() > 0)
            build(0);

        // The back button only finishes, returning to the previous screen.
        View btnBack = findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();

        // Read anew on each resume, so diaries created or edited on another screen show up.
        ListVideo.Config config = ListVideo.getInstance().getInfo();

        diaries = config.diaries;

        // The placeholder goes last, so its index equals the number of real diaries; it is
        // recognised later only by its name.
        diaries.add(new ListVideo.Diary(getString(R.string.action_create_new_diary), null, 0, -1, null));

        spinner = (Spinner) findViewById(R.id.diarySpinner);
        // A new adapter over the fresh list each time.
        spinner.setAdapter(new DiaryAdapter(this, R.layout.diary_item, diaries));

        // Restores the diary last picked, as kept in the shared Worker.id.
        spinner.setSelection(Worker.id);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Log.i(TAG, i + " ..");

                // The placeholder has no config entry, so neither build nor Worker.id takes its
                // index, and coming back from the create screen restores the diary chosen before.
                if (diaries.get(i).name.equals(getString(R.string.action_create_new_diary))) {
                    // NO_HISTORY keeps the create screen off the back stack once it is left.
                    Intent cnd = new Intent(c, CreateNewDiaryActivity.class);
                    cnd.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    startActivity(cnd);
                } else {
                    Worker.id = i;
                    build(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        Log.i(TAG, "State: " + state.name() + ", session: " + session.toString());
        if (session.isOpened()) {
            Log.i(TAG, "Logged in...");
        } else if (session.isClosed()) {
            Log.i(TAG, "Logged out...");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data);

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        build(Worker.id);
    }

    /**
     * Rebuilds the whole settings list for diary i, replacing any rows already shown. Every
     * listener captures i, so each row acts on the config entry at that index until build runs
     * again.
     */
    public void build(final int i) {
        ArrayList<Item> items = new ArrayList<>();
        items.add(new Item(getString(R.string.group_diary)));

        items.add(new Item(getResources().getString(R.string.deleteDiaryTitle), getResources().getString(R.string.deleteDiaryDescription), new Worker.Icon(0, R.drawable.recycle),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        createDialog(0, i);
                    }
                }));
        items.add(new Item(getResources().getString(R.string.editDiaryTitle),
                getResources().getString(R.string.editDiaryDescription),
                new Worker.Icon(0, R.drawable.edit), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same screen as the placeholder, passing create=false and the diary
                // index as extras.
                Intent intent = new Intent(c, CreateNewDiaryActivity.class);
                intent.putExtra("create", false);
                intent.putExtra("diaryID", i);
                startActivity(intent);
            }
        }));

        // The switch's starting state is read from the config each time build runs, by comparing
        // the stored text with "true"; the row itself has an empty click listener.
        items.add(new Item(getString(R.string.makeDiaryPublicTitle), getString(R.string.makeDiaryPublicDescription), new Worker.Icon(0, R.drawable.world),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }, ListVideo.getInstance().getInfo().diaries.get(i).isPublic.equals("true"), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCurrent) {
                // Each toggle writes the new state straight to the config.
                ListVideo.getInstance().setPublicOrPrivate(i, isCurrent);
            }
        }));

        items.add(new Item(getString(R.string.group_info)));

        // An info row with no click handler, showing the FileManager directory after the
        // description.
        items.add(new Item(getString(R.string.pathVideoTitle), getString(R.string.pathVideoDescription) + " " + FileManager.getInstance().getDir(), new Worker.Icon(0, R.drawable.settings)));

        addToScroll(items, scroll);
    }

    private void logout() {
        session.close();
    }

    /**
     * Opens or reopens the active session asking for "email", with the same callback that onCreate
     * uses.
     */
    private void login() {
        session = Session.openActiveSession(this, true, Arrays.asList("email"), callback);
    }

    /**
     * Only id 0 (delete) is handled.
     */
    private void createDialog(int id, final int diaryId) {
        switch (id) {
            case 0: {
                // The message reads the diary name from the config each time the dialog is built.
                new AlertDialog.Builder(c).setTitle(getString(R.string.deleteDiaryTitle))
                        .setMessage(getString(R.string.deleteDiaryDescription) + " " + ListVideo.getInstance().getInfo().diaries.get(diaryId).name + "?")
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The toast reads the name before removeDiary runs, while the
                                // entry still exists.
                                Toast.makeText(getApplicationContext(), getString(R.string.diary_deleted) + ListVideo.getInstance().getInfo().diaries.get(diaryId).name, Toast.LENGTH_SHORT).show();
                                // Removing the same index from the spinner's list keeps its
                                // positions equal to config ids.
                                diaries.remove(diaryId);
                                spinner.setSelection(0);
                                ListVideo.getInstance().removeDiary(diaryId);
                                // With no diary left there is nothing to build, so the create
                                // screen is opened instead, as DiaryActivity does.
                                if (ListVideo.getInstance().getInfo().diaries.size() == 0)
                                    startActivity(new Intent(c, CreateNewDiaryActivity.class));
                                else
                                    build(0);
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();
                break;
            }
        }
    }

    /**
     * Shows each diary as its name and icon, using the same diary_item layout for the closed
     * spinner and for the drop-down list.
     */
    public class DiaryAdapter extends ArrayAdapter<ListVideo.Diary>{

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
            // A recycled row is reused; only a missing one is inflated.
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.diary_item, parent, false);

            ListVideo.Diary d = getItem(position);

            TextView title = (TextView)convertView.findViewById(R.id.titleView);
            title.setText(d.name);

            ImageView icon = (ImageView)convertView.findViewById(R.id.iconDiary);
            icon.setImageResource(Worker.getDiaryIcon(d.icon));

            return convertView;
        }
    }

    /**
     * Clears the container before adding, so each build call replaces the previous rows.
     */
    public void addToScroll(ArrayList<Item> items, LinearLayout scroll) {
        scroll.removeAllViews();
        for (Item i : items) {
            i.addToView(scroll);
        }
    }

    /**
     * One settings row: either a separator title, or a row with title and description plus an
     * optional icon, switch and click listener. Each constructor sets the flags for the parts it
     * takes.
     */
    public class Item {
        public boolean isHasSwitch = false;
        public boolean switchState = false;
        public boolean isHasIcon = false;
        public boolean isSeparator = false;

        public View.OnClickListener click = null;

        public String title;
        public String description;
        public Worker.Icon icon;

        public CompoundButton.OnCheckedChangeListener switchChange;

        /**
         * Row without an icon; addToView hides the icon but keeps its space.
         */
        public Item(String title, String description, View.OnClickListener click) {
            this.title = title;
            this.description = description;
            this.click = click;
        }

        public Item(String title, String description, Worker.Icon icon, View.OnClickListener click, final boolean switchState, final CompoundButton.OnCheckedChangeListener onChangeCheckedSwitch) {
            isHasIcon = true;
            this.title = title;
            this.description = description;
            this.icon = icon;

            this.switchChange = onChangeCheckedSwitch;
            this.isHasSwitch = true;
            this.click = click;
            this.switchState = switchState;
        }

        public Item(String title, String description, Worker.Icon icon, View.OnClickListener click) {
            isHasIcon = true;
            this.title = title;
            this.description = description;
            this.icon = icon;
            this.click = click;
        }
        public Item(String title, String description, Worker.Icon icon) {
            isHasIcon = true;
            this.title = title;
            this.description = description;
            this.icon = icon;
        }

        public Item(String title) {
            this.isSeparator = true;
            this.title = title;
        }

        public void addToView(LinearLayout v) {
            if (isSeparator) {
                // Separators use their own title layout and ignore every other field.
                final LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.group_title_settings, null);
                TextView titleV = (TextView)layout.findViewById(R.id.title);
                titleV.setText(title);
                v.addView(layout);
            } else {
                final LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.item_settings_icon, null);
                TextView titleV = (TextView)layout.findViewById(R.id.title);
                TextView descriptionV = (TextView)layout.findViewById(R.id.description);
                ImageView iconV = (ImageView)layout.findViewById(R.id.icon);
                Switch switchView = (Switch)layout.findViewById(R.id.switchView);

                titleV.setText(title);
                descriptionV.setText(description);

                if (isHasIcon) {
                    icon.setToImageView(iconV);
                    iconV.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's space, so text in rows without an icon lines up
                    // with the others.
                    iconV.setVisibility(View.INVISIBLE);
                }

                if (isHasSwitch) {
                    switchView.setVisibility(View.VISIBLE);
                    // The listener is set after setChecked, so applying the stored state does not
                    // write it back to the config.
                    switchView.setChecked(switchState);
                    switchView.setOnCheckedChangeListener(switchChange);
                } else {
                    // GONE leaves no room for the switch in rows that have none.
                    switchView.setVisibility(View.GONE);
                }

                // Rows without a listener get none, so tapping them does nothing.
                if (click != null)
                    layout.setOnClickListener(click);

                v.addView(layout);
            }
        }
    }

}
