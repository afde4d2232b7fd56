/*
 * Contract that settings center panels implement, covering teardown, text refresh and getters for
 * a LinearLayout and a TextView; CenterView supplies empty or null defaults.
 */
package com.talrilia.i4season.uirelated.functionview.setting.view;

import android.widget.LinearLayout;
import android.widget.TextView;

public interface ICenterView {

    void deleteObject();

    void addCC(int cc_num, boolean serverMode);

    void setTVPath(String path);

    LinearLayout getExplore_center_topll();


    TextView getExplore_center_topll_title_tv();

    void uiTextReflush();
}
