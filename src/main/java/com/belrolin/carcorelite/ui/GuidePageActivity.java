/*
 * Shows the first-run guide in a ViewPager: it builds a list of PAGE_COUNT entries and hands it to
 * GuideViewPagerAdapter along with this activity.
 */
package com.belrolin.carcorelite.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.ui.adapter.GuideViewPagerAdapter;

import java.util.ArrayList;

/**
 * 引导页(首次安装)，四页，最后一页进入登录或首页
 */
public class GuidePageActivity extends AppActivity {
	private static final int PAGE_COUNT = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcom);
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < PAGE_COUNT; i++) {
			// Every entry is null; only the number of entries is set here.
			views.add(null);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.vPager);
		viewPager.setAdapter(new GuideViewPagerAdapter(this, views));
	}
}
