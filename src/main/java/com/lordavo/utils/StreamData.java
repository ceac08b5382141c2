/*
 * Static, app-wide settings: the service address and port, login fields, a node being edited and a
 * file length in milliseconds with a helper that formats it.
 */
package com.lordavo.utils;

import com.lordavo.entity.PlayNode;

public class StreamData {
    public static String defaultServerAddress = "app.cloud.example:8300";
    /**
     * Starts at the default and can be reassigned at runtime without changing the default.
     */
    public static String ServerAddress = defaultServerAddress;
    public static String WebAddress = "v0.api.cloud.example";
    public static String ConfigXmlname = "AppConfigInfo";
    public static String CustomName = "";
    public static String UserName="";
    public static int Port = 8300;
    public static String Version = "";
    public static String Password = "";
    public static String imsi = "";
    public static boolean isRemenber = false;

    public static String Devicetype = "";

    public static int FileTime = 0;

    public static PlayNode modifiNode;

    public static boolean isService = false;

    public static String GetFileTimeFormatstring() {
        // FileTime is in milliseconds: 125000 gives 2 minutes and 5 seconds, returned as "2:5"
        // with no zero padding.
        int FileMinute = FileTime / (60 * 1000);
        int FileSecond = (FileTime % (60 * 1000)) / 1000;
        return FileMinute + ":" + FileSecond;
    }
}
