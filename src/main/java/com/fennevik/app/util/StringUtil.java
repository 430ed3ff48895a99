/*
 * Formats durations as space-padded minute:second strings.
 */
package com.fennevik.app.util;

public class StringUtil {

    //格式化剩余时间 【X分:X秒】，分和秒各占两位宽度，例 15: 3
    public static String formatRecordTime(long recTime, long maxRecordTime) {
        // Remaining whole seconds, truncated; e.g. max 60000 ms and 45000 ms recorded give 15,
        // formatted as " 0:15".
        int totalTime = (int) ((maxRecordTime - recTime) / 1000);
        int minute = totalTime / 60;
        int second = totalTime % 60;
        return String.format("%2d:%2d", minute, second);
    }

    //格式化 【X分X秒】，分和秒各占两位宽度，例  3' 3”
    public static String formatTime(int totalSeconds) {
        // e.g. 125 seconds gives minute 2 and second 5, formatted as " 2' 5”".
        int minute = totalSeconds / 60;
        int second = totalSeconds % 60;
        return String.format("%2d'%2d”", minute, second);
    }

}
