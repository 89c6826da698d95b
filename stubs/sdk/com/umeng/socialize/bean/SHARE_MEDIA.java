// Stand-in for the Umeng social SDK enum com.umeng.socialize.bean.SHARE_MEDIA.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, RENREN, QZONE
}
