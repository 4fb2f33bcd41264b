/*
 * Produces and keeps a per-install identifier. getUuid first uses the uid of a FirebaseUser held
 * in a static field. Failing that, it uses a value cached in preferences under the package name
 * plus ".uuid", then one read back from external storage, and only then generates a new one
 * according to the static id mode. Every id it returns through the non-Firebase path goes to
 * preferences, and also to storage if no storage copy exists yet. From Android Q on, storage is a
 * granted document tree (app-name folder, package folder, uuid.txt); before Q it is a hidden file
 * named after the package in the external directory.
 */
package app.helper;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.free.base.helper.util.AppInfoHelper;
import com.free.base.helper.util.DeviceInfoHelper;
import com.free.base.helper.util.FileHelper;
import com.free.base.helper.util.PreferenceHelper;
import com.free.base.helper.util.SerialHelper;
import com.free.base.helper.util.StorageHelper;
import com.free.base.helper.util.Utils;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import app.data.AppRepository;
import log.Logger;

public class DeviceIdHelper {

    /**
     * Shared by getUuid and isGoogleSignedIn; it stays null until setFirebaseUser is called, and
     * while it is null the id comes from preferences, storage or generation instead.
     */
    private static FirebaseUser firebaseUser;

    /**
     * Decides how getUuid creates a fresh id: "c1" and "ci" use the Android ID on Oreo and later,
     * and "ci" adds a "_ci" suffix. Any other value, including this default, uses the MD5 hash
     * from generateUuidHash.
     */
    private static String idMode = "normal";

    /**
     * Removes the storage copy and then the preference entry. If hasUuidStored finds no storage
     * copy, it returns before touching preferences, so the cached preference value survives. A
     * null document from findUuidDocument lands in the catch, which only logs.
     */
    public static void deleteUuidFiles() {
        if (!hasUuidStored()) {
            return;
        }
        if (isScopedStorageRequired()) {
            try {
                DocumentFile docFile = findUuidDocument();
                boolean result = docFile.delete();
                Logger.error("deleteExternal = " + result);
            } catch (Exception exception) {
                Logger.debug("deleteExternal = failed");
            }
        } else {
            if (StorageHelper.isExternalAvailable()) {
                // Same hidden-file path, "." plus the package name inside the external directory,
                // as hasUuidStored, readUuidFromStorage and saveUuidToFile use.
                File file = new File(StorageHelper.getExternalDir(), File.separator + "." + AppInfoHelper.getPackageName());
                boolean exists = file.exists();
                boolean result = file.delete();
                Logger.error("deleteExternal = " + result + " exists = " + exists);
            }
        }
        PreferenceHelper.getInstance().remove(AppInfoHelper.getPackageName() + ".uuid");
    }

    /**
     * Looks only at the storage copy, never at preferences. On Q and later an unset tree URI means
     * nothing can have been stored, so it answers false without querying the document provider.
     */
    public static boolean hasUuidStored() {
        if (isScopedStorageRequired()) {
            String uriStr = AppRepository.getAppExternalUri();
            if (TextUtils.isEmpty(uriStr)) {
                return false;
            }
            Uri uri = Uri.parse(uriStr);
            return hasUuidFile(uri);
        } else {
            if (StorageHelper.isExternalAvailable()) {
                File file = new File(StorageHelper.getExternalDir(), File.separator + "." + AppInfoHelper.getPackageName());
                return file.exists();
            }
        }
        return false;
    }

    /**
     * Walks the app-name folder, the package folder, then uuid.txt under the granted tree, and any
     * missing level gives false. Below Q it always answers false. A NullPointerException from a
     * null tree document is swallowed and also yields false.
     */
    public static boolean hasUuidFile(Uri uri) {
        if (isScopedStorageRequired()) {
            Application app = Utils.getApplication();
            try {
                DocumentFile docFile = DocumentFile.fromTreeUri(app, uri);
                DocumentFile appFolder = docFile.findFile(AppInfoHelper.getAppName());
                if (appFolder == null || !appFolder.exists()) {
                    return false;
                }
                DocumentFile pkgFolder = appFolder.findFile(AppInfoHelper.getPackageName());
                if (pkgFolder == null || !pkgFolder.exists()) {
                    return false;
                }
                DocumentFile uuidFile = pkgFolder.findFile("uuid.txt");
                if (uuidFile == null || !uuidFile.exists()) {
                    return false;
                }
                return uuidFile.exists();
            } catch (NullPointerException nullPointerException) {
            }
        }
        return false;
    }

    public static FirebaseUser getFirebaseUser() {
        if (firebaseUser != null) {
            Logger.error("FirebaseUser uid " + firebaseUser.getUid());
        }
        return firebaseUser;
    }

