/*
 * Runs a camera capture and streaming pipeline: it builds GPUImage filter chains for a
 * GLSurfaceView preview, opens the camera once runtime permissions are granted, and starts or
 * stops video and audio capture through either the VideoMux soft-codec path or the
 * TextureMovieEncoder hardware path. InitVideo must run before onCameraOpen and before any FU
 * effect is enabled, because it sizes the surface, hands the surface to GPUImage and creates the
 * FU filter. The flags for the FU filter, the graffiti overlay and the chosen effect index are
 * shared state, and each toggle rebuilds the whole filter group through setFilter. While capture
 * runs, the current group carries a frame callback that pushes every rendered frame to VideoMux
 * with a pts from PtsUtil. Outcomes reach the caller as event codes through a static callback that
 * drops a code equal to the last one sent.
 */
package com.video.uxin.ottvideocapture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.video.uxin.ottvideocapture.video.EncoderConfig;
import com.video.uxin.ottvideocapture.video.TextureMovieEncoder;

import java.io.File;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.FWLomofiFilter;
import jp.co.cyberagent.android.gpuimage.FWSierraFilter;
import jp.co.cyberagent.android.gpuimage.FWValenciaFilter;
import jp.co.cyberagent.android.gpuimage.FWXproIIFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBeautifyFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExtFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFUFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGraffitiFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNaturoFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.GPUImageRevertFilter;

public class OttLivePlayerManage
{
	/**
	 * Receives the event codes sent by reportEvent; a code equal to the previous one is not
	 * delivered again.
	 */
	public interface CaptureCallBack
	{
		 public void onCallBack(int event);
	}
	private final String TAG = "OttLivePlayerManage";
	private Activity m_Active = null;
	private AudioCaptureManage m_audioManage = null;
	private GPUImage m_gpuImage = null;
	private GLSurfaceView m_glSurfaceView = null;
	private CameraLoader m_cameraLoader = null;
	private int m_iCameraPreviewWidth = 640;
	private int m_iCameraPreviewHeight = 480;
	/**
	 * Output height, which may differ from the camera height: InitVideo sets it to the preview
	 * height, or to 360 in widescreen mode with a 480 height.
	 */
	private int m_iCameraShowHeight = 360;
	private int m_iCameraPreviewFps = 30;
	private int m_iVideoBitrate = 400000;
	/**
	 * Read by both startCapture and stopCapture to pick the soft or hardware path, so it must not
	 * change between a start and its stop.
	 */
	private boolean m_bIfSoftCode = true;
	private int m_iVideoComplixty = 1;

	private int m_iAudioSamleRate = 44100;
	private int m_iBitDepth = 16;
	private int m_iChannels = 1;
	private int m_iAudioEncodeBitrate = 64000;
	/**
	 * Static, so constructing another instance replaces the callback for every instance.
	 */
	private static CaptureCallBack m_callBack = null;
	/**
	 * startCapture resets this to NO_ERROR, so a RECORD_SUCCESS or RECORD_FAILD seen in an earlier
	 * session is delivered again.
	 */
	private static int m_lastEvent = UtilityDefine.UNKNOW_ERROR;
	private final String SDK_VERSION = "v1.1.5";
	/**
	 * Lock held by startCapture and stopCapture so a start and a stop never interleave.
	 */
	private Object oCapture = new Object();
	/**
	 * Set only on the soft path at start, and passed to both video and audio capture as their
	 * shared time base.
	 */
	private long m_startEncodePts = -1;
	/**
	 * True only between a successful start and a stop; setFilter and setGaussionFilter read it to
	 * decide whether a rebuilt group gets the frame callback.
	 */
	private boolean m_bStartCapture = false;
	private int m_iStatues = UtilityDefine.STATE_INIT;

	private String[] m_sFUInitData = null;
	private byte[] m_authPackage = null;
	
