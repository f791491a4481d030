/*
 * Menu sized by its constructor; setWinwodStyle later replaces that size with a fixed 800 by 600
 * and turns on focus, touch and outside-touch handling.
 */
package com.belrolin.carcorelite.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class SelectTimeMenu extends BaseMenu{

	private Context mContext;
	
	public SelectTimeMenu(Context context, int width, int heigh) {
		super(context);
		mContext = context;
		this.setWidth(width);
		this.setHeight(heigh);
		
	}

	public void setWinwodStyle()
	{
		this.setWidth(800);
		this.setHeight(600);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
	}
	
	/**
	 * Returns whatever view the base class builds from the layout resource.
	 */
	public View setBaseContentView(int res)
	{
		return super.setContentView(res);
	}
}
