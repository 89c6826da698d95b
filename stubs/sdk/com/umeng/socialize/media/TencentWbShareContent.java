// Stand-in for the Umeng social SDK class com.umeng.socialize.media.TencentWbShareContent.
package com.umeng.socialize.media;

public class TencentWbShareContent {

	public void setShareContent(String content) {
	}

	public void setShareImage(UMImage image) {
	}
}
