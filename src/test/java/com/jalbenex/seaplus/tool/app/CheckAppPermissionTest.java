/*
 * Checks CheckAppPermission.hasPermissions against Robolectric's shadow application, where one
 * permission is granted and another denied. The answer is expected to be true only when every
 * named permission is granted, and true for a null context.
 */
package com.jalbenex.seaplus.tool.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckAppPermissionTest {

    @Test
    public void hasPermissionsOnlyWhenAllAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);

        assertTrue(CheckAppPermission.hasPermissions(app, Manifest.permission.SEND_SMS));
        assertFalse(CheckAppPermission.hasPermissions(app, Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE));
        // The same denied permission is expected to pass once the context is null.
        assertTrue(CheckAppPermission.hasPermissions(null, Manifest.permission.READ_PHONE_STATE));
    }
}
