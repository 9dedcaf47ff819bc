/*
 * Shows the device list kept under the "5,1,1" object of the JSON settings in the app-private file
 * data.set, and lets the user choose, add, edit or delete a device. Each data helper opens
 * data.set anew. amy reads one string setting, save writes the file back with one setting changed,
 * and devs_get and devs_del find or remove a device entry. The key of the chosen device is kept in
 * "2,1,1" under "d". devs_view throws away all rows and rebuilds them from the file, so it is
 * called again after every change: after a delete, and in onActivityResult when tuneActivity
 * (request code 1, used for both add and edit) returns.
 */
package ru.jalravia.autotermcontrolsms;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device rows are built in code inside the devsab ScrollView; only the containers, buttons and
 * labels looked up by id come from activity_devs.
 */
public class devsActivity extends AppCompatActivity {
    /**
     * Helper whose k, px_width and r results give the pixel sizes used in devs_view.
     */
    met metrics = new met();
    /**
     * Same object as this, kept so the metrics calls inside devs_view can be passed the activity.
     */
    AppCompatActivity activity = this;
    //тег логов
    String logTag = "myLogs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before the findViewById calls below, since they search the view
        // tree it inflates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devs);
        //панель действие
        ActionBar supportActionBar = getSupportActionBar();
        // Together with the next line this shows the Up arrow, whose tap reaches
        // onOptionsItemSelected as android.R.id.home.
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        /*Меню действий*/

