package com.unity3d.player;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.unity3d.player";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gun_weapon";
  public static final String More_Apps_Uri = "https://play.google.com/store/apps/developer?id=Sample+Developer";
  public static final String More_Apps_Uri_Amazon = "https://play.google.com/store/apps/developer?id=Sample+Developer";
  public static final String FeedbackMail = "feedback@mail.example";
  public static final String SmartUrl = "";
  public static final boolean AmazonStore = false;
  public static final String ADMOB_EXIT_NATIVE = "xxx";
  public static final String ADMOB_EXIT_BANNER = "xxx";
  public static final String FB_EXIT_NATIVE = "xxx";
  public static final String FB_EXIT_BANNER = "xxx";
  public static final String NATIVE_EXIT_DIALOG_BACKGROUND_COLOR = "#000000";
  public static final String NATIVE_EXIT_DIALOG_CARD_BACKGROUND_COLOR = "#ffffff";
  public static final String NATIVE_EXIT_DIALOG_BUTTON_COLOR = "#bfbaba";
  public static final String NATIVE_EXIT_DIALOG_BUTTON_TEXT_COLOR = "#5c5858";
  public static final String NATIVE_EXIT_DIALOG_TITLE_COLOR = "#2e2c2c";
  public static final int Cross_Interstitial = 0;
  public static final int Cross_Resume = 0;
  public static final int Cross_Exit = 0;
  public static final String AdmobNativeList = "xxx";
  public static final String Iron_Source = "xxx";
  public static final String Leaderboard_id = "xxx";
  public static final String Admob_Interstitial = "ADMOB_INTERSTITIAL_ID";
  public static final String Admob_Interstitial2 = "xxx";
  public static final String Admob_Rewarded_Video = "ADMOB_REWARDED_VIDEO_ID";
  public static final String Admob_Rewarded_Video2 = "ADMOB_REWARDED_VIDEO2_ID";
  public static final String Admob_Native_Interstial = "xxx";
  public static final String Admob_Native_Interstial2 = "xxx";
  public static final String Admob_Native_Interstitial_Rewarded = "ADMOB_NATIVE_INTERSTITIAL_REWARDED_ID";
  public static final int Admob_Native_Interstial_WF_Count = 4;
  public static final String Admob_Native_Interstial_WF1 = "ADMOB_NATIVE_INTERSTITIAL_WF1_ID";
  public static final String Admob_Native_Interstial_WF2 = "ADMOB_NATIVE_INTERSTITIAL_WF2_ID";
  public static final String Admob_Native_Interstial_WF3 = "ADMOB_NATIVE_INTERSTITIAL_WF3_ID";
  public static final String Admob_Native_Interstial_WF4 = "ADMOB_NATIVE_INTERSTITIAL_WF4_ID";
  public static final String Admob_Banner = "ADMOB_BANNER_ID";
  public static final String Admob_Banner2 = "ADMOB_BANNER2_ID";
  public static final String AdmobNativeBanner = "ADMOB_NATIVE_BANNER_ID";
  public static final String AdMob_App_Open = "xxx";
  public static final String AdMob_App_Open_Resume = "ADMOB_APP_OPEN_RESUME_ID";
  public static final String AdMob_App_Open_Resume2 = "ADMOB_APP_OPEN_RESUME2_ID";
  public static final String AdMob_Native_Resume = "ADMOB_NATIVE_RESUME_ID";
  public static final String FbInterstitial = "xxx";
  public static final String flurry_key = "FLURRY_API_KEY";
  public static final String FbRewarded = "xxx";
  public static final String FbNativeBanner = "xxx";
  public static final String FbNativeInterstitial = "xxx";
  public static final String Share_Title = "Gun Weapon Simulator Game";
  public static final String Share_Subject = "Check out our Gun Weapon Simulator Game";
  public static final int Notif_ID = 523;
  public static final int HasGPG = 0;
  public static final boolean isUltimate = false;
  public static final String FB_NATIVE_INTERSTITIAL = "xxx";
}
