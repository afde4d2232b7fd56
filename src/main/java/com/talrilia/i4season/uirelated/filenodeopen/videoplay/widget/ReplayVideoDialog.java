package com.talrilia.i4season.uirelated.filenodeopen.videoplay.widget;

import android.content.Context;
import android.os.Handler;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.dialog.CenterDialog;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;

/**
 * Replay prompt that reports to the player handler: 16 on cancel, 32 on OK, and 48 after either
 * choice or after a timeout.
 */
public class ReplayVideoDialog extends CenterDialog{

	private Handler mHandler ;
	private Long mStartTime ;
	/**
	 * Runs on its own thread. It checks once a second and sends 48 once the dialog has been shown
	 * for at least 5000 ms; it ends without sending once the dialog is no longer showing.
	 */
	Runnable checkDisplayTime = new Runnable() {
		@Override
		public void run() {
			long currentTime = System.currentTimeMillis() ;
			//显示超过5秒后通知关闭，否则每秒检查一次
			if (!isShowing()) {
				return ;
			} else if (currentTime - mStartTime >=5000) {
				mHandler.sendEmptyMessage(48) ;
			}else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					LogWD.writeMsg(e) ;
				}finally{
					run() ;
				}
			}
		} } ;
	private Thread mThreadCheckDisplayTime ; 
			
	
	public ReplayVideoDialog(Context mContext, Handler mHandler) {
		super(mContext, R.style.wdDialog);

		this.mContext = mContext ;
		this.mHandler = mHandler ;
	}

	@Override
	public void btnCancelHandle() {
		super.btnCancelHandle();
		dismiss() ;
		
		mHandler.sendEmptyMessage(16) ;
		// 48 is delayed by 300 ms so the handler receives the choice first.
		mHandler.sendEmptyMessageDelayed(48, 300) ;
	}

	@Override
	public void btnOkHandle() {
		super.btnOkHandle();
		
		dialogDismiss() ;
		
		mHandler.sendEmptyMessage(32) ;
		mHandler.sendEmptyMessageDelayed(48, 300) ;
	}
	
	@Override
	public void dialogShow() {
		super.dialogShow();
		// The start time must be set before the thread starts, since the check subtracts it.
		mStartTime = System.currentTimeMillis() ;
		mThreadCheckDisplayTime= new Thread(checkDisplayTime) ;
		mThreadCheckDisplayTime.start() ;
	}
	
	@Override
	public void dialogDismiss() {
		super.dialogDismiss();
	}
}
