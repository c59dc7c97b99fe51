/*
 * Gives empty bodies for every UploadStateListener callback so a subclass overrides only the ones
 * it needs, and adds a package-private timeOut hook that likewise does nothing.
 */
package com.solrino.www.uxinott.frame.upload.constraint;

/**
 * @Description: 图片上传监视器
 * 空实现,便于设置个性化回调
 */
public abstract class UploadStateSimpleListener implements UploadStateListener {

	/**
	 * 上传已经开始
	 */
	public void start(int mediaIndex) {}

	/**
	 * 上传发生错误
	 */
	public void error(int mediaIndex,String fileId, int errorCode, String msg) {}

	/**
	 * 上传完成
	 */
	public void end(int mediaIndex,String fileId, String uri) {}

	/**
	 * 上传进度信息
	 */
	@Override
	public void onUploadProgress(long current, long total) {}

	void timeOut(final long startTime, final long endTime){

	}
}
