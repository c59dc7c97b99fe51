package com.solrino.www.uxinott.modules.talkpage;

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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
    }
}
