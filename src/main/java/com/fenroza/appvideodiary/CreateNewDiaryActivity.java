/*
 * Screen for creating a new diary or editing an existing one, chosen by the boolean "create"
 * intent extra. In create mode, a non-empty title enables the button, which adds a dated diary to
 * the ListVideo singleton and opens CameraActivity with that diary's index. In edit mode, the
 * diary at "diaryID" is prefilled and the button passes a replacement to editDiary, then closes
 * the screen. Both modes share the icon and prevView fields: clicking one of the ten icon views d1
 * to d10 sets icon to 1 to 10 and moves the border highlight from prevView to the clicked view.
 */
package com.fenroza.appvideodiary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

public class CreateNewDiaryActivity extends ActionBarActivity {

    public Button btnCreate = null;
    /**
     * Both fields refer to this activity so the anonymous listeners can hand it to Intent and
     * hideSoftKeyboard.
     */
    public Context context = this;
    public Activity activity = this;
    /**
     * Icon click handlers clear this view's background before switching, so it must be non-null
     * before any click; onCreate sets it in both modes.
     */
    public View prevView = null;
    // 1 is the icon of d1, which is highlighted until another icon is chosen.
    public int icon = 1;
    public EditText titleEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_diary);
        btnCreate = (Button) findViewById(R.id.btnCreate);
        titleEdit = (EditText) findViewById(R.id.titleEdit);
        // Defaults to true when the extra is absent, so a launch without extras opens creation
        // mode.
        boolean isCreating = getIntent().getBooleanExtra("create", true);
        if (isCreating) {

            // Keeps the visible highlight in step with the initial icon field, and gives prevView
            // its first value.
            prevView = findViewById(R.id.d1);
            prevView.setBackgroundResource(R.drawable.border);

            titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // The boolean is ignored, so the keyboard is hidden both when the field gains
                    // focus and when it loses it.
                    CreateNewDiaryActivity.hideSoftKeyboard(activity);
                }
            });


            titleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // In create mode no line sets the button state before the first text change,
                    // so until then it keeps whatever the layout gives it.
                    if (charSequence.length() == 0) {
                        btnCreate.setEnabled(false);
                        btnCreate.setTextColor(getResources().getColor(R.color.grey));
                    } else {
                        btnCreate.setEnabled(true);
                        btnCreate.setTextColor( getResources().getColor(R.color.white) );
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            btnCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListVideo l = ListVideo.getInstance();
                    EditText editTitle = (EditText) findViewById(R.id.titleEdit);
                    String title = editTitle.getText().toString();
                    // The same date object is stored inside the Diary and also passed as
                    // addDiary's second argument.
                    ListVideo.Date date = Worker.getDate();
                    l.addDiary(
                            new ListVideo.Diary(
                                    title,
                                    null,
                                    -1,
                                    icon,
                                    date
                            ), date
                    );

                    Intent intentCamera = new Intent(context, CameraActivity.class);
                    // The id is size()-1, the index of the last diary after addDiary; for example,
                    // three diaries before the add gives four after, and id 3 is sent.
                    intentCamera.putExtra("id", l.getInfo().diaries.size()-1);
                    // These flags clear the current task, so Back from CameraActivity does not
                    // return to this screen.
                    intentCamera.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentCamera);
                }
            });


            ArrayList<Integer> idsOfDiariesIcons = new ArrayList<Integer>();
            fillIds(idsOfDiariesIcons);
            addClickListeners(idsOfDiariesIcons);
        } else {
            btnCreate.setTextColor(getResources().getColor(R.color.white));
            // Falls back to 0, the first diary, when the extra is missing; get throws
            // IndexOutOfBoundsException if id is outside the list.
            final int id = getIntent().getIntExtra("diaryID", 0);
            ListVideo.Diary diary = ListVideo.getInstance().getInfo().diaries.get(id);
            icon = diary.icon;
            // getRes maps a stored icon outside 1 to 10 to d1, while the icon field keeps that
            // stored value until an icon is clicked.
            prevView = findViewById(getRes(icon));
            prevView.setBackgroundResource(R.drawable.border);

            titleEdit.setText(diary.name);
            titleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // Unlike create mode, the text colour is left unchanged when the button is
                    // toggled.
                    if (charSequence.length() == 0) {
                        btnCreate.setEnabled(false);
                    } else {
                        btnCreate.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // setText ran before this watcher was added, so the prefilled title never triggered
            // it; the button is therefore enabled here directly.
            btnCreate.setEnabled(true);
            btnCreate.setText(getString(R.string.btn_edit));
            btnCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListVideo l = ListVideo.getInstance();
                    // Only the title and the current icon come from this screen; the other
                    // arguments are fixed null and 0 values.
                    ListVideo.Diary edited = new ListVideo.Diary(titleEdit.getText().toString(), null, 0, icon, null);
                    l.editDiary(id, edited);
                    finish();
                }
            });


            ArrayList<Integer> idsOfDiariesIcons = new ArrayList<Integer>();
            fillIds(idsOfDiariesIcons);
            addClickListeners(idsOfDiariesIcons);
        }
    }

    /**
     * Uses the focused view's window token and returns without action when no view has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if(activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The view at position i becomes icon number i+1, so the order fillIds adds ids defines the
     * numbering and must match getRes.
     */
    public void addClickListeners(ArrayList<Integer> ids) {
        for (int i = 0; i < ids.size(); i ++) {
            final int iconNumber = i + 1;
            findViewById(ids.get(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    icon = iconNumber;
                    view.setBackgroundResource(R.drawable.border);
                    // Clicking the view that is already highlighted just reapplies the border and
                    // leaves prevView as it is; otherwise resource 0 removes the old border.
                    if (prevView != view) {
                        prevView.setBackgroundResource(0);
                        prevView = view;
                    }
                }
            });
        }
    }

    public void fillIds(ArrayList<Integer> ids) {
        // Clearing first means a reused list does not end up with duplicate ids.
        ids.clear();
        ids.add(R.id.d1);
        ids.add(R.id.d2);
        ids.add(R.id.d3);
        ids.add(R.id.d4);
        ids.add(R.id.d5);
        ids.add(R.id.d6);
        ids.add(R.id.d7);
        ids.add(R.id.d8);
        ids.add(R.id.d9);
        ids.add(R.id.d10);
    }

    /**
     * Inverse of the numbering in addClickListeners; for example, icon 4 returns R.id.d4.
     */
    public int getRes(int icon) {
        int res = R.id.d1;
        switch (icon){
            case  1: res = R.id.d1; break;
            case  2: res = R.id.d2; break;
            case  3: res = R.id.d3; break;
            case  4: res = R.id.d4; break;
            case  5: res = R.id.d5; break;
            case  6: res = R.id.d6; break;
            case  7: res = R.id.d7; break;
            case  8: res = R.id.d8; break;
            case  9: res = R.id.d9; break;
            case 10: res = R.id.d10; break;
        }
        return res;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
