package ru.jalravia.autotermcontrolsms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's start and main screen. A first start writes data.set; with no device stored it opens
 * the device form, which comes back here after saving.
 */
public class paraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //первый запуск: создать файл настроек
        if (!getFileStreamPath("data.set").exists()) {
            app_create();
        }
        //нет приборов: сразу в форму прибора
        if (devs_get("").equals("{}")) {
            Intent tuneIt = new Intent(getApplicationContext(), tuneActivity.class);
            tuneIt.putExtra("dev", "");
            tuneIt.putExtra("jed", "1");
            startActivity(tuneIt);
            finish();
            return;
        }
        setContentView(R.layout.activity_para);

        // кнопки: таймеры, настройки, приборы, о программе
        final Class<?>[] screens = {timeActivity.class, setsActivity.class, devsActivity.class, oursActivity.class};
        final int[] buttons = {R.id.fun_a, R.id.fun_b, R.id.fun_c, R.id.fun_d};
        for (int i = 0; i < buttons.length; i++) {
            final Class<?> screen = screens[i];
            LinearLayout button = findViewById(buttons[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(getApplicationContext(), screen), 1);
                }
            });
        }

        app_lang();
        app_deploy();
    }

    //возврат из другого окна: язык и прибор могли смениться
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        app_lang();
        app_deploy();
    }

    /**
     * Writes the first line of data.set: the app name, the default settings of R.string.ps with no
     * current device, and no devices.
     */
    public void app_create() {
        try {
            JSONArray defaults = new JSONObject(getString(R.string.ps)).getJSONArray("0");
            JSONObject sets = new JSONObject();
            sets.put("d", "");
            for (int i = 1; i <= 8; i++) {
                sets.put(Integer.toString(i), defaults.getString(i));
            }
            JSONObject line = new JSONObject();
            line.put("1,1,1", new JSONObject().put("1", getString(R.string.app_name)));
            line.put("2,1,1", sets);
            line.put("5,1,1", new JSONObject());

            BufferedWriter mBw = new BufferedWriter(new OutputStreamWriter(openFileOutput("data.set", MODE_PRIVATE)));
            mBw.write(line.toString());
            mBw.close();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the object of device id from "5,1,1" as JSON text, the whole "5,1,1" object when id
     * is "", or "" when the file or the entry is missing.
     */
    public String devs_get(String id) {
        try (BufferedReader mBr = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            String mStr;
            while ((mStr = mBr.readLine()) != null) {
                try {
                    JSONObject devj = new JSONObject(mStr).getJSONObject("5,1,1");
                    return id.equals("") ? devj.toString() : devj.getJSONObject(id).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    // значение key объекта section из первой строки, где оно есть
    public String amy(String section, String key) {
        try (BufferedReader mBr = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            String mStr;
            while ((mStr = mBr.readLine()) != null) {
                try {
                    return new JSONObject(mStr).getJSONObject(section).getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /*Заполнить тексты: заголовок и четыре кнопки из массива "ma"*/
    public void app_lang() {
        final int[] language_t = {R.string.en, R.string.ru, R.string.cz, R.string.de, R.string.fi, R.string.no};
        final int[] labels = {R.id.func_a, R.id.func_b, R.id.func_c, R.id.func_d};
        try {
            JSONArray textArray = new JSONObject(getString(language_t[Integer.parseInt(amy("2,1,1", "7"))])).getJSONArray("ma");
            setTitle(textArray.getString(0));
            for (int i = 0; i < labels.length; i++) {
                ((TextView) findViewById(labels[i])).setText(textArray.getString(i + 1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*Нижняя строка: модель текущего прибора*/
    public void app_deploy() {
        TextView as_ea = findViewById(R.id.as_ea);
        as_ea.setText("");
        try {
            as_ea.setText(new JSONObject(devs_get(amy("2,1,1", "d"))).getString("2"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
