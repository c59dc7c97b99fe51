package com.solrino.www.uxinott.modules.talkpage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.modules.register.activity.FaceInActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The face-camera preview on a phone with a back and a front camera.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceInTest {

    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Test
    public void theFrontCameraPreviewsUntilStartIsTapped() {
        Chats.recordingPhone();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);

        Activity preview = host.start(new Intent(RuntimeEnvironment.getApplication(), FaceInActivity.class));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // the camera freed in the background is opened again on return
        host.background(true);
        ReflectionHelpers.setStaticField(ShadowCamera.class, "lastOpenedCameraId", -1);
        host.background(false);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        preview.findViewById(R.id.start_face).performClick();
        host.run(200);
        assertTrue(preview.isDestroyed());
        // without the camera permission the screen asks for it, and the preview opens once allowed
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ReflectionHelpers.setStaticField(ShadowCamera.class, "lastOpenedCameraId", -1);
        Activity asking = host.start(new Intent(RuntimeEnvironment.getApplication(), FaceInActivity.class));
        assertEquals(-1, ShadowCamera.getLastOpenedCameraId());
        ShadowActivity.PermissionsRequest asked = shadowOf(asking).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }
}
