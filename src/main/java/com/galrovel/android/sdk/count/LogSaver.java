/*
 * Appends one line per call, tag then colon then message, to a log file on external storage; the
 * static class lock keeps calls in one process from interleaving lines.
 */
package com.galrovel.android.sdk.count;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

class LogSaver
{

    static final String LOG_FILE = "galrovel/count.log";

    static synchronized void saveLog(String tag, String pLog)
    {
        File file = new File(Environment.getExternalStorageDirectory(), LOG_FILE);
        // The result of mkdirs is not checked, so a folder that cannot be made surfaces as the
        // IOException caught below.
        file.getParentFile().mkdirs();
        try
        {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), APPConfig.NetConfig.DEFAULT_CHAR_SET);
            try
            {
                writer.write(tag + ": " + pLog + "\n");
            }
            finally
            {
                writer.close();
            }
        }
        catch (IOException e)
        {
            Log.e(tag, "log not saved", e);
        }
    }
}
