package com.solrino.www.uxinott.frame.upload.constraint;

/**
 * @Description: 图片上传监视器
 */
public interface UploadStateListener {

	/**
	 * 上传已经开始
	 */
	public void start( int mediaIndex );

	/**
	 * 上传发生错误
	 */
	public void error( int mediaIndex,String fileid , int errorCode, String msg );

	/**
	 * 上传完成
	 */
	public void end( int mediaIndex,String fileid , String uri );

	/**
	 * 上传进度信息
	 */
	public void onUploadProgress( long currentSize, long totalSize );
}
