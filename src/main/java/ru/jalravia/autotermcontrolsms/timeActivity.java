/*
 * Keeps a list of scheduled start timers for the device selected in the private file data.set and
 * turns the active timer into an SMS command. The stored JSON has a settings section "2,1,1",
 * whose key "d" names the selected device, and a devices section "5,1,1"; each device keeps its
 * timers in "t" and the key of its active timer in "a". Picking a date and then a time stores a
 * new timer, redraws the list and asks whether to activate it; activating writes "a" and builds a
 * command from the device fields and the minutes left until that timer. Tapping a row's clock
 * activates or deactivates that timer, its side button deletes it, and the toolbar buttons request
 * status or ask before resetting. Commands are handed to the system messaging app with the body
 * already filled in.
 */
package ru.jalravia.autotermcontrolsms;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class timeActivity extends AppCompatActivity {

    /**
     * app_deploy sizes each timer row from the results of metrics.k and metrics.px_width for this
     * activity.
     */
    met metrics = new met();
    AppCompatActivity activity = this;

    String logTag = "myLogs";
    /**
     * Read once when the activity object is created; sms_old compares it with M and LOLLIPOP_MR1
     * to choose how to send.
     */
    Integer sdk = Build.VERSION.SDK_INT;

    /**
     * Ids for showDialog and onCreateDialog. DIALOG_TIME and DIALOG_EXIT are pre-incremented
     * before each show, so every show uses an id not used before and the Activity builds a new
     * dialog instead of reusing a cached one. Their start values are far apart, which keeps the
     * incremented ids in their own ranges, away from DIALOG_DATE and DIALOG_ASK.
     */
    int DIALOG_TIME = 1;
    int DIALOG_DATE = 1000000;
    int DIALOG_EXIT = 2000000;
    int DIALOG_ASK = 3000000;

    /**
     * timer_clicked holds the tag of the last tapped clock. timer_old holds the active key from
     * before that tap, so cmd_add_select can restore it when the chosen start is already past.
     * active holds the key that app_timer_add just created, and app_timer_activate("") copies it
     * into the device.
     */
    String timer_clicked = "";
    String timer_old = "";
    String active = "";

    /**
     * Picker state shared by the date and time callbacks and app_timer_add. myMonth is zero-based
     * between the date picker and onTimeSet, and one-based after onTimeSet adds 1. onCreateDialog
     * replaces these starting values when it builds a picker.
     */
    String myHour = "14";
    String myMinute = "35";
    String myYear = "2011";
    String myMonth = "02";
    String myDay = "03";
    TextView tvDate, tvTime;

    /**
     * This class never assigns it, so the onclick handlers get null; they ignore their View
     * argument.
     */
    View anchorView;

    /**
     * Listener for the reset confirmation (DIALOG_ASK). Only the positive button does anything: it
     * sends the reset command. The neutral button just closes the dialog.
     */
    DialogInterface.OnClickListener myClickListener2 = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // positive button pressed?
                case Dialog.BUTTON_POSITIVE:
                    cmd_reset();
                    break;
            }
        }
    };

    /**
     * Listener for the confirmation shown after a new timer is saved. On the positive button it
     * marks the just-added timer active, redraws so its clock shows as active, and sends the
     * command built from it. cmd_add reads the active timer back from data.set, so the activation
     * has to come first.
     */
    DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // positive button pressed?
                case Dialog.BUTTON_POSITIVE:
                    app_timer_activate("");
                    app_deploy();
                    cmd_add();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time);

        // getSupportActionBar assumes the theme provides an action bar. The Up arrow enabled here
        // is handled in onOptionsItemSelected, which finishes the activity.
        final ActionBar bar = getSupportActionBar();
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        // Three toolbar buttons: the first starts the date-then-time flow for a new timer, the
        // second sends the status request, and the third asks for confirmation before resetting.
        LinearLayout llb1 = findViewById(R.id.fun_a);
        llb1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onclick(anchorView);
            }
        });

        LinearLayout llb2 = findViewById(R.id.fun_b);
        llb2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cmd_request();
            }
        });

        LinearLayout llb3 = findViewById(R.id.fun_c);
        llb3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DIALOG_ASK);
            }
        });

        // Draws the timer list, then sets the localized labels and the device name header. All
        // three read data.set.
        app_deploy();
        app_lang();
        line_deploy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/Up item closes this screen; any other item goes to the default handling.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void cmd_add() {
        // Starts at the current time, so if no branch below matches it stays positive and the
        // past-time check passes. Each branch overwrites it with the minutes until the start.
        Long timer_minutes = System.currentTimeMillis();
        try {
            // Loads the selected device as JSON. Key "0" is the phone number the SMS goes to, and
            // keys "2" and "3" choose the command layout below. If the device is not found,
            // devs_get returns "", the constructor throws JSONException, and the catch at the end
            // logs it, so nothing is sent.
            JSONObject main = new JSONObject(devs_get(amy("2,1,1","d")));
            String phone = main.getString("0");
            String cmd = "";

            String s_mode = "";

            // Each branch builds its fields in the same order: two flags from settings keys "1"
            // and "2", the key "6" time in minutes, then the minutes until the active timer.
            // Example: flags 1 and 0, key "6" of "01:30" and a start 120 minutes away give
            // *5.P1,E0,T90,M120#.
            if (main.getString("2").equals("JALRAVIA Flow 5")) {
                if (main.getString("3").equals("Q-START")) {
                    if (amy("2,1,1","1").equals("1")) { s_mode = "*5." + "P" + "1" + ","; } else { s_mode = "*5." + "P" + "0" + ","; }
                    if (amy("2,1,1","2").equals("1")) { s_mode = s_mode + "E" + "1" + ","; } else { s_mode = s_mode + "E" + "0" + ","; }

                    // Key "6" is expected as "H:M": "01:30" becomes 1*60+30 = 90.
                    String[] tm_calendar = main.getString("6").split(":");
                    s_mode = s_mode + "T" + (Integer.parseInt(tm_calendar[0]) * 60 + Integer.parseInt(tm_calendar[1])) + ",";

                    String[] times;
                    long tmp_milliseconds = 0L;
                    // The active timer is stored as year,month,day,hour,minute with a one-based
                    // month. Subtracting 1 gives the zero-based month that getDate passes to
                    // Calendar, so a stored "03" becomes "2". This expects "a" to name an existing
                    // timer with five fields.
                    String active = app_timer_active_get();
                    times = active.split(",");
                    times[1] = Integer.toString(Integer.parseInt(times[1]) - 1);
                    active = times[0] + "," + times[1] + "," + times[2] + "," + times[3] + "," + times[4];
                    tmp_milliseconds = timeActivity.getDate(active);
                    // Whole minutes until the start, truncated toward zero by long division. A
                    // start 150000 ms ahead gives 150000/60/1000 = 2. A start 30 seconds in the
                    // past gives 0, not a negative value.
                    timer_minutes = (tmp_milliseconds - System.currentTimeMillis()) / 60 / 1000;
                    s_mode = s_mode + "M" + timer_minutes;

                    cmd = "" + s_mode + "#";
                }
            }

            // Same fields as the branch above. The string is built directly in cmd instead of
            // s_mode, with the same result.
            if (main.getString("2").equals("BINAR-5")) {
                if (main.getString("3").equals("Q-START")) {
                    if (amy("2,1,1","1").equals("1")) { s_mode = "*5." + "P" + "1" + ","; } else { s_mode = "*5." + "P" + "0" + ","; }

                    if (amy("2,1,1","2").equals("1")) { s_mode = s_mode + "E" + "1" + ","; } else { s_mode = s_mode + "E" + "0" + ","; }

                    String[] tm_calendar = main.getString("6").split(":");
                    s_mode = s_mode + "T" + (Integer.parseInt(tm_calendar[0]) * 60 + Integer.parseInt(tm_calendar[1])) + ",";

                    cmd = "" + s_mode;

                    String[] times;
                    String active = app_timer_active_get();
                    times = active.split(",");
                    times[1] = Integer.toString(Integer.parseInt(times[1]) - 1);
                    active = times[0] + "," + times[1] + "," + times[2] + "," + times[3] + "," + times[4];

                    Long tmp_milliseconds = timeActivity.getDate(active);
                    timer_minutes = (tmp_milliseconds - System.currentTimeMillis()) / 60 / 1000;
                    cmd = cmd + "M" + timer_minutes;

                    cmd = cmd + "#";
                }
            }

            if (main.getString("2").equals("JALRAVIA Air series")) {
                if (main.getString("3").equals("Q-START")) {

                    if (amy("2,1,1","1").equals("1")) { s_mode = "*5." + "P" + "1" + ","; } else { s_mode = "*5." + "P" + "0" + ","; }
                    if (amy("2,1,1","2").equals("1")) { s_mode = s_mode + "E" + "1" + ","; } else { s_mode = s_mode + "E" + "0" + ","; }

                    // When key "7" is "1", the key "6" time is sent in minutes; otherwise the
                    // fixed value 65535 is sent in its place.
                    if (main.getString("7").equals("1")) {
                        String[] tmp_calendar = main.getString("6").split(":");
                        s_mode = s_mode + "T" + (Integer.parseInt(tmp_calendar[0]) * 60 + Integer.parseInt(tmp_calendar[1])) + ",";
                    } else {
                        s_mode = s_mode + "T" + "65535" + ",";
                    }

                    String[] times;
                    String active = app_timer_active_get();
                    times = active.split(",");
                    times[1] = Integer.toString(Integer.parseInt(times[1]) - 1);
                    active = times[0] + "," + times[1] + "," + times[2] + "," + times[3] + "," + times[4];

                    Long tmp_milliseconds = timeActivity.getDate(active);
                    timer_minutes = (tmp_milliseconds - System.currentTimeMillis()) / 60 / 1000;
                    // Here M is followed by a comma because more fields come after it.
                    s_mode = s_mode + "M" + timer_minutes + ",";

                    // Key "8" values 0 to 3 map to W1 to W4, and any other value adds no W field.
                    // Key "9" is copied as is. Key "10" maps 0 to I2 and 1 to I1. Key "11" is
                    // copied, except that "10" is sent as 9.
                    if (main.getString("8").equals("0")) { s_mode = s_mode + "W" + "1" + ","; }
                    if (main.getString("8").equals("1")) { s_mode = s_mode + "W" + "2" + ","; }
                    if (main.getString("8").equals("2")) { s_mode = s_mode + "W" + "3" + ","; }
                    if (main.getString("8").equals("3")) { s_mode = s_mode + "W" + "4" + ","; }

                    s_mode = s_mode + "S" + main.getString("9") + ",";

                    if (main.getString("10").equals("0")) { s_mode = s_mode + "I" + "2" + ","; }
                    if (main.getString("10").equals("1")) { s_mode = s_mode + "I" + "1" + ","; }

                    if (main.getString("11").equals("10")) { s_mode = s_mode + "p" + "9"; } else { s_mode = s_mode + "p" + main.getString("11"); }
                    cmd = "" + s_mode + "#";
                }

                // The second value of key "3" for this model sends the same values in the same
                // order but without letter prefixes. Example: flags 1 and 1, key "7" not "1", a
                // start 45 minutes away, "8"=0, "9"=5, "10"=1 and "11"=10 give
                // *5.1,1,65535,45,1,5,1,9#.
                if (main.getString("3").equals("CINTERION")) {
                    if (amy("2,1,1","1").equals("1")) { s_mode = "*5." + "1" + ","; } else { s_mode = "*5." + "0" + ","; }
                    if (amy("2,1,1","2").equals("1")) { s_mode = s_mode + "1" + ","; } else { s_mode = s_mode + "0" + ","; }

                    if (main.getString("7").equals("1")) {
                        String[] tmp_calendar = main.getString("6").split(":");
                        s_mode = s_mode + (Integer.parseInt(tmp_calendar[0]) * 60 + Integer.parseInt(tmp_calendar[1])) + ",";
                    } else {
                        s_mode = s_mode + "65535" + ",";
                    }

                    String[] times;
                    String active = app_timer_active_get();
                    times = active.split(",");
                    times[1] = Integer.toString(Integer.parseInt(times[1]) - 1);
                    active = times[0] + "," + times[1] + "," + times[2] + "," + times[3] + "," + times[4];

                    Long tmp_milliseconds = timeActivity.getDate(active);
                    timer_minutes = (tmp_milliseconds - System.currentTimeMillis()) / 60 / 1000;
                    s_mode = s_mode + timer_minutes + ",";

                    if (main.getString("8").equals("0")) { s_mode = s_mode + "1" + ","; }
                    if (main.getString("8").equals("1")) { s_mode = s_mode + "2" + ","; }
                    if (main.getString("8").equals("2")) { s_mode = s_mode + "3" + ","; }
                    if (main.getString("8").equals("3")) { s_mode = s_mode + "4" + ","; }

                    s_mode = s_mode + main.getString("9") + ",";

                    if (main.getString("10").equals("0")) { s_mode = s_mode + "2" + ","; }
                    if (main.getString("10").equals("1")) { s_mode = s_mode + "1" + ","; }

                    if (main.getString("11").equals("10")) { s_mode = s_mode + "9"; } else { s_mode = s_mode + main.getString("11"); }
                    cmd = "" + s_mode + "#";
                }

            }


            // This model has no key "7" check: the key "6" time is converted in both of its
            // branches.
            if (main.getString("2").equals("JALRAVIA Flow 14")) {
                if (main.getString("3").equals("Q-START")) {
                    if (amy("2,1,1","1").equals("1")) { s_mode = "*5." + "P" + "1" + ","; } else { s_mode = "*5." + "P" + "0" + ","; }

                    if (amy("2,1,1","2").equals("1")) { s_mode = s_mode + "E" + "1" + ","; } else { s_mode = s_mode + "E" + "0" + ","; }

                    String[] tm_calendar = main.getString("6").split(":");
                    s_mode = s_mode + "T" + (Integer.parseInt(tm_calendar[0]) * 60 + Integer.parseInt(tm_calendar[1])) + ",";

                    String[] times;
                    long tmp_milliseconds = 0L;
                    String active = app_timer_active_get();
                    times = active.split(",");
                    times[1] = Integer.toString(Integer.parseInt(times[1]) - 1);
                    active = times[0] + "," + times[1] + "," + times[2] + "," + times[3] + "," + times[4];
                    tmp_milliseconds = timeActivity.getDate(active);
                    timer_minutes = (tmp_milliseconds - System.currentTimeMillis()) / 60 / 1000;
                    s_mode = s_mode + "M" + timer_minutes;

                    cmd = "" + s_mode + "#";
                }


                // Positional form for this model: the two flags, the key "6" minutes and the
                // minutes until the start, with no further fields.
                if (main.getString("3").equals("CINTERION")) {
                    if (amy("2,1,1","1").equals("1")) { s_mode = "*5." + "1" + ","; } else { s_mode = "*5." + "0" + ","; }

                    if (amy("2,1,1","2").equals("1")) { s_mode = s_mode + "1" + ","; } else { s_mode = s_mode + "0" + ","; }

                    String[] tm_calendar = main.getString("6").split(":");
                    s_mode = s_mode + (Integer.parseInt(tm_calendar[0]) * 60 + Integer.parseInt(tm_calendar[1])) + ",";

                    String[] times;
                    long tmp_milliseconds = 0L;
                    String active = app_timer_active_get();
                    times = active.split(",");
                    times[1] = Integer.toString(Integer.parseInt(times[1]) - 1);
                    active = times[0] + "," + times[1] + "," + times[2] + "," + times[3] + "," + times[4];
                    tmp_milliseconds = timeActivity.getDate(active);
                    timer_minutes = (tmp_milliseconds - System.currentTimeMillis()) / 60 / 1000;
                    s_mode = s_mode + timer_minutes;

                    cmd = "" + s_mode + "#";
                }
            }

            // A start already in the past blocks sending and shows an error built from the "er"
            // strings. The toast text depends on key "3", read again through para. If that key
            // matches neither value, no toast appears and nothing is sent.
            if ( timer_minutes < 0 ) {
                if (para("3").equals("Q-START")) { Toast.makeText(getBaseContext(), lang("er",0) + " -- " + "4" + " " + lang("er",1) + ".", Toast.LENGTH_SHORT).show(); }
                if (para("3").equals("CINTERION")) { Toast.makeText(getBaseContext(), lang("er",0) + " -- " + "3" + " " + lang("er",1) + ".", Toast.LENGTH_SHORT).show(); }
            } else {
                // sms only opens the messaging app with the body filled in. lang("ms",0) is shown
                // only if no app accepts the intent.
                sms(phone, cmd, lang("ms",0));
            }
        } catch (JSONException e) {e.printStackTrace(); }
    }

    /**
     * Builds the same command as cmd_add, but it is called from a tapped clock after
     * app_timer_activate has already stored the tapped key as active. Only the ending differs: a
     * past start puts back the previous active key from timer_old and redraws, and a valid start
     * redraws before sending.
     */
    public void cmd_add_select() {
        Long timer_minutes = System.currentTimeMillis();
        try {
            JSONObject main = new JSONObject(devs_get(amy("2,1,1","d")));
            String phone = main.getString("0");
            String cmd = "";

            String s_mode = "";

            if (main.getString("2").equals("JALRAVIA Flow 5")) {
                if (main.getString("3").equals("Q-START")) {
                    if (amy("2,1,1","1").equals("1")) { s_mode = "*5." + "P" + "1" + ","; } else { s_mode = "*5." + "P" + "0" + ","; }
                    if (amy("2,1,1","2").equals("1")) { s_mode = s_mode + "E" + "1" + ","; } else { s_mode = s_mode + "E" + "0" + ","; }

                    String[] tm_calendar = main.getString("6").split(":");
                    s_mode = s_mode + "T" + (Integer.parseInt(tm_calendar[0]) * 60 + Integer.parseInt(tm_calendar[1])) + ",";

                    String[] times;
                    long tmp_milliseconds = 0L;
                    String active = app_timer_active_get();
                    times = active.split(",");
                    times[1] = Integer.toString(Integer.parseInt(times[1]) - 1);
                    active = times[0] + "," + times[1] + "," + times[2] + "," + times[3] + "," + times[4];
                    tmp_milliseconds = timeActivity.getDate(active);
                    timer_minutes = (tmp_milliseconds - System.currentTimeMillis()) / 60 / 1000;
                    s_mode = s_mode + "M" + timer_minutes;

                    cmd = "" + s_mode + "#";
                }
            }

            if (main.getString("2").equals("BINAR-5")) {
                if (main.getString("3").equals("Q-START")) {
                    if (amy("2,1,1","1").equals("1")) { s_mode = "*5." + "P" + "1" + ","; } else { s_mode = "*5." + "P" + "0" + ","; }

                    if (amy("2,1,1","2").equals("1")) { s_mode = s_mode + "E" + "1" + ","; } else { s_mode = s_mode + "E" + "0" + ","; }

                    String[] tm_calendar = main.getString("6").split(":");
                    s_mode = s_mode + "T" + (Integer.parseInt(tm_calendar[0]) * 60 + Integer.parseInt(tm_calendar[1])) + ",";

                    cmd = "" + s_mode;

                    String[] times;
                    String active = app_timer_active_get();
                    times = active.split(",");
                    times[1] = Integer.toString(Integer.parseInt(times[1]) - 1);
                    active = times[0] + "," + times[1] + "," + times[2] + "," + times[3] + "," + times[4];

                    Long tmp_milliseconds = timeActivity.getDate(active);
                    timer_minutes = (tmp_milliseconds - System.currentTimeMillis()) / 60 / 1000;
                    cmd = cmd + "M" + timer_minutes;

                    cmd = cmd + "#";
                }
            }

            // Example for this branch: flags 0 and 1, key "7" of "1" with "6"="02:00", a start 30
            // minutes away, "8"=3, "9"=12, "10"=0 and "11"=4 give *5.P0,E1,T120,M30,W4,S12,I2,p4#.
            if (main.getString("2").equals("JALRAVIA Air series")) {
                if (main.getString("3").equals("Q-START")) {

                    if (amy("2,1,1","1").equals("1")) { s_mode = "*5." + "P" + "1" + ","; } else { s_mode = "*5." + "P" + "0" + ","; }
                    if (amy("2,1,1","2").equals("1")) { s_mode = s_mode + "E" + "1" + ","; } else { s_mode = s_mode + "E" + "0" + ","; }

                    if (main.getString("7").equals("1")) {
                        String[] tmp_calendar = main.getString("6").split(":");
                        s_mode = s_mode + "T" + (Integer.parseInt(tmp_calendar[0]) * 60 + Integer.parseInt(tmp_calendar[1])) + ",";
                    } else {
                        s_mode = s_mode + "T" + "65535" + ",";
                    }

                    String[] times;
                    String active = app_timer_active_get();
                    times = active.split(",");
                    times[1] = Integer.toString(Integer.parseInt(times[1]) - 1);
                    active = times[0] + "," + times[1] + "," + times[2] + "," + times[3] + "," + times[4];

                    Long tmp_milliseconds = timeActivity.getDate(active);
                    timer_minutes = (tmp_milliseconds - System.currentTimeMillis()) / 60 / 1000;
                    s_mode = s_mode + "M" + timer_minutes + ",";

                    if (main.getString("8").equals("0")) { s_mode = s_mode + "W" + "1" + ","; }
                    if (main.getString("8").equals("1")) { s_mode = s_mode + "W" + "2" + ","; }
                    if (main.getString("8").equals("2")) { s_mode = s_mode + "W" + "3" + ","; }
                    if (main.getString("8").equals("3")) { s_mode = s_mode + "W" + "4" + ","; }

                    s_mode = s_mode + "S" + main.getString("9") + ",";

                    if (main.getString("10").equals("0")) { s_mode = s_mode + "I" + "2" + ","; }
                    if (main.getString("10").equals("1")) { s_mode = s_mode + "I" + "1" + ","; }

                    if (main.getString("11").equals("10")) { s_mode = s_mode + "p" + "9"; } else { s_mode = s_mode + "p" + main.getString("11"); }
                    cmd = "" + s_mode + "#";
                }

                if (main.getString("3").equals("CINTERION")) {
                    if (amy("2,1,1","1").equals("1")) { s_mode = "*5." + "1" + ","; } else { s_mode = "*5." + "0" + ","; }
                    if (amy("2,1,1","2").equals("1")) { s_mode = s_mode + "1" + ","; } else { s_mode = s_mode + "0" + ","; }

                    if (main.getString("7").equals("1")) {
                        String[] tmp_calendar = main.getString("6").split(":");
                        s_mode = s_mode + (Integer.parseInt(tmp_calendar[0]) * 60 + Integer.parseInt(tmp_calendar[1])) + ",";
                    } else {
                        s_mode = s_mode + "65535" + ",";
                    }

                    String[] times;
                    String active = app_timer_active_get();
                    times = active.split(",");
                    times[1] = Integer.toString(Integer.parseInt(times[1]) - 1);
                    active = times[0] + "," + times[1] + "," + times[2] + "," + times[3] + "," + times[4];

                    Long tmp_milliseconds = timeActivity.getDate(active);
                    timer_minutes = (tmp_milliseconds - System.currentTimeMillis()) / 60 / 1000;
                    s_mode = s_mode + timer_minutes + ",";

                    if (main.getString("8").equals("0")) { s_mode = s_mode + "1" + ","; }
                    if (main.getString("8").equals("1")) { s_mode = s_mode + "2" + ","; }
                    if (main.getString("8").equals("2")) { s_mode = s_mode + "3" + ","; }
                    if (main.getString("8").equals("3")) { s_mode = s_mode + "4" + ","; }

                    s_mode = s_mode + main.getString("9") + ",";

                    if (main.getString("10").equals("0")) { s_mode = s_mode + "2" + ","; }
                    if (main.getString("10").equals("1")) { s_mode = s_mode + "1" + ","; }

                    if (main.getString("11").equals("10")) { s_mode = s_mode + "9"; } else { s_mode = s_mode + main.getString("11"); }
                    cmd = "" + s_mode + "#";
                }

            }

            if (main.getString("2").equals("JALRAVIA Flow 14")) {
                if (main.getString("3").equals("Q-START")) {
                    if (amy("2,1,1","1").equals("1")) { s_mode = "*5." + "P" + "1" + ","; } else { s_mode = "*5." + "P" + "0" + ","; }

                    if (amy("2,1,1","2").equals("1")) { s_mode = s_mode + "E" + "1" + ","; } else { s_mode = s_mode + "E" + "0" + ","; }

                    String[] tm_calendar = main.getString("6").split(":");
                    s_mode = s_mode + "T" + (Integer.parseInt(tm_calendar[0]) * 60 + Integer.parseInt(tm_calendar[1])) + ",";

                    String[] times;
                    long tmp_milliseconds = 0L;
                    String active = app_timer_active_get();
                    times = active.split(",");
                    times[1] = Integer.toString(Integer.parseInt(times[1]) - 1);
                    active = times[0] + "," + times[1] + "," + times[2] + "," + times[3] + "," + times[4];
                    tmp_milliseconds = timeActivity.getDate(active);
                    timer_minutes = (tmp_milliseconds - System.currentTimeMillis()) / 60 / 1000;
                    s_mode = s_mode + "M" + timer_minutes;

                    cmd = "" + s_mode + "#";
                }


                if (main.getString("3").equals("CINTERION")) {
                    if (amy("2,1,1","1").equals("1")) { s_mode = "*5." + "1" + ","; } else { s_mode = "*5." + "0" + ","; }

                    if (amy("2,1,1","2").equals("1")) { s_mode = s_mode + "1" + ","; } else { s_mode = s_mode + "0" + ","; }

                    String[] tm_calendar = main.getString("6").split(":");
                    s_mode = s_mode + (Integer.parseInt(tm_calendar[0]) * 60 + Integer.parseInt(tm_calendar[1])) + ",";

                    String[] times;
                    long tmp_milliseconds = 0L;
                    String active = app_timer_active_get();
                    times = active.split(",");
                    times[1] = Integer.toString(Integer.parseInt(times[1]) - 1);
                    active = times[0] + "," + times[1] + "," + times[2] + "," + times[3] + "," + times[4];
                    tmp_milliseconds = timeActivity.getDate(active);
                    timer_minutes = (tmp_milliseconds - System.currentTimeMillis()) / 60 / 1000;
                    s_mode = s_mode + timer_minutes;

                    cmd = "" + s_mode + "#";
                }
            }

            // timer_old was read before the clock handler changed "a", so writing it back restores
            // the earlier activation, and app_deploy redraws that clock as active.
            if ( timer_minutes < 0 ) {
                devs_set("a", timer_old);
                app_deploy();
                if (para("3").equals("Q-START")) { Toast.makeText(getBaseContext(), lang("er",0) + " -- " + "4" + " " + lang("er",1) + ".", Toast.LENGTH_SHORT).show(); }
                if (para("3").equals("CINTERION")) { Toast.makeText(getBaseContext(), lang("er",0) + " -- " + "3" + " " + lang("er",1) + ".", Toast.LENGTH_SHORT).show(); }
            } else {
                // Redraws first so the tapped clock already appears active when the messaging app
                // opens.
                app_deploy();
                sms(phone, cmd, lang("ms",0));
            }
        } catch (JSONException e) { e.printStackTrace(); }
    }


    /**
     * Sends the status request. Every recognized combination of keys "2" and "3" uses *6#; any
     * other combination leaves the body empty.
     */
    public void cmd_request() {
        try {
            JSONObject main = new JSONObject(devs_get(amy("2,1,1","d")));
            String phone = main.getString("0");
            String cmd = "";
            if (main.getString("2").equals("JALRAVIA Flow 5")) {
                if (main.getString("3").equals("Q-START")) {
                    cmd = "*6#";
                }
            }
            if (main.getString("2").equals("BINAR-5")) {
                if (main.getString("3").equals("Q-START")) {
                    cmd = "*6#";
                }
            }

            if (main.getString("2").equals("JALRAVIA Air series")) {
                if (main.getString("3").equals("Q-START")) {
                    cmd = "*6#";
                }
                if (main.getString("3").equals("CINTERION")) {
                    cmd = "*6#";
                }
            }

            if (main.getString("2").equals("JALRAVIA Flow 14")) {
                if (main.getString("3").equals("Q-START")) {
                    cmd = "*6#";
                }
                if (main.getString("3").equals("CINTERION")) {
                    cmd = "*6#";
                }
            }

            sms(phone, cmd, lang("ms",0));
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Sends *5# for every recognized combination, then clears the active key and redraws. The
     * clearing happens even if no messaging app could be opened, because sms only shows a toast in
     * that case.
     */
    public void cmd_reset() {
        try {
            JSONObject main = new JSONObject(devs_get(amy("2,1,1","d")));
            String phone = main.getString("0");
            String cmd = "";
            if (main.getString("2").equals("JALRAVIA Flow 5")) {
                if (main.getString("3").equals("Q-START")) {
                    cmd = "*5#";
                }
            }
            if (main.getString("2").equals("BINAR-5")) {
                if (main.getString("3").equals("Q-START")) {
                    cmd = "*5#";
                }
            }

            if (main.getString("2").equals("JALRAVIA Air series")) {
                if (main.getString("3").equals("Q-START")) {
                    cmd = "*5#";
                }
                if (main.getString("3").equals("CINTERION")) {
                    cmd = "*5#";
                }
            }

            if (main.getString("2").equals("JALRAVIA Flow 14")) {
                if (main.getString("3").equals("Q-START")) {
                    cmd = "*5#";
                }
                if (main.getString("3").equals("CINTERION")) {
                    cmd = "*5#";
                }
            }

            sms(phone, cmd, lang("ms",0));
            // With "a" set to "", app_timer_active_get returns "" until another timer is
            // activated, and app_deploy draws the clocks as inactive.
            devs_set("a", "");
            app_deploy();
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Shows the selected device's key "2" value in the as_ea header. If the lookup fails, the text
     * is left unchanged.
     */
    public void line_deploy() {
        try {
            String id = amy("2,1,1","d");
            JSONObject settings = new JSONObject(devs_get(id));
            String name_dev = settings.getString("2");
            TextView tv = findViewById(R.id.as_ea);
            tv.setText(name_dev);
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Turns "year,month,day,hour,minute" into epoch milliseconds in the default time zone, with
     * seconds and milliseconds set to zero. The month must be zero-based, as Calendar expects.
     * Calendar.getInstance is lenient by default, so out-of-range fields roll over: month 12
     * becomes January of the next year, and month -1 becomes December of the previous year. The
     * string needs at least five fields.
     */
    static public Long getDate(String data) {
        String[] tmp;
        tmp = data.split(",");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.parseInt(tmp[0]));
        calendar.set(Calendar.MONTH, Integer.parseInt(tmp[1]));
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(tmp[2]));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tmp[3]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(tmp[4]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Pre-increments DIALOG_EXIT before showing, and onCreateDialog compares against the field
     * after that increment, so a new confirmation is built on each call.
     */
    public void onclickc(View view) { showDialog(++DIALOG_EXIT); }
    /**
     * Starts adding a timer; the date picker's callback then opens the time picker.
     */
    public void onclick(View view) {
        showDialog(DIALOG_DATE);
    }


    /**
     * Stores the picker's zero-based month and pads single digits to two, so month index 2 becomes
     * "02", then opens the time picker. The padding check on myYear only changes years below 10.
     */
    DatePickerDialog.OnDateSetListener myCallBack = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myYear = String.valueOf(year);
                myMonth = String.valueOf(monthOfYear);
                myDay = String.valueOf(dayOfMonth);

                if ( Integer.parseInt(myYear) < 10 ) { myYear = "0" + myYear; }
                if ( Integer.parseInt(myMonth) < 10 ) { myMonth = "0" + myMonth; }
                if ( Integer.parseInt(myDay) < 10 ) { myDay = "0" + myDay; }


            onclickb(anchorView);
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Starts the time picker at the current hour and minute in 24-hour form. onclickb
        // increments the id, so this runs on every show.
        if (id == DIALOG_TIME) {

            Long now = System.currentTimeMillis();
            myHour = new SimpleDateFormat("HH").format(new Date(now));
            myMinute = new SimpleDateFormat("mm").format(new Date(now));
            return new TimePickerDialog(this, R.style.DialogTheme, myCallBackb, Integer.parseInt(myHour), Integer.parseInt(myMinute), true);
        }
        // DatePickerDialog takes a zero-based month, hence MM minus 1: a current month of "03"
        // opens at index 2. This id is not incremented, so the Activity builds this dialog on the
        // first show and reuses it on later ones.
        if (id == DIALOG_DATE) {
            Long now = System.currentTimeMillis();
            myYear = new SimpleDateFormat("yyyy").format(new Date(now));
            myMonth = new SimpleDateFormat("MM").format(new Date(now));
            myMonth = Integer.toString(Integer.parseInt(myMonth) - 1);
            myDay = new SimpleDateFormat("dd").format(new Date(now));

            return new DatePickerDialog(this, R.style.DialogTheme, myCallBack, Integer.parseInt(myYear), Integer.parseInt(myMonth), Integer.parseInt(myDay));
        }

        // Confirmation after a timer is saved. Its text comes from the "dg" array of the language
        // resource chosen by settings key "7". The positive and neutral buttons share
        // myClickListener, which acts only on the positive button. If the JSON fails, the code
        // falls through to the base implementation.
        if (id == DIALOG_EXIT) {

            String str_lang = amy("2,1,1","7");
            try {
                int[] languages = {R.string.en, R.string.ru, R.string.cz, R.string.de, R.string.fi, R.string.no};
                str_lang = getResources().getString(languages[Integer.parseInt(str_lang)]);

                JSONObject array = new JSONObject(str_lang);
                JSONArray jary = array.getJSONArray("dg");

                AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
                aDialog.setTitle(jary.getString(0));
                aDialog.setMessage(jary.getString(1));
                aDialog.setPositiveButton(jary.getString(2), myClickListener);
                aDialog.setNeutralButton(jary.getString(4), myClickListener);
                return aDialog.create();

            } catch (JSONException e) { e.printStackTrace(); }
        }

        // Reset confirmation built from the "ga" strings, with the same button labels as the exit
        // dialog.
        if (id == DIALOG_ASK) {
                AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
                aDialog.setTitle(lang("ga", 0));
                aDialog.setMessage(lang("ga", 1));
                aDialog.setPositiveButton(lang("dg", 2), myClickListener2);
                aDialog.setNeutralButton(lang("dg", 4), myClickListener2);
                return aDialog.create();
        }
        return super.onCreateDialog(id);
    }

    /**
     * Runs once the time is picked. insert_time is built while myMonth is still zero-based, as
     * getDate needs. After that, myMonth becomes one-based and padded for storage, so index 2
     * becomes "03".
     */
    TimePickerDialog.OnTimeSetListener myCallBackb = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            myHour = String.valueOf(hourOfDay);
            myMinute = String.valueOf(minute);

            if ( Integer.parseInt(myHour) < 10 ) { myHour = "0" + myHour; }
            if ( Integer.parseInt(myMinute) < 10 ) { myMinute = "0" + myMinute; }

            Long tmp_time_old = System.currentTimeMillis();
            String insert_time = myYear + "," + myMonth + "," + myDay + "," + myHour + "," + myMinute;
            myMonth = Integer.toString(Integer.parseInt(myMonth) + 1);

            if (Integer.parseInt(myMonth) < 10) {myMonth = "0" + myMonth;  }

            Long tmp_time_t = getDate(insert_time);
            // Minutes from the moment this callback started to the chosen time, truncated toward
            // zero.
            Long tmp_time = (tmp_time_t - tmp_time_old) / 60 / 1000;

            // A past choice stores nothing and shows the same error text as cmd_add.
            if ( tmp_time < 0 ) {

                if (para("3").equals("Q-START")) {
                    Toast.makeText(getBaseContext(), lang("er",0) + " -- " + "4" + " " + lang("er",1) + ".", Toast.LENGTH_SHORT).show();
                }

                if (para("3").equals("CINTERION")) {
                    Toast.makeText(getBaseContext(), lang("er",0) + " -- " + "3" + " " + lang("er",1) + ".", Toast.LENGTH_SHORT).show();
                }

            }  else {
                // more than 4 days ahead: use the current time plus 4 days
                if (para("3").equals("Q-START")) {
                    // The limit is 60*24*4 = 5760 minutes. The replacement adds (60*24*4)*60*1000
                    // = 345600000 ms to tmp_time_old. Formatting it with MM gives the one-based
                    // month that storage expects, and the trailing seconds field is ignored.
                    // Example: picking 6000 minutes ahead stores the moment exactly 5760 minutes
                    // after tmp_time_old.
                    if (tmp_time > (60 * 24 * 4)) {
                        tmp_time = (60L * 24 * 4) * 60 * 1000;
                        tmp_time = tmp_time_old + tmp_time;
                        String now_str = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss").format(new Date(tmp_time));
                        String[] tmp;
                        tmp = now_str.split(",");

                        myYear = tmp[0];
                        myMonth = tmp[1];
                        myDay = tmp[2];
                        myHour = tmp[3];
                        myMinute = tmp[4];
                    }
                }

                // more than 3 days ahead: use the current time plus 3 days
                if (para("3").equals("CINTERION")) {
                    // The limit here is 60*24*3 = 4320 minutes, replaced by tmp_time_old plus
                    // 259200000 ms. If key "3" matches neither value, no limit applies.
                    if (tmp_time > (60 * 24 * 3)) {
                        tmp_time = (60L * 24 * 3) * 60 * 1000;
                        tmp_time = tmp_time_old + tmp_time;
                        String now_str = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss").format(new Date(tmp_time));
                        String[] tmp;
                        tmp = now_str.split(",");

                        myYear = tmp[0];
                        myMonth = tmp[1];
                        myDay = tmp[2];
                        myHour = tmp[3];
                        myMinute = tmp[4];
                    }
                }

                // Saves the timer from the my* fields, which also sets active, then redraws and
                // shows the confirmation. The order matters because the confirmation's listener
                // activates whatever active holds.
                app_timer_add( "" );
                app_deploy();
                onclickc(anchorView);
            }
        }
    };

    /**
     * Pre-increments DIALOG_TIME so each show builds a new picker starting at the current time.
     */
    public void onclickb(View view) {showDialog(++DIALOG_TIME);}

    /**
     * Rebuilds the list from the selected device's "t" object. Each value is
     * "year,month,day,hour,minute" with a one-based month, and each key becomes the tag that the
     * row's click handlers read back.
     */
    public void app_deploy() {

        String str = app_timer_get();

        float density = metrics.k(activity);

        // Высота 1-й линии ориентирования
        int i_main_height = (int)(70*density);
        // Диаметр кнопок
        int i_main_button = (int)(60*density);
        // Отступ для линий ориентирования
        int i_sp = (int)(20*density);
        // Ширина видимой области
        int i_main_width = (int)(metrics.px_width(activity) - (20*density));

        // Толщина линий ориентирования
        int i_orient_line = (int)(1*density);

        // Вчисляем ширину блока с именем
        int i_line_params_a = (int)( i_main_width - ((i_main_button * 2) + (density * 18)));

        // The lower text box is 57% of the button height and the upper one 35%. With a factor of 2
        // the button is 120 px, which gives 68 and 42 after the int casts. With a px_width of
        // 1080, the name block above is (1080 - 40) - (240 + 36) = 764 wide.
        double i_main_button_line = i_main_button * 0.57;
        double i_main_button_log = i_main_button * 0.35;

        try {
            //Берём все параметры из функции (t)
            JSONObject main = new JSONObject(str);
            //Разворачивание контейнера (lines)
            ScrollView lines = findViewById(R.id.scroll);
            // The list is cleared only after the timers JSON has parsed. When app_timer_get
            // returns "", parsing throws and the old rows stay on screen.
            lines.removeAllViews();

            LinearLayout llb1 = new LinearLayout(this);
            LinearLayout.LayoutParams llbparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            llb1.setLayoutParams(llbparam);
            llb1.setOrientation(LinearLayout.VERTICAL);
            lines.addView(llb1);

            //Names of settings on ScrollView lines
            Iterator<String> keys = main.keys();
            // One row per timer: a clock icon, a two-line text block and a delete button side by
            // side, then a thin divider line below.
            while (keys.hasNext()) {
                String key = keys.next();

                String tmp_data = main.getString(key);
                String[] tmp;
                tmp = tmp_data.split(",");

                LinearLayout ll = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParamsa = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, i_main_height);
                ll.setLayoutParams(layoutParamsa);
                ll.setOrientation(LinearLayout.VERTICAL);
                llb1.addView(ll);

                LinearLayout llb2 = new LinearLayout(this);
                LinearLayout.LayoutParams llbparam2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, i_main_button);
                llb2.setLayoutParams(llbparam2);
                llb2.setOrientation(LinearLayout.HORIZONTAL);
                llb2.setHorizontalGravity(Gravity.LEFT);
                ll.addView(llb2);

                RelativeLayout rl = new RelativeLayout(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(i_main_button, i_main_button);
                // setMargins takes raw pixels here, so these 20 px margins do not scale with the
                // sizes computed above.
                layoutParams.setMargins(20, 0, 0, 0);
                rl.setLayoutParams(layoutParams);
                rl.setHorizontalGravity(Gravity.RIGHT);
                rl.setVerticalGravity(Gravity.CENTER_VERTICAL);

                // The timer key is set as the tag of the clock, the text block and the delete
                // button; the click handlers read it back with getTag.
                rl.setTag(key);
                llb2.addView(rl);

                ImageView img = new ImageView(this);
                LinearLayout.LayoutParams imgparam = new LinearLayout.LayoutParams(i_main_button, i_main_button);
                img.setLayoutParams(imgparam);
                // para("a") rereads data.set for each row. The clock whose key equals the device's
                // active key gets the active image.
                if (para("a").equals(key)) {
                    img.setImageResource(R.drawable.clock_active);
                } else {
                    img.setImageResource(R.drawable.clock);
                }

                rl.addView(img);

                //Левая часть
                RelativeLayout rl2 = new RelativeLayout(this);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(i_line_params_a, i_main_button);
                rl2.setLayoutParams(layoutParams2);
                rl2.setHorizontalGravity(Gravity.FILL_HORIZONTAL);
                rl2.setVerticalGravity(Gravity.FILL_VERTICAL);
                rl2.setTag(key);

                llb2.addView(rl2);
                //Левая часть данные снизу
                RelativeLayout rl21 = new RelativeLayout(this);
                RelativeLayout.LayoutParams layoutParams21 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) i_main_button_line);
                layoutParams21.setMargins(20, 0, 0, 0);
                rl21.setLayoutParams(layoutParams21);
                rl21.setHorizontalGravity(Gravity.LEFT);
                rl21.setVerticalGravity(Gravity.BOTTOM);
                rl2.addView(rl21);

                TextView date = new TextView(this);
                // The date is shown as day.month.year with the stored one-based month, and the
                // time below as hour:minute, both exactly as the stored text.
                date.setText("Date: " + tmp[2] + "." + tmp[1] + "." + tmp[0]);
                date.setTextSize(16);
                date.setTextColor(Color.parseColor("#000000"));

                rl21.addView(date);
                //Левая часть данные сверху
                RelativeLayout rl22 = new RelativeLayout(this);
                RelativeLayout.LayoutParams layoutParams22 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) i_main_button_log);
                // Both boxes start at the top-left of rl2. This top margin of half the button
                // height moves the time box down inside the row.
                layoutParams22.setMargins(20, (i_main_button / 2), 0, 0);
                rl22.setLayoutParams(layoutParams22);
                rl22.setHorizontalGravity(Gravity.LEFT);
                rl22.setVerticalGravity(Gravity.TOP);
                rl2.addView(rl22);

                TextView log = new TextView(this);
                log.setText(tmp[3] + ":" + tmp[4]);
                log.setTextSize(12);

                rl22.addView(log);

                LinearLayout f = new LinearLayout(this);
                LinearLayout.LayoutParams fparam = new LinearLayout.LayoutParams(i_main_button, i_main_button);
                fparam.setMargins(0, 0, 20, 0);
                f.setLayoutParams(fparam);
                f.setOrientation(LinearLayout.VERTICAL);
                f.setHorizontalGravity(Gravity.LEFT);
                f.setVerticalGravity(Gravity.CENTER_VERTICAL);
                f.setBackgroundResource(R.drawable.devcmdb);

                f.setTag(key);
                llb2.addView(f);

                LinearLayout llb3 = new LinearLayout(this);
                LinearLayout.LayoutParams llb3param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, i_orient_line);
                llb3param.setMargins(i_sp, 0, i_sp, 0);
                llb3.setLayoutParams(llb3param);
                llb3.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                llb3.setVerticalGravity(Gravity.BOTTOM);
                llb3.setBackgroundResource(R.drawable.spia);

                ll.addView(llb3);

                // Tapping a clock toggles activation. timer_old is captured before any change so
                // cmd_add_select can roll back. Tapping the active timer clears "a" and sends the
                // reset; tapping any other timer stores its key as active and sends its start
                // command.
                rl.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        timer_clicked = v.getTag().toString();
                        timer_old = para("a");
                        if (para("a").equals(v.getTag().toString())) {
                            devs_set("a", "");
                            app_deploy();
                            // cmd_reset clears "a" and redraws again on its own.
                            cmd_reset();
                        } else {
                            app_timer_activate(v.getTag().toString());
                            cmd_add_select();
                        }
                    }
                });

                // Deletes this row's timer, clearing "a" too if it was active, and redraws; no SMS
                // is sent.
                f.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        app_time_delete(v.getTag().toString());
                        app_deploy();
                    }
                });
            }
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Rewrites the selected device's "t" without the key equal to data. A key that is not present
     * leaves the timers unchanged. Each line of data.set that parses overwrites the file with its
     * own updated object.
     */
    public void app_time_delete(String data) {

            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
                String strLine = "";
                while ( (strLine = bufferedReader.readLine()) != null ) {
                    try {
                        JSONObject span = new JSONObject(strLine);
                        JSONObject settings = span.getJSONObject("2,1,1");
                        String num = settings.getString("d");
                        JSONObject devices = span.getJSONObject("5,1,1");
                        JSONObject device = devices.getJSONObject(num);
                        JSONObject timers = device.getJSONObject("t");
                        JSONObject kept_timers = new JSONObject();

                        Iterator<String> keys = timers.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Copies every other timer into a new object instead of removing
                            // entries while iterating the keys.
                            if (!(key.equals(data))) {
                                String tmp_data = timers.getString(key);
                                kept_timers.put(key, tmp_data);
                            }
                        }

                        device.put("t", kept_timers);
                        // Keeps "a" from naming a removed timer, which app_timer_active_get could
                        // no longer find.
                        if (device.getString("a").equals(data)) {
                            device.put("a", "");
                        }

                        try {
                            // openFileOutput with MODE_PRIVATE truncates data.set, so afterwards
                            // the file holds only the JSON written here.
                            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(openFileOutput("data.set", Context.MODE_PRIVATE)));
                            bufferedWriter.write(span.toString());
                            bufferedWriter.close();
                        } catch (FileNotFoundException e1) { e1.printStackTrace();
                        } catch (IOException e1) { e1.printStackTrace(); }
                    } catch (JSONException e1) {e1.printStackTrace();}
                }
            } catch (FileNotFoundException e) { e.printStackTrace();
            } catch (IOException e) {e.printStackTrace();}
    }

    /**
     * The stored language index in settings key "7" picks one of six resources (en, ru, cz, de,
     * fi, no), so it must be 0 to 5. Each resource holds JSON, and entries 0, 2, 3 and 4 of its
     * "tm" array set the title and the three button labels.
     */
    public void app_lang() {

        String str_lang = amy("2,1,1","7");
        try {
            int[] languages = {R.string.en, R.string.ru, R.string.cz, R.string.de, R.string.fi, R.string.no};
            str_lang = getResources().getString(languages[Integer.parseInt(str_lang)]);

            JSONObject array = new JSONObject(str_lang);
            JSONArray jary = array.getJSONArray("tm");

            setTitle(jary.getString(0));
            TextView tv = findViewById(R.id.func_a);
            tv.setText(jary.getString(2));
            tv = findViewById(R.id.func_b);
            tv.setText(jary.getString(3));
            tv = findViewById(R.id.func_c);
            tv.setText(jary.getString(4));

        } catch (JSONException e) { e.printStackTrace(); }


    }

    // returns null when the end of the file is reached without a match
    public String amy(String section, String desc) {
        // Returns section.desc from the first line of data.set that has it; lines that fail to
        // parse or lack it are logged and skipped. If data.set cannot be opened, get keeps its
        // initial "" and that is returned.
        String get = "";
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {

            while ( (get = bufferedReader.readLine()) != null ) {
                try {
                    JSONObject span = new JSONObject(get);
                    JSONObject section_obj = span.getJSONObject(section);
                    return section_obj.getString(desc);
                } catch (JSONException e) {e.printStackTrace();}
            }
        } catch (FileNotFoundException e) { e.printStackTrace();
        } catch (IOException e) {e.printStackTrace();}
        return get;
    }


    /**
     * Reads one field of the selected device: settings key "d" names the device inside "5,1,1".
     * Returns "" if the file, the device or the field is missing.
     */
    public String para(String data) {
        String str = "";
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            String strLine = "";
            while ( (strLine = bufferedReader.readLine()) != null ) {
                try {
                    JSONObject span = new JSONObject(strLine);
                    JSONObject settings = span.getJSONObject("2,1,1");
                    String num = settings.getString("d");
                    JSONObject devices = span.getJSONObject("5,1,1");
                    JSONObject device = devices.getJSONObject(num);
                    str = device.getString(data);
                    return str;
                } catch (JSONException e) { e.printStackTrace(); }
            }
        } catch (FileNotFoundException e) { e.printStackTrace();
        } catch (IOException e) {e.printStackTrace();}
        return str;
    }

    /**
     * Returns entry part of array whole from the language resource chosen by settings key "7", or
     * "" when the array or the entry is missing. Each call rereads data.set through amy.
     */
    public String lang(String whole, Integer part) {
        String str_lang = amy("2,1,1","7");
        try {
            int[] languages = {R.string.en, R.string.ru, R.string.cz, R.string.de, R.string.fi, R.string.no};
            str_lang = getResources().getString(languages[Integer.parseInt(str_lang)]);

            JSONObject array = new JSONObject(str_lang);
            JSONArray jary = array.getJSONArray(whole);

            return jary.getString(part);

        } catch (JSONException e) {e.printStackTrace();}
        return "";
    }

    /**
     * Sets house.name to value and writes the whole object back. A line without that section is
     * logged and does not trigger a write.
     */
    public void save(String house, String name, String value) {
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            String strLine = "";
            while ( (strLine = bufferedReader.readLine()) != null ) {
                try {
                    JSONObject span = new JSONObject(strLine);
                    JSONObject section_obj = span.getJSONObject(house);
                    section_obj.put(name, value);
                    try {
                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(openFileOutput("data.set", Context.MODE_PRIVATE)));
                        bufferedWriter.write(span.toString());
                        bufferedWriter.close();
                    } catch (FileNotFoundException e1) { e1.printStackTrace();
                    } catch (IOException e1) { e1.printStackTrace(); }
                } catch (JSONException e1) {e1.printStackTrace();}
            }
        } catch (FileNotFoundException e) { e.printStackTrace();
        } catch (IOException e) {e.printStackTrace();}
    }


    /**
     * Returns the device with id data as a JSON string, or "" if no line has it. Callers parse the
     * result, so "" ends in a JSONException that they catch and log.
     */
    public String devs_get(String data) {
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            String strLine = "";
            while ( (strLine = bufferedReader.readLine()) != null ) {
                try {
                    JSONObject span = new JSONObject(strLine);
                    JSONObject devices = span.getJSONObject("5,1,1");
                    JSONObject device = devices.getJSONObject(data);
                    bufferedReader.close();
                    return device.toString();
                } catch (JSONException e) { e.printStackTrace(); }
            }
        } catch (FileNotFoundException e) { e.printStackTrace();
        } catch (IOException e) {e.printStackTrace();}
        return "";
    }

    /**
     * Stores data, a device JSON object, under the selected device id, replacing any device
     * already there. With an empty selected id, the current time in milliseconds becomes the id.
     * Returns the whole written object, or "" on failure.
     */
    public String devs_add(String data) {
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            String strLine = "";
            while ( (strLine = bufferedReader.readLine()) != null ) {
                try {
                    JSONObject span = new JSONObject(strLine);
                    JSONObject devices = span.getJSONObject("5,1,1");
                    JSONObject device = new JSONObject(data);
                    String tmp_num = amy("2,1,1","d");
                    if (tmp_num.equals("")) {
                        tmp_num = Long.toString(System.currentTimeMillis());
                    }
                    devices.put(tmp_num, device);
                    try {
                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(openFileOutput("data.set", Context.MODE_PRIVATE)));
                        bufferedWriter.write(span.toString());
                        bufferedWriter.close();
                        return span.toString();
                    } catch (FileNotFoundException e1) { e1.printStackTrace();
                    } catch (IOException e1) { e1.printStackTrace(); }
                } catch (JSONException e1) {e1.printStackTrace();}
            }
        } catch (FileNotFoundException e) { e.printStackTrace();
        } catch (IOException e) {e.printStackTrace();}
        return "";
    }

    /**
     * Adds a timer built from the my* fields, keyed by the current time in milliseconds. It also
     * sets the field active to that key for app_timer_activate(""). myMonth must already
     * be one-based here. Returns the whole written object, or "" on failure.
     */
    public String app_timer_add(String data) {
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            String strLine = "";
            while ((strLine = bufferedReader.readLine()) != null) {
                try {
                    JSONObject span = new JSONObject(strLine);
                    JSONObject settings = span.getJSONObject("2,1,1");
                    String num = settings.getString("d");
                    JSONObject devices = span.getJSONObject("5,1,1");
                    JSONObject device = devices.getJSONObject(num);
                    JSONObject timers = device.getJSONObject("t");
                    String insert_time = myYear + "," + myMonth + "," + myDay + "," + myHour + "," + myMinute;

                    active = Long.toString(System.currentTimeMillis());
                    // put replaces any timer already stored under the same key.
                    timers.put(active, insert_time);
                    try {
                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(openFileOutput("data.set", Context.MODE_PRIVATE)));
                        bufferedWriter.write(span.toString());
                        bufferedWriter.close();

                        return span.toString();
                    } catch (FileNotFoundException e1) { e1.printStackTrace(); } catch (IOException e1) { e1.printStackTrace(); }
                } catch (JSONException e) { e.printStackTrace(); }
            }
        } catch (FileNotFoundException e) { e.printStackTrace();
        } catch (IOException e) {e.printStackTrace();}
        return "";
    }

    /**
     * Returns the selected device's timers object as a JSON string, or "" when any level of that
     * path is missing; app_deploy then fails to parse it.
     */
    public String app_timer_get() {
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            String strLine = "";
            while ( (strLine = bufferedReader.readLine()) != null ) {
                try {
                    JSONObject span = new JSONObject(strLine);
                    JSONObject settings = span.getJSONObject("2,1,1");
                    String num = settings.getString("d");
                    JSONObject devices = span.getJSONObject("5,1,1");
                    JSONObject device = devices.getJSONObject(num);
                    JSONObject timers = device.getJSONObject("t");
                    return timers.toString();
                } catch (JSONException e) { e.printStackTrace(); }
            }
        } catch (FileNotFoundException e) { e.printStackTrace();
        } catch (IOException e) {e.printStackTrace();}
        return "";
    }

    /**
     * Sets one field of the selected device and writes data.set back. It returns "" in every case,
     * so callers cannot tell whether the write happened.
     */
    public String devs_set(String name, String value) {
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            String strLine = "";
            while ( (strLine = bufferedReader.readLine()) != null ) {
                try {
                    JSONObject span = new JSONObject(strLine);
                    JSONObject settings = span.getJSONObject("2,1,1");
                    String num = settings.getString("d");
                    JSONObject devices = span.getJSONObject("5,1,1");
                    JSONObject device = devices.getJSONObject(num);
                    device.put(name, value);
                    try {
                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(openFileOutput("data.set", Context.MODE_PRIVATE)));
                        bufferedWriter.write(span.toString());
                        bufferedWriter.close();
                    } catch (FileNotFoundException e1) { e1.printStackTrace();
                    } catch (IOException e1) { e1.printStackTrace(); }
                } catch (JSONException e1) {e1.printStackTrace();}
            }
        } catch (FileNotFoundException e) { e.printStackTrace();
        } catch (IOException e) {e.printStackTrace();}
        return "";
    }

    /**
     * Looks up the timer named by the device's "a" field. When "a" is empty or names a deleted
     * key, getString throws, the catch logs it, and "" is returned.
     */
    public String app_timer_active_get() {
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            String strLine = "";
            while ((strLine = bufferedReader.readLine()) != null) {
                try {
                    JSONObject span = new JSONObject(strLine);
                    JSONObject settings = span.getJSONObject("2,1,1");
                    String num = settings.getString("d");
                    JSONObject devices = span.getJSONObject("5,1,1");
                    JSONObject device = devices.getJSONObject(num);
                    JSONObject timers = device.getJSONObject("t");
                    return timers.getString(device.getString("a"));
                } catch (JSONException e) { e.printStackTrace(); }
            }
        } catch (FileNotFoundException e) { e.printStackTrace();
        } catch (IOException e) {e.printStackTrace();}
        return "";
    }

    /**
     * Writes the device's active key. An empty argument means the key held in active, which is the
     * last timer added in this Activity; otherwise the argument itself is used. If no timer has
     * been added yet, active is "" and "" is stored.
     */
    public String app_timer_activate(String data) {
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            String strLine = "";
            while (((strLine = bufferedReader.readLine()) != null)) {
                try {
                    JSONObject span = new JSONObject(strLine);
                    JSONObject settings = span.getJSONObject("2,1,1");
                    String num = settings.getString("d");
                    JSONObject devices = span.getJSONObject("5,1,1");
                    JSONObject device = devices.getJSONObject(num);
                    if (data.equals("")) {
                        device.put("a", active);
                    } else {
                        device.put("a", data);
                    }
                    try {
                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(openFileOutput("data.set", Context.MODE_PRIVATE)));
                        bufferedWriter.write(span.toString());
                        bufferedWriter.close();

                        return span.toString();
                    } catch (FileNotFoundException e1) { e1.printStackTrace();} catch (IOException e1) { e1.printStackTrace(); }
                } catch (JSONException e) { e.printStackTrace(); }
            }
        } catch (FileNotFoundException e) {e.printStackTrace();
        } catch (IOException e) {e.printStackTrace();}
        return "";
    }



    // отправка СМС
    public boolean sms_old( String num, String cmd, String error ) {
        // Without SEND_SMS permission it only requests it, with request code 123, and sends
        // nothing. It returns true either way.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 123); } else {
            // Settings key "8" plus 1 is passed as the second argument of SimUtil.sendSMS and as
            // the subscription id for SmsManager.
            Integer num_sim = Integer.parseInt(amy("2,1,1", "8")) + 1;
            // The two checks split at API 23: below M the message goes through SimUtil, and from M
            // on (above LOLLIPOP_MR1) it uses the per-subscription SmsManager, so exactly one path
            // runs. The text passed as error is shown after either path.
            if (sdk < Build.VERSION_CODES.M) { SimUtil.sendSMS(getApplicationContext(), num_sim, num, null, cmd, null, null); }
            if (sdk > Build.VERSION_CODES.LOLLIPOP_MR1) {
                SmsManager.getSmsManagerForSubscriptionId(num_sim).sendTextMessage(num, null, cmd, null, null);
            }
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
        } return true;
    }

    /**
     * Sends nothing itself. It opens an app that handles smsto: with the number and the body in
     * the "sms_body" extra, and the user sends from there. error is shown only when no such app
     * exists.
     */
    public void sms(String num, String cmd, String error) {
        String uri = "smsto:" + num;
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
        sms.putExtra("sms_body", cmd);
        try {
            startActivity(sms);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
        }
    }

}
