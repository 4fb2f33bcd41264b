/*
 * Measures round-trip time to a host by running the system ping command through a shell helper and
 * parsing its summary line.
 */
package app.helper;

import android.os.Build;

import com.free.base.helper.util.ShellHelper;

public class PingHelper {

    /**
     * Sends one packet with a one-second deadline. It returns standard output on exit code 0 and
     * the error output otherwise; a host that fails the check gives an empty string.
     */
    public static String runPing(String host) {
        isSamsungDevice();
        if (!isValidHost(host)) {
            return "";
        }
        String cmd = "ping -c 1 -w 1 " + host;
        ShellHelper.ShellResult result = ShellHelper.execute(cmd, false);
        boolean success = (result.exitCode == 0);
        if (success) {
            return result.output;
        } else {
            return result.errorOutput;
        }
    }

    public static float getPingLatency(String host) {
        try {
            String result = runPing(host);
            // Reads the average from a summary such as "min/avg/max/mdev = 12.3/15.6/18.9/1.2 ms":
            // the second slash field is "15.6", which rounds to 16. A missing summary or any parse
            // error returns 1000.
            if (result.contains("min/avg/max/mdev = ")) {
                String key = "min/avg/max/mdev = ";
                int start = result.indexOf(key);
                int end = start + key.length() + 1;
                String stats = result.substring(end);
                String[] params = stats.split("/");
                double avg = Double.parseDouble(params[1]);
                return Math.round(avg);
            } else {
                isSamsungDevice();
                return 1000;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return 1000;
        }
    }

    private static boolean isValidHost(String host) {
        // The dash check stops the host being read as a ping option. The character set leaves out
        // spaces and shell characters because the host is pasted into the command line.
        return host != null && !host.startsWith("-") && host.matches("[A-Za-z0-9._:%-]+");
    }

    public static boolean isSamsungDevice() {
        if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            return false;
        }
        return false;
    }
}
