// Stand-in for the Umeng social SDK controller com.umeng.socialize.controller.UMSocialService: nothing is shared;
// directShare reports onStart() and then success (code 200) to the listener at once.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	public void setShareContent(String content) {
	}

	public void setShareMedia(UMImage image) {
	}

	public void setShareMedia(TencentWbShareContent content) {
	}

	public void setAppWebSite(SHARE_MEDIA platform, String url) {
	}

	public void directShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, 200, new SocializeEntity());
	}
}