    /**
     * Builds a 15-digit string, one digit per Build field: the last decimal digit of that field's
     * length. For example, a six-character BRAND adds "6" and a 12-character BOARD adds "2".
     */
    @SuppressLint("HardwareIds")
    private static String buildDeviceFingerprint() {
        String fingerprint = "";
        fingerprint = fingerprint + Build.BOARD.length() % 10;
        fingerprint = fingerprint + Build.BRAND.length() % 10;
        fingerprint = fingerprint + Build.CPU_ABI.length() % 10;
        fingerprint = fingerprint + Build.DEVICE.length() % 10;
        fingerprint = fingerprint + Build.DISPLAY.length() % 10;
        fingerprint = fingerprint + Build.HOST.length() % 10;
        fingerprint = fingerprint + Build.ID.length() % 10;
        fingerprint = fingerprint + Build.MANUFACTURER.length() % 10;
        fingerprint = fingerprint + Build.MODEL.length() % 10;
        fingerprint = fingerprint + Build.PRODUCT.length() % 10;
        fingerprint = fingerprint + Build.TAGS.length() % 10;
        fingerprint = fingerprint + Build.TYPE.length() % 10;
        fingerprint = fingerprint + Build.USER.length() % 10;
        fingerprint = fingerprint + Build.FINGERPRINT.length() % 10;
        fingerprint = fingerprint + Build.HARDWARE.length() % 10;
        return fingerprint;
    }

