/*
 * Shows a short toast with a custom layout, centred and moved 100 pixels up. onShow and onHide
 * switch the view's visibility at the same time as they show or cancel the toast.
 */
package com.talrilia.i4season.uirelated.filenodeopen.videoplay.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.talrilia.i4season.R;

public class VideoToast extends Toast {
	View mToastView ;
	int mDuration ;
	
	@SuppressWarnings("deprecation")
	public VideoToast(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mToastView = inflater.inflate(R.layout.video_toast_transient_notification, null);
		mDuration = Toast.LENGTH_SHORT;
		
		setView(mToastView);
		setDuration(mDuration);
		setGravity(Gravity.CENTER, 0, -100);
	}
	
	public void onHide() {	
		// Only onShow makes the view visible again, so showing the toast with plain show after
		// onHide leaves its view gone.
		mToastView.setVisibility(View.GONE);
		
		super.cancel();
	}
	
	public void onShow() {
		mToastView.setVisibility(View.VISIBLE);
		
		super.show();
	}
}
