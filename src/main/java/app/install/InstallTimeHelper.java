/*
 * Returns this app's first install time in epoch milliseconds, or -1 when the package lookup
 * fails.
 */
package app.install;

import com.free.base.helper.util.AppInfoHelper;
import com.free.base.helper.util.Utils;

public class InstallTimeHelper {
    public static long getInstallTime() {
        return PackageInstallUtils.getFirstInstallTime(Utils.getContext(), AppInfoHelper.getPackageName());
    }
}
