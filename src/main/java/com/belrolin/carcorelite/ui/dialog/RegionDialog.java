/*
 * Lets the user pick a province, and a city within it, on two wheels fed by the shared RegionData
 * instance. The constructor sizes the text and item widths from the screen width. initView loads
 * the province wheel and fetches the matching city adapter, cached per province in c_adapters. It
 * keeps curRegionIndex and the title in step as either wheel turns. Tapping finish recomputes the
 * region name and code from the wheel positions and then notifies the OnFinishListener, which can
 * read the result through the getters.
 */
package com.belrolin.carcorelite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.ui.widget.ListWheelAdapter;
import com.belrolin.carcorelite.ui.widget.OnFinishListener;
import com.belrolin.carcorelite.ui.widget.OnWheelChangedListener;
import com.belrolin.carcorelite.ui.widget.RegionData;
import com.belrolin.carcorelite.ui.widget.WheelView;

public class RegionDialog extends Dialog implements View.OnClickListener {

    /**
     * Title texts for the current selection. provinceTxt is also shown again when the city wheel
     * returns to index 0.
     */
    private String provinceTxt, cityTxt;

    private WheelView wvProvince;
    private WheelView wvCity;

    /**
     * Holds one adapter per province index, created lazily so that going back to a province reuses
     * its city list.
     */
    private ListWheelAdapter[] c_adapters;

    private RegionData data;

    private String curRegionName;
    private String curRegionCode;
    /**
     * Province and city wheel positions, updated in place as the wheels turn. When the caller
     * passes a valid two-element array, that same array is changed and returned by getRegionIndex.
     */
    private int[] curRegionIndex;

    private TextView tvTitle;
    public OnFinishListener finishListener;

    private int textsize;
    private int plen;
    private int clen;

    public RegionDialog(Activity context, String curRegionName, int[] curRegionIndex) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.curRegionName = curRegionName;
        this.curRegionIndex = curRegionIndex;
        // A null array, or one of the wrong length, is replaced by {0, 0}, so both wheels start at
        // their first item.
        if (this.curRegionIndex == null || curRegionIndex.length != 2) {
            this.curRegionIndex = new int[2];
        }
        data = RegionData.getInstance();
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenwidth = metric.widthPixels;
        // The text size is one twenty-fifth of the screen width, and the province and city item
        // widths are 8 and 11 text sizes. On a screen 1080 pixels wide that gives 43, 344 and 473.
        textsize = screenwidth / 25;
        plen = textsize * 8;
        clen = textsize * 11;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_region);
        initView();
    }

    private void initView() {
        View other = findViewById(R.id.layout_other);
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        tvTitle = (TextView) findViewById(R.id.dialog_region_tv_regionName);

        wvProvince = (WheelView) findViewById(R.id.dialog_region_wvProvince);
        wvProvince.setAdapter(new ListWheelAdapter(data.getProvinceName(), plen));
        wvProvince.setCurrentItem(curRegionIndex[0]);

        // TEXT_SIZE is a static field, so the value is shared by all WheelView instances, not just
        // these two.
        WheelView.TEXT_SIZE = textsize;

        wvCity = (WheelView) findViewById(R.id.dialog_region_wvCity);
        wvCity.setAdapter(getCityAdapter(curRegionIndex[0]));
        wvCity.setCurrentItem(curRegionIndex[1]);

        WheelView.TEXT_SIZE = textsize;

        OnWheelChangedListener pl = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Changing the province swaps in that province's city adapter and resets the city
                // to its first item, and the stored index is kept in step.
                wvCity.setAdapter(getCityAdapter(newValue));
                wvCity.setCurrentItem(0);

                curRegionIndex[0] = newValue;
                curRegionIndex[1] = 0;

                // Province index 0 gets a fixed title instead of its own list entry.
                if (newValue > 0) {
                    provinceTxt = data.getProvinceName().get(newValue);
                } else {
                    provinceTxt = "\u95ab\u590b\u5ae8\u9366\u677f\u5c2f";
                }
                tvTitle.setText(provinceTxt);
            }
        };
        wvProvince.addChangingListener(pl);

        OnWheelChangedListener cl = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curRegionIndex[1] = newValue;

                // A city above index 0 shows its own name. City 0 shows the fixed title when the
                // province is also 0, and otherwise shows the province text set by the province
                // listener.
                if (newValue > 0) {
                    cityTxt = data.getCityName(wvProvince.getCurrentItem()).get(newValue);
                    tvTitle.setText(cityTxt);
                } else if (wvProvince.getCurrentItem() == 0) {
                    tvTitle.setText("\u95ab\u590b\u5ae8\u9366\u677f\u5c2f");
                } else {
                    tvTitle.setText(provinceTxt);
                }
            }
        };
        wvCity.addChangingListener(cl);

        findViewById(R.id.dialog_region_tv_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_region_tv_finish).setOnClickListener(this);
    }

    private ListWheelAdapter getCityAdapter(int i) {
        // The cache is sized on first use from the province count, so i has to be a valid province
        // index.
        if (c_adapters == null) {
            c_adapters = new ListWheelAdapter[data.getProvinceName().size()];
        }
        if (c_adapters[i] == null) {
            c_adapters[i] = new ListWheelAdapter(data.getCityName(i), clen);
        }
        return c_adapters[i];
    }

    private String calculateRegionName() {
        return data.getRegion(wvProvince.getCurrentItem(), wvCity.getCurrentItem());
    }

    private String calculateRegionCode() {
        return data.getRegionCodeStr(wvProvince.getCurrentItem(), wvCity.getCurrentItem());
    }

    public String getRegionName() {
        return curRegionName;
    }

    public String getRegionCode() {
        return curRegionCode;
    }


    public int[] getRegionIndex() {
        return curRegionIndex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_region_tv_cancel:
                dismiss();
                break;
            case R.id.dialog_region_tv_finish:
                String rn = calculateRegionName();
                // Name and code change only when the computed name is non-empty and differs from
                // the current one. An unchanged selection keeps the earlier code, which stays null
                // until a first change.
                if (!TextUtils.isEmpty(rn) && !rn.equals(curRegionName)) {
                    curRegionName = rn;
                    curRegionCode = calculateRegionCode();
                }
                // The finish listener runs before dismiss and has to be set before finish is
                // tapped.
                this.finishListener.finish();
                dismiss();
                break;
        }
    }

    public void setOnFinishListener(OnFinishListener l) {
        finishListener = l;
    }
}
