/*
 * Supplies the pages of the first-run guide, each an item_welcom layout whose image is picked by
 * position. getView inflates a page or reuses one through the holder stored in its tag, then
 * bindView sets the background for positions 0 to 3. The page at position 3 also wires its tv_open
 * text as a button. That button sends a user with no id, or a demo user, to login and anyone else
 * to the home screen, then finishes the guide activity.
 */
package com.belrolin.carcorelite.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.Navigator;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.utils.StringUtil;

import java.util.ArrayList;

/**
 * Description ： 引导界面pageradapter
 */
public class GuideViewPagerAdapter extends BaseViewPagerAdapter {
    /**
     * Kept as an Activity rather than a plain Context because the last page calls finish on it.
     */
    private Activity context;
    private LayoutInflater mInflater;

    public GuideViewPagerAdapter(Activity context, ArrayList<View> views) {
        super(views);
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_welcom, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindView(position, viewHolder);

        return convertView;
    }

    /**
     * Positions outside 0 to 3 leave the view untouched.
     */
    private void bindView(int position, ViewHolder viewHolder) {
        switch (position) {
            case 0:
                viewHolder.imageView.setBackgroundResource(R.drawable.guide_first);
                break;
            case 1:
                viewHolder.imageView.setBackgroundResource(R.drawable.guide_second);

                break;
            case 2:
                viewHolder.imageView.setBackgroundResource(R.drawable.guide_third);

                break;
            case 3:
                viewHolder.imageView.setBackgroundResource(R.drawable.guide_fourth);
                viewHolder.textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	// The user is read from SessionManager when the button is tapped, not when
                    	// the page is built, so the login state at tap time decides the target.
                    	SessionManager sessionManager = SessionManager.getInstance(context.getApplicationContext());
                    	String userId = sessionManager.getUser(context.getApplicationContext()).getUserId();
                    	// Either an empty user id or a demo user counts as not logged in and leads
                    	// to the login screen.
                    	if(StringUtil.isEmpty(userId) || SessionManager.getInstance(context.getApplicationContext()).getUser(context.getApplicationContext()).isDemo()){
                    		Navigator.goToLoginAct();
                    	}else{
                    		Navigator.goToHomeAct();
                    	}
                        // finish runs after both branches, so pressing back from the next screen
                        // does not return to the guide.
                        context.finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    private static class ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_welcom);
            textView = (TextView) view.findViewById(R.id.tv_open);
        }

    }
}
