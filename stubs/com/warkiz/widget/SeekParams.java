package com.warkiz.widget;

/**
 * Stands in for IndicatorSeekBar's SeekParams (com.github.warkiz.widget:indicatorseekbar, not
 * served here): ScalingView only names the type and reads nothing from it.
 */
public class SeekParams {
}
