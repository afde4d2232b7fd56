package com.talrilia.i4season.uirelated.functionview.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talrilia.i4season.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GuidePermissionForStorageActivityTest {

    @Test
    public void returns114OnceStorageIsGranted() {
        Intent intent = new Intent().putExtra("isFirst", false);
        GuidePermissionForStorageActivity guide = Robolectric.buildActivity(
                GuidePermissionForStorageActivity.class, intent).setup().get();
        guide.findViewById(R.id.guide_permission_next).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(guide).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        shadowOf(guide.getApplication()).grantPermissions(request.requestedPermissions);
        guide.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(114, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
    }
}
