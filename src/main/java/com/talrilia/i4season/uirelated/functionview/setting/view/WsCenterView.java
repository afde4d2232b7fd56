/*
 * Settings panel that inflates ws_main_info into itself and keeps the ListView with id
 * setting_listview for subclasses, exposing public int codes that identify setting items.
 */
package com.talrilia.i4season.uirelated.functionview.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.talrilia.i4season.R;

public class WsCenterView extends CenterView {


    protected ListView mSettingListview;

    public static final int CATCH_ITEM = 0;
    public static final int LANGUAGE_ITEM = 1;
    public static final int ABOUT_ITEM = 2;
    public static final int PRIVACY_ITEM = 7;
    public static final int VOICE_ITEM = 8;
    public static final int USER_AGREMENT = 9;
    public WsCenterView(Context context) {
        // Delegates with null attributes, so both constructors inflate the layout.
        this(context, null);
    }

    public WsCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's views to it, and findViewById in
        // initUI then searches them.
        getInflater().inflate(R.layout.ws_main_info, this);
        initUI();
    }


    private void initUI() {
        mSettingListview = (ListView) findViewById(R.id.setting_listview);
    }

}
