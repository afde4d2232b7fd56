/*
 * Fills a list of subtitle or audio tracks from a SparseArray of beans, one row per entry, with a
 * numbered label and a marker image that is selected for the chosen entry. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.talrilia.i4season.uirelated.filenodeopen.videoplay.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.bean.SubtitleOrAudioBean;

public class SubtitleOrAudioListAdapter extends BaseAdapter{

	private Context mContext ;
	private SparseArray<SubtitleOrAudioBean> mDatas ;
	
	public SubtitleOrAudioListAdapter(Context mContext, SparseArray<SubtitleOrAudioBean> mDatas) {
		super();
		this.mContext = mContext;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		// The count is the array size, but getItem and getView look entries up by key, so
		// positions match entries only when the keys run from 0 to size minus one.
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;

		if (convertView == null) {
			holder = new ViewHolder() ;
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.subtitle_audio_dialog_item, null) ;
			holder.contentTv = (TextView) convertView.findViewById(R.id.tv_SADialog_item_content) ;
			holder.mCheckBox = (ImageView) convertView.findViewById(R.id.iv_SADialog_item) ;
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag() ;
		}
		
		SubtitleOrAudioBean bean = mDatas.get(position) ;
		// Numbering starts at 1: position 0 with content "English" shows as "1.English".
		holder.contentTv.setText((position+1)+"."+bean.getShowContent()) ;
		// Both branches are needed because a recycled row still carries the selected state of the
		// entry it showed before.
		if (bean.isSelected()) {
			holder.mCheckBox.setSelected(true);
		}else {
			holder.mCheckBox.setSelected(false);
		}
		
		
		return convertView;
	}

	class ViewHolder{
		TextView contentTv ;
		ImageView mCheckBox ;
	}
}