    /**
     * Concatenates serial, Android ID, Wi-Fi MAC and the Build digit string in that order, then
     * hashes them into 32 uppercase hex characters. A failing MAC lookup substitutes the literal
     * "macAddress" so the hash still runs. If the digest itself throws, the result is an empty
     * string.
     */
    private static String generateUuidHash() {
        // A serial infrequently changing builtin firmware parameter
        String serial = SerialHelper.getSerialNumber();

        // ANDROID_ID - Return mobile device's android_id
        String androidId = DeviceInfoHelper.getAndroidId();

        // MAC Address - Return mobile device's local MAC address in Wi-Fi
        String macAddress;
        try {
            macAddress = DeviceInfoHelper.getMacAddress();
        } catch (Exception exception) {
            exception.printStackTrace();
            macAddress = "macAddress";
        }

        // Other built-in firmware parameters
        String buildHardwareId = buildDeviceFingerprint();

        // Merge the values and hash them with MD5
        String s = serial + androidId + macAddress + buildHardwareId;
        String hexString = "";
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(s.getBytes(), 0, s.length());
            byte p_md5Data[] = m.digest();
            for (int i = 0; i < p_md5Data.length; i++) {
                // Masks the signed byte to 0..255 and pads values below 16, so each byte yields
                // exactly two hex digits; byte 0x0A gives "0a", later upper-cased to "0A".
                int b = (0x000000FF & p_md5Data[i]);
                if (b < 16) {
                    hexString += "0";
                }
                hexString += Integer.toHexString(b);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return hexString.toUpperCase();
    }

    /**
     * Fallback order: Firebase uid (with "_ci" appended in "ci" mode), preference value, storage
     * copy, newly generated value. The Firebase branch returns before any persistence. Every other
     * path ends in saveUuid, which rewrites the preference and creates the storage copy only when
     * none exists.
     */
    public static String getUuid() {
        if (getFirebaseUser() != null) {
            if (idMode.equals("ci")) {
                return getFirebaseUser().getUid() + "_" + idMode;
            }
            return getFirebaseUser().getUid();
        }
        String uuid = "";
        uuid = getStoredUuid();
        if (TextUtils.isEmpty(uuid)) {
            // Reached when preferences hold nothing; the storage copy lets an id outlive a cleared
            // preference entry.
            uuid = readUuidFromStorage();
        }
        if (TextUtils.isEmpty(uuid)) {
            // Generate a new id according to the id mode
            if (idMode.equals("c1")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    uuid = DeviceInfoHelper.getAndroidId();
                } else {
                    uuid = UUID.randomUUID().toString();
                }
            } else {
                if (idMode.equals("ci")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        uuid = DeviceInfoHelper.getAndroidId();
                    } else {
                        uuid = UUID.randomUUID().toString();
                    }
                    uuid = uuid + "_" + idMode;
                } else {
                    uuid = generateUuidHash();
                }
            }
            // Saved to preferences at once; saveUuid below writes the preference again and also
            // handles the storage copy.
            storeUuidPref(uuid);
        }
        saveUuid(uuid, false);
        return uuid;
    }

    /**
     * Returns the uuid.txt document under the saved tree URI. It returns null when the URI, a
     * folder or the file is missing, or when any lookup throws.
     */
    private static DocumentFile findUuidDocument() {
        Uri uri = Uri.parse(AppRepository.getAppExternalUri());
        Application app = Utils.getApplication();
        try {
            DocumentFile docFile = DocumentFile.fromTreeUri(app, uri);
            DocumentFile appFolder = docFile.findFile(AppInfoHelper.getAppName());
            if (appFolder != null && appFolder.exists()) {
                DocumentFile pkgFolder = appFolder.findFile(AppInfoHelper.getPackageName());
                if (pkgFolder != null && pkgFolder.exists()) {
                    return pkgFolder.findFile("uuid.txt");
                }
            }
        } catch (Exception exception) {
        }
        return null;
    }

    /**
     * Returns an empty string when no storage copy exists, when the document is empty or
     * unreadable, or when reading fails. Lines are joined with no separator, so line breaks in the
     * file are dropped.
     */
    private static String readUuidFromStorage() {
        if (!hasUuidStored()) {
            return "";
        }
        StringBuilder content = new StringBuilder();
        if (isScopedStorageRequired()) {
            DocumentFile docFile = findUuidDocument();
            // Expected to be non-null here because hasUuidStored has just found the same document.
            Uri uri = docFile.getUri();
            if (docFile.length() > 0 && docFile.canRead()) {
                ContentResolver contentResolver = Utils.getApplication().getContentResolver();
                try (InputStream inputStream = contentResolver.openInputStream(uri)) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            content.append(line);
                        }
                    }
                } catch (Exception exception) {
                    Logger.debug(exception.getMessage());
                }
            }
        } else {
            if (StorageHelper.isExternalAvailable()) {
                File file = new File(StorageHelper.getExternalDir(), File.separator + "." + AppInfoHelper.getPackageName());
                // Below Q the content comes straight from FileHelper, bypassing the StringBuilder.
                return FileHelper.readFile(file);
            }
        }
        return content.toString();
    }

    /**
     * True only when the current Firebase user lists the Google provider among its linked
     * providers; a null user gives false.
     */
    public static boolean isGoogleSignedIn() {
        FirebaseUser mFirebaseUser = firebaseUser;
        if (mFirebaseUser == null) {
            return false;
        }
        for (UserInfo userInfo : mFirebaseUser.getProviderData()) {
            if (userInfo.getProviderId().equals(GoogleAuthProvider.PROVIDER_ID)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Creates each missing folder or file on the way down, then overwrites the content in "w"
     * mode. Nothing is written when no tree URI is saved or when the external choice is not 1, and
     * any failure is only logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static void writeUuidToSaf(String uuid) {
        if (!AppRepository.hasExternalUri()) {
            return;
        }
        if (AppRepository.getAppExternalChoice() == 1) {
            try {
                final Uri uri = Uri.parse(AppRepository.getAppExternalUri());
                DocumentFile docFile = DocumentFile.fromTreeUri(Utils.getApplication(), uri);
                DocumentFile appFolder = docFile.findFile(AppInfoHelper.getAppName());
                if (appFolder == null || !appFolder.exists()) {
                    appFolder = docFile.createDirectory(AppInfoHelper.getAppName());
                }
                DocumentFile pkgFolder = appFolder.findFile(AppInfoHelper.getPackageName());
                if (pkgFolder == null || !pkgFolder.exists()) {
                    pkgFolder = appFolder.createDirectory(AppInfoHelper.getPackageName());
                }
                DocumentFile uuidFile = pkgFolder.findFile("uuid.txt");
                if (uuidFile == null || !uuidFile.exists()) {
                    uuidFile = pkgFolder.createFile("text/plain", "uuid");
                }
                if (uuidFile.canWrite()) {
                    try (OutputStream stream = Utils.getApplication().getContentResolver().openOutputStream(uuidFile.getUri(), "w");
                         OutputStreamWriter writer = new OutputStreamWriter(stream, StandardCharsets.UTF_8)) {
                        writer.write(uuid);
                        writer.flush();
                    }
                }
            } catch (Exception exception) {
                Logger.debug(exception.getMessage());
            }
        }
    }

    /**
     * Always refreshes the preference first. Without overwrite, an existing storage copy is left
     * as it is, even if it differs from the new id; with overwrite, the storage copy is replaced.
     */
    public static void saveUuid(String uuid, boolean overwrite) {
        storeUuidPref(uuid);
        if (!overwrite && hasUuidStored()) {
            return;
        }
        // Same Q threshold as isScopedStorageRequired, so writes go where hasUuidStored and
        // readUuidFromStorage look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            writeUuidToSaf(uuid);
        } else {
            saveUuidToFile(uuid);
        }
    }

    public static void saveUuidToFile(String uuid) {
        if (StorageHelper.isExternalAvailable()) {
            File file = new File(StorageHelper.getExternalDir(), File.separator + "." + AppInfoHelper.getPackageName());
            FileHelper.writeFile(file, uuid);
        }
    }

    public static void setFirebaseUser(FirebaseUser mFirebaseUser) {
        firebaseUser = mFirebaseUser;
        if (firebaseUser != null) {
            Logger.error("FirebaseUser uid " + firebaseUser.getUid());
        }
    }

    /**
     * The key is the package name plus ".uuid", shared with getStoredUuid and deleteUuidFiles.
     */
    public static void storeUuidPref(String uuid) {
        PreferenceHelper.getInstance().putString(AppInfoHelper.getPackageName() + ".uuid", uuid);
    }

    public static String getStoredUuid() {
        return PreferenceHelper.getInstance().getString(AppInfoHelper.getPackageName() + ".uuid");
    }

    /**
     * Android Q is API level 29; from there on the id lives in the granted document tree instead
     * of a plain external file.
     */
    public static boolean isScopedStorageRequired() {
        // 需要使用SAF沙盒存储
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Only affects ids generated after the call; an id already cached in preferences or storage is
     * returned as it is, whatever the mode.
     */
    public static void setIdMode(String idMode) {
        DeviceIdHelper.idMode = idMode;
    }

}