        LinearLayout devsba = findViewById(R.id.devsba);
        devsba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens tuneActivity for a new device: "dev" is empty here, whereas the edit
                // button on a row passes that row's device key.
                Intent tuneIt = new Intent(getApplicationContext(), tuneActivity.class);
                tuneIt.putExtra("dev", "");
                tuneIt.putExtra("jed", "");
                // Request code 1 brings control back to onActivityResult, which redraws the list.
                startActivityForResult(tuneIt, 1);
            }
        });
        LinearLayout t1 = findViewById(R.id.devsa);
        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads key "1" of section "1,1,1" from data.set and shows it in a Snackbar
                // anchored to the tapped view.
                String text = amy("1,1,1", "1");
                sna(text, v);
            }
        });


        //отобразить
        devs_view();
        // app_lang fills the screen title and the static labels, and app_deploy shows the chosen
        // device's name; each reads data.set on its own, so neither depends on devs_view.
        app_lang();
        app_deploy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home item is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Closing the activity returns to the previous screen, the same effect as the Back
                // button.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*Нижнии приборы панель управления*/
    public void app_deploy() {
        // Trace: "2,1,1"."d" gives the chosen key, devs_get turns it into that device's JSON
        // object, and field "2" of it goes into as_ea. With no device chosen, "d" is "",
        // devs_get("") finds no entry and returns "", and new JSONObject("") throws. The catch
        // then leaves as_ea unchanged.
        try {
            //считать настройки
            String jedvDep = amy("2,1,1", "d");
            //получить целый объект с настройками
            JSONObject jedvO = new JSONObject(devs_get(jedvDep));
            //оттуда достать название
            String jedvO2 = jedvO.getString("2");
            //положить название
            TextView as_ea = findViewById(R.id.as_ea);
            // as_ea is a label in the bottom panel of the layout and is overwritten on every call,
            // including after returning from tuneActivity.
            as_ea.setText(jedvO2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*Получить значение прибора*/
    public String devs_get(String id) {
        try (BufferedReader mBr = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            //Читаем строки из файла
            do {
                String mStr = mBr.readLine();
                if (mStr == null) break;
                try {
                    //получить приборы в жсоне
                    JSONObject devj = new JSONObject(mStr).getJSONObject("5,1,1");
                    // Returns the object of device id from the "5,1,1" map of the first line
                    // that has it. A line without it is skipped, and "" is returned if no line has
                    // it or the file cannot be opened.
                    JSONObject devj1 = devj.getJSONObject(id);
                    mBr.close();
                    return devj1.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }//проба на жсон
            } while (true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Rebuilds the whole list. It reads every line of data.set and draws one row per key of that
     * line's "5,1,1" object. A row holds an icon, a title block, an edit button and a delete
     * button, with a thin divider below. Each of the four clickable parts carries the device key
     * as its tag.
     */
    public void devs_view() {

        //удалить все что есть
        ScrollView devsab = findViewById(R.id.devsab);
        // A ScrollView can host only one direct child, so old content has to go before the single
        // vertical container is added again below.
        devsab.removeAllViews();//push

        //коэффициент масштабирования
        Float ik = metrics.k(activity);

        //высота строки с одним управляемым прибором
        final int class_1h = (int)(70 * ik);
        //высота кнопки управления приборами
        final int class_1hb = (int)(ik * 60);
        //ширина строки
        final int class_1w = (int)(metrics.px_width(activity) - (20 * ik));
        //отступы
        final int class_1p = (int)(ik * 20);
        //высота полосы отобразить приборы
        final int class_1h3 = (int)(ik * 1);
        // The title block gets what is left after the icon, edit and delete boxes, each class_1hb
        // wide. Example with ik = 2 and a screen width of 1080: class_1hb = 120, class_1w = 1080 -
        // 40 = 1040, so class_1wt = 1040 - 360 = 680.
        int class_1wt = class_1w-class_1hb*3;


        //пройтись по всем приборам

        //Заранее объявить мотивы цветоразческие
        int dev_a_bb;           //фоновый цвет картинки прибора
        // Drawable ids for the icon background, not colour values. The chosen device gets the
        // _active one.
        int dev_a_bb_h;         //активный фоновый цвет картинки прибора

        dev_a_bb=R.drawable.devcmdc;    //если активный то он
        dev_a_bb_h=R.drawable.devcmdc_active;

        // Title and caption heights come from the button height. With class_1hb = 120 the title is
        // (int)68.4 = 68 pixels and the caption is 48.
        int class_1h_title = (int)(class_1hb * 0.57);
        int class_1h_caption = (int)(class_1hb * 0.4);
        // A line that does not parse, or has no "5,1,1" object, throws JSONException. The catch
        // below skips it and moves on to the next line.
        try (final BufferedReader mBr = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            String mStr;
            while ((mStr = mBr.readLine()) != null) {
                // Any JSONException inside this block, such as a device missing "1" or "0", ends
                // the drawing for the current line. Rows already added for that line stay on
                // screen.
                try {
                    //получить приборы в жсоне
                    JSONObject devj = new JSONObject(mStr).getJSONObject("5,1,1");
                    //если есть приборы
                    if (devj.length() > 0) {
                        //найти где это должно отображаться
                        final ScrollView devsa = findViewById(R.id.devsab);
                        //удалить все что есть
                        devsa.removeAllViews();//push
                        //Создаем элемент - линия
                        LinearLayout devsa1 = new LinearLayout(this);
                        //Параметры из MATCH_PARENT х MATCH_PARENT<<свойства<<в переменной дел
                        LinearLayout.LayoutParams devsa1t = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        //Присоединить-действие-фикснуть-свойства-приписать-в-контор
                        devsa1.setLayoutParams(devsa1t);
                        // A single vertical container is used because the ScrollView accepts only
                        // one child. All device rows stack inside it.
                        devsa1.setOrientation(LinearLayout.VERTICAL);
                        // Added before its rows are filled, so every row added later shows up
                        // without a separate attach step.
                        devsa.addView(devsa1);
                        //пробежать все приборы - со сменой конторы (ньюлинел)
                        for (final Iterator<String> iter = devj.keys(); iter.hasNext(); ) {
                            //ключ
                            String devj0 = iter.next();
                            //значение
                            JSONObject devj00 = devj.getJSONObject(devj0);
                            //полоса с переключением
                            LinearLayout devj_new_linear1 = new LinearLayout(this);
                            //макет для управляемой полосы
                            LinearLayout.LayoutParams devj_new_linear1t = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    class_1h, 1);
                            //Присоединить-действие-фикснуть-свойства-приписать-в-контор
                            devj_new_linear1.setLayoutParams(devj_new_linear1t);
                            // Each device gets a vertical box class_1h high: the control strip
                            // (class_1hb) on top and the divider (class_1h3) below it.
                            devj_new_linear1.setOrientation(LinearLayout.VERTICAL);
                            devsa1.addView(devj_new_linear1);

                            //пробежать все приборы + тут и кнопка отобразить и удалить + и заголовок
                            //полоса с переключением
                            LinearLayout devj_new_linear = new LinearLayout(this);
                            //макет для управляемой полосы
                            LinearLayout.LayoutParams devj_new_linear2 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    class_1hb, 1);
                            //Присоединить-действие-фикснуть-свойства-приписать-в-контор
                            devj_new_linear.setLayoutParams(devj_new_linear2);
                            // The strip lays out left to right: icon, title block, edit button,
                            // delete button.
                            devj_new_linear.setOrientation(LinearLayout.HORIZONTAL);
                            devj_new_linear.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                            devj_new_linear.setVerticalGravity(Gravity.CENTER_VERTICAL);
                            devj_new_linear1.addView(devj_new_linear);

                            /*Иконка*/
                            RelativeLayout devsa2 = new RelativeLayout(this);
                            //отступы с лева и права 1 - правый
                            RelativeLayout.LayoutParams devsa2p = new RelativeLayout.LayoutParams(class_1hb, class_1hb);
                            devsa2p.setMargins(0,0, 0, 0 );
                            devsa2.setLayoutParams(devsa2p);
                            devsa2.setHorizontalGravity(Gravity.RIGHT);
                            devsa2.setVerticalGravity(Gravity.CENTER_VERTICAL);
                            // The device key is stored as the tag so the shared click code below
                            // can find out which device was tapped.
                            devsa2.setTag(devj0);
                            devj_new_linear.addView(devsa2);

                            //картинка
                            ImageView devsa2c = new ImageView(this);
                            //произв в параметр
                            LinearLayout.LayoutParams devsa2ct = new LinearLayout.LayoutParams(
                                    class_1hb-metrics.r(activity,10),
                                    class_1hb-metrics.r(activity,10));
                            devsa2c.setLayoutParams(devsa2ct);
                            //назначить картинку

                            if (amy("2,1,1", "d").equals(devj0)){
                                devsa2c.setImageResource(dev_a_bb_h);
                            } else {
                                devsa2c.setImageResource(dev_a_bb);
                            }
                            //добавить в чуть выше
                            devsa2.addView(devsa2c);

                            //заголовки
                            RelativeLayout devsa3 = new RelativeLayout(this);
                            // Width class_1wt fills the strip between the icon and the two
                            // buttons; height matches the buttons.
                            RelativeLayout.LayoutParams devsa3t = new RelativeLayout.LayoutParams(
                                    class_1wt,
                                    class_1hb);
                            devsa3.setLayoutParams(devsa3t);
                            devsa3.setHorizontalGravity(Gravity.FILL_HORIZONTAL);
                            devsa3.setVerticalGravity(Gravity.FILL_VERTICAL);
                            devsa3.setTag(devj0);
                            devj_new_linear.addView(devsa3);

                            /*Заголовок*/
                            RelativeLayout devsa4 = new RelativeLayout(this);
                            //отступы с лева и права
                            RelativeLayout.LayoutParams devsa4p = new RelativeLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    class_1h_title);
                            // These margins are raw pixels, not multiplied by ik like the other
                            // sizes.
                            devsa4p.setMargins(10,0, 0, 0 );
                            devsa4.setLayoutParams(devsa4p);
                            devsa4.setHorizontalGravity(Gravity.LEFT);
                            devsa4.setVerticalGravity(Gravity.BOTTOM);
                            devsa3.addView(devsa4);

                            //текст внутри
                            //задать номер
                            TextView devsa4t = new TextView(this);
                            // Field "1" of the device object is shown as the title; if it is
                            // missing, getString throws and stops the drawing as described above.
                            devsa4t.setText(devj00.getString("1"));
                            devsa4t.setTextSize(18);
                            devsa4t.setTextColor(Color.parseColor("#000000"));
                            devsa4.addView(devsa4t);

                            /*пдпись*/
                            RelativeLayout devsa5 = new RelativeLayout(this);
                            //отступы с лева и права
                            RelativeLayout.LayoutParams devsa5p = new RelativeLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    class_1h_caption);
                            // Children of a RelativeLayout sit at the top left unless told
                            // otherwise, so this top margin of half a button pushes the caption
                            // below the title. For example, class_1hb = 120 gives a 60 pixel
                            // offset.
                            devsa5p.setMargins(10,class_1hb/2, 0, 0 );
                            devsa5.setLayoutParams(devsa5p);
                            devsa5.setHorizontalGravity(Gravity.LEFT);
                            devsa5.setVerticalGravity(Gravity.TOP);
                            devsa3.addView(devsa5);

                            //текст внутри
                            //задать номер
                            TextView devsa5t = new TextView(this);
                            // Field "0" of the device object is the smaller caption under the
                            // title.
                            devsa5t.setText(devj00.getString("0"));
                            devsa5t.setTextSize(14);
                            devsa5.addView(devsa5t);


                            /*Изменить*/
                            LinearLayout devsa6 = new LinearLayout(this);
                            // The edit button is a square class_1hb on a side.
                            LinearLayout.LayoutParams devsa6p = new LinearLayout.LayoutParams(
                                    class_1hb,
                                    class_1hb);

                            // devsa3t belongs to the title block, so this left margin of 20 pixels
                            // applies to the title block and not to the edit button, which uses
                            // devsa6p.
                            devsa3t.setMargins(20,0, 0, 0 );
                            devsa6.setLayoutParams(devsa6p);
                            devsa6.setOrientation(LinearLayout.VERTICAL);
                            devsa6.setHorizontalGravity(Gravity.LEFT);
                            devsa6.setVerticalGravity(Gravity.CENTER_VERTICAL);
                            // The edit and delete buttons are plain LinearLayouts, told apart only
                            // by their background drawables devcmda and devcmdb.
                            devsa6.setBackgroundResource(R.drawable.devcmda);
                            devsa6.setTag(devj0);
                            devj_new_linear.addView(devsa6);

                            /*Удаления*/
                            LinearLayout devsa7 = new LinearLayout(this);
                            LinearLayout.LayoutParams devsa7p = new LinearLayout.LayoutParams(class_1hb, class_1hb);
                            devsa7p.setMargins(0,0, 0, 0 );
                            devsa7.setLayoutParams(devsa7p);
                            devsa7.setOrientation(LinearLayout.VERTICAL);
                            devsa7.setHorizontalGravity(Gravity.LEFT);
                            devsa7.setVerticalGravity(Gravity.CENTER_VERTICAL);
                            // Background devcmdb marks the delete button; its click listener is
                            // attached below.
                            devsa7.setBackgroundResource(R.drawable.devcmdb);
                            devsa7.setTag(devj0);
                            devj_new_linear.addView(devsa7);

                            //действия назначить
                            //отобразить по имени
                            devsa2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the icon stores its device as the chosen one and
                                    // closes the screen right away, without redrawing.
                                    String active = v.getTag().toString();

                                    //записать - назначить отслеживаемый приб
                                    save("2,1,1", "d", active);

                                    //сброс
                                    finish();

                                }
                            });

                            // Tapping the title block does the same as the icon but redraws the
                            // list before closing.
                            devsa3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //получить тег
                                    String active = v.getTag().toString();
                                    //записать - назначить отслеживаемый приб
                                    save("2,1,1", "d", active);

                                    //сброс
                                    devs_view();

                                    //сброс
                                    finish();

                                }
                            });

                            // Passes the row's device key as "dev" so tuneActivity opens that
                            // device; the result again comes back to onActivityResult.
                            devsa6.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String active = v.getTag().toString();
                                    //отбразить интент
                                    Intent tuneItc = new Intent(getApplicationContext(), tuneActivity.class);
                                    //с таким то параметром
                                    tuneItc.putExtra("dev", active);
                                    tuneItc.putExtra("jed", "");
                                    startActivityForResult(tuneItc, 1);
                                }
                            });

                            devsa7.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Removes the entry from data.set, then rebuilds the whole
                                    // list from the file.
                                    //изьять
                                    devs_del(v.getTag().toString());
                                    //перерисоватб
                                    devs_view();
                                }
                            });

                            // The divider is class_1h3 high (one unit times ik) and inset by
                            // class_1p on both sides.
                            LinearLayout devsa8 = new LinearLayout(this);
                            LinearLayout.LayoutParams devsa8p = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    class_1h3);
                            devsa8p.setMargins(class_1p,0, class_1p, 0 );
                            devsa8.setLayoutParams(devsa8p);
                            devsa8.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                            devsa8.setVerticalGravity(Gravity.BOTTOM);
                            devsa8.setBackgroundResource(R.drawable.spia);
                            //добавить
                            devj_new_linear1.addView(devsa8);
                        }//пробежать все приборы

                    }
                } catch (JSONException e) {
                    // Only the current line is given up; the outer while loop keeps reading the
                    // following lines.
                    e.printStackTrace();
                }//проба на жсон
            }//считать из файла до null
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //получить объект из приборов
    public String devs_get(int index) {
        // Reads "5,1,1" as a JSON array and returns its element at index as a string. A line where
        // that value is not an array, or where the index is out of range, throws and is skipped.
        // "" comes back when no line fits or the file cannot be opened.
        try (BufferedReader mBr = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            //Читаем строки из файла
            do {
                String mStr = mBr.readLine();
                if (mStr == null) break;

                try {
                    //получить приборы в жсоне
                    JSONObject devj = new JSONObject(mStr).getJSONArray("5,1,1").getJSONObject(index);
                    // Returns from the first line that fits; try-with-resources closes the reader
                    // on this return.
                    return devj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    //удалить из настроек
    public void devs_del(String id) {

        // For each line that parses, rewrites data.set with that line's "5,1,1" object minus the
        // entry id. If id is the chosen device, the choice is cleared as well. Example:
        // {"a":{..},"b":{..}} with id "a" becomes {"b":{..}}. An id that is not present leaves the
        // list as it was, but the file is still rewritten.
        try (BufferedReader mBr = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            //Читаем строки из файла
            do {
                String mStr = mBr.readLine();
                if (mStr == null) break;

                try {
                    // The whole line is kept as devs so that every other section is written back
                    // unchanged next to the filtered list.
                    JSONObject devs = new JSONObject(mStr);
                    JSONObject dev00 = devs.getJSONObject("5,1,1");

                    // A fresh object is filled instead of removing inside the key loop, so the
                    // iterator over dev00 is never changed while it runs.
                    JSONObject newDevListObj = new JSONObject();
                    String key = "";

                    //пробигаем по всем обьъктам
                    for (final Iterator<String> keys = dev00.keys(); keys.hasNext(); ) {
                        // Every key other than id is copied with its object; JSON object keys are
                        // unique, so at most one entry is dropped.
                        key = keys.next();

                        //если тне надо удалять
                        if (!key.equals(id)) {
                            //добавить
                            newDevListObj.put(key, dev00.getJSONObject(key));
                        }
                    }//все объекты
                    //переписать их
                    devs.put("5,1,1",newDevListObj);

                    //мзаписать в файл
                    try {
                        // The file has to be written before the chosen-device check below. save
                        // reads data.set again, so it starts from the list without the deleted
                        // entry. The other way round, this write would put back the old "d" value
                        // that save had just cleared.
                        BufferedWriter mBw = new BufferedWriter(new OutputStreamWriter(openFileOutput("data.set", MODE_PRIVATE)));
                        mBw.write(devs.toString());
                        mBw.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //если вытягиваем приборто который удаляем
                    if (id.equals(amy("2,1,1","d"))){
                        //переписываем
                        save("2,1,1","d", "");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns string key of object section from the first line of data.set that has both.
     */
    public String amy(String section, String key) {
        // Starts as "" so that "" is what comes back when data.set cannot be opened.
        String sett = "";
        try (BufferedReader mBr = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {
            //читаем
            //Читаем строки из файла
            do {
                // Each line is tried in turn; a line that does not parse, or lacks the section or
                // key, throws and is skipped.
                sett = mBr.readLine();
                if (sett == null) break;
                try {
                    return new JSONObject(sett).getJSONObject(section).getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                    //строка не переообразует
                }
            } while (true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When the file opens but no line gives the value, sett holds the null from the last
        // readLine, so callers get null rather than "" in that case.
        return sett;
    }//amy

    /**
     * Sets key of section to value in every line that parses, writing the file after each one.
     */
    public void save(String section, String key, String value) {

        // Every line that parses and holds the section triggers a full rewrite of data.set. A line
        // where the section is missing is left out of any write.
        try (BufferedReader mBr = new BufferedReader(new InputStreamReader(openFileInput("data.set")))) {

            //Читаем строки из файла
            do {
                String mStr = mBr.readLine();
                if (mStr == null) break;
                try {
                    JSONObject dev00 = new JSONObject(mStr);
                    // getJSONObject returns the nested object stored inside dev00, so this put
                    // changes dev00 itself, and writing dev00 stores the new value.
                    dev00.getJSONObject(section).put(key, value);

                    try {
                        // openFileOutput in MODE_PRIVATE truncates data.set, so the file ends up
                        // holding only this one settings line. A line without object section throws
                        // before this point and leaves the file as it was.
                        BufferedWriter mBw = new BufferedWriter(new OutputStreamWriter(openFileOutput("data.set", MODE_PRIVATE)));
                        mBw.write(dev00.toString());
                        mBw.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while (true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows name in a long Snackbar attached to lay; the result is always true.
     */
    public boolean sna(String name, View lay){
        // The action is given the label "Action" and a null listener.
        Snackbar.make(lay, name, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
        return true;
    }

    //возврат из другого окна
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //отобразить
        devs_view();
        // Both launches of tuneActivity use request code 1 and land here. requestCode, resultCode
        // and data are not read, so any return redraws the list and refreshes the chosen device's
        // name.
        app_deploy();
    }

    /*Заполнить тексты*/
    public void app_lang() {
        // Six localized strings; the setting "2,1,1"."7" must be an index from 0 to 5 to pick one
        // of them.
        final int[] language_t = {R.string.en, R.string.ru, R.string.cz, R.string.de, R.string.fi, R.string.no};
        String textLang;
        // The language index is stored as a string and turned into a number by parseInt below.
        String thisLang = amy("2,1,1", "7");
        int indLang = 0;
        try {
            indLang = Integer.parseInt(thisLang);
            textLang = getString(language_t[indLang]);
            JSONObject textObject = new JSONObject(textLang);
            // Each language string holds a JSON object; its "de" array gives this screen's texts:
            // element 0 is the title, 1 the dev_a label and 2 the func_a label.
            JSONArray  textArray = textObject.getJSONArray("de");
            this.setTitle(textArray.getString(0));

            // dev_a gets the text at index 1 and is styled as a heading.
            TextView view_a = findViewById(R.id.dev_a);//найти вьюв по ид
            view_a.setText(textArray.getString(1));//изменить
            view_a.setTypeface(Typeface.SANS_SERIF);//грифт
            // The second setTypeface keeps the sans-serif family set just before and adds bold.
            view_a.setTypeface(view_a.getTypeface(), Typeface.BOLD);
            view_a.setTextSize(17); //размер текста
            // func_a takes the text at index 2 and keeps the font and size from the layout.
            view_a = findViewById(R.id.func_a);
            view_a.setText(textArray.getString(2));//изменить
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
