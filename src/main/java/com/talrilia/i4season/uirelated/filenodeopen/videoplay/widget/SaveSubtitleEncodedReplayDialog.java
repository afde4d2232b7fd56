/*
 * Asks the user to confirm. The OK button posts message 19, carrying the stored index, to the
 * video player handler and then closes the dialog. Cancel only closes it. The button bar's click
 * listener is wired in onCreate, after the layout is set and the views are found.
 */
package com.talrilia.i4season.uirelated.filenodeopen.videoplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.dialog.BaseButtonDialog;

public class SaveSubtitleEncodedReplayDialog extends Dialog implements View.OnClickListener{

	private Context mContext ;
	
	private TextView mReplayPointTitle ;
	private TextView mTitle ;
	private BaseButtonDialog  mBtnOkOrCancel ;
	
	private Handler mVideoPlayerHandler ;
	private int selectIndex;
	
	public SaveSubtitleEncodedReplayDialog(Context context) {
		super(context);
	}
	
	/**
	 * The handler and index given here are what the OK button sends; the one-argument constructor
	 * sets neither.
	 */
	public SaveSubtitleEncodedReplayDialog(Context context, int theme,Handler handler,int index) {
		super(context, theme);
		this.mContext = context ;
		this.mVideoPlayerHandler = handler ;
		this.selectIndex = index;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_universal_layout);
		
		initView() ;
		initData() ;
		initListener() ;
	}
	
	private void initView(){
		mTitle = (TextView) findViewById(R.id.dialog_universal_title) ;
		mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.dialog_universal_button) ; 
	}
	
	private void initData(){
		
	}
	
	private void initListener(){
		mBtnOkOrCancel.setBtnOnClickListener(this) ;
	}

	@Override
	public void onClick(View v) {
		//取消
		if (v.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
			dismiss() ;
		} else if(v.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()){ //确定
			Message mMessage = Message.obtain() ;
			mMessage.what = 19 ;
			// The int index is boxed into an Integer, so the receiver reads it back from obj.
			mMessage.obj = this.selectIndex;
			mVideoPlayerHandler.sendMessage(mMessage) ;
			dismiss() ;
		}
	}
}
