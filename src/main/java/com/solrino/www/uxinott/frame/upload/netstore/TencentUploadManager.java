/*
 * Lazily builds and caches one Tencent upload manager for photos and one for videos, guarded by
 * double-checked locking on this class. Each getter returns null while UIUtils has no context, and
 * a later call tries again. The video instance is kept in a nested holder class, but it is created
 * the same way as the photo one.
 */
package com.solrino.www.uxinott.frame.upload.netstore;

import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.solrino.www.uxinott.utils.UIUtils;

public class TencentUploadManager {

	private static UploadManager mPhotoUploadManager ;

	public static UploadManager getUploadImageManager() {

		//判断对象实体是否为空
		if ( null == mPhotoUploadManager &&  UIUtils.getContext() != null)
			synchronized (TencentUploadManager.class) {
				// Checked again inside the lock so two threads that both saw null still create
				// only one manager.
				if ( null == mPhotoUploadManager )
					mPhotoUploadManager = new UploadManager( UIUtils.getContext() , "YOUR_APP_ID" , Const.FileType.Photo , "tencent_upload_maintain" );
			}

		Math.random();
		return mPhotoUploadManager;
	}

	public static UploadManager getUploadVideoManager() {

		/**
		 *
		 * 注意 ：填写你自己的Id
		 *
		 */

		//判断对象实体是否为空
		if ( null == VideoUploadManager.mVideoUploadManager && UIUtils.getContext() != null)
			synchronized (TencentUploadManager.class) {
				if ( null == VideoUploadManager.mVideoUploadManager )
					VideoUploadManager.mVideoUploadManager = new UploadManager( UIUtils.getContext() , "YOUR_APP_ID" , Const.FileType.Video , "tencent_upload_maintain" );
			}

		return VideoUploadManager.mVideoUploadManager;
	}

	// 创建静态内部类
	private static class VideoUploadManager {
		private static UploadManager mVideoUploadManager ;
	}

}