	private  GPUImageFilter m_gpuFilter = new GPUImageNaturoFilter();
	private  GPUImageGraffitiFilter m_GraffitiFilter = new GPUImageGraffitiFilter();
	private  GPUImageExtFilter m_ExtFilter = new GPUImageExtFilter();
	/**
	 * Two-input blend of the graffiti filter with grey.png; it stays null if the asset cannot be
	 * opened.
	 */
	private  GPUImageFilter m_GraffitiTwoInputFilter = null;


	private GPUImageFUFilter m_fuFilter = null;
	/**
	 * Front camera uses 90 degrees and back camera 270; one of them follows the FU filter in the
	 * chain.
	 */
	private GPUImageRevertFilter m_RotateFilter = new GPUImageRevertFilter(90);
	private GPUImageRevertFilter m_RotateRevertFilter = new GPUImageRevertFilter(270);
	/**
	 * -1 means no effect filter; it is the value re-applied when another toggle rebuilds the
	 * chain.
	 */
	private int m_iFilterIndex = -1;
	/**
	 * Replaced by a new object on every rebuild, so start and stop attach or detach the callback
	 * on whichever group is current.
	 */
	private GPUImageFilterGroup m_gpuFIlterGroup = null;
	private boolean m_bEnableGraffiti = false;
	private boolean m_bGraffitiPreview = false;

	private boolean m_bEnableFUFilter = false;

	public String getSdkVersion()
	{
		return SDK_VERSION;
	}

