package ru.jalravia.autotermcontrolsms;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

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

public class setsActivity extends AppCompatActivity {

    /**
     * This is read once per activity instance; sms_old compares it against API levels to pick a
     * send path.
     */
    Integer sdk = Build.VERSION.SDK_INT; //версия SDK
    /**
     * This id is passed to showDialog and matched in onCreateDialog. It must differ from any other
     * dialog id this activity uses.
     */
    int DIALOG_ASK = 2000000;
    String logTag = "myLogs";

    // обработчик нажатий на кнопки в диалоге подверждения команды "Сброс настроек"
    DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Any other button, including the neutral one, leaves the settings unchanged.
            if (which == Dialog.BUTTON_POSITIVE) {
                //нажали "Ok", вызываем "Сброс настроек"
                cmd_reset();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sets);

        // show actionbar and back button
        ActionBar abx = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar; these calls assume
        // one is present.
        abx.setHomeButtonEnabled(true);
        abx.setDisplayHomeAsUpEnabled(true);

        // setings для Spinner (выпадающий лист) с языками самого приложения
        String[] fItems = new String[]{"English"};
        ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fItems);
        fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner fSpinner = findViewById(R.id.set_f);
        fSpinner.setAdapter(fAdapter);
        // выбор элемента в Spinner (выпадающий лист) с языками самого приложения
        fSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // fItems has one entry, so this always stores "0" under key "6". cmd_save then sends
            // L0 for every model.
            public void onItemSelected(AdapterView<?> parent,
                                       View itemSelected, int selectedItemPosition, long selectedId) {
                // запись в файл настроек
                save("2,1,1","6",Integer.toString(selectedItemPosition));
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // setings для Spinner (выпадающий лист) с языком управления автономкой
        String[] gItems = new String[]{"English", "English(US)", "Czech", "Deutsch", "Finnish", "Norwegian"};
        ArrayAdapter<String> gAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gItems);
        gAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner gSpinner = findViewById(R.id.set_g);
        gSpinner.setAdapter(gAdapter);
        // выбор элемента в Spinner (выпадающий лист) с языком управления автономкой
        gSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The index is saved first because app_lang and the check below read key "7" back from
            // the file rather than using selectedItemPosition.
            public void onItemSelected(AdapterView<?> parent,
                                       View itemSelected, int selectedItemPosition, long selectedId) {
                // запись в файл настроек
                save("2,1,1","7",Integer.toString(selectedItemPosition));
                // выбор языка управления автономкой
                app_lang();
                // блок point_e отображаем только для языка с индексом 1 (English(US)). Скрываем если выбран любой другой.
                if (amy("2,1,1","7").equals("1")) {
                    // setings для св-ва видимости УИ блока
                    LinearLayout settingsLayoutPart2 = findViewById(R.id.point_e);
                    settingsLayoutPart2.setVisibility(View.VISIBLE);
                }
                else {
                    // setings для св-ва видимости УИ блока
                    LinearLayout settingsLayoutPart2 = findViewById(R.id.point_e);
                    settingsLayoutPart2.setVisibility(View.GONE);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // setings для Spinner (выпадающий лист) с SIM-картой для отправки SMS
        String[]    hItems = new String[] {"Sim 1", "Sim 2" };
        ArrayAdapter<String> hAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, hItems);
        hAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner       hSpinner = findViewById(R.id.set_h);
        hSpinner.setAdapter(hAdapter);
        hSpinner.setPrompt("Sim \u043a\u0430\u0440\u0442\u0430");
        // выбор элемента в Spinner (выпадающий лист) с SIM-картой для отправки SMS
        hSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View itemSelected, int selectedItemPosition, long selectedId) {
                // запись в файл настроек
                save("2,1,1","8",Integer.toString(selectedItemPosition));
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // событие тапа по блоку
        LinearLayout ix = findViewById(R.id.setsa);
        ix.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // окно выбора устройства
                Intent intent=new Intent(getApplicationContext(), devsActivity.class);
                // Request code 1 is used here, but onActivityResult refreshes whatever code comes
                // back.
                startActivityForResult(intent,1);

            }
        });

        // обработчик нажатия на свитч (настройка "1")
        Switch settingsFirstSwitch = findViewById(R.id.set_a);
        // Listeners are attached before sets_deploy runs at the end of onCreate, so loading the
        // saved states also passes through these handlers.
        settingsFirstSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    // у чекбокса теперь где галочка, можно выполнить какой-то экшн
                    save("2,1,1","1","1");
                } else {
                    // у чекбокса галочка убрана, можно выполнить какой-то экшн
                    save("2,1,1","1","0");
                }
            }
        });

        // обработчик нажатия на свитч (настройка "2")
        Switch settingsSecondSwitch = findViewById(R.id.set_b);
        settingsSecondSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    // у чекбокса теперь где галочка, можно выполнить какой-то экшн
                    save("2,1,1","2","1");
                } else {
                    // у чекбокса галочка убрана, можно выполнить какой-то экшн
                    save("2,1,1","2","0");
                }
            }
        });

        // обработчик нажатия на свитч (настройка "3")
        Switch settingsThirdSwitch = findViewById(R.id.set_c);
        settingsThirdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    // у чекбокса теперь где галочка, можно выполнить какой-то экшн
                    save("2,1,1","3","1");
                } else {
                    // у чекбокса галочка убрана, можно выполнить какой-то экшн
                    save("2,1,1","3","0");
                }
            }
        });

        // обработчик нажатия на свитч (настройка "4")
        Switch settingsFourthSwitch = findViewById(R.id.set_d);
        settingsFourthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    // у чекбокса теперь где галочка, можно выполнить какой-то экшн
                    save("2,1,1","4","1");
                } else {
                    // у чекбокса галочка убрана, можно выполнить какой-то экшн
                    save("2,1,1","4","0");
                }
            }
        });

        // обработчик нажатия на свитч (настройка "5")
        Switch settingsFifthSwitch = findViewById(R.id.set_e);
        settingsFifthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    // у чекбокса теперь где галочка, можно выполнить какой-то экшн
                    save("2,1,1","5","1");
                } else {
                    // у чекбокса галочка убрана, можно выполнить какой-то экшн
                    save("2,1,1","5","0");
                }
            }
        });

        // событие нажатия на кнопку "Сохранить"
        LinearLayout send_b = findViewById(R.id.fun_b);
        send_b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // вызываем метод, который собирает данный с блоков интерфейса и формирует СМС для отправки
                cmd_save();
            }
        });

        // событие нажатия на кнопку "Сбросить настройки приложения"
        LinearLayout send_c = findViewById(R.id.fun_c);
        send_c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // вызываем диалог подтверждения сброса настроек приложения
                showDialog(DIALOG_ASK);
            }
        });

        // событие нажатия на кнопку "Запрос настроек автономки"
        LinearLayout send_a = findViewById(R.id.fun_a);
        send_a.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // вызываем метод, который формирует СМС для отправки
                cmd_request();
            }
        });



        // выводим значения в блоки управления
        sets_deploy();

        // выводим данный по теулущей автономке
        app_deploy();


    }

    // Click Handler - обработчик для кнопки на панели
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity, returning to whichever screen started it.
        switch (item.getItemId()) {
            case android.R.id.home:
                // кнопка "назад"
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // обработчик результата запуска окна выбора/добавления устройства
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // выводим значения в блоки управления
        sets_deploy();

        // выводим данный по теулущей автономке
        app_deploy();

        // значение текущего устройства
        String current_dev = amy("2,1,1","d");
        // requestCode and resultCode are not checked, so the screen is refreshed on any return. An
        // empty current device shows entry 2 of "se" in the chosen language.
        if (current_dev.equals("")) {

            String getLang = amy("2,1,1","7");
            try {
                int lx = Integer.parseInt(getLang);
                int[] langs = new int[] {R.string.en, R.string.ru, R.string.cz, R.string.de, R.string.fi, R.string.no};
                String json = getString(langs[lx]);
                JSONObject jsonObj = new JSONObject(json);
                JSONArray itemp = jsonObj.getJSONArray("se");
                // строка с данными о модели устройства
                TextView mtxt = findViewById(R.id.set_i);
                mtxt.setText(itemp.getString(2));

            } catch (JSONException e) {
                // ошибка разбора игнорируется
            }
        }
        else {
            try {
                String getFile = devs_get(current_dev);
                JSONObject jsonObj = new JSONObject(getFile);
                // строка с данными о модели устройства
                TextView mtxt = findViewById(R.id.set_i);
                mtxt.setText("");
                // If key "1" is missing, getString throws after the clear above, leaving set_i
                // empty without a typeface change.
                mtxt.setText(jsonObj.getString("1"));
                mtxt.setTypeface(Typeface.SANS_SERIF);
                mtxt.setTypeface(mtxt.getTypeface(), Typeface.BOLD);
                mtxt.setTextSize(15);
            } catch (JSONException e) {
                // ошибка разбора игнорируется
            }
        }
    }

    // выводим значения в блоки управления
    public void sets_deploy () {

        // чтение настроек и вывод в соответствующие блоки
        // SetsFlowA
        Switch   ix = findViewById(R.id.set_a);
        String getDline = amy("2,1,1","1");
        if (getDline.equals("1")) {
            // setChecked fires the listener set in onCreate, which saves the same "1" or "0"
            // again.
            ix.setChecked(true);
        } else {
            ix.setChecked(false);
        }
        // SetsFlowB
        ix = findViewById(R.id.set_b);
        getDline = amy("2,1,1","2");
        if (getDline.equals("1")) {
            ix.setChecked(true);
        } else {
            ix.setChecked(false);
        }
        // SetsFlowC
        ix = findViewById(R.id.set_c);
        getDline = amy("2,1,1","3");
        if (getDline.equals("1")) {
            ix.setChecked(true);
        } else {
            ix.setChecked(false);
        }
        // SetsFlowD
        ix = findViewById(R.id.set_d);
        getDline = amy("2,1,1","4");
        if (getDline.equals("1")) {
            ix.setChecked(true);
        } else {
            ix.setChecked(false);
        }
        // SetsFlowE
        ix = findViewById(R.id.set_e);
        getDline = amy("2,1,1","5");
        if (getDline.equals("1")) {
            ix.setChecked(true);
        } else {
            ix.setChecked(false);
        }


        // SetsFlowF
        Spinner   ex = findViewById(R.id.set_f);
        // parseInt throws NumberFormatException on the empty string amy returns for a missing key,
        // and only JSONException is caught below. Keys "6", "7" and "8" must therefore already
        // hold numbers when this runs. Setting a selection can fire the listeners registered in
        // onCreate, which write the same index back and, for the language spinner, also call
        // app_lang.
        ex.setSelection(Integer.parseInt(amy("2,1,1","6")));
        // SetsFlowG
        ex = findViewById(R.id.set_g);
        ex.setSelection(Integer.parseInt(amy("2,1,1","7")));
        // SetsFlowH
        ex = findViewById(R.id.set_h);
        ex.setSelection(Integer.parseInt(amy("2,1,1","8")));

        // выбор текущего устройства
        try {
            String current_dev = amy("2,1,1","d");

            String getFile = devs_get(current_dev);
            // With no current device, devs_get returns "" and this constructor throws
            // JSONException. The model text and the visibility of every block below then stay as
            // they were.
            JSONObject jsonObj = new JSONObject(getFile);
            // строка с данными о модели устройства
            TextView mtxt = findViewById(R.id.set_i);
            mtxt.setText("");
            mtxt.setText(jsonObj.getString("1"));
            mtxt.setTypeface(Typeface.SANS_SERIF);
            mtxt.setTypeface(mtxt.getTypeface(), Typeface.BOLD);
            mtxt.setTextSize(15);

            // если модель автономки Cinterion, скрываем блоки настроек и кнопку сохранить
            if (jsonObj.getString("3").equals("CINTERION")) {
                // скрываем
                LinearLayout settingsLayoutCin0 = findViewById(R.id.point_d);
                settingsLayoutCin0.setVisibility(View.GONE);
                LinearLayout settingsLayoutCin1 = findViewById(R.id.point_e);
                settingsLayoutCin1.setVisibility(View.GONE);
                LinearLayout settingsLayoutCin2 = findViewById(R.id.point_f);
                settingsLayoutCin2.setVisibility(View.GONE);
                LinearLayout settingsLayoutCin3 = findViewById(R.id.fun_b);
                settingsLayoutCin3.setVisibility(View.GONE);
            }
            else {
                // показываем
                LinearLayout settingsLayoutCin0 = findViewById(R.id.point_d);
                settingsLayoutCin0.setVisibility(View.VISIBLE);
                LinearLayout settingsLayoutCin1 = findViewById(R.id.point_e);
                settingsLayoutCin1.setVisibility(View.VISIBLE);
                LinearLayout settingsLayoutCin2 = findViewById(R.id.point_f);
                settingsLayoutCin2.setVisibility(View.VISIBLE);
                LinearLayout settingsLayoutCin3 = findViewById(R.id.fun_b);
                settingsLayoutCin3.setVisibility(View.VISIBLE);
            }

            // блок point_e отображаем только для языка с индексом 1 (English(US)). Скрываем если выбран любой другой.
            if (amy("2,1,1","7").equals("1")) {
                // setings для св-ва видимости УИ блока
                LinearLayout settingsLayoutPart2 = findViewById(R.id.point_e);
                // This check runs after the key "3" branch above. For any model, point_e ends up
                // visible when key "7" is "1" and hidden otherwise.
                settingsLayoutPart2.setVisibility(View.VISIBLE);
            }
            else {
                // setings для св-ва видимости УИ блока
                LinearLayout settingsLayoutPart2 = findViewById(R.id.point_e);
                settingsLayoutPart2.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // достаем данный по устройству и формируем строку данных
    public String devs_get (String idx) {

        String dev_json = "";
        try (BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(openFileInput("data.set")))) {
            String strjson = "";
            while ( (strjson = bufferedReader.readLine()) != null ) {
                try {
                    // Device records sit under "5,1,1", keyed by idx, and the first line holding
                    // one wins. A missing file or key yields "", which makes new JSONObject in
                    // every caller throw JSONException.
                    JSONObject jsonObj = new JSONObject(strjson);
                    // получаем данные устройства по индексу 5,1,1
                    String devline = jsonObj.getJSONObject("5,1,1").getJSONObject(idx).toString();
                    bufferedReader.close();
                    return devline;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dev_json;
    }

    // выводим данный по устройству
    public void app_deploy() {

        // вывод данных по устройству в блоки интерфейса
        try {

            // значение текущего устройства
            String current_dev = amy("2,1,1","d");

            String dev_line = devs_get(current_dev);
            // With no current device, dev_line is "" and this throws, leaving as_ea unchanged.
            JSONObject json = new JSONObject(dev_line);
            String text_model = json.getString("2");
            // модель автономки
            TextView mtxt = findViewById(R.id.as_ea);
            mtxt.setText(text_model);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // метод, который собирает данный с блоков интерфейса и формирует СМС для отправки
    public void cmd_save () {

        try {

            // значение текущего устройства
            String current_dev = amy("2,1,1","d");

            String getFile = devs_get(current_dev);
            JSONObject jsonObj = new JSONObject(getFile);

            //телефон-номер автономки
            String phone_num = jsonObj.getString("0");

        // строка для смс - настройка Flow 5
        String sms_flow5 = "";
            // для блока Flow 5 - команда на сохранение настроек в любом языке одинакова
        if (jsonObj.getString("2").equals("JALRAVIA Flow 5") && jsonObj.getString("3").equals("Q-START")) {
            // Fields are built in the order P, E, C, L from keys "1", "2", "4" and "6"; keys "3"
            // and "5" are not sent. For example, "1" on, "2" off, "4" on and "6" = "0" give
            // "*15.P1,E0,C1,L0#".
            String devOne = "";
            // SetsFlowA
            if (amy("2,1,1","1").equals("1")) {
                devOne = "*15.P1,";
            }
            else {
                devOne = "*15.P0,";
            }
            String devTwo = "";
            // SetsFlowB
            if (amy("2,1,1","2").equals("1")) {
                devTwo = devOne + "E1,";
            }
            else {
                devTwo = devOne + "E0,";
            }
            String devThree = "";
            // SetsFlowD
            if (amy("2,1,1","4").equals("1")) {
                devThree = devTwo + "C1,";
            }
            else {
                devThree = devTwo + "C0,";
            }
            String devFour = "";
            // SetsFlowF
            if (amy("2,1,1","6").equals("1")) {
                // In this block L1 needs key "6" to be exactly "1". The other three blocks send L0
                // only when it is exactly "0", so any other value gives L1 there and L0 here.
                devFour = devThree + "L1";
            }
            else {
                devFour = devThree + "L0";
            }
            sms_flow5 = devFour + "#";
        }

        // строка для смс - настройка Binar 5
        String sms_binar5 = "";
            // для блока Binar 5 - команда на сохранение настроек в любом языке одинакова
        if (jsonObj.getString("2").equals("BINAR-5") && jsonObj.getString("3").equals("Q-START")) {
            String devOne = "";
            // SetsFlowA
            if (amy("2,1,1","1").equals("1")) {
                devOne = "*15.P1,";
            }
            else {
                devOne = "*15.P0,";
            }
            String devTwo = "";
            // SetsFlowB
            if (amy("2,1,1","2").equals("1")) {
                devTwo = devOne + "E1,";
            }
            else {
                devTwo = devOne + "E0,";
            }
            String devThree = "";
            // SetsFlowD
            if (amy("2,1,1","4").equals("1")) {
                devThree = devTwo + "C1,";
            }
            else {
                devThree = devTwo + "C0,";
            }
            String devFour = "";
            // SetsFlowF
            if (amy("2,1,1","6").equals("0")) {
                devFour = devThree + "L0";
            }
            else {
                devFour = devThree + "L1";
            }
            sms_binar5 = devFour + "#";
        }

        // строка для смс - настройка JALRAVIA Air series
        String sms_air_series = "";
            // для блока JALRAVIA Air series - команда на сохранение настроек для всех языков одинакова
        if (jsonObj.getString("2").equals("JALRAVIA Air series") && jsonObj.getString("3").equals("Q-START")) {
            String devOne = "";
            // SetsFlowA
            if (amy("2,1,1","1").equals("1")) {
                devOne = "*15.P1,";
            }
            else {
                devOne = "*15.P0,";
            }
            String devTwo = "";
            // SetsFlowB
            if (amy("2,1,1","2").equals("1")) {
                devTwo = devOne + "E1,";
            }
            else {
                devTwo = devOne + "E0,";
            }
            String devThree = "";
            // SetsFlowD
            if (amy("2,1,1","4").equals("1")) {
                devThree = devTwo + "C1,";
            }
            else {
                devThree = devTwo + "C0,";
            }
            String devFour = "";
            // SetsFlowF
            if (amy("2,1,1","6").equals("0")) {
                devFour = devThree + "L0";
            }
            else {
                devFour = devThree + "L1";
            }
            sms_air_series = devFour + "#";
        }

        // строка для смс - настройка JALRAVIA Flow 14
        String sms_flow14 = "";
            // для блока JALRAVIA Flow 14 - команда на сохранение настроек для всех языков одинакова
        if (jsonObj.getString("2").equals("JALRAVIA Flow 14") && jsonObj.getString("3").equals("Q-START")) {
            String devOne = "";
            // SetsFlowA
            if (amy("2,1,1","1").equals("1")) {
                devOne = "*15.P1,";
            }
            else {
                devOne = "*15.P0,";
            }
            String devTwo = "";
            // SetsFlowB
            if (amy("2,1,1","2").equals("1")) {
                devTwo = devOne + "E1,";
            }
            else {
                devTwo = devOne + "E0,";
            }
            String devThree = "";
            // SetsFlowD
            if (amy("2,1,1","4").equals("1")) {
                devThree = devTwo + "C1,";
            }
            else {
                devThree = devTwo + "C0,";
            }
            String devFour = "";
            // SetsFlowF
            if (amy("2,1,1","6").equals("0")) {
                devFour = devThree + "L0";
            }
            else {
                devFour = devThree + "L1";
            }
            sms_flow14 = devFour + "#";
        }


        // не пустой может быть только строка для одной модели
        String cmd_get = sms_binar5 + sms_flow5 + sms_air_series + sms_flow14;

        // Key "2" holds a single model, so at most one of the four parts is non-empty. When none
        // matches, including any key "3" value other than the one tested, the body is empty but
        // the messaging screen still opens.
            sms(phone_num,cmd_get,lang("ms",0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // метод сброса настроек блоков интерфейса и файла setting
    public void cmd_reset () {

        try {

            // строковый ресурс со значениями по умолчанию
            String json = getString(R.string.ps);
            JSONObject jsonObj = new JSONObject(json);
            // Entries 1 to 8 of array "0" map to keys "1" to "8"; entry 0 is not used. Key "d",
            // the current device, is kept.
            JSONArray itemp = jsonObj.getJSONArray("0");

            // установка значений по умолчанию
            save("2,1,1","1",itemp.getString(1));
            // Each save rereads and rewrites data.set, so a reset is eight rewrites. All of them
            // finish before sets_deploy reads the values back.
            save("2,1,1","2",itemp.getString(2));
            save("2,1,1","3",itemp.getString(3));
            save("2,1,1","4",itemp.getString(4));
            save("2,1,1","5",itemp.getString(5));
            save("2,1,1","6",itemp.getString(6));
            save("2,1,1","7",itemp.getString(7));
            save("2,1,1","8",itemp.getString(8));

            // вывод в блок
            sets_deploy();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // метод формирования команды запроса настроек автономки
    public void cmd_request () {

        try {
            // значение текущего устройства
            String current_dev = amy("2,1,1","d");

            String getFile = devs_get(current_dev);
            JSONObject jsonObj = new JSONObject(getFile);

        // номер автономки
        String phone_num = jsonObj.getString("0");

        // строка для смс - запрос параметров Flow 5
        String cmd_flow5 = "";
        // для блока Flow 5 - команда на запрос данных в любом языке одинакова
        if (jsonObj.getString("2").equals("JALRAVIA Flow 5") && jsonObj.getString("3").equals("Q-START")) {
            cmd_flow5 = "*9#";
        }

        // строка для смс - запрос параметров Binar 5
        String cmd_binar5 = "";
        // для блока Binar 5 - команда на запрос данных в любом языке одинакова
        if (jsonObj.getString("2").equals("BINAR-5") && jsonObj.getString("3").equals("Q-START")) {
            cmd_binar5 = "*9#";
        }


        // строка для смс - запрос параметров JALRAVIA Air series
        String cmd_air_series = "";
        // для блока JALRAVIA Air series - команда на запрос данных любом языке одинакова
        if (jsonObj.getString("2").equals("JALRAVIA Air series")) {

            if (jsonObj.getString("3").equals("Q-START")) {
                cmd_air_series = "*9#";
            }

            if (jsonObj.getString("3").equals("CINTERION")) {
                cmd_air_series = "*9#";
            }
        }


        // строка для смс - запрос параметров JALRAVIA Flow 14
        String cmd_flow14 = "";
        // для блока JALRAVIA Flow 14 - команда на запрос данных для любого языка одинакова
        if (jsonObj.getString("2").equals("JALRAVIA Flow 14")) {

            if (jsonObj.getString("3").equals("Q-START")) {
                cmd_flow14 = "*9#";
            }

            if (jsonObj.getString("3").equals("CINTERION")) {
                cmd_flow14 = "*9#";
            }
        }


        // Every matched model gets "*9#". For two of the models, either of two key "3" values
        // matches, and the inner checks cannot both hold, so the result is never doubled.
        String cmd_get = cmd_binar5 + cmd_flow5 + cmd_air_series + cmd_flow14;

        sms(phone_num,cmd_get,lang("ms",0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // считываем данные из файла настроек приложения
    public String amy (String search_o, String search_i) {
        String searched = "";
        try (BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(openFileInput("data.set")))) {
            String strjson = "";
            // Returns the value from the first line that parses and holds search_o with search_i.
            // Lines that fail to parse are skipped, and a missing file or key gives an empty
            // string, so callers must treat "" as not set.
            while ( (strjson = bufferedReader.readLine()) != null ) {
                try {
                    JSONObject jsonObj = new JSONObject(strjson);
                    // получаем значение по индексам search_o и search_i
                    searched = jsonObj.getJSONObject(search_o).getString(search_i);

                    bufferedReader.close();
                    return searched;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return searched;
    }

    // сохранели данные по ключам в индексированном массиве
    public void save (String item, String i, String content) {
        try (BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(openFileInput("data.set")))) {
            String strjson = "";
            // Each readable line is parsed, key i under item is set to content, and the whole file
            // is rewritten with that one object in private mode, replacing everything it held. If
            // data.set is absent or has no item object, nothing is written, so the file and its
            // "2,1,1" object must exist before any setting can be stored.
            while ( (strjson = bufferedReader.readLine()) != null ) {
                try {
                    JSONObject jsonObj = new JSONObject(strjson);
                    jsonObj.getJSONObject(item).put(i, content);
                    // overwrite file
                    try {
                        BufferedWriter bufferedWriter = new BufferedWriter(
                                new OutputStreamWriter(openFileOutput("data.set", MODE_PRIVATE)));
                        bufferedWriter.write(jsonObj.toString());
                        bufferedWriter.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a long snackbar anchored on view and always returns true.
     */
    public boolean sna (String msg, View view) {
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
        return true;
    }

    // выбор языка управления автономкой
    public void app_lang() {
        // язык управления (выставлен в настройках)
        String getLang = amy("2,1,1","7");
        try {
            // Key "7" indexes langs, whose six entries line up by position with the six gItems. An
            // index outside 0 to 5 or a non-numeric value throws an exception that the
            // JSONException catch does not handle.
            int lx = Integer.parseInt(getLang);
            int[] langs = new int[] {R.string.en, R.string.ru, R.string.cz, R.string.de, R.string.fi, R.string.no};
            String json = getString(langs[lx]);
            JSONObject jsonObj = new JSONObject(json);
            // Array "se" must hold at least 14 strings: 0 is the title, 1 the subtitle, 2 the text
            // shown when no device is chosen, 3 to 7 the switch labels, 8 to 10 the spinner labels
            // and 11 to 13 the button labels.
            JSONArray itemp = jsonObj.getJSONArray("se");
            // заголовок окна
            String txt = itemp.getString(0);
            this.setTitle(txt);
            //subtitle
            TextView mtxt = findViewById(R.id.set_j);
            mtxt.setText(itemp.getString(1));
            mtxt.setTypeface(Typeface.SANS_SERIF);
            mtxt.setTypeface(mtxt.getTypeface(), Typeface.BOLD);
            mtxt.setTextSize(17);
            // значение текущего устройства
            String current_dev = amy("2,1,1","d");
            // если значение вида "", значит выводим предварительный текст
            if (current_dev.equals("")) {

                // строка с данными о модели устройства
                TextView mtxt2 = findViewById(R.id.set_i);
                mtxt2.setText(itemp.getString(2));
                mtxt2.setTypeface(Typeface.SANS_SERIF);
                mtxt2.setTypeface(mtxt2.getTypeface(), Typeface.BOLD);
                mtxt2.setTextSize(15);
            }
            TextView ttx = findViewById(R.id.set_a);
            ttx.setText(itemp.getString(3));
            ttx = findViewById(R.id.set_b);
            ttx.setText(itemp.getString(4));
            ttx = findViewById(R.id.set_c);
            ttx.setText(itemp.getString(5));
            ttx = findViewById(R.id.set_d);
            ttx.setText(itemp.getString(6));
            ttx = findViewById(R.id.set_e);
            ttx.setText(itemp.getString(7));
            //Spinner
            ttx = findViewById(R.id.setg);
            ttx.setText(itemp.getString(8));
            ttx = findViewById(R.id.seth);
            ttx.setText(itemp.getString(9));
            ttx = findViewById(R.id.seti);
            ttx.setText(itemp.getString(10));
            // кнопки
            ttx = findViewById(R.id.func_a);
            ttx.setText(itemp.getString(11));
            ttx = findViewById(R.id.func_b);
            ttx.setText(itemp.getString(12));
            ttx = findViewById(R.id.func_c);
            ttx.setText(itemp.getString(13));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // чтение данных из строкового индексированного json-массива с языками
    public String lang(String item, Integer target) {
        // язык управления (выставлен в настройках)
        String getLang = amy("2,1,1","7");
        String out_lang = "";
        try {
            // This uses the same index rule as app_lang. A missing array or target index is
            // caught, and the method returns "".
            int lx = Integer.parseInt(getLang);
            int[] langs = new int[] {R.string.en, R.string.ru, R.string.cz, R.string.de, R.string.fi, R.string.no};
            String json = getString(langs[lx]);
            JSONObject jsonObj = new JSONObject(json);
            JSONArray itemp = jsonObj.getJSONArray(item);
            out_lang = itemp.getString(target);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out_lang;
    }

    // старый метод
    public boolean sms_old(String num, String msg, String toast) {
        // проверка разрешения на отправку сообщений
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            // Without permission, this only asks for it under request code 123 and sends nothing.
            // The call has to be made again after the grant.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 123);
        } else {
            // разрешение уже есть
            // работаем с сим-картой - выбранной в сеттигах
            // номер sim-карты = индекс из настроек + 1
            Integer simid = Integer.parseInt(amy("2,1,1","8")) + 1;
            // если версия sdk меньше 6.0
            if (sdk < Build.VERSION_CODES.M) {
                // отправка сообщений <andro 6.0 - класс SimUtil описан в проекте
                SimUtil.sendSMS(getApplicationContext(), simid, num, null, msg, null, null);
            }

            // LOLLIPOP_MR1 is the level just below M, so this check and the one above never both
            // hold, and each SDK level takes exactly one send path.
            if (sdk > Build.VERSION_CODES.LOLLIPOP_MR1) {
                SmsManager.getSmsManagerForSubscriptionId(simid).sendTextMessage(num, null, msg, null, null);
            }

            // The toast is shown after the send call without any check of its outcome.
            Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    // метод отправки смс новый
    public void sms(String phoneNo, String sms, String toast) {
        String sendt = "smsto:"+phoneNo;
        // ACTION_SENDTO with an smsto: URI opens a messaging app with the number and body filled
        // in. The user sends the message, so this path needs no SEND_SMS permission.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(sendt));
        smsIntent.putExtra("sms_body", sms);
        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException ex) {
            // The text from lang("ms",0) appears only when no installed app handles the intent.
            Toast.makeText(getApplicationContext(),
                    toast, Toast.LENGTH_SHORT).show();
        }
    }

    // диалог подтверждения сброса настроек
    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialogs opened through showDialog are built once per id and then reused. Their texts
        // keep the language that was active when the dialog was first shown.
        if (id == DIALOG_ASK) {
            // create and display dialog
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(lang("ga",0));
            adb.setMessage(lang("ga",1));
            adb.setPositiveButton(lang("dg",2), myClickListener);
            // Both buttons share myClickListener, which acts only on BUTTON_POSITIVE, so the
            // neutral button just closes the dialog.
            adb.setNeutralButton(lang("dg",4), myClickListener);
            return adb.create();
        }
        // если id не DIALOG_ASK, вызываем метод родителя
        return super.onCreateDialog(id);
    }
}
