/*
 * Shows a bottom-anchored dialog, built entirely in code, with three linked wheels for province,
 * city and district, and reports the chosen three names on confirm. loadCityData parses the
 * bundled XML into ordered nested maps, and show() reloads it on every call before filling the
 * province wheel. Changing the province calls updateCities, which refills the cities and, through
 * updateDistricts, the districts, each reset to its first entry; changing the city calls only
 * updateDistricts. The arrays mProvinces, mCities and mDistricts mirror what the wheels display,
 * so each wheel's value is an index into its array. The setters only change fields read while
 * building views, so they take effect on the next show().
 */
package com.ralverel.lib.view.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：<br> 省、市、区三级联动选择弹窗(从底部弹出)，数据来自 assets/province_data.xml
 */
public class CityHelper {
    /**省市区数据文件(assets中)*/
    public static final String DATA_FILE = "province_data.xml";

    private final Context mContext;
    /**
     * Sizes are in sp: the wheel size is converted to pixels in createPicker, and the others are
     * passed as sp to the TextViews.
     */
    private int mContainerTextSize = 18;
    private int mSubmitBtnTextSize = 16;
    private int mCancelBtnTextSize = 16;
    private int mTitleSize = 16;
    /**
     * Colours are ARGB ints; the String setters below fill them through Color.parseColor.
     */
    private int mContainerBackgroundColor = Color.WHITE;
    private int mTitleBackgroundColor = Color.LTGRAY;
    private int mTitleColor = Color.BLACK;
    private int mSubmitTextColor = Color.BLACK;
    private int mCancelTextColor = Color.BLACK;
    /**
     * Optional; when it is null, confirming only closes the dialog.
     */
    private OnResultListener mOnResultListener;

    /**
     * Province name to (city name to district names), replaced on each show(); LinkedHashMap keeps
     * the file's order, so the wheels list entries in that order.
     */
    private Map<String, Map<String, String[]>> mData;
    /**
     * Backing arrays of the three wheels; position i on a wheel is element i of its array.
     */
    private String[] mProvinces;
    private String[] mCities;
    private String[] mDistricts;
    private NumberPicker mProvincePicker, mCityPicker, mDistrictPicker;

    public CityHelper(Context context) {
        mContext = context;
    }

