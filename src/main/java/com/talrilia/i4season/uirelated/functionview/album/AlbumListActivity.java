/*
 * Lists the photos and videos saved in the camera folder as a grid of thumbnails, sorted by the
 * app-wide sort setting, and opens a tapped item in the video player or the photo preview.
 * mFileNodes is the single list that the adapter, the tap handler and the delete receiver all
 * read, and a grid position is always an index into it. onCreate finds the views, then loads and
 * sorts the list, then registers the receiver. The receiver stays registered until onDestroy, so
 * photos deleted in the preview are removed from the grid while it is hidden.
 */
package com.talrilia.i4season.uirelated.functionview.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.talrilia.i4season.R;
import com.talrilia.i4season.logicrelated.conversionutil.DataContants;
import com.talrilia.i4season.logicrelated.fileacceptandoperation.bean.FileNode;
import com.talrilia.i4season.uirelated.filenodeopen.photopreview.PhotoPreviewActivity;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.VideoPlayerNewActivity;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.function.AdapterType;
import com.talrilia.i4season.uirelated.otherabout.function.Power7AudioSupportFormat;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppPathInfo;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * 相册：相机保存的照片和视频
 */
public class AlbumListActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private GridView mAlbumGrid;
    private TextView mEmptyTv;
    /**
     * Grid positions are indexes into this list, so every change to it must be followed by
     * notifyDataSetChanged and reflashEmptyView.
     */
    private ArrayList<FileNode> mFileNodes = new ArrayList<>();
    private AlbumAdapter mAlbumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);

        SystemUtil.setStatusBarColor(this);  //设置沉侵式效果

        // Must run before initData, which sets texts on these views and the adapter on the grid.
        initView();
        initData();
        // Registered here and unregistered in onDestroy, so deletes are heard for as long as the
        // activity exists, even while the preview covers it.
        registerBoadcastReceiverHandle();  //注册广播
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mBack = findViewById(R.id.app_topbar_left_image);
        mTitle = findViewById(R.id.app_topbar_center_text);
        mAlbumGrid = findViewById(R.id.album_grid);
        mEmptyTv = findViewById(R.id.album_empty);
        mBack.setImageResource(R.drawable.ic_back);
        mBack.setOnClickListener(this);
        mAlbumGrid.setOnItemClickListener(this);
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.App_Lable_Album, this));
        mEmptyTv.setText(Strings.getString(R.string.App_Album_Empty, this));

        // Only the folder's direct entries are read; listFiles gives null when the path is not a
        // readable directory, and then the list stays empty and the empty text shows.
        File[] files = new File(AppPathInfo.getSaveCameraDataPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                int type;
                // The video test comes first: any name whose type mark has a SUPPORT_VIDEO bit
                // counts as a video, whatever its suffix.
                if ((AdapterType.getFileTypeMarked(name) & Power7AudioSupportFormat.SUPPORT_VIDEO) != 0) {  //可播放的视频
                    type = DataContants.VIDEO_TYPE;
                } else if (name.toLowerCase(Locale.ROOT).endsWith(Constant.SAVE_PHOTO_SUFFIX)) {
                    type = DataContants.PHOTO_TYPE;
                } else {
                    // Files that are neither kind are left out of the grid entirely.
                    continue;
                }
                // Size and modification time are read once here for sorting and are not refreshed
                // later.
                mFileNodes.add(new FileNode(file.getAbsolutePath(), name, file.length(), file.lastModified(), type));
            }
        }
        // The sort setting is read at this moment; if it changes later, this list is not sorted
        // again.
        Collections.sort(mFileNodes, (a, b) -> compareNode(a, b));

        mAlbumAdapter = new AlbumAdapter();
        mAlbumGrid.setAdapter(mAlbumAdapter);
        reflashEmptyView();
    }

    /**
     * 按 DataContants.CURRENT_SORT_TYPE 排序
     */
    private static int compareNode(FileNode a, FileNode b) {
        // Each DOWN case swaps a and b to reverse the order, e.g. sizes 10 and 20 under SIZE_DOWN
        // give Long.compare(20, 10) = 1, so 20 sorts first; any unknown value falls to the
        // default, newest first.
        switch (DataContants.CURRENT_SORT_TYPE) {
            case DataContants.SSS_SORT_TIME_UP:
                return Long.compare(a.getTime(), b.getTime());
            case DataContants.SSS_SORT_NAME_DOWN:
                // Case is ignored, so "a.jpg" and "A.jpg" compare equal and keep their listing
                // order, because Collections.sort is stable.
                return b.getName().compareToIgnoreCase(a.getName());
            case DataContants.SSS_SORT_NAME_UP:
                return a.getName().compareToIgnoreCase(b.getName());
            case DataContants.SSS_SORT_TYPE_DOWN:
                return Integer.compare(b.getType(), a.getType());
            case DataContants.SSS_SORT_TYPE_UP:
                return Integer.compare(a.getType(), b.getType());
            case DataContants.SSS_SORT_SIZE_DOWN:
                return Long.compare(b.getSize(), a.getSize());
            case DataContants.SSS_SORT_SIZE_UP:
                return Long.compare(a.getSize(), b.getSize());
            default:  //SSS_SORT_TIME_DOWN
                return Long.compare(b.getTime(), a.getTime());
        }
    }

    private void reflashEmptyView() {
        mEmptyTv.setVisibility(mFileNodes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:  //返回上一个界面
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mFileNodes directly, because the adapter maps each position to the
        // same index.
        FileNode fileNode = mFileNodes.get(position);
        if (fileNode.getType() == DataContants.VIDEO_TYPE) {
            // The player receives the file through this static field, set before the player
            // starts, and not through intent extras.
            VideoPlayerNewActivity.currentFileNode = fileNode;
            MainFrameHandleInstance.getInstance().showVideoPlayerActivity(this);
            return;
        }
        // Anything that is not a video here is a photo, since initData admits only those two
        // types.
        Bundle bundle = new Bundle();
        bundle.putString(PhotoPreviewActivity.PHOTO_PATH, fileNode.getPath());
        MainFrameHandleInstance.getInstance().showPhotoPreviewActivity(this, bundle);
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFileNodes.size();
        }

        @Override
        public Object getItem(int position) {
            return mFileNodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, so the thumbnail and the video marker are set again for
            // every position; the marker must be set both ways or a recycled cell would keep its
            // old state.
            if (convertView == null) {
                convertView = LayoutInflater.from(AlbumListActivity.this).inflate(R.layout.album_grid_item, parent, false);
            }
            FileNode fileNode = mFileNodes.get(position);
            ImageView thumb = convertView.findViewById(R.id.album_item_img);
            // Glide is tied to this activity's lifecycle, and a new load into a recycled ImageView
            // replaces the request that view had before.
            Glide.with(AlbumListActivity.this).load(new File(fileNode.getPath())).centerCrop().into(thumb);
            convertView.findViewById(R.id.album_item_video).setVisibility(
                    fileNode.getType() == DataContants.VIDEO_TYPE ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    /**
     * 注册广播监听：预览界面删除的照片从列表移除
     */
    private AlbumRegisterReceiver mRegisterBoadcastReceiver = null;

    public void registerBoadcastReceiverHandle() {
        IntentFilter filter = new IntentFilter();
        // The same literal action is checked in onReceive and must match the sender's action
        // exactly.
        filter.addAction("PHOTO_PREVIEW_DELETE_NOTIFY");  //照片删除
        mRegisterBoadcastReceiver = new AlbumRegisterReceiver();
        // On Android 13 and later, a receiver registered at runtime must state whether it is
        // exported; NOT_EXPORTED keeps other apps from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mRegisterBoadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mRegisterBoadcastReceiver, filter);
        }
    }

    private class AlbumRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("PHOTO_PREVIEW_DELETE_NOTIFY".equals(intent.getAction())) {
                // The extra is a deserialized copy of the FileNode, so the entry is matched by its
                // path, not by object identity.
                FileNode deleteNode = (FileNode) intent.getSerializableExtra("PHOTO_PREVIEW_DELETE_INFO");
                // Only the first entry with that path is removed; paths in the list are unique
                // because they come from a single directory listing.
                for (int i = 0; i < mFileNodes.size(); i++) {
                    if (mFileNodes.get(i).getPath().equals(deleteNode.getPath())) {
                        mFileNodes.remove(i);
                        break;
                    }
                }
                // Both refreshes run even when no entry matched.
                mAlbumAdapter.notifyDataSetChanged();
                reflashEmptyView();
            }
        }
    }
}
