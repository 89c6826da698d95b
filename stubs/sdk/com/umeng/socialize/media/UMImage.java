// Stand-in for the Umeng social SDK class com.umeng.socialize.media.UMImage.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, int resId) {
	}
}
