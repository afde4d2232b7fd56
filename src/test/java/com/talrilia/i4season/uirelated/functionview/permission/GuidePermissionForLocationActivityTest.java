/*
 * Checks that the location guide asks for ACCESS_COARSE_LOCATION and still moves on to
 * HomepageActivity when the request comes back cancelled.
 */
package com.talrilia.i4season.uirelated.functionview.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.homepage.HomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GuidePermissionForLocationActivityTest {

    @Test
    public void goesOnToTheHomepageAlsoWhenTheRequestIsCancelled() {
        GuidePermissionForLocationActivity guide = Robolectric.buildActivity(
                GuidePermissionForLocationActivity.class).setup().get();
        // The next button must start the request, with coarse location as the first permission
        // asked for.
        guide.findViewById(R.id.guide_permission_next).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(guide).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        // a cancelled request answers with empty arrays
        guide.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);

        // Even with no permissions and no results, the homepage is started.
        assertEquals(HomepageActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
