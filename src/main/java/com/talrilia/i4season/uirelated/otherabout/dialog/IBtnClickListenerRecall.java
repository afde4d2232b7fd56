/*
 * Callbacks that CenterDialog calls after its own cancel or OK handling has run.
 */
package com.talrilia.i4season.uirelated.otherabout.dialog;

/**
 * 按钮的回调接口
 */

public interface IBtnClickListenerRecall {
    void cancelBtnClickListener();
    void okBtnClickListener();
}
