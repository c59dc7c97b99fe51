/*
 * Integer codes shared across the capture package: record results and events, capture and FU
 * states, texture types, and codec start and stop commands. Values repeat across groups (0 is both
 * RECORD_SUCCESS and STATE_START_CAPTURE), so compare a value only with constants of its own
 * group.
 */
package com.video.uxin.ottvideocapture;

public class UtilityDefine {
    public static final int RECORD_SUCCESS = 0;  //开启录制成功
    public static final int RECORD_FAILD  = -1; //开启录制失败
    /**
     * Not an event that gets reported. startCapture stores it as the last event so that the next
     * real event always differs and reaches the callback.
     */
    public static final int NO_ERROR = -101;
    public static final int RECORDING_ABORT = -2;
    public static final int UNKNOW_ERROR    = -100;

    public  static final int STATE_INIT = -1;   //未初始化
    // 视频录制
    public  static final int STATE_START_CAPTURE = 0;  //开始录像
    public  static final int STATE_STOP_CAPTURE  = 1;   //停止录像
    // faceunity
    public  static final int STATE_FU_NOTINITED = -2;  //未进行FU初始化
    public  static final int SUCCESS_FU_INITED  = 1;   //完成FU初始化
    public  static final int STAT_FU_ANIMATION_ACTIVITY   = 2;   //特效动画进行中
    public  static final int STAT_FU_ANIMATION_INACTIVITY = 3;   //无特效操作


    public static final int TYPE_TEXTURE_2D = 0;
    public static final int TYPE_TEXTURE_EXT = 1;

    //soft codec lib
    public static final int START_SOFT_CODEC = 0;
    public static final int STOP_SOFT_CODEC = -1;

    //hardware codec
    public static final int START_HARDWARE_CODEC = 1;
    public static final int STOP_HARDWARE_CODEC = 2;


}
