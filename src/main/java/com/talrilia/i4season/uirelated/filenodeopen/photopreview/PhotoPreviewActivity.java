/*
 * Shows one photo, named by the path in the PHOTO_PATH extra, in a zoomable view with back and
 * delete buttons. The whole file is decoded into a bitmap once, in onCreate. Delete records the
 * file's details, removes the file, sends a delete notice with those details through
 * MainFrameHandleInstance so other screens can drop the photo, and then closes the screen.
 */
package com.talrilia.i4season.uirelated.filenodeopen.photopreview;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrilia.i4season.R;
import com.talrilia.i4season.logicrelated.conversionutil.DataContants;
import com.talrilia.i4season.logicrelated.fileacceptandoperation.bean.FileNode;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.view.TransformativeImageView2;

import java.io.File;

/**
 * 照片预览：双指缩放，可删除
 */
public class PhotoPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    //相册传入的照片路径
    public static final String PHOTO_PATH = "PHOTO_PATH";

    private File mPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);

        // The caller must put PHOTO_PATH in the intent, because the path is the only input and
        // every later step reads this File.
        mPhotoFile = new File(getIntent().getStringExtra(PHOTO_PATH));

        ImageView back = findViewById(R.id.app_topbar_left_image);
        TextView title = findViewById(R.id.app_topbar_center_text);
        TextView delete = findViewById(R.id.photo_preview_delete);
        TransformativeImageView2 photoView = findViewById(R.id.photo_preview_img);
        back.setImageResource(R.drawable.ic_back);
        title.setText(mPhotoFile.getName());
        delete.setText(Strings.getString(R.string.App_Photo_Delete, this));
        // Decodes the file at full size in one step; if the file cannot be decoded, decodeFile
        // returns null and the view is left without an image.
        photoView.setImageBitmap(BitmapFactory.decodeFile(mPhotoFile.getAbsolutePath()));
        back.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.photo_preview_delete:
                // The node is built before the delete because length() and lastModified() return 0
                // once the file is gone, so the notice would otherwise carry a size and time of 0.
                FileNode fileNode = new FileNode(mPhotoFile.getAbsolutePath(), mPhotoFile.getName(),
                        mPhotoFile.length(), mPhotoFile.lastModified(), DataContants.PHOTO_TYPE);
                // The result of delete is not checked, so the notice is sent and the screen closes
                // either way.
                mPhotoFile.delete();
                MainFrameHandleInstance.getInstance().sendPhotoDeleteBoradcastNotify(fileNode);
                finish();
                break;
        }
    }
}
