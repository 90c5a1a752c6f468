/*
 * Debug logging by command: "bin" logs the array length and then at most the first ten entries,
 * each read as an integer; any other command logs only the first entry as text.
 */
package com.calranix.tool.mp3.video;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

public class Logcat {
    public boolean execute(String cmd, JSONArray args) throws JSONException {
        if (cmd.equals("bin")) {
            Log.e("E", "ARRAY LENGTH: " + args.length());
            int i = 0;
            while (i < 10 && i < args.length()) {
                Log.e("E", "Args: " + args.getInt(i));
                i++;
            }
            return true;
        }
        Log.e("JS", args.getString(0));
        return true;
    }
}
