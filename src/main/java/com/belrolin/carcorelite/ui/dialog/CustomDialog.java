/*
 * Builds a confirm and cancel dialog on the dialog_exitapp layout whose contents depend on an
 * integer type. The constructors only store text, hint and type, and initView applies them once
 * onCreate has inflated the layout. Both buttons go through onClick to the DialogButtonListen
 * given to setOnDialogButtonListener, and the dialog then dismisses itself, so a listener has to
 * be set before either button is tapped.
 */
package com.belrolin.carcorelite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.ui.view.utils.DialogButtonListen;
import com.belrolin.carcorelite.utils.LOG;

public class CustomDialog extends Dialog implements View.OnClickListener {

	public DialogButtonListen listener;
	private Context context;
	private String text;
	private String hint;
	private EditText mEtContent;
	
	/**
	 * Defaults to 0, so the two constructors that take no type get the plain message layout.
	 */
	private int type = 0;
	
	public CustomDialog(Context context,int type,String hint) {
		super(context,R.style.custom_dialog);
		this.context = context;
		this.type = type;
		this.hint = hint;
	}
	public CustomDialog(Context context,int type,String text,String hint) {
		super(context,R.style.custom_dialog);
		this.context = context;
		this.text = text;
		this.hint = hint;
		this.type = type;
	}
	public CustomDialog(Context context,String text) {
		super(context,R.style.custom_dialog);
		this.context = context;
		this.text = text;
	}
	public CustomDialog(Context context,String text,int type) {
		super(context,R.style.custom_dialog);
		this.context = context;
		this.text = text;
		this.type = type;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exitapp);
		initView();
	}
	
	private void initView(){
		TextView btnSure = (TextView) findViewById(R.id.exitapp_sure);
		btnSure.setOnClickListener(this);
		TextView btnCancle = (TextView) findViewById(R.id.exitapp_cancel);
		btnCancle.setOnClickListener(this);
		
		
		View line = findViewById(R.id.line);
		
		TextView textView = (TextView)findViewById(R.id.exitapp_text);
		View titleSplitLine = findViewById(R.id.title_split_line);
		mEtContent = (EditText) findViewById(R.id.et_content);
		LOG.e("type="+type);
		// Type 0 shows the text as the message. Type 3 does the same and also hides the cancel
		// button and its divider. Type 1 replaces the message with an input box showing the hint.
		// Type 2 shows the input, a title divider and the text in black above it. Any other value
		// leaves the layout as inflated.
		if(type == 0 ){
			// A null or empty text keeps whatever message the layout already defines.
			if(text!=null&&!"".equals(text)){
				textView.setText(text);
			}
		} else if(type ==3){
			// The cancel button and divider are hidden only when the text is non-empty; with empty
			// text both buttons stay.
			if(text!=null&&!"".equals(text)){
			    textView.setText(text);
			    btnCancle.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
		} 
		else if(type == 1){
			mEtContent.setVisibility(View.VISIBLE);
			mEtContent.setHint(hint);
			textView.setVisibility(View.GONE);
		}else if(type == 2){
			mEtContent.setVisibility(View.VISIBLE);
			titleSplitLine.setVisibility(View.VISIBLE);
			mEtContent.setHint(hint);
			textView.setTextColor(context.getResources().getColor(R.color.black));
			textView.setText(text);
		}
	}
	
	public void setOnDialogButtonListener(DialogButtonListen s){
		this.listener = s;
	}
	
	public EditText getmEtContent() {
        // Looks the view up again from the content, so the result depends on onCreate having
        // already set the layout.
        mEtContent = (EditText) findViewById(R.id.et_content);
		return mEtContent;
	}
	
	@Override
	public void onClick(View v) {
		// Each button calls the listener before dismissing, so the listener runs while the dialog
		// is still showing.
		switch (v.getId()) {
		case R.id.exitapp_sure:
			listener.onClick(v);
			dismiss();
			break;

		case R.id.exitapp_cancel:
			listener.onCancel(v);
			dismiss();
			break;

		default:
			break;
		}
	}

}
