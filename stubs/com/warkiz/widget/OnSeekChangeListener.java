package com.warkiz.widget;

/**
 * Stands in for IndicatorSeekBar's listener (com.github.warkiz.widget:indicatorseekbar, not
 * served here), with the three callbacks ScalingView implements.
 */
public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
