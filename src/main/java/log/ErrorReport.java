/*
 * Holds one error log entry, a timestamp in seconds and a message, that is loaded from or saved to
 * a JSON file through CrashReportHelper under its file name. A report is either read back from an
 * existing file or created from a new message, and save and delete both work through the same
 * fileName.
 */
package log;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import crash.CrashReportHelper;

/**
 * 错误日志
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ErrorReport {

    @Nullable
    private Long timestamp;
    @Nullable
    private String message;
    private String fileName;

    public ErrorReport(File file) {
        fileName = file.getName();
        // If readJson returns null, timestamp and message stay null, so isValid is false and save
        // writes nothing.
        JSONObject jsonObj = CrashReportHelper.readJson(fileName, true);
        if(jsonObj != null) {
            // A file without a timestamp key yields 0, not null.
            timestamp = jsonObj.optLong("timestamp", 0);
            message = jsonObj.optString("error_message", null);
        }
    }

    public ErrorReport(String message) {
        // time to sec
        timestamp = System.currentTimeMillis() / 1000;
        this.message = message;
        // For a timestamp of 1500 the name is error_log_1500.json.
        fileName = new StringBuffer().append("error_log_").append(timestamp).append(".json").toString();
    }

    /**
     * Sorts newest first: for this at 100 and other at 200 it returns 200 compared with 100, that
     * is 1, so this goes after other; a null timestamp on this side sorts first.
     */
    public int compareTo(ErrorReport other) {
        if(timestamp == null) {
            return -1;
        }
        if(other.timestamp == null) {
            return 1;
        }
        return other.timestamp.compareTo(timestamp);
    }

    @Nullable
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (timestamp != null) {
                jsonObj.put("timestamp", timestamp);
            }
            jsonObj.put("error_message", message);
        } catch (JSONException e) {
            return null;
        }
        return jsonObj;
    }

    public boolean isValid() {
        return (message != null && timestamp != null);
    }

    public void save() {
        if(isValid()) {
            CrashReportHelper.writeFile(fileName, toString());
        }
    }

    public void delete() {
        CrashReportHelper.deleteFile(fileName);
    }

    @Nullable
    @Override
    public String toString() {
        JSONObject object = toJson();
        return object == null ? null : object.toString();
    }

}