	public OttLivePlayerManage(Activity act,GLSurfaceView surfaceView,CaptureCallBack callBack)
	{
		m_Active = act;
		m_glSurfaceView = surfaceView;
		m_callBack = callBack;
		m_gpuImage = new GPUImage(act);
		try {
			m_GraffitiTwoInputFilter = GPUImageFilterTools.createTwoBlendFilter(m_GraffitiFilter,act.getAssets().open("grey.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public Context getMainContext() {
		return m_Active;
	}

	public void faceUnityInit(String[] szDataFile, byte[] authPackage){
		LogUtil.i(TAG, "come into faceUnityInit");
		m_gpuImage.faceUnityInit(szDataFile, authPackage);
		LogUtil.i(TAG, "come out faceUnityInit");
	}

	public int addFUAnimation(String[]szAnimation){
		LogUtil.i(TAG, "come into addFUAnimation");
		m_gpuImage.addFUAnimation(szAnimation);
		LogUtil.i(TAG, "come out addFUAnimation");

		return 0;
	}

	/**
	 * setFUAnimation(-1) runs first, so the chain drops the FU filter before FUDestroy is called.
	 */
	public int destroyFUAnimation(){
		LogUtil.i(TAG, "come into destroyFUAnimation");
		setFUAnimation(-1);
		int ret = m_gpuImage.FUDestroy();
		LogUtil.i(TAG, "come out destroyFUAnimation");
		return ret;
	}


	public void setM_iVideoComplixty(int m_iVideoComplixty) {
		this.m_iVideoComplixty = m_iVideoComplixty;
	}

	/**
	 * Example: 640x480 at 30 fps with bWidescreen true gives show height 360 and a fixed surface
	 * size of 360x640, with width and height swapped for portrait output.
	 */
	public void InitVideo(int width,int height,int fps, int bitRate,boolean bWidescreen)
	{
		LogUtil.i(TAG,"InitVideo width: "+width+" height: "+height+
				" fps: "+fps+" bitRate: "+bitRate + " bWidescreen " + bWidescreen);
		
		m_iCameraPreviewWidth = width;
		m_iCameraPreviewHeight = height;
		m_iCameraShowHeight = m_iCameraPreviewHeight;
		m_iCameraPreviewFps = fps;
		m_iVideoBitrate = bitRate;
		
		// Only a 480 height is cropped to 360; other heights keep the full height even in
		// widescreen mode.
		if(true ==bWidescreen  &&  480 == height)
		{
			m_iCameraShowHeight = 360;
			LogUtil.i(TAG,"Widescreen model, height "+height+" set show height "+m_iCameraShowHeight);
		}
		LogUtil.i(TAG,"setFixedSize widht "+m_iCameraShowHeight+"  height "+m_iCameraPreviewWidth); 
		m_glSurfaceView.getHolder().setFixedSize(m_iCameraShowHeight, m_iCameraPreviewWidth);
		m_gpuImage.setGLSurfaceView(m_glSurfaceView);

		// Created only once, so a later InitVideo call with other sizes does not resize the FU
		// filter.
		if(m_fuFilter == null)
			m_fuFilter = new GPUImageFUFilter(m_gpuImage.getFUHandle(),m_iCameraPreviewWidth,m_iCameraShowHeight,1);
	}
	
	public void InitAudio(int samplerate,int bitdepth, int channels, int bitRate)
	{
		LogUtil.i(TAG,"InitAudio samplerate: "+samplerate+" bitdepth: "+bitdepth+
				" channels: "+channels+" bitRate: "+bitRate);
		m_iAudioSamleRate = samplerate;
		m_iBitDepth = bitdepth;
		m_iChannels = channels;
		m_iAudioEncodeBitrate = bitRate;
	}
	
	private void setEncodeMode(boolean bSoft)
	{
		LogUtil.i(TAG,"setEncodeMode bSoft "+bSoft);
		m_bIfSoftCode = bSoft;
	}

	
	/**
	 * Returns 0 on success and -1 on failure, reporting RECORD_SUCCESS or RECORD_FAILD. A second
	 * start while already started is refused.
	 */
	public int startCapture(String url)
	{
		synchronized (oCapture)
		{
			LogUtil.i(TAG,"come into startCapture--------------");
			if(m_iStatues == UtilityDefine.STATE_START_CAPTURE)
			{
				LogUtil.e(TAG,"status STATE_START_CAPTURE , can't start capture again!come out startCapture----");
				reportEvent(UtilityDefine.RECORD_FAILD);
				return -1;
			}
			m_iStatues = UtilityDefine.STATE_START_CAPTURE;
			// Clears the timestamps so frame pts values for this session start afresh.
			PtsUtil.getInstance().clearPts();
			
			m_lastEvent = UtilityDefine.NO_ERROR;
			if(true == m_bIfSoftCode)
			{
				VideoMux.getInstance().FfmpegSetLogLevel(1);
				m_startEncodePts = System.currentTimeMillis();

				VideoMux.MuxParam param = VideoMux.getInstance().new MuxParam();
				param.has_video = 1;
				param.audio_bitrate = m_iAudioEncodeBitrate;
				param.channels = m_iChannels;
				param.samples = m_iAudioSamleRate;
				// Width and height are swapped here to match the portrait surface size set in
				// InitVideo.
				param.width = m_iCameraShowHeight;
				param.height = m_iCameraPreviewWidth;
				param.video_bitrate = m_iVideoBitrate;
				param.video_complexity = m_iVideoComplixty;
				param.url = url;
				if(VideoMux.getInstance().FfmpegInit(param) < 0)
				{
					LogUtil.i(TAG,"VideoMux.getInstance().FfmpegInit failed! come out startCapture----");
					reportEvent(UtilityDefine.RECORD_FAILD);
					return -1;
				}

				setCaptureVideo(UtilityDefine.START_SOFT_CODEC);
				// Video capture is already switched on here when audio fails, so it is switched
				// off again, the muxer uninitialised and the status set to stopped.
				if(setCaptureAudio(UtilityDefine.START_SOFT_CODEC) < 0)
				{
					LogUtil.i(TAG,"setCaptureAudio start failed!report RECORD_FAILD come out startCapture----");
					setCaptureVideo(UtilityDefine.STOP_SOFT_CODEC);
					VideoMux.getInstance().FfmpegUninit();
					m_iStatues = UtilityDefine.STATE_STOP_CAPTURE;
					reportEvent(UtilityDefine.RECORD_FAILD);
					return -1;
				}
			}
			else
			{
				// On the hardware path the url is treated as a file path for the encoder output.
				TextureMovieEncoder.initialize(m_Active);
				GPUImageRenderer.setEncoderConfig(new EncoderConfig(new File(url),
						m_iCameraShowHeight,m_iCameraPreviewWidth,
						m_iVideoBitrate));

				setCaptureVideo(UtilityDefine.START_HARDWARE_CODEC);
				// On an audio start failure the hardware path stops video again and reports -1.
				if(setCaptureAudio(UtilityDefine.START_HARDWARE_CODEC) < 0)
				{
					LogUtil.i(TAG,"setCaptureAudio start failed!report RECORD_FAILD come out startCapture----");
					setCaptureVideo(UtilityDefine.STOP_HARDWARE_CODEC);
					m_iStatues = UtilityDefine.STATE_STOP_CAPTURE;
					reportEvent(UtilityDefine.RECORD_FAILD);
					return -1;
				}
			}

			// Success is reported before m_bStartCapture is set and the callback is attached, so
			// frames begin flowing to VideoMux only after this point.
			reportEvent(UtilityDefine.RECORD_SUCCESS);
			m_bStartCapture = true;
			if(m_gpuFIlterGroup != null)
			{
				m_gpuFIlterGroup.setFrameCallback(mFrameCallback);
			}
			LogUtil.i(TAG,"come out startCapture--------------");
		}
		return 0;
	}
	
	/**
	 * A repeated stop is only logged; the full teardown still runs on the path selected by
	 * m_bIfSoftCode.
	 */
	public void stopCapture()
	{
		synchronized (oCapture)
		{
			LogUtil.i(TAG,"come into stopCapture--------------");
			if(m_iStatues == UtilityDefine.STATE_STOP_CAPTURE)
				LogUtil.e(TAG,"m_iStatues STATE_STOP_CAPTURE, stop again! not necessary");
			m_iStatues = UtilityDefine.STATE_STOP_CAPTURE;

			m_bStartCapture = false;
			if(m_gpuFIlterGroup != null)
			{
				m_gpuFIlterGroup.setFrameCallback(null);
			}

			if(true == m_bIfSoftCode)
			{
				setCaptureVideo(UtilityDefine.STOP_SOFT_CODEC);
				setCaptureAudio(UtilityDefine.STOP_SOFT_CODEC);
				VideoMux.getInstance().FfmpegUninit();
			}
			else
			{
				setCaptureVideo(UtilityDefine.STOP_HARDWARE_CODEC);
				setCaptureAudio(UtilityDefine.STOP_HARDWARE_CODEC);
			}
			LogUtil.i(TAG,"come out stopCapture--------------");
		}
	}

	/**
	 * Synchronized on the class because the callback and last event are static. Example:
	 * RECORD_FAILD sent twice in a row reaches the callback once.
	 */
	public static synchronized void reportEvent(int id)
	{
		if( (null != m_callBack) && (id != m_lastEvent))
		{
			m_lastEvent = id;
			LogUtil.i("OttLivePlayerManage","report event "+id);
			m_callBack.onCallBack(id);
		}
	}

	private  void  setCaptureVideo(int record)
	{
		LogUtil.i(TAG,"setCaptureVideo "+record);
		GPUImageRenderer.setCaptureVideo(record,m_startEncodePts);
	}
	
	/**
	 * Creates AudioCaptureManage lazily from the current audio settings, so InitAudio called after
	 * the first capture does not change it. Any code other than the two start codes is treated as
	 * a stop. Returns -1 only when starting fails.
	 */
	private int  setCaptureAudio(int record)
	{
		LogUtil.i(TAG,"setCaptureAudio "+record);
		if(m_audioManage == null)
		{
			m_audioManage = new AudioCaptureManage(m_iAudioSamleRate,
					m_iBitDepth,m_iChannels,m_iAudioEncodeBitrate);
		}
		if(UtilityDefine.START_HARDWARE_CODEC == record || UtilityDefine.START_SOFT_CODEC == record)
		{
			if(m_audioManage.StartAudioCapture(record,m_startEncodePts) < 0)
			{
				LogUtil.i(TAG,"StartAudioCapture failed");
				return -1;
			}
		}
		else
		{
			m_audioManage.stopAudioCapture(record);
		}

		return 0;
	}
	
	/**
	 * Rebuilds the chain with the same effect so the rotation filter matches the new camera
	 * facing.
	 */
	public void switchCamera()
	{
		LogUtil.i(TAG,"come into switchCamera");
		if(null != m_cameraLoader)
		{
			m_cameraLoader.switchCamera();
			setFilter(m_iFilterIndex);
		}
		
		LogUtil.i(TAG,"come out switchCamera");
	}
	
	/**
	 * Chain order is the FU filter plus rotation (or the ext filter), then the optional effect,
	 * then the graffiti blend. Returns -1 when the GPUImage is null or the number is outside -1 to
	 * 4. An unknown number returns before the group is installed and before m_iFilterIndex
	 * changes.
	 */
	public synchronized int setFilter(int number)
	{
		LogUtil.i(TAG, "setFilter number " + number);
		if(null == m_gpuImage)
		{
			LogUtil.e(TAG,"m_gpuImage is null!!");
			return -1;
		}

		// Assets for the blend textures used by cases 2 and 3.
		AssetManager assetMng = m_Active.getResources().getAssets();

		m_gpuFIlterGroup = new GPUImageFilterGroup();
		// Set before filters are added and set again before install, so the group carries the
		// current preview flag either way.
		m_gpuFIlterGroup.setGraffitiPreview(m_bGraffitiPreview);
		if(true == m_bEnableFUFilter)
		{
			m_gpuFIlterGroup.addFilter(m_fuFilter);
			// Without a camera loader the back-camera rotation is used.
			if(m_cameraLoader != null && m_cameraLoader.isFrontCamera())
				m_gpuFIlterGroup.addFilter(m_RotateFilter);
			else
				m_gpuFIlterGroup.addFilter(m_RotateRevertFilter);
		}
		else
		{
			m_gpuFIlterGroup.addFilter(m_ExtFilter);
		}
		switch (number)
		{
			case -1:
				m_gpuFilter = null;
				LogUtil.i(TAG,"cancel all filter");
				break;
			case 0:
				m_gpuFilter = new GPUImageBeautifyFilter();
				break;
			case 1:
				m_gpuFilter = new FWLomofiFilter();
				break;
			case 2:
				try
				{
					m_gpuFilter= GPUImageFilterTools.createFourBlendFilter(
							new FWSierraFilter(),assetMng.open("sierraVignette.png"),
							assetMng.open("overlayMap.png"),assetMng.open("sierraMap.png"));
				}	catch (IOException e){
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					m_gpuFilter = GPUImageFilterTools.createThreeBlendFilter(new FWValenciaFilter(),
							assetMng.open("valenciaMap.png"),
							assetMng.open("valenciaGradientMap.png"));
				}	catch (IOException e){
					e.printStackTrace();
				}
				break;
			case 4:
				m_gpuFilter = new FWXproIIFilter();
				break;
			default:
				return -1;
		}

		if(m_gpuFilter != null)
			m_gpuFIlterGroup.addFilter(m_gpuFilter);

		if(true == m_bEnableGraffiti)
			m_gpuFIlterGroup.addFilter(m_GraffitiTwoInputFilter);
		// Stored so a later rebuild from the FU, graffiti or camera toggles re-applies the same
		// effect.
		m_iFilterIndex = number;
		// A rebuild during capture moves the callback to the new group; otherwise the new group
		// has none.
		if(m_bStartCapture)
			m_gpuFIlterGroup.setFrameCallback(mFrameCallback);
		else
			m_gpuFIlterGroup.setFrameCallback(null);
		m_gpuFIlterGroup.setGraffitiPreview(m_bGraffitiPreview);

		m_gpuImage.setFilter(m_gpuFIlterGroup);
			
		return 0;
	}

	/**
	 * Builds the same base chain as setFilter but puts a Gaussian blur with blurSize where the
	 * effect would go. m_iFilterIndex is not changed, so a later setFilter rebuild replaces the
	 * blur with the stored effect.
	 */
	public synchronized int setGaussionFilter(boolean useGaussionFilter, float blurSize) {
		LogUtil.i(TAG, "setGaussionFilter  " + useGaussionFilter);
		if(null == m_gpuImage)
		{
			LogUtil.e(TAG,"m_gpuImage is null!!");
			return -1;
		}
		AssetManager assetMng = m_Active.getResources().getAssets();

		m_gpuFIlterGroup = new GPUImageFilterGroup();
		m_gpuFIlterGroup.setGraffitiPreview(m_bGraffitiPreview);
		if(true == m_bEnableFUFilter)
		{
			m_gpuFIlterGroup.addFilter(m_fuFilter);
			if(m_cameraLoader != null && m_cameraLoader.isFrontCamera())
				m_gpuFIlterGroup.addFilter(m_RotateFilter);
			else
				m_gpuFIlterGroup.addFilter(m_RotateRevertFilter);
		}
		else
		{
			m_gpuFIlterGroup.addFilter(m_ExtFilter);
		}

		if(useGaussionFilter)
			m_gpuFIlterGroup.addFilter(new GPUImageGaussianBlurFilter(blurSize));

		if(true == m_bEnableGraffiti)
			m_gpuFIlterGroup.addFilter(m_GraffitiTwoInputFilter);
		if(m_bStartCapture)
			m_gpuFIlterGroup.setFrameCallback(mFrameCallback);
		else
			m_gpuFIlterGroup.setFrameCallback(null);
		m_gpuFIlterGroup.setGraffitiPreview(m_bGraffitiPreview);

		m_gpuImage.setFilter(m_gpuFIlterGroup);

		return 0;
	}

	/**
	 * A null bitmap turns the overlay off and a non-null one turns it on; the chain is rebuilt
	 * only when the flag flips. The bitmap is applied after any rebuild.
	 */
	public synchronized void setGraffitiBitMap(Bitmap bitMap)
	{
		if(bitMap == null)
		{
			if(true == m_bEnableGraffiti)
			{
				m_bEnableGraffiti = false;
				setFilter(m_iFilterIndex);
			}
		}
		else
		{
			if(!m_bEnableGraffiti)
			{
				m_bEnableGraffiti = true;
				setFilter(m_iFilterIndex);
			}

			m_GraffitiFilter.setBitmap(bitMap);
		}

	}

	private int setFUBeauty(int number){
		int ret = m_gpuImage.setFUBeauty(number);
		return ret;
	}

	/**
	 * A negative number cancels the animation and drops the FU filter; any other number adds it.
	 * The chain is rebuilt only when the flag flips. The GPUImage result is returned unchanged,
	 * including STATE_FU_NOTINITED, in which case the flags stay as they were.
	 */
	public synchronized int setFUAnimation(int number){
		int ret = m_gpuImage.setFUAnimation(number);

		if(ret == UtilityDefine.STATE_FU_NOTINITED)
		{
			LogUtil.i(TAG,"FU Inited not done!");
			ret = UtilityDefine.STATE_FU_NOTINITED;
		}
		else
		{
			if(number < 0)
			{
				LogUtil.i(TAG,"cancel FU Animation");
				if(true == m_bEnableFUFilter)
				{
					m_bEnableFUFilter = false;
					setFilter(m_iFilterIndex);
				}
			}
			else
			{
				if(!m_bEnableFUFilter)
				{
					m_bEnableFUFilter = true;
					setFilter(m_iFilterIndex);
				}
			}

			LogUtil.i(TAG,"setFUAnimation number " + number);
		}

		return ret;
	}

	/**
	 * A null path cancels the animation. The path goes to GPUImage before the file-exists check,
	 * so a missing file returns -1 after that call but leaves the FU flag as it was.
	 */
	public int setFUAnimationPath(String fuPath){
		int ret = m_gpuImage.setFUAnimationPath(fuPath);

		if(ret < 0)
		{
			LogUtil.i(TAG,"FU Inited not done!");
			ret = -1;
		}
		else
		{
			if(fuPath == null)
			{
				LogUtil.i(TAG,"cancel FU Animation");
				if(true == m_bEnableFUFilter)
				{
					m_bEnableFUFilter = false;
					setFilter(m_iFilterIndex);
				}
			}
			else
			{
				File file = new File(fuPath);
				if(false == file.exists())
				{
					LogUtil.e(TAG,"fuPath file not exist!");
					return -1;
				}

				if(!m_bEnableFUFilter)
				{
					m_bEnableFUFilter = true;
					setFilter(m_iFilterIndex);
				}
			}

			LogUtil.i(TAG,"setFUAnimationPath fuPath " + fuPath);
		}

		return ret;
	}

	public String[] getFUInitData() {
		return m_sFUInitData;
	}

	public byte[] getFUAuthPackage() {
		return m_authPackage;
	}
	
	/**
	 * Runs only once per release: with a loader already present it returns at once, and
	 * onCameraRelease must be called before reopening. Without the permissions it asks for them
	 * and returns.
	 */
	public void onCameraOpen(boolean bFront,String flashmode)
	{
		LogUtil.i(TAG,"onCameraOpen-------------");
		if(m_cameraLoader != null)
		{
			LogUtil.e(TAG,"m_cameraLoader not null, can't reinit");
			return;
		}
		if (PermissionChecker.checkSelfPermission(m_Active,Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_DENIED ||
				PermissionChecker.checkSelfPermission(m_Active,Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_DENIED ||
				PermissionChecker.checkSelfPermission(m_Active,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_DENIED ||
				PermissionChecker.checkSelfPermission(m_Active,Manifest.permission.FLASHLIGHT) == PermissionChecker.PERMISSION_DENIED) {
			LogUtil.i(TAG,"dynamic requse camera and MIC permission start");
			//REQUEST_CODE range 0~65535
			ActivityCompat.requestPermissions(m_Active,
					new String[]{
							Manifest.permission.CAMERA,
							Manifest.permission.RECORD_AUDIO,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.FLASHLIGHT},
					1);
			// The answer comes to the activity later, on this thread: the camera opens when this
			// is called again once all four are granted.
			return;
		}
		// Uses the preview width, height and fps from InitVideo, or the defaults 640x480 at 30 if
		// InitVideo has not run.
		m_cameraLoader = new CameraLoader(m_Active, m_gpuImage,
				m_iCameraPreviewWidth,m_iCameraPreviewHeight,m_iCameraPreviewFps,flashmode);
		m_cameraLoader.setUpCamera(bFront);
	}
	
	public void onCameraRelease()
	{
		LogUtil.i(TAG,"come into onCameraRelease------------");
		if(null != m_cameraLoader)
		{
			m_cameraLoader.releaseCamera();
		}
		// Cleared even when already null, so onCameraOpen can create a new loader afterwards.
		m_cameraLoader = null;
		LogUtil.i(TAG,"come out onCameraRelease------------");
	}

	/**
	 * Attached only while capture runs; each rendered GL frame tells VideoMux to read raw data
	 * stamped with the current PtsUtil pts.
	 */
	private GPUImageFilterGroup.FrameCallback mFrameCallback = new GPUImageFilterGroup.FrameCallback() {
		@Override
		public void onGLFrameAvailable() {
			VideoMux.getInstance().TouchToReadRawData(true,PtsUtil.getInstance().getPts());
		}
	};

	/**
	 * Stored so rebuilt groups keep the setting, and applied at once to the current group if there
	 * is one.
	 */
	public void setGraffitiPreview(boolean show){
		m_bGraffitiPreview = show;
		if(m_gpuFIlterGroup != null)
		{
			m_gpuFIlterGroup.setGraffitiPreview(show);
		}
	}


}
