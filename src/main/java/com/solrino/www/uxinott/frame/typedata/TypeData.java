/*
 * Shared constants: two type strings for opening the camera or gallery, and an int request code.
 */
package com.solrino.www.uxinott.frame.typedata;

public class TypeData {

    public static final String TYPE_OPEN_CAMERA = "type_open_camera";
    public static final String TYPE_OPEN_GALLERY="type_open_gallery";
    public static final int REQUEST_CODE_CAMERA_GALLERY=0x101;
}
