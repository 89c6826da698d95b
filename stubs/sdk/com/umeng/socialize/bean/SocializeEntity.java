// Stand-in for the Umeng social SDK class com.umeng.socialize.bean.SocializeEntity (only passed to listeners).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
