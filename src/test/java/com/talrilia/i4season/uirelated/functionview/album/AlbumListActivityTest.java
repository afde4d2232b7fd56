/*
 * Checks the album screen built over the camera save folder. It lists the photos and videos found
 * there, newest modification time first, and shows an empty marker when nothing is listed. A video
 * is opened in VideoPlayerNewActivity and a photo in PhotoPreviewActivity. The files are written
 * straight into AppPathInfo.getSaveCameraDataPath(), and the grid's adapter items are read back by
 * position as FileNode objects.
 */
package com.talrilia.i4season.uirelated.functionview.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.logicrelated.conversionutil.DataContants;
import com.talrilia.i4season.logicrelated.fileacceptandoperation.bean.FileNode;
import com.talrilia.i4season.uirelated.filenodeopen.photopreview.PhotoPreviewActivity;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.VideoPlayerNewActivity;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppPathInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {

    /**
     * The listing tests need only the name and the modification time, so three bytes will do. The
     * time is set explicitly so the grid order is fixed.
     */
    private static File saveFile(String name, long time) throws IOException {
        File file = new File(AppPathInfo.getSaveCameraDataPath(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        file.setLastModified(time);
        return file;
    }

    private static FileNode node(GridView grid, int position) {
        return (FileNode) grid.getAdapter().getItem(position);
    }

    @Test
    public void listsSavedPhotosAndVideosNewestFirst() throws IOException {
        // Built before any file is saved, so the grid is empty and the empty marker shows.
        AlbumListActivity empty = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        assertEquals(0, ((GridView) empty.findViewById(R.id.album_grid)).getCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.album_empty).getVisibility());

        saveFile("Photo_1.jpg", 1000000L);
        File video = saveFile("Video_3.mp4", 3000000L);
        saveFile("Photo_2.jpg", 2000000L);
        // notes.txt has the newest time but is neither photo nor video. That leaves three items,
        // ordered 3000000, 2000000 and 1000000 ms.
        saveFile("notes.txt", 4000000L);
        AlbumListActivity album = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        GridView grid = album.findViewById(R.id.album_grid);
        assertEquals(3, grid.getCount());
        assertEquals("Video_3.mp4", node(grid, 0).getName());
        assertEquals(DataContants.VIDEO_TYPE, node(grid, 0).getType());
        assertEquals("Photo_2.jpg", node(grid, 1).getName());
        assertEquals(DataContants.PHOTO_TYPE, node(grid, 1).getType());
        assertEquals("Photo_1.jpg", node(grid, 2).getName());
        assertEquals(View.GONE, album.findViewById(R.id.album_empty).getVisibility());

        // a video is handed to the player
        grid.performItemClick(null, 0, 0);
        // The clicked video becomes the static currentFileNode that the player reads, and the
        // player activity is started.
        assertEquals(video.getAbsolutePath(), VideoPlayerNewActivity.currentFileNode.getPath());
        assertEquals(VideoPlayerNewActivity.class.getName(),
                shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * NATIVE graphics mode makes Bitmap compress and decode real, so the preview can load the 40
     * by 30 JPEG and report its width.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoDeletedInPreviewLeavesAlbum() throws IOException {
        saveFile("Photo_1.jpg", 1000000L);
        // Photo_2.jpg keeps the current time as its modification time, which is newer than
        // Photo_1's 1000000 ms, so it is item 0.
        File photo = new File(AppPathInfo.getSaveCameraDataPath(), "Photo_2.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AlbumListActivity album = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        GridView grid = album.findViewById(R.id.album_grid);

        grid.performItemClick(null, 0, 0);
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), intent.getStringExtra(PhotoPreviewActivity.PHOTO_PATH));

        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        assertEquals(40, ((ImageView) preview.findViewById(R.id.photo_preview_img)).getDrawable().getIntrinsicWidth());
        preview.findViewById(R.id.photo_preview_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(photo.exists());
        assertTrue(preview.isFinishing());
        // After the preview deletes the file and finishes, the same grid object shows only
        // Photo_1, so the album refreshed its list without being built again.
        assertEquals(1, grid.getCount());
        assertEquals("Photo_1.jpg", node(grid, 0).getName());
    }
}
