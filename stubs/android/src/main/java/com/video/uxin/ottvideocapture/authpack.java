/*
 * Stand-in for FaceUnity's licence key class. FaceUnity generates an `authpack` class holding the
 * key bytes for each licensee, to be placed in the app's own package. This build has no licence:
 * A() returns no key (null), which the FaceUnity stand-in (com.faceunity.wrapper.faceunity)
 * accepts like everything else. No key is made up here.
 */
package com.video.uxin.ottvideocapture;

/**
 * The licence key handed to faceunity.fuSetup.
 */
public class authpack {

    /**
     * The key bytes; null, as no licence is available.
     */
    public static byte[] A() {
        return null;
    }
}
