/*
 * Shows a dialog that lists audio or subtitle tracks and reports the one the user taps. A tap
 * clears every entry's selected flag, marks the tapped entry and redraws the list. It then sends
 * message 16 to the player handler, with the track type in arg1 and the bean's id in arg2, and
 * closes. The dialog keeps the caller's bean array, not a copy, so the new selection stays in that
 * array.
 */
package com.talrilia.i4season.uirelated.filenodeopen.videoplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.adapter.SubtitleOrAudioListAdapter;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.bean.SubtitleOrAudioBean;

public class SubtitleOrAudioListDialog extends Dialog {

	private final Context mContext ;	
	private TextView mTitleTv ;
	private ListView mContentLV ;
	
	private Handler mHandler ;									//用于接收  选中的消息
	private SubtitleOrAudioListAdapter adapter ;				//数据填充给 ListView 
	private int typeID ;										//确定是  声音轨道 还是  字幕轨道
	private SparseArray<SubtitleOrAudioBean> mDatas ;
	
	public SubtitleOrAudioListDialog(Context mContext, Handler videoPlayerHandler, int typeID, SparseArray<SubtitleOrAudioBean> datas) {
		super(mContext, R.style.wdDialog);
		this.mContext = mContext ;
		this.mHandler = videoPlayerHandler ;
		this.typeID = typeID ;
		this.mDatas = datas ;
		
		// The layout is built in the constructor, so the list is ready before the dialog is first
		// shown.
		initView() ;
	}

	private void initView(){
		setContentView(R.layout.subtitle_audio_dialog) ;
		mTitleTv = (TextView) findViewById(R.id.tv_SADialog_title) ;
		mContentLV = (ListView) findViewById(R.id.lv_SADialog_content) ;

		setContent() ;
	}
	
	private void setContent(){
		// With null data no adapter is set, so the list stays empty and no item can be clicked.
		if (mDatas != null) {
			adapter = new  SubtitleOrAudioListAdapter(mContext, mDatas) ;
			mContentLV.setAdapter(adapter) ;
		}
		
		mContentLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for(int i=0; i<mDatas.size(); i++)		//将之前的选中的数据全部不选自己。
					mDatas.get(i).setSelected(false);
				//当前选中的位置
				mDatas.get(position).setSelected(true);
				
				adapter.notifyDataSetChanged() ;
				
				//发送选中结果
				Message mMessage = new Message() ;
				mMessage.what = 16 ;
				mMessage.arg1 = typeID ;										//轨道类型
				// arg2 carries the bean's own id, not the row position, so the receiver gets the
				// track id.
				mMessage.arg2 = mDatas.get(position).getId() ;				//哪一项
				mHandler.sendMessage(mMessage) ;
				
				dismiss() ;
			}
			
		}) ;
	}
}
