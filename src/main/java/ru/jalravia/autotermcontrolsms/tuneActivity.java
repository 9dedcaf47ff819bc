/*
 * Creates or edits one device entry in the app's private data.set file, then closes the screen.
 * onCreate sets listeners on the radio groups and the switch, which keep the fields datac, datad
 * and datae in step with the form. It then loads the entry named by the "dev" intent extra into
 * the form and sets the labels from the language index stored under "2,1,1". On save, the click
 * handler merges the form values with per-model defaults from the pa string resource, or with the
 * entry's stored values when the model is unchanged, and devs_add writes the result under "5,1,1".
 * The remaining methods look up or rewrite data.set one JSON line at a time, and most of them stop
 * at the first line that holds the object they need.
 */
package ru.jalravia.autotermcontrolsms;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class tuneActivity extends AppCompatActivity {

    /**
     * edit is the key of the entry being edited, or "" for a new one, and comes from the "dev"
     * extra. tune is that entry's stored JSON, read once in onCreate. jeda comes from the "jed"
     * extra, and "1" opens paraActivity after a save. time is a millisecond string set just before
     * each write and is used as the key of a new entry.
     */
    String edit = "", tune = "", jeda = "", time = "";
    final String LOG_TAG = "myLogs";
    final String FILENAME = "file";
    final String DIR_SD = "MyFiles";
    final String FILENAME_SD = "fileSD";
    int ind = 0;
    /**
     * Current model, modem and switch choices, which only the listeners in onCreate change. The
     * start values hold until a listener fires, and devs_view fires the listeners for an existing
     * entry by checking buttons.
     */
    String datac = "JALRAVIA Flow 5", datad = "Q-START", datae = "*105#";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tune);
        // Добавление кнопки во вкладку
        ActionBar actionBar = getSupportActionBar();
        //Для того, чтоб стрелочка была кликабельна
        actionBar.setHomeButtonEnabled(true);
        //Включение кнопки домой
        actionBar.setDisplayHomeAsUpEnabled(true);
        //Добавление стрелки назад к иконке

        LinearLayout tuneba = findViewById(R.id.tuneba);
        // Closes the screen without saving anything.
        tuneba.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout tunebb = findViewById(R.id.tunebb);
        tunebb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The three text fields are read at click time. The selections come from the
                // fields that the listeners keep current.
                String dataa = ((TextView) findViewById(R.id.dataa)).getText().toString();
                String datab = ((TextView) findViewById(R.id.datab)).getText().toString();
                String datac_ = datac;
                String datad_ = datad;
                String datae_ = datae;
                String dataf = ((TextView) findViewById(R.id.dataf)).getText().toString();
                // Entry layout: "0", "1" and "5" are the text fields, "2" is the model, "3" the
                // modem, "4" the switch state, "6" and up are model parameters, "a" is reset to ""
                // and "t" is a nested object.
                JSONObject paras = new JSONObject();
                // Defaults come from array "0" of the pa resource. Index 0 of the array is the
                // radio button label, so key "6" takes index 1 and so on up to key "15", which
                // takes index 10.
                if (datac_.equals("JALRAVIA Flow 5")) {
                    String l = getString(R.string.pa);
                    try {
                        JSONObject jObject = new JSONObject(l);
                        JSONArray jArray = jObject.getJSONArray("0");
                        // A new entry starts with an empty "t" object and all ten default
                        // parameters.
                        if (edit.equals("")) {
                            paras.put("a", "");
                            paras.put("t", new JSONObject());
                            paras.put("0", dataa);
                            paras.put("1", datab);
                            paras.put("2", datac_);
                            paras.put("3", datad_);
                            paras.put("4", datae_);
                            paras.put("5", dataf);
                            paras.put("6", jArray.getString(1));
                            paras.put("7", jArray.getString(2));
                            paras.put("8", jArray.getString(3));
                            paras.put("9", jArray.getString(4));
                            paras.put("10", jArray.getString(5));
                            paras.put("11", jArray.getString(6));
                            paras.put("12", jArray.getString(7));
                            paras.put("13", jArray.getString(8));
                            paras.put("14", jArray.getString(9));
                            paras.put("15", jArray.getString(10));
                        } else {
                            // The stored entry is parsed only to compare its model "2" with the
                            // chosen one.
                            JSONObject json = new JSONObject(tune);
                            paras.put("0", dataa);
                            paras.put("1", datab);
                            paras.put("2", datac_);
                            paras.put("3", datad_);
                            paras.put("4", datae_);
                            paras.put("5", dataf);
                            // When the model changed, the old parameters are replaced by the new
                            // model's defaults. "t" is still copied from the stored entry, which
                            // dev reads from the file under the key in edit.
                            if (!json.getString("2").equals(datac_)) {
                                paras.put("6", jArray.getString(1));
                                paras.put("7", jArray.getString(2));
                                paras.put("8", jArray.getString(3));
                                paras.put("9", jArray.getString(4));
                                paras.put("10", jArray.getString(5));
                                paras.put("11", jArray.getString(6));
                                paras.put("12", jArray.getString(7));
                                paras.put("13", jArray.getString(8));
                                paras.put("14", jArray.getString(9));
                                paras.put("15", jArray.getString(10));
                                paras.put("a", "");
                                paras.put("t", new JSONObject(dev("t")));
                            }
                            // When the model is the same, each stored parameter is kept. Each dev
                            // call reads the file again to fetch one key.
                            if (json.getString("2").equals(datac_)) {
                                paras.put("6", dev("6"));
                                paras.put("7", dev("7"));
                                paras.put("8", dev("8"));
                                paras.put("9", dev("9"));
                                paras.put("10", dev("10"));
                                paras.put("11", dev("11"));
                                paras.put("12", dev("12"));
                                paras.put("13", dev("13"));
                                paras.put("14", dev("14"));
                                paras.put("15", dev("15"));
                                paras.put("a", "");
                                paras.put("t", new JSONObject(dev("t")));
                            }
                        }
                        // time has to be set before devs_add and save, because both use it as the
                        // key when edit is "". A save at millisecond 1234 stores the entry under
                        // "1234".
                        time = Long.toString(System.currentTimeMillis());
                        devs_add(paras.toString());
                        // Only a save made while "d" is still empty fills it, with the key of the
                        // saved entry. Later saves leave it unchanged, and app_deploy reads "d" to
                        // pick the entry whose model it shows.
                        if (amy("2,1,1", "d").equals("")) {
                            save("2,1,1", "d", edit.equals("") ? time : edit);
                        }
                        // Only a "jed" extra of "1" opens the parameter screen after saving.
                        if (jeda.equals("1")) {
                            startActivity(new Intent(getApplicationContext(), paraActivity.class));
                        }
                        // A JSONException anywhere above skips the rest of the block silently, so
                        // the activity stays open. If the exception comes before devs_add, nothing
                        // is written.
                        finish();
                    } catch (JSONException e) {
                    }
                }
                if (datac_.equals("BINAR-5")) {
                    String l = getString(R.string.pa);
                    try {
                        JSONObject jObject = new JSONObject(l);
                        JSONArray jArray = jObject.getJSONArray("1");
                        if (edit.equals("")) {
                            paras.put("a", "");
                            paras.put("t", new JSONObject());
                            paras.put("0", dataa);
                            paras.put("1", datab);
                            paras.put("2", datac_);
                            paras.put("3", datad_);
                            paras.put("4", datae_);
                            paras.put("5", dataf);
                            paras.put("6", jArray.getString(1));
                        } else {
                            JSONObject json = new JSONObject(tune);
                            paras.put("0", dataa);
                            paras.put("1", datab);
                            paras.put("2", datac_);
                            paras.put("3", datad_);
                            paras.put("4", datae_);
                            paras.put("5", dataf);
                            if (!json.getString("2").equals(datac_)) {
                                paras.put("6", jArray.getString(1));
                                paras.put("a", "");
                                paras.put("t", new JSONObject(dev("t")));
                            }
                            if (json.getString("2").equals(datac_)) {
                                paras.put("6", dev("6"));
                                paras.put("a", "");
                                paras.put("t", new JSONObject(dev("t")));
                            }
                        }
                        time = Long.toString(System.currentTimeMillis());
                        devs_add(paras.toString());
                        if (amy("2,1,1", "d").equals("")) {
                            save("2,1,1", "d", edit.equals("") ? time : edit);
                        }
                        if (jeda.equals("1")) {
                            startActivity(new Intent(getApplicationContext(), paraActivity.class));
                        }
                        finish();
                    } catch (JSONException e) {
                    }
                }
                // Defaults come from array "2": keys "6" to "11" take indices 1 to 6. The edit and
                // new-entry blocks are written in the reverse order from the other models, but
                // edit does not change between them, so only one of the two runs.
                if (datac_.equals("JALRAVIA Air series")) {
                    String l = getString(R.string.pa);
                    try {
                        JSONObject jObject = new JSONObject(l);
                        JSONArray jArray = jObject.getJSONArray("2");
                        if (!edit.equals("")) {
                            JSONObject json = new JSONObject(tune);
                            paras.put("0", dataa);
                            paras.put("1", datab);
                            paras.put("2", datac_);
                            paras.put("3", datad_);
                            paras.put("4", datae_);
                            paras.put("5", dataf);
                            if (!json.getString("2").equals(datac_)) {
                                paras.put("6", jArray.getString(1));
                                paras.put("7", jArray.getString(2));
                                paras.put("8", jArray.getString(3));
                                paras.put("9", jArray.getString(4));
                                paras.put("10", jArray.getString(5));
                                paras.put("11", jArray.getString(6));
                                paras.put("a", "");
                                paras.put("t", new JSONObject(dev("t")));
                            }
                            if (json.getString("2").equals(datac_)) {
                                paras.put("6", dev("6"));
                                paras.put("7", dev("7"));
                                paras.put("8", dev("8"));
                                paras.put("9", dev("9"));
                                paras.put("10", dev("10"));
                                paras.put("11", dev("11"));
                                paras.put("a", "");
                                paras.put("t", new JSONObject(dev("t")));
                            }
                        }
                        if (edit.equals("")) {
                            paras.put("a", "");
                            paras.put("t", new JSONObject());
                            paras.put("0", dataa);
                            paras.put("1", datab);
                            paras.put("2", datac_);
                            paras.put("3", datad_);
                            paras.put("4", datae_);
                            paras.put("5", dataf);
                            paras.put("6", jArray.getString(1));
                            paras.put("7", jArray.getString(2));
                            paras.put("8", jArray.getString(3));
                            paras.put("9", jArray.getString(4));
                            paras.put("10", jArray.getString(5));
                            paras.put("11", jArray.getString(6));
                        }
                        time = Long.toString(System.currentTimeMillis());
                        devs_add(paras.toString());
                        if (amy("2,1,1", "d").equals("")) {
                            save("2,1,1", "d", edit.equals("") ? time : edit);
                        }
                        if (jeda.equals("1")) {
                            startActivity(new Intent(getApplicationContext(), paraActivity.class));
                        }
                        finish();
                    } catch (JSONException e) {
                    }
                }
                // Defaults come from array "3": keys "6" and "7" take indices 1 and 2. The entry
                // is built in option instead of paras, but with the same layout.
                if (datac_.equals("JALRAVIA Flow 14")) {
                    String l = getString(R.string.pa);
                    try {
                        JSONObject jObject = new JSONObject(l);
                        JSONArray jArray = jObject.getJSONArray("3");
                        JSONObject option = new JSONObject();
                        if (edit.equals("")) {
                            option.put("a", "");
                            option.put("t", new JSONObject());
                            option.put("0", dataa);
                            option.put("1", datab);
                            option.put("2", datac_);
                            option.put("3", datad_);
                            option.put("4", datae_);
                            option.put("5", dataf);
                            option.put("6", jArray.getString(1));
                            option.put("7", jArray.getString(2));
                        } else {
                            JSONObject json = new JSONObject(tune);
                            option.put("0", dataa);
                            option.put("1", datab);
                            option.put("2", datac_);
                            option.put("3", datad_);
                            option.put("4", datae_);
                            option.put("5", dataf);
                            if (!json.getString("2").equals(datac_)) {
                                option.put("6", jArray.getString(1));
                                option.put("7", jArray.getString(2));
                                option.put("a", "");
                                option.put("t", new JSONObject(dev("t")));
                            }
                            if (json.getString("2").equals(datac_)) {
                                option.put("6", dev("6"));
                                option.put("7", dev("7"));
                                option.put("a", "");
                                option.put("t", new JSONObject(dev("t")));
                            }
                        }
                        time = Long.toString(System.currentTimeMillis());
                        devs_add(option.toString());
                        if (amy("2,1,1", "d").equals("")) {
                            save("2,1,1", "d", edit.equals("") ? time : edit);
                        }
                        if (jeda.equals("1")) {
                            startActivity(new Intent(getApplicationContext(), paraActivity.class));
                        }
                        finish();
                    } catch (JSONException e) {
                    }
                }
            }
        });
        // This local variable hides the field of the same name, so the listener writes the field
        // through tuneActivity.this.
        RadioGroup datac = findViewById(R.id.datac);
        datac.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int RadioId) {
                switch (RadioId) {
                    // Choosing this model hides the modem group tune_d and checks datadb. That
                    // fires the datad listener, which sets datad to "Q-START", so the saved entry
                    // always carries that modem for this model.
                    case R.id.dataca:
                        tuneActivity.this.datac = "JALRAVIA Flow 5";
                        findViewById(R.id.tune_d).setVisibility(View.GONE);
                        ((RadioButton) findViewById(R.id.datadb)).setChecked(true);
                        break;
                    // The other two models show tune_d, and datad keeps whichever modem was last
                    // chosen.
                    case R.id.datacc:
                        tuneActivity.this.datac = "JALRAVIA Air series";
                        findViewById(R.id.tune_d).setVisibility(View.VISIBLE);
                        break;
                    case R.id.datacd:
                        tuneActivity.this.datac = "JALRAVIA Flow 14";
                        findViewById(R.id.tune_d).setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        RadioGroup datad = findViewById(R.id.datad);
        datad.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int RadioId) {
                // Stores the modem name that the save handler writes under key "3".
                switch (RadioId) {
                    case R.id.datada:
                        tuneActivity.this.datad = "CINTERION";
                        break;
                    case R.id.datadb:
                        tuneActivity.this.datad = "Q-START";
                        break;
                }
            }
        });
        CompoundButton datae = findViewById(R.id.datae);
        datae.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The group tune_f is visible only while the switch is off. The saved key "4"
                // becomes "on" or "off" once the switch has changed at least once.
                if (isChecked) {
                    tuneActivity.this.datae = "on";
                    findViewById(R.id.tune_f).setVisibility(View.GONE);
                } else {
                    tuneActivity.this.datae = "off";
                    findViewById(R.id.tune_f).setVisibility(View.VISIBLE);
                }
            }
        });
        // Radio labels come from index 0 of arrays "0", "2" and "3". If pa fails to parse, the
        // layout's own texts stay.
        String l = getString(R.string.pa);
        try {
            JSONObject jObject = new JSONObject(l);
            JSONArray jArray = jObject.getJSONArray("0");
            ((RadioButton) findViewById(R.id.dataca)).setText(jArray.getString(0));
            jArray = jObject.getJSONArray("2");
            ((RadioButton) findViewById(R.id.datacc)).setText(jArray.getString(0));
            jArray = jObject.getJSONArray("3");
            ((RadioButton) findViewById(R.id.datacd)).setText(jArray.getString(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = getIntent();
        // The "dev" extra must be present, because devs_view calls equals on it and a null would
        // throw NullPointerException. An empty string means a new entry.
        edit = intent.getStringExtra("dev");
        jeda = intent.getStringExtra("jed");
        // This must run after the listeners above are set. devs_view only checks buttons, and it
        // is the listeners that copy the stored model, modem and switch state into datac, datad
        // and datae.
        devs_view(edit);
        // Stays "" when no entry matches. The save handler parses it only when edit is not "".
        tune = devs_get(edit);
        app_lang();
        // This is the same setting that app_lang uses as its language index. Because it runs after
        // devs_view, it overrides the tune_f visibility chosen through the switch: "1" shows both
        // groups and any other value hides both.
        if (amy("2,1,1", "7").equals("1")) {
            findViewById(R.id.tune_e).setVisibility(View.VISIBLE);
            findViewById(R.id.tune_f).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tune_e).setVisibility(View.GONE);
            findViewById(R.id.tune_f).setVisibility(View.GONE);
        }
        app_deploy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //Обработка клика кнопки назад
        if (id == android.R.id.home) {
            // The action bar's up arrow closes the screen just as tuneba does, without saving.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Key "d" under "2,1,1" names one entry, and that entry's model name "2" is shown in as_ea. If
     * "d" names no entry, devs_get returns "", which does not parse, and the JSONException is only
     * logged, so as_ea keeps its text.
     */
    public void app_deploy() {
        try {
            String ed = amy("2,1,1", "d");
            String a = devs_get(ed);
            JSONObject json = new JSONObject(a);
            a = json.getString("2");
            ((TextView) findViewById(R.id.as_ea)).setText(a);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the contents of the private file named by FILENAME with data. Errors are only
     * logged.
     */
    void writeFile(String data) {
        try {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(openFileOutput(FILENAME, MODE_PRIVATE)));
            bw.write(data);
            bw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first line of data.set, null when the file is empty, or the argument unchanged
     * when the file cannot be opened.
     */
    public String readFile(String line) {
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            // читаем содержимое
            line = bufferedReader.readLine();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return line;
    }

    /**
     * Shows message for a long duration on a Snackbar anchored to view and always returns true.
     */
    public boolean sna(String message, View view) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
        return true;
    }

    /**
     * Returns the string at v inside object name from the first line that has both. It returns
     * null when no line has them and "" when the file cannot be opened. Lines that do not parse
     * are skipped.
     */
    public String js(String name, String v) {
        JSONObject json;
        String line = "";
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            // читаем содержимое
            line = bufferedReader.readLine();
            while (line != null) {
                String target = "";
                try {
                    json = new JSONObject(line);
                    try {
                        target = json.getJSONObject(name).getString(v);
                        return target;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                line = bufferedReader.readLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return line;
    }

    /**
     * Finds the first line whose "5,1,1" object exists and stores update under the current entry's
     * key there. It then rewrites data.set as that one object and returns its text.
     */
    public String devs_add(String update) {
        JSONObject json;
        JSONObject json_object;
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            String line = bufferedReader.readLine();
            while (line != null) {
                try {
                    json_object = new JSONObject(line);
                    try {
                        json = json_object.getJSONObject("5,1,1");
                        JSONObject hl = new JSONObject(update);
                        // Existing entries keep their key. New ones use the time set in the click
                        // handler, so an existing key is overwritten rather than duplicated.
                        json.put(edit.equals("") ? time : edit, hl);
                        // The output stream is opened while the reader is still open, and
                        // MODE_PRIVATE replaces the whole file. The method returns right after
                        // writing, so the reader is not read again.
                        try (BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(openFileOutput("data.set", MODE_PRIVATE)))) {
                            bufferedWriter.write(json_object.toString());
                            bufferedWriter.close();
                            return json_object.toString();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                line = bufferedReader.readLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when no line has "5,1,1" or when the write failed, so "" means nothing was
        // stored.
        return "";
    }

    public String sv(String name, String v) {
        String line = "";
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            // читаем содержимое
            line = bufferedReader.readLine();
            while (line != null) {
                JSONObject json = null;
                try {
                    json = new JSONObject(line);
                    try {
                        json.getJSONArray(name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                line = bufferedReader.readLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return line;
    }

    /**
     * Checking buttons here fires the onCreate listeners, which set the fields and visibility. The
     * modem is restored only for the Air series and Flow 14 models, since for Flow 5 the model
     * listener forces Q-START. A "4" value other than "on" or "off" leaves the switch alone.
     */
    public void devs_view(String devs) {
        JSONObject json;
        if (!devs.equals("")) {
            try {
                String a = devs_get(devs);
                json = new JSONObject(a);
                ((TextView) findViewById(R.id.dataa)).setText(json.getString("0"));
                ((TextView) findViewById(R.id.datab)).setText(json.getString("1"));
                if (json.getString("2").equals("JALRAVIA Flow 5")) {
                    ((RadioButton) findViewById(R.id.dataca)).setChecked(true);
                }
                if (json.getString("2").equals("BINAR-5")) {
                }
                if (json.getString("2").equals("JALRAVIA Air series")) {
                    ((RadioButton) findViewById(R.id.datacc)).setChecked(true);
                    findViewById(R.id.tune_d).setVisibility(View.VISIBLE);
                    if (json.getString("3").equals("CINTERION")) {
                        ((RadioButton) findViewById(R.id.datada)).setChecked(true);
                    }
                    if (json.getString("3").equals("Q-START")) {
                        ((RadioButton) findViewById(R.id.datadb)).setChecked(true);
                    }
                }
                if (json.getString("2").equals("JALRAVIA Flow 14")) {
                    ((RadioButton) findViewById(R.id.datacd)).setChecked(true);
                    findViewById(R.id.tune_d).setVisibility(View.VISIBLE);
                    if (json.getString("3").equals("CINTERION")) {
                        ((RadioButton) findViewById(R.id.datada)).setChecked(true);
                    }
                    if (json.getString("3").equals("Q-START")) {
                        ((RadioButton) findViewById(R.id.datadb)).setChecked(true);
                    }
                }
                if (json.getString("4").equals("on")) {
                    ((CompoundButton) findViewById(R.id.datae)).setChecked(true);
                    findViewById(R.id.tune_f).setVisibility(View.GONE);
                }
                if (json.getString("4").equals("off")) {
                    ((CompoundButton) findViewById(R.id.datae)).setChecked(false);
                    findViewById(R.id.tune_f).setVisibility(View.VISIBLE);
                }
                ((TextView) findViewById(R.id.dataf)).setText(json.getString("5"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the entry stored under key dev in "5,1,1" of the first line that has it, as JSON
     * text. It returns "" when none is found or the file cannot be read.
     */
    public String devs_get(String dev) {
        JSONObject json;
        JSONObject json_object;
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            String line = bufferedReader.readLine();
            while (line != null) {
                try {
                    json_object = new JSONObject(line);
                    try {
                        json = json_object.getJSONObject("5,1,1").getJSONObject(dev);
                        // try-with-resources closes the reader again. Closing an already closed
                        // BufferedReader has no effect.
                        bufferedReader.close();
                        return json.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                line = bufferedReader.readLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * For each line that holds object pa, sets key no to the string newv and writes that line's
     * object back as the file's whole content. Failures are only logged, and the caller is not
     * told whether anything was written.
     */
    public void save(String pa, String no, String newv) {
        JSONObject json;
        JSONObject json_object;
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            String line = bufferedReader.readLine();
            while (line != null) {
                try {
                    json_object = new JSONObject(line);
                    try {
                        json = json_object.getJSONObject(pa).put(no, newv);
                        try {
                            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(openFileOutput("data.set", MODE_PRIVATE)));
                            bufferedWriter.write(json_object.toString());
                            bufferedWriter.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                line = bufferedReader.readLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the string at no inside object pa from the first line that has it. It returns null
     * when no line has it and "" when data.set cannot be opened. Callers in this class call equals
     * on the result.
     */
    public String amy(String pa, String no) {
        JSONObject json;
        String line = "";
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            line = bufferedReader.readLine();
            while (line != null) {
                try {
                    json = new JSONObject(line);
                    try {
                        return json.getJSONObject(pa).getString(no);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                line = bufferedReader.readLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return line;
    }

    /**
     * Reads key n of the entry named by the field edit, not by a parameter, so it only means
     * something while edit holds a stored key. It returns "" when the entry or the key is missing.
     */
    public String dev(String n) {
        JSONObject json;
        JSONObject json_object;
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            String line = bufferedReader.readLine();
            while (line != null) {
                try {
                    json_object = new JSONObject(line);
                    try {
                        json = json_object.getJSONObject("5,1,1").getJSONObject(edit);
                        return json.getString(n);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                line = bufferedReader.readLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The setting "7" must be a decimal index from 0 to 5 into langi, so "1" selects R.string.ru.
     * A NumberFormatException or an out-of-range index is not caught here; only JSON errors are.
     */
    public void app_lang() {
        String lang = amy("2,1,1", "7");
        JSONObject lan;
        JSONArray hl;
        try {
            int i = Integer.parseInt(lang);
            final int[] langi = {R.string.en, R.string.ru, R.string.cz, R.string.de, R.string.fi, R.string.no};
            String l = getString(langi[i]);
            lan = new JSONObject(l);
            // In the "tu" array, index 0 is the screen title, index 1 the heading paraa, and
            // indices 2 to 8 the labels set below.
            hl = lan.getJSONArray("tu");
            setTitle(hl.getString(0));
            TextView para = findViewById(R.id.paraa);
            para.setText(hl.getString(1));
            // The order matters. The first call switches to sans serif and the second makes that
            // face bold; in the reverse order, the plain sans serif face would replace the bold
            // one.
            para.setTypeface(Typeface.SANS_SERIF);
            para.setTypeface(para.getTypeface(), Typeface.BOLD);
            para.setTextSize(17);
            ((TextView) findViewById(R.id.setga)).setText(hl.getString(2));
            ((TextView) findViewById(R.id.setgb)).setText(hl.getString(3));
            ((TextView) findViewById(R.id.tunegb)).setText(hl.getString(4));
            ((TextView) findViewById(R.id.setgd)).setText(hl.getString(5));
            ((TextView) findViewById(R.id.tunega)).setText(hl.getString(6));
            ((TextView) findViewById(R.id.func_a)).setText(hl.getString(7));
            ((TextView) findViewById(R.id.func_b)).setText(hl.getString(8));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
