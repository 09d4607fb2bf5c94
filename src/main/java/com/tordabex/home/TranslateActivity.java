/*
 * Translates the text in the input field between two languages chosen by spinners. It posts {from,
 * to, query} as JSON to a server and replaces the input with the returned "content" field. The
 * spinner listeners keep fromLanguage and toLanguage in step with the current selection. onCreate
 * must run bindViews before setupSpinners, because setupSpinners uses the bound spinners.
 */
package com.tordabex.home;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;


import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.common.Analytics;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.adapter.TranslateSpinnerAdapter;
import com.tordabex.home.bean.TranslateSpinnerBean;
import com.loadodo.tkhelper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslateActivity extends AppCompatActivity implements View.OnClickListener {

    private Spinner fromSpinner,toSpinner;
    private TextView translateBtn;
    private EditText inputEdit;

    /**
     * Short language codes taken from the selected entries; they stay null until a spinner
     * listener reports a selection.
     */
    private String fromLanguage,toLanguage;

    /**
     * Builds a new list on each call, so each adapter gets its own instance. Index 0 is the first
     * language and index 1 the second, which the default selections below rely on.
     */
    private List<TranslateSpinnerBean> createLanguageList(){
        List<TranslateSpinnerBean> languages = new ArrayList<>();
        languages.add(new TranslateSpinnerBean("中文","zh"));
        languages.add(new TranslateSpinnerBean("英语","en"));
        languages.add(new TranslateSpinnerBean("日语","jp"));
        return languages;
    }

    private void setupSpinners(){
        final TranslateSpinnerAdapter fromAdapter = new TranslateSpinnerAdapter(createLanguageList(),this);
        final TranslateSpinnerAdapter toAdapter = new TranslateSpinnerAdapter(createLanguageList(),this);
        fromSpinner.setAdapter(fromAdapter);
        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the selected position to its entry in the adapter's items list and keeps
                // only the code.
                fromLanguage = fromAdapter.items.get(position).getSimpleName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Defaults to the first language as source and, below, the second as target. The fields
        // are filled by the listeners, not by these calls directly.
        fromSpinner.setSelection(0);

        toSpinner.setAdapter(toAdapter);
        toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 toLanguage = toAdapter.items.get(position).getSimpleName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        toSpinner.setSelection(1);

    }

    private void bindViews(){
        fromSpinner = findViewById(R.id.translate_from);
        toSpinner = findViewById(R.id.translate_to);
        translateBtn = findViewById(R.id.translate_btn);
        inputEdit = findViewById(R.id.translate_et);
        translateBtn.setOnClickListener(this);
    }

    /**
     * Empty input stops with a warning before any request. The current spinner codes are sent as
     * they are, even when from and to are the same.
     */
    private void doTranslate(){

        if(TextUtils.isEmpty(inputEdit.getText().toString())){
            ToastUtils.showWarning("请先填写翻译内容");
            return;
        }

          Map<String,Object> params = new HashMap<>();
        params.put("from",fromLanguage);
        params.put("to",toLanguage);
        params.put("query",inputEdit.getText().toString());

        HttpClient.post("https://api.service.example/tkhelper/user/translate", JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onResponse(HttpResponse response) {
                if(response!=null){
                    if(!TextUtils.isEmpty(response.getData())){
                        JSONObject jsonObject = JSON.parseObject(response.getData());
                        // The result overwrites the user's text, so a second tap translates the
                        // previous output. A null response or empty data leaves the input
                        // untouched.
                        inputEdit.setText(jsonObject.getString("content"));
                        ToastUtils.showWarning("翻译成功");
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                // Only a warning is shown on error; the input keeps the original text.
                ToastUtils.showWarning("翻译失败");
            }
        }));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate_layout);
        bindViews();
        setupSpinners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Launches the translate screen from the given activity with a plain explicit intent.
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity, TranslateActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the translate button is registered with this listener, but the id check keeps other
        // views from triggering a request.
        if(v.getId() == R.id.translate_btn){
            Analytics.trackEvent(this, "10007002");
           doTranslate();
        }
    }
}