    /**
     * 读取省市区数据：省 → (市 → 区)，均保持文件中的顺序
     */
    public static Map<String, Map<String, String[]>> loadCityData(Context context) {
        // Returned even when parsing fails: whatever was read before an exception stays in it, so
        // a missing asset yields an empty map.
        Map<String, Map<String, String[]>> data = new LinkedHashMap<>();
        try {
            InputStream in = context.getAssets().open(DATA_FILE);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            // Parser state: cities is the current province's map and city is the name of the open
            // city element. The districts list is reused for every city, which works because each
            // city's contents are copied out at its end tag.
            Map<String, String[]> cities = null;
            String city = null;
            List<String> districts = new ArrayList<>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // getName is null for text and other non-tag events, so the constant-first equals
                // checks below simply fail for them.
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("province".equals(tag)) {
                        cities = new LinkedHashMap<>();
                        data.put(parser.getAttributeValue(null, "name"), cities);
                    } else if ("city".equals(tag)) {
                        city = parser.getAttributeValue(null, "name");
                        // Clearing at each city start keeps the previous city's districts out of
                        // this one.
                        districts.clear();
                    } else if ("district".equals(tag)) {
                        districts.add(parser.getAttributeValue(null, "name"));
                    }
                } else if (event == XmlPullParser.END_TAG && "city".equals(tag)) {
                    // A city's districts are complete only at its end tag. toArray copies them
                    // into a fresh array, so the later clear() leaves stored entries intact; a
                    // city with no district elements gets an empty array, which updateDistricts
                    // handles.
                    cities.put(city, districts.toArray(new String[0]));
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public CityHelper setContainerTextSize(int sp) {
        mContainerTextSize = sp;
        return this;
    }

    public CityHelper setSubmitBtnTextSize(int sp) {
        mSubmitBtnTextSize = sp;
        return this;
    }

    public CityHelper setCancelBtnTextSize(int sp) {
        mCancelBtnTextSize = sp;
        return this;
    }

    public CityHelper setTitleSize(int sp) {
        mTitleSize = sp;
        return this;
    }

    public CityHelper setContainerBackgroundColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // an empty one.
        mContainerBackgroundColor = Color.parseColor(color);
        return this;
    }

    public CityHelper setTitleBackgroundColor(String color) {
        mTitleBackgroundColor = Color.parseColor(color);
        return this;
    }

    public CityHelper setTitleColor(String color) {
        mTitleColor = Color.parseColor(color);
        return this;
    }

    public CityHelper setSubmitTextColor(String color) {
        mSubmitTextColor = Color.parseColor(color);
        return this;
    }

    public CityHelper setCancelTextColor(String color) {
        mCancelTextColor = Color.parseColor(color);
        return this;
    }

    public CityHelper setOnResultListener(OnResultListener listener) {
        mOnResultListener = listener;
        return this;
    }

    /**弹出选择框，确定时回调所选的省、市、区*/
    public void show() {
        // The data is re-parsed from assets on every show, so each dialog works on its own map.
        mData = loadCityData(mContext);
        final Dialog dialog = new Dialog(mContext);
        // A window feature must be requested before setContentView, which comes further down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(mContainerBackgroundColor);
        //顶部：取消、标题、确定
        LinearLayout titleBar = new LinearLayout(mContext);
        titleBar.setBackgroundColor(mTitleBackgroundColor);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancelText = createText("取消", mCancelBtnTextSize, mCancelTextColor);
        TextView titleText = createText("选择地区", mTitleSize, mTitleColor);
        TextView submitText = createText("确定", mSubmitBtnTextSize, mSubmitTextColor);
        titleBar.addView(cancelText);
        // A zero width with weight 1 gives the title all the space left between the two buttons,
        // pushing cancel to the left edge and confirm to the right.
        titleBar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submitText);
        root.addView(titleBar);
        //省、市、区三列
        LinearLayout container = new LinearLayout(mContext);
        // Creation order sets the column order: province, city, district from left to right.
        mProvincePicker = createPicker(container);
        mCityPicker = createPicker(container);
        mDistrictPicker = createPicker(container);
        root.addView(container);

        // The province wheel must be filled before updateCities, which reads its value, now reset
        // to 0 by setValues.
        mProvinces = mData.keySet().toArray(new String[0]);
        setValues(mProvincePicker, mProvinces);
        // Initial fill: the first province's cities and that city's districts.
        updateCities();
        mProvincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCities();
            }
        });
        mCityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDistricts();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each wheel's value indexes the array set beside it in setValues, so the three
                // names always match what is shown.
                dialog.dismiss();
                if (mOnResultListener != null) {
                    mOnResultListener.onResult(mProvinces[mProvincePicker.getValue()],
                            mCities[mCityPicker.getValue()], mDistricts[mDistrictPicker.getValue()]);
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // The window background matches the content colour; with bottom gravity and full width,
        // the dialog sits as a sheet at the bottom of the screen.
        window.setBackgroundDrawable(new ColorDrawable(mContainerBackgroundColor));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**省改变：刷新市列表(回到第一个)及其区*/
    private void updateCities() {
        // The current province name picks its city map; for example, province index 2 shows that
        // province's cities in file order, starting again at the first.
        mCities = mData.get(mProvinces[mProvincePicker.getValue()]).keySet().toArray(new String[0]);
        setValues(mCityPicker, mCities);
        updateDistricts();
    }

    /**市改变：刷新区列表(回到第一个)，没有区时为一个空项*/
    private void updateDistricts() {
        // Both keys come from the arrays shown on the wheels, so the city is looked up under the
        // province currently selected.
        mDistricts = mData.get(mProvinces[mProvincePicker.getValue()]).get(mCities[mCityPicker.getValue()]);
        if (mDistricts.length == 0) {
            // A single empty entry gives the wheel a range of 0..0, so confirming reports "" as
            // the district instead of indexing an empty array.
            mDistricts = new String[]{""};
        }
        setValues(mDistrictPicker, mDistricts);
    }

    private static void setValues(NumberPicker picker, String[] values) {
        // 先清空再设置范围，避免旧的显示值数组比新范围短
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Range is 0..length-1; three names give 0..2.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Resetting to 0 makes the wheel show its first entry after every refill, which
        // updateCities and updateDistricts rely on.
        picker.setValue(0);
    }

    private NumberPicker createPicker(LinearLayout container) {
        NumberPicker picker = new NumberPicker(mContext);
        // Blocks focus on the wheel's inner text field, so values cannot be typed and no keyboard
        // appears.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The wheels stop at both ends instead of looping from the last entry back to the first.
        picker.setWrapSelectorWheel(false);
        // applyDimension turns sp into pixels, because the wheel's text size is given in pixels;
        // at a scaled density of 2.0, 18sp becomes 36px.
        picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mContainerTextSize,
                mContext.getResources().getDisplayMetrics()));
        container.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private TextView createText(String text, int sp, int color) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        // 12dp of padding converted to pixels; at density 3.0 this is 36px on each side.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Called after the dialog is dismissed, with the three selected names; the district is "" when
     * the city has none.
     */
    public interface OnResultListener {
        void onResult(String province, String city, String district);
    }
}
