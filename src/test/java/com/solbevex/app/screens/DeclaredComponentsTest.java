/*
 * Asks the package manager for each listed activity and for the location service. For a component
 * missing from the manifest, getActivityInfo and getServiceInfo throw NameNotFoundException. The
 * test method declares that exception, so it fails the test rather than needing a catch.
 */
package com.solbevex.app.screens;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.solbevex.app.activity.RFIDPanKuReadyActivity;
import com.solbevex.app.activity.ScanActivity;
import com.solbevex.app.activity.function.CameraPapersActivity;
import com.solbevex.app.activity.function.CameraSignInActivity;
import com.solbevex.app.activity.function.PanKuCameraActivity;
import com.solbevex.app.activity.function.RFIDCameraActivity;
import com.solbevex.app.service.LocationServcie;
import com.solbevex.app.workflow.activity.CameraHead2Activity;
import com.solbevex.app.workflow.activity.ElectronicSignatureActivity;
import com.solbevex.app.workflow.activity.PreviewVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric starts a screen whether the manifest declares it or not; a device does not. Each
 * screen and service below must be declared in the manifest, so its caller's Intent reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeclaredComponentsTest {
    @Test
    public void theNewScreensAndTheLocationServiceAreDeclared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        // Two different CameraPapersActivity classes are checked, one from activity.function and
        // one from workflow.activity, hence the fully qualified name.
        for (Class<?> screen : new Class<?>[]{ScanActivity.class, CameraSignInActivity.class, PanKuCameraActivity.class,
                CameraPapersActivity.class, RFIDCameraActivity.class, RFIDPanKuReadyActivity.class,
                com.solbevex.app.workflow.activity.CameraPapersActivity.class, CameraHead2Activity.class,
                ElectronicSignatureActivity.class, PreviewVideoActivity.class}) {
            // The returned info is discarded; only whether the lookup throws matters. Flags 0 are
            // enough because presence is all that is checked.
            packageManager.getActivityInfo(new ComponentName(app, screen), 0);
        }
        // A service lookup is separate from the activity lookups, so the location service needs
        // its own call.
        packageManager.getServiceInfo(new ComponentName(app, LocationServcie.class), 0);
    }
}
