// Stands in for IndicatorSeekBar's SeekParams (com.warkiz.widget): ScalingView only names the type.
package com.warkiz.widget;

/**
 * Empty in this stub, unlike the library's SeekParams, which carries the progress and fromUser
 * fields.
 */
public class SeekParams {
}
