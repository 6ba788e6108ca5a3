package com.demo.youtubetest.utils;

/**
 * @brief this class contain all the constants used in the application
 */
public class Constants {
    public static final String EXTRA_PLAYLIST_ID = "playlist_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";


    public static final int VOICE_RECOGNITION_REQUEST_CODE = 1023;
    //Preferences
    public  static String PREFERENCES_USER_ISO_ALPHA_2 = "user_iso_alpha_2";
    /**
     * Keys are stored on the device, so changing a string loses values saved under it. They are
     * not final, so any assignment changes the key.
     */
    public  static String PREFERENCES_USER_COUNTRY = "user_coutnry";
    public  static String PREFERENCES_LIST_COUNTRY = "user_list";
    public  static String PREFERENCES_SUBSCRIBERS_LIST = "subscribers_list";
}
