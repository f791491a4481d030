/*
 * Shows each string of the list as the text of btn_sympton_name in one gv_symptom_item view, with
 * the binding done by ArrayAdapter.
 */
package com.belrolin.carcorelite.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.belrolin.carcorelite.R;

import java.util.List;

/**
 * 故障症状关键字格子
 */
public class GvSymptomAdapter extends ArrayAdapter<String> {

	public GvSymptomAdapter(List<String> list, Context context) {
		super(context, R.layout.gv_symptom_item, R.id.btn_sympton_name, list);
	}
}
