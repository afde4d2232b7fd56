package com.talrilia.i4season.uirelated.filenodeopen.videoplay.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.widget.ListView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.bean.SubtitleOrAudioBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubtitleOrAudioListDialogTest {

    @Test
    public void aTapMarksOnlyThatEntryAndSends16WithTypeAndId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<int[]> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(new int[]{msg.what, msg.arg1, msg.arg2});
            }
        };
        SparseArray<SubtitleOrAudioBean> datas = new SparseArray<>();
        datas.put(0, new SubtitleOrAudioBean(5, "en", true));
        datas.put(1, new SubtitleOrAudioBean(7, "fr", false));
        datas.put(2, new SubtitleOrAudioBean(9, "de", false));
        SubtitleOrAudioListDialog dialog = new SubtitleOrAudioListDialog(activity, handler, 2, datas);
        dialog.show();
        ListView list = dialog.findViewById(R.id.lv_SADialog_content);
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(datas.get(0).isSelected());
        assertTrue(datas.get(1).isSelected());
        assertFalse(datas.get(2).isSelected());
        assertEquals(1, got.size());
        assertEquals(16, got.get(0)[0]);
        assertEquals(2, got.get(0)[1]);
        assertEquals(7, got.get(0)[2]);
        assertFalse(dialog.isShowing());
    }
}
