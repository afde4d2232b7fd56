/*
 * Binds a list of WSBean entries to rows of the ws_list_item layout, showing each entry's
 * localized title looked up by its title id and choosing which of two divider views is visible.
 * getView reuses recycled rows through a GridHolder stored as the view tag, so the findViewById
 * lookups run only when a row is first inflated. setmSettingItems swaps the list that getView
 * reads, and WsMainCv follows it with notifyDataSetChanged.
 */
package com.talrilia.i4season.uirelated.functionview.setting.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.functionview.setting.bean.WSBean;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;

import java.util.List;

public class WSAdapter extends ArrayAdapter<WSBean> {
	private Context mContext;
	private List<WSBean> mSettingItems;
	private SpUtils spUtils;

	public WSAdapter(Context context, List<WSBean> mSettingItems) {
		super(context, R.layout.ws_list_item, android.R.id.text1, mSettingItems);
		this.mContext = context;
		this.mSettingItems = mSettingItems;
		this.spUtils=new SpUtils(mContext);
	}
	/**
	 * Message 200 opens the guide-permission screen and then finishes the host, so mContext must
	 * be an Activity for the cast.
	 */
	private Handler mHandler=new Handler(){
		public void dispatchMessage(Message msg){
			switch (msg.what) {
			case 200:
				MainFrameHandleInstance.getInstance().showGuidePermissionActivity(mContext, true);
				((Activity) mContext).finish();
				break;
	         }
		}
	};
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View gridView;
		// convert the item view
		if (mSettingItems != null) {
			int listSize = mSettingItems.size();
			// An out-of-range position, such as 2 on a two-item list, returns convertView
			// unchanged, which may be null.
			if (listSize == 0 || listSize <= position) {
				return convertView;
			}
			if (convertView == null) {
				final GridHolder holder = new GridHolder();
				gridView = ((LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.ws_list_item, parent, false);
				holder.itemName = ((TextView) gridView
						.findViewById(R.id.item_name));
				holder.lines1 = gridView.findViewById(R.id.lines1);
				holder.lines2 = gridView.findViewById(R.id.lines2);
				gridView.setTag(holder);
			} else {
				gridView = convertView;
			}

			final GridHolder holder = (GridHolder) gridView
					.getTag();

			WSBean setItem = mSettingItems.get(position);
			// A null entry leaves whatever title a recycled row last showed.
			if (setItem != null) {
				int titleId = setItem.getTitleId();
				holder.itemName.setText(Strings.getString(titleId,
						mContext));
			}
			// The last row shows lines2 and hides lines1, so on a two-item list position 1 gets
			// lines2 and position 0 gets lines1. Both visibilities are set on every call because
			// recycled rows keep their old state.
			if (position == mSettingItems.size() - 1) {
				holder.lines2.setVisibility(View.VISIBLE);
				holder.lines1.setVisibility(View.GONE);
			} else {
				holder.lines1.setVisibility(View.VISIBLE);
				holder.lines2.setVisibility(View.GONE);
			}
		} else {
			return convertView;
		}
		return gridView;
	}
	public void setmSettingItems(List<WSBean> mSettingItems) {
		this.mSettingItems = mSettingItems;
	}
	/**
	 * Returns true only on API 23 and above when the permission is denied, and false on older
	 * versions; mContext must be an Activity.
	 */
	private boolean checkPermission(String perName){
		boolean result = false;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
        	if(((Activity)mContext).checkSelfPermission(perName) == PackageManager.PERMISSION_DENIED){
        		result = true;
        	}
        	}
		return result;
	}
	/*
	 * 该tag类
	 */
	private class GridHolder {
		TextView itemName;
		View lines1;
		View lines2;
	}
}
