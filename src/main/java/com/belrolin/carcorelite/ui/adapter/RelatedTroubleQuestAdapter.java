/*
 * Shows each string of the list in the tv_content view of one lv_related_quest_item row, with
 * ArrayAdapter doing the binding.
 */
package com.belrolin.carcorelite.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.belrolin.carcorelite.R;

import java.util.ArrayList;

/**
 * 相关问题列表
 */
public class RelatedTroubleQuestAdapter extends ArrayAdapter<String> {

	public RelatedTroubleQuestAdapter(ArrayList<String> list, Context context) {
		super(context, R.layout.lv_related_quest_item, R.id.tv_content, list);
	}
}
