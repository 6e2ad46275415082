/*
 * Appends timestamped debug lines to a text file at the root of external storage, and does so only
 * while Config.intranet is set.
 */
package com.jalravia.network;

import android.os.Environment;

import java.util.Date;

public class FileLogger {

    /**
     * Synchronized so concurrent callers append whole lines one at a time; writeLog itself is not
     * synchronized.
     */
    synchronized public static void log(String content) {
        try {
            if (Config.intranet) {
                // The stamp pattern " dd HH:mm:ss" holds the day of month and the time, with no
                // month or year.
                writeLog("dianche.txt", content + "--" + ConvertUtils.formatDate(new Date(), " dd HH:mm:ss"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected static void writeLog(String filePath, String content) {
        try {
            System.out.println("mflog:" + content);
            TextFile file = new TextFile();
            // TextFile appends when the file already exists; the CRLF ends each entry.
            file.writeFile(Environment.getExternalStorageDirectory() + "/" + filePath, content + "\r\n");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
