/*
 * Checks how the document upload screen reacts when a permission is refused. The test denies it on
 * the Robolectric application, then replays the recorded request's result into
 * onRequestPermissionsResult by hand. Refusing the camera must show the warning toast and finish
 * the screen without starting any component. Refusing location on opening must not lead to a
 * second request when the screen pauses and resumes.
 */
package com.solmero.salesapp.docs;

import android.Manifest;
import android.app.Instrumentation;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.solmero.salesapp.R;
import com.solmero.salesapp.ui.documentUpload.DocUploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Permissions denied on the upload screen: a photo one warns and leaves, location is not asked again. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Test
    public void deniedCameraWarnsAndLeaves() {
        DocSteps.login();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        DocUploadActivity upload = DocSteps.openUpload(7001, "Identity", "ID card front");
        RecyclerView grid = (RecyclerView) upload.findViewById(R.id.listView);
        // The second-to-last grid cell is the camera tile, and tapping it is what makes the screen
        // request the camera permission.
        DocSteps.cell(upload, grid, grid.getAdapter().getItemCount() - 2).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(upload).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Only CAMERA is answered as denied and every other permission in the same request as
        // granted, so the outcome is due to the camera alone.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = Manifest.permission.CAMERA.equals(request.requestedPermissions[i])
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        upload.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        assertEquals(upload.getString(R.string.permissoinWarning), ShadowToast.getTextOfLatestToast());
        assertTrue(upload.isFinishing());
        // Drains every intent the screen started; one with a component would mean the screen went
        // on to another activity despite the denial.
        for (android.content.Intent started = shadowOf(upload).getNextStartedActivity(); started != null;
                started = shadowOf(upload).getNextStartedActivity()) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void deniedLocationIsNotAskedAgainWhenTheScreenResumes() {
        DocSteps.login();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DocUploadActivity upload = DocSteps.openUpload(7001, "Identity", "ID card front");
        ShadowActivity.PermissionsRequest request = shadowOf(upload).getLastRequestedPermission();
        // Opening the screen alone asks for fine location, and for nothing else in that request.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        upload.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        // The prompt closing resumes the screen.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(upload);
        instrumentation.callActivityOnResume(upload);
        // The same request object still being the latest proves that resuming made no new request
        // after the denial.
        assertSame(request, shadowOf(upload).getLastRequestedPermission());
        assertFalse(upload.isFinishing());
    }
}
