/*
 * Shows a low-battery warning that the user can only leave through its close icon. The icon posts
 * LOWPOWER_CLOSE to the Handler given at construction and then dismisses the dialog, so the owner
 * learns of the close through its message queue.
 */
package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;

public class LowBatteryDialog extends Dialog {

    private Context mContext;
    private ImageView lowBatteryImg;
    private TextView mLowBatteryTv;
    private ImageView mLowBatteryClose;
    private Handler mHandler;
    public static final int LOWPOWER_CLOSE = 601;

    public LowBatteryDialog(Context context, Handler handler) {
        super(context);

        mContext = context;
        mHandler = handler;
        // Back key and outside taps cannot dismiss it, so every close goes through the icon and
        // the Handler always gets the message.
        setCancelable(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_low_battery);
        // A transparent window background lets the layout's own shape show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        lowBatteryImg = (ImageView) findViewById(R.id.low_battery_img);
        mLowBatteryTv = (TextView) findViewById(R.id.low_battery_tv);
        mLowBatteryClose = (ImageView) findViewById(R.id.low_battery_close);

        mLowBatteryTv.setText(Strings.getString(R.string.Device_Battery_Lower,mContext));
        mLowBatteryClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(LOWPOWER_CLOSE);
                dismiss();
            }
        });

    }



}
