package com.belrolin.carcorelite.menu;

import android.app.Service;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrolin.carcorelite.R;

/**
 * Popup built on one fixed frame that holds a title, a cancel image, an ok image and a content
 * area. Subclasses add their views to the content area and override the two action hooks.
 */
public class BaseMenu extends PopupWindow implements OnClickListener{
	private View mView = null;
	private Context mContext = null;
	protected LayoutInflater mInflater = null;
	
	private TextView mTitleText = null;
	
	public BaseMenu(Context context)
	{
		mContext = context;
		mInflater=(LayoutInflater)context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		mView = LayoutInflater.from(context).inflate(R.layout.base_toast_layout, null);
		// The frame has to be installed before the int overload of setContentView runs, because
		// that overload looks up the content area inside mView.
		setContentView(mView);
		
		ImageView canelImage = (ImageView)mView.findViewById(R.id.cancel_img);
		canelImage.setOnClickListener(this);
		
		mTitleText = (TextView)mView.findViewById(R.id.menu_title);
		
		ImageView okImage = (ImageView)mView.findViewById(R.id.ok_img);
		okImage.setOnClickListener(this);
	}
	
	/**
	 * @category 设置窗体属性
	 * **/
	protected void setWindowStyle()
	{
		// This is a fixed size in pixels, so it replaces any width or height set earlier. The
		// constructor does not call this method.
		setWidth(800);
		setHeight(600);
		// Outside touches dismiss the popup only when focusable and outside-touchable are set
		// together with a background. Older platform versions also need the background for this.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
	}
	
	/**
	 * @category 设置窗体各部分内容
	 * **/
	protected View setContentView(int res)
	{
		// Each call appends one more child to the content area, so calling it twice stacks two
		// views.
		LinearLayout llContent = (LinearLayout)mView.findViewById(R.id.content);
		View v = ((LayoutInflater) mContext.getSystemService(Service.LAYOUT_INFLATER_SERVICE)).inflate(res, null);
		llContent.addView(v);
		return v;
	}
	
	/**
	 * @category 设置Menu标题
	 * **/
	protected void setMenuTitle(String titleStr)
	{
		mTitleText.setText(titleStr);
	}
	
	/**
	 * @category 设置Menu标题
	 * **/
	protected void setMenuTitle(int res)
	{
		mTitleText.setText(res);
	}
	
	/**
	 * @category 执行取消操作
	 * **/
	protected void doCancelAction()
	{
		
	}
	
	/**
	 * @category 执行OK操作
	 * **/
	protected void doOkAction()
	{
		
	}

	@Override
	public void onClick(View v) {
		// Only the cancel and ok images route here. Neither hook dismisses the popup, so overrides
		// must do that themselves.
		switch (v.getId()) {
		case R.id.cancel_img:
			doCancelAction();
			break;
		case R.id.ok_img:
			doOkAction();
			break;
		default:
			break;
		}
	}
}
