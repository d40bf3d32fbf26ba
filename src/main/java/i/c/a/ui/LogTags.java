/*
 * Holds the shared tag string for log output.
 */
package i.c.a.ui;

public class LogTags {
    public static String TAG = "UpiSdkTAG";
}
