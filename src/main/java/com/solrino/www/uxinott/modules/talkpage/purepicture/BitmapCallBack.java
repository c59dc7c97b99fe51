/*
 * Callback that receives a processed bitmap through onPureBitmap.
 */
package com.solrino.www.uxinott.modules.talkpage.purepicture;

import android.graphics.Bitmap;

public interface BitmapCallBack {

	 void onPureBitmap(Bitmap PureBitmap);	
}
