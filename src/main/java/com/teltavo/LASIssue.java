/*
 * Typed wrapper for a support issue record that reads and writes fields under fixed keys on the
 * underlying object. Before a new issue is saved, prepareForSave fills in the platform list and
 * the installation id when they are absent. updateDeviceInfo attaches a one-time JSON snapshot of
 * app and device details. Status codes are stored as strings and mapped to and from the Status
 * enum.
 */
package com.teltavo;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.teltavo.utils.DeviceInfo;
import com.teltavo.utils.ManifestInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@LASClassName("_Issue")
public class LASIssue extends LASObject {
    private final static String TAG = LASIssue.class.getName();
    private final String titleKey = "title";
    private final String contentKey = "content";
    private final String platformKey = "platform";
    private final String attachKey = "attach";
    private final String installIdKey = "installId";
    private final String deviceLogsKey = "deviceLogs";
    private final String userNameKey = "userName";
    private final String emailKey = "email";
    private final String userInfoKey = "userInfo";
    private final String langCodeKey = "langCode";
    private final String timeZoneKey = "tz";
    private final String statusKey = "status";
    private final String messagesKey = "msgs";
    private final String deviceInfoKey = "deviceInfo";

    boolean isOfflineCapable() {
        return false;
    }

    /**
     * Codes are the strings stored under status; the declaration order does not follow the numeric
     * codes.
     */
    public enum Status {
        IN_PROGRESS("1"),
        REJECTED("3"),
        RESOLVED("2"),
        CLOSE_BY_APP_USER("4"),
        CLOSE_BY_SYSTEM("5"),
        CREATED("0");

        String code;

        Status(String string) {
            code = string;
        }

        public String getCode() {
            return code;
        }

        /**
         * Null stays null, and any string other than 1 to 5, such as 0 or 9, maps to CREATED.
         */
        public static Status getStatus(String s) {
            if (s == null) {
                return null;
            }

            if ("1".equals(s)) {
                return Status.IN_PROGRESS;
            }
            else if ("2".equals(s)) {
                return Status.RESOLVED;
            }
            else if ("3".equals(s)) {
                return Status.REJECTED;
            }
            else if ("4".equals(s)) {
                return Status.CLOSE_BY_APP_USER;
            }
            else if ("5".equals(s)) {
                return Status.CLOSE_BY_SYSTEM;
            }
            else {
                return Status.CREATED;
            }
        }
    }

    public LASIssue() {
    }

    public void updateDeviceInfo() {
        // The snapshot is built only once per issue; later calls keep whatever was stored first.
        if (has(deviceInfoKey)) {
            return;
        }

        JSONObject deviceInfo = new JSONObject();
        try {
            PackageManager pm = LASConfig.getApplicationContext().getPackageManager();
            String packageName = LASConfig.getApplicationContext().getPackageName();
            String appVersionName = ManifestInfo.getAppVersion (LASConfig.getApplicationContext());
            // getApplicationInfo throws NameNotFoundException when the package cannot be found. In
            // that case, as with a JSONException, the error is logged and no deviceInfo is stored,
            // so a later call tries again.
            String appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();

            deviceInfo.put("appId", LASConfig.getApplicationId());
            deviceInfo.put("appVersion", appVersionName);
            deviceInfo.put("appName", appName);
            deviceInfo.put("deviceModel", DeviceInfo.getDeviceModel());
            deviceInfo.put("osVersion", DeviceInfo.getOSVersion());
            deviceInfo.put("deviceType", DeviceInfo.getDeviceType());
            deviceInfo.put("network", DeviceInfo.getNetwork(LASConfig.getApplicationContext()));
            deviceInfo.put("national", DeviceInfo.getNational());
            deviceInfo.put("language", DeviceInfo.getLocale());
            deviceInfo.put("sdkVersion", LASConfig.SDK_VERSION);

            // Stored only after every field has been filled, so a failure part-way leaves the
            // issue with no partial snapshot.
            put(deviceInfoKey, deviceInfo);
        } catch (JSONException e) {
            LASLog.e(TAG, e);
        } catch (PackageManager.NameNotFoundException e) {
            LASLog.e(TAG, "cannot load PackageInfo");
        }

    }

    public void setTitle(String title) {
        put(titleKey, title);
    }

    public void setContent(String content) {
        put(contentKey, content);
    }

    public String getContent() {
        return getString(contentKey);
    }

    public void addAttach(String objectId){
        add(attachKey, objectId);
    }

    public List<Map<String, Object>> getMessages() {
        // A missing msgs field gives null rather than an empty list, so callers must check for
        // null.
        if (!has(messagesKey)) {
            return null;
        }

        return getList(messagesKey);
    }

    @Override
    void prepareForSave() {
        super.prepareForSave();
        // The defaults apply only while isTransient() holds; an existing issue keeps its stored
        // platform and installId.
        if (isTransient()) {
            if (!has(platformKey)) {
                put(platformKey, Arrays.asList("1"));
            }

            // A null or empty installation id is skipped, leaving the key unset instead of blank.
            if (!has(installIdKey) && !TextUtils.isEmpty(LASInstallation.getInstallationId())) {
                put(installIdKey, LASInstallation.getInstallationId());
            }
        }
    }

    public void setUserInfo(String userName, String email) {
        Map<String, String> userInfo = new HashMap<String, String>();
        userInfo.put(userNameKey, userName);
        // userName is always stored, even when null, while email is left out when null or empty.
        if (!TextUtils.isEmpty(email)) {
            userInfo.put(emailKey, email);
        }
        put(userInfoKey, userInfo);
    }

    public Map<String, String> getUserInfo() {
        if (has(userInfoKey)) {
            return getMap(userInfoKey);
        }
        else {
            return null;
        }
    }

    /**
     * status must be non-null; its code is what gets stored, for example 2 for RESOLVED.
     */
    public void changeStatus(Status status) {
        put(statusKey, status.getCode());
    }

    public Status getStatus() {
        return Status.getStatus(getString(statusKey));
    }

    public String getLangCode() {
        return getString(langCodeKey);
    }
}
