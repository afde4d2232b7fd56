/*
 * Checks how the storage guide, started with isFirst set to false, handles the permission result.
 * A grant must end the screen with result code 114. A denial must set the STORAGE_PERMISSION_TAG
 * preference only when the system gives no rationale for READ_MEDIA_IMAGES.
 */
package com.talrilia.i4season.uirelated.functionview.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;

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
        // The next button must request storage access, with READ_MEDIA_IMAGES first.
        guide.findViewById(R.id.guide_permission_next).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(guide).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        // The permissions are granted on the application before the result arrives, so any check
        // of the granted state during the result agrees with the result array.
        shadowOf(guide.getApplication()).grantPermissions(request.requestedPermissions);
        guide.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(114, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void denialIsRecordedAsFinalOnlyWhenTheRequestedPermissionGetsNoRationale() {
        Intent intent = new Intent().putExtra("isFirst", false);
        String[] requested = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        GuidePermissionForStorageActivity guide = Robolectric.buildActivity(
                GuidePermissionForStorageActivity.class, intent).setup().get();
        SpUtils spUtils = new SpUtils(guide);
        // a first denial: the system would still ask again
        shadowOf(guide.getPackageManager()).setShouldShowRequestPermissionRationale(requested[0], true);
        // The result goes straight to the activity with request code 0x7C and both permissions
        // denied, and no request is made first. While a rationale would still be shown, the flag
        // stays false.
        guide.onRequestPermissionsResult(0x7C, requested, denied);
        assertFalse(spUtils.getBoolean("STORAGE_PERMISSION_TAG", false));
        // "don't ask again": the homepage sends the user to the app's settings from now on
        shadowOf(guide.getPackageManager()).setShouldShowRequestPermissionRationale(requested[0], false);
        // With no rationale, the same denial now sets the flag to true.
        guide.onRequestPermissionsResult(0x7C, requested, denied);
        assertTrue(spUtils.getBoolean("STORAGE_PERMISSION_TAG", false));
    }
}
