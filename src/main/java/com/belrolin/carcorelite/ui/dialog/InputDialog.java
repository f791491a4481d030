/*
 * Shows a single-field text entry dialog. onCreate inflates dialog_input, sets a fixed prompt as
 * the title and wires the submit button. onClick then passes any non-empty input to the
 * ResultClickListener and dismisses the dialog.
 */
package com.belrolin.carcorelite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.ui.view.utils.ResultClickListener;

import java.util.ArrayList;
import java.util.List;

public class InputDialog extends Dialog implements View.OnClickListener {

    private EditText etInput;
    private TextView tvTitle;
    private List<String> mList;
    Context context;
    public ResultClickListener listener;

    public InputDialog(Context context) {
        super(context, R.style.spinner_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        // initData fills mList from the personal_sex string array before the views are bound.
        initData();
        initView();

    }

    private void initData() {
        mList = new ArrayList<String>();
        String[] sex = context.getResources().getStringArray(R.array.personal_sex);
        for (int i = 0; i < sex.length; i++) {
            mList.add(sex[i]);
        }
    }

    private void initView() {
        etInput = (EditText) findViewById(R.id.et_input_text);
        Button mSubmit = (Button) findViewById(R.id.btn_submit);
        tvTitle = (TextView) findViewById(R.id.hint_title);
        tvTitle.setText("请输入新的昵称");
        mSubmit.setOnClickListener(this);
    }

    public void setOnTypeClickListener(ResultClickListener s) {
        this.listener = s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String name = etInput.getText().toString();
                // Empty input shows a toast and returns without dismissing, so the user can keep
                // typing. Text made only of spaces is not empty here and goes through.
                if (TextUtils.isEmpty(name)) {
                    App.toast("昵称不能空");
                    return;
                }
                // The listener gets the text exactly as typed, untrimmed, and has to be set before
                // submit is tapped.
                listener.onTypeClick(name);
                dismiss();
                break;
        }
    }
}
