/*
 * Mutable bundle of navigation options for opening a screen: flags, title, animation type, view
 * type and string extras. needLockScreen defaults to true.
 */
package com.lh.common;

public class IntentData {
	public boolean isMain = false;

    public boolean isLogin = false;

	public boolean needHelpScreen = false;
    public boolean needLockScreen = true;

	public boolean isExit = false;

    public String naviTitle;

    public int aniType = Constants.ANI_FLIP; //activityAni
    public int viewType;

	public String device_address = "";
    public String link = "";
    public String constantsECP = "";

    public boolean needRefresh = false;
}
