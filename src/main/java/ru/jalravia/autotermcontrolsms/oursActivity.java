/*
 * Shows an information screen with localized texts, rows that close the screen or open web pages
 * and an email composer, the name of the selected device, and a time picker. Texts and the device
 * name come from JSON lines in the private file data.set: amy looks up one value under a band key,
 * devs_get returns a whole device entry, and app_lang and app_deploy put them on screen. onCreate
 * wires the click handlers, then fills texts, then binds the time picker to the same view app_lang
 * has just filled.
 */
package ru.jalravia.autotermcontrolsms;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every listener is attached in onCreate, so views exist before any handler runs.
 */
public class oursActivity extends AppCompatActivity {
    met helper = new met();
    AppCompatActivity activity = this;

    String myLogTag = "myLogs";
    /**
     * Set by time_picker; the time callback writes here, so it must be bound before any dialog can
     * fire.
     */
    TextView tvTime;
    /**
     * Dialog id, bumped before each showDialog call; starts at 1, so the first dialog gets id 2.
     */
    int DIALOG_TIME = 1;
    /**
     * Starting time for the picker; each chosen time replaces it, so the next dialog opens at the
     * last choice.
     */
    int myHour = 14;
    int myMinute = 35;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ours);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Tapping this row closes the screen, the same as the action bar's up arrow.
        LinearLayout as_b = findViewById(R.id.devsba);
        as_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout as_ba = findViewById(R.id.ours_b);
        as_ba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the page address to whatever app handles ACTION_VIEW, usually a browser.
                Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.company.example"));
                startActivity(browserIntent);
            }
        });

        LinearLayout as_bb = findViewById(R.id.ours_c);
        as_bb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SENDTO with a mailto URI opens an email app with the recipient filled in.
                Intent i = new Intent("android.intent.action.SENDTO");
                i.setData(Uri.parse("mailto:support@company.example"));
                startActivity(i);
            }
        });

        LinearLayout as_bc = findViewById(R.id.ours_d);
        as_bc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.company.example/partners"));
                startActivity(browserIntent);
            }
        });

        LinearLayout as_bd = findViewById(R.id.ours_e);
        as_bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.company.example/privacy"));
                startActivity(browserIntent);
            }
        });

        // Order matters: app_lang sets the text of our_a first, and time_picker then makes that
        // same view open the picker.
        app_lang();
        app_deploy();
        time_picker();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            // The action bar up arrow reports this id; it closes the screen and the event counts
            // as handled.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // Reads a value from the settings file; null when no line holds it
    public String amy(String band, String key){
        String inputString = "";
        // Each line of the file is parsed as its own JSON object; the first line holding both the
        // band and the key wins, and lines that fail are skipped.
        try (BufferedReader inputReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            while ((inputString = inputReader.readLine()) != null) {
                try{
                    JSONObject obj = new JSONObject(inputString);
                    JSONObject ob = obj.getJSONObject(band);
                    String res = ob.getString(key);
                    inputReader.close();
                    return res;
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputString;
    }

    public void app_lang(){
        // The stored value indexes langs: for example "1" picks R.string.ru and "0" picks
        // R.string.en.
        String lang_id_str = amy("2,1,1","7");
        try {
            int lang_id = Integer.parseInt(lang_id_str);
            int[] langs = {R.string.en, R.string.ru, R.string.cz, R.string.de, R.string.fi, R.string.no};

            // The chosen string resource holds JSON whose "om" array gives the title at index 0
            // and the six labels at indexes 1 to 6.
            JSONObject obj = new JSONObject(getString(langs[lang_id]));
            JSONArray json_array = obj.getJSONArray("om");
            setTitle(json_array.getString(0));

            TextView as_d1 = findViewById(R.id.our_a);
            as_d1.setText("");
            as_d1.setText(json_array.getString(1));
            as_d1.setTypeface(Typeface.SANS_SERIF); as_d1.setTextSize(15);
            TextView as_d4 = findViewById(R.id.our_c);
            as_d4.setText("");
            as_d4.setText(json_array.getString(2));
            as_d4.setTypeface(Typeface.SANS_SERIF); as_d4.setTextSize(15);
            TextView as_d6 = findViewById(R.id.our_e);
            as_d6.setText("");
            as_d6.setText(json_array.getString(3));
            as_d6.setTypeface(Typeface.SANS_SERIF); as_d6.setTextSize(15);
            TextView as_d8 = findViewById(R.id.our_g);
            as_d8.setText("");
            as_d8.setText(json_array.getString(4));
            as_d8.setTypeface(Typeface.SANS_SERIF); as_d8.setTextSize(15);
            TextView as_d9 = findViewById(R.id.our_h);
            as_d9.setText("");
            as_d9.setText(json_array.getString(5));
            as_d9.setTypeface(Typeface.SANS_SERIF); as_d9.setTextSize(15);
            TextView func_a = findViewById(R.id.func_a);
            func_a.setText("");
            func_a.setText(json_array.getString(6));
            func_a.setTypeface(Typeface.SANS_SERIF); func_a.setTextSize(15);
            TextView our_b = findViewById(R.id.our_b);
            our_b.setTypeface(Typeface.SANS_SERIF); our_b.setTextSize(15);
            TextView our_c = findViewById(R.id.our_c);
            our_c.setTypeface(Typeface.SANS_SERIF); our_c.setTextSize(15);
            TextView our_d = findViewById(R.id.our_e);
            our_d.setTypeface(Typeface.SANS_SERIF); our_d.setTextSize(15);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void app_deploy(){
        try {
            // The "d" setting holds the key of the selected device inside band "5,1,1".
            String dev_pos = amy("2,1,1","d");

            // When no device entry is found, devs_get returns "", the JSONObject constructor
            // throws, and the label keeps its layout text.
            JSONObject obj = new JSONObject(devs_get(dev_pos));
            String dev_name = obj.getString("2");

            TextView as_ea = findViewById(R.id.as_ea);
            as_ea.setText(dev_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String devs_get(String id){
        String res = "";
        // Scans data.set line by line and returns the JSON text of the entry keyed by id under
        // band "5,1,1" from the first line that has it.
        try (BufferedReader inputReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            String inputString;
            while ((inputString = inputReader.readLine()) != null) {
                try {
                    JSONObject obj = new JSONObject(inputString);

                    JSONObject ob = obj.getJSONObject("5,1,1");
                    JSONObject dev = ob.getJSONObject(id);

                    inputReader.close();
                    res = dev.toString();
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    public void time_picker(){
        // our_a, the view that app_lang filled with the first label, doubles as the trigger for
        // the time picker.
        tvTime = findViewById(R.id.our_a);
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick(view);
            }
        });
    }

    public void onclick(View view) {
        // A new id each time makes onCreateDialog run again instead of reusing the dialog shown
        // before, so each picker starts from the current myHour and myMinute; the second tap, for
        // example, uses id 3.
        DIALOG_TIME++;
        showDialog(DIALOG_TIME);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_TIME) {
            // The final true selects 24-hour mode, so hourOfDay arrives as 0 to 23.
            return new TimePickerDialog(this, myCallBack, myHour, myMinute, true);
        }
        return super.onCreateDialog(id);
    }

    TimePickerDialog.OnTimeSetListener myCallBack = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
            myHour = hourOfDay; myMinute = minuteOfHour;
            // Replaces the localized label with the chosen time, for example "Time is 9 hours 5
            // minutes" after picking 09:05.
            tvTime.setText("Time is " + myHour + " hours " + myMinute + " minutes");
        }
    };
}
