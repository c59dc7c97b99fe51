/*
 * Stand-in, on the Robolectric host, for the device's native library folder. Fresco.initialize
 * asks SoLoader to index the app's native libraries, which a JVM host has none of (the folder is
 * not even set). Here SoLoader starts in its own test mode instead: nothing native is indexed or
 * loaded at start.
 */
package com.facebook.soloader;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * SoLoader without a native library folder.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        // The context and flags are ignored, unlike SoLoader's own init.
        SoLoader.setInTestMode();
    }
}
