// Stand-in for the Umeng social SDK class com.umeng.socialize.controller.UMServiceFactory.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
