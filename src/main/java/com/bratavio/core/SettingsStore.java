package com.bratavio.core;

import org.json.JSONObject;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.LogFile;
import com.bratavio.platform.util.ResourceUtil;

/**
 * Main settings: which services are switched on, the settings password, the
 * first-run flag, SIM support and the GCM id, kept in the main settings file.
 */
public final class SettingsStore extends Settings2 {

    static final String fileName;
    private static String prefixKey;
    private static String postfixKey;
    static int uid;
    private static String encryptionKey;
    private static String fixedSecret;
    private static SettingsStore instance;
    private static ServiceManager serviceManager;
    String settingsPassword;
    String gcmId;
    boolean firstRun;
    boolean simSupported;
    boolean serviceEnabled[] = null;

    static {
        prefixKey = ResourceUtil.getResourceString(R.string.prefixEncryptionKey);
        postfixKey = ResourceUtil.getResourceString(R.string.postFixEncryptionKey);
        uid = Main.appContext.getApplicationInfo().uid;
        // Key is prefix + uid + postfix, e.g. uid 10050 gives prefix + "10050" + postfix.
        encryptionKey = prefixKey + uid + postfixKey;
        fixedSecret = "SECRET_PLACEHOLDER";
        fileName = ResourceUtil.getResourceString(R.string.MAIN_SETTINGS_FILENAME);
    }

    /**
     * Flags are sized to the feature count. If nothing loads, the password becomes "" and other
     * fields keep defaults: false, null.
     */
    private SettingsStore() {
        this.serviceEnabled = new boolean[Features.getFeatureCount()];
        if (!this.load()) {
            this.settingsPassword = "";
        }
    }

    /**
     * Created on first call. serviceManager is fetched only after construction, so the constructor
     * and load must not use it.
     */
    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
            SettingsStore.serviceManager = ServiceManager.getInstance();
        }
        return instance;
    }

    /**
     * Opens with mode 1; save writes with mode 2.
     */
    static LogFile openForReading(final String fName) {
        return openFile(1, fName);
    }

    public static String getEncryptionKey() {
        return encryptionKey;
    }

    public static String getFixedSecret() {
        return fixedSecret;
    }

    /**
     * Any exception while reading counts as not loaded.
     */
    private boolean load() {
        try {
            final SettingsReader reader = new SettingsReader(this, (byte) 0);
            if (reader.read() == true) {
                return true;
            }
        } catch (final java.lang.Exception e) {}
        return false;
    }

    /**
     * The flag is set and saved even when the license disallows the service; the service starts
     * only if the license feature is on. An out-of-range id is logged, then saved anyway.
     */
    public final void enableService(final int serviceId) {
        try {
            this.serviceEnabled[serviceId] = true;
            if (LicenseManager.getInstance().isFeatureEnabled(serviceId)) {
                if (this.serviceEnabled[serviceId] == true) {
                    SettingsStore.serviceManager.start(serviceId);
                }
            }
        } catch (final java.lang.Exception e) {
            Logger.log("SETTINGS", 5, "MainSettings enableService(service)", e);
        }
        this.save();
    }

    public final void setGcmId(final String gcmId) {
        this.gcmId = gcmId;
        this.save();
    }

    public final void setSimSupported(final boolean simSupported) {
        this.simSupported = simSupported;
        this.save();
    }

    /**
     * Stops the service whether or not it is running, then saves.
     */
    public final void disableService(final int serviceId) {
        this.serviceEnabled[serviceId] = false;
        SettingsStore.serviceManager.stop(serviceId);
        this.save();
    }

    public final boolean isServiceEnabled(final int serviceId) {
        return this.serviceEnabled[serviceId];
    }

    public final boolean isSimSupported() {
        return this.simSupported;
    }

    /**
     * The whole record is built first; if building fails nothing is written and the stored record
     * stays as before.
     */
    public final void save() {
        try {
            final SettingsReader writer = new SettingsReader(this, (byte) 0);
            JSONObject obj = null;
            try {
                obj = new JSONObject();
                final int len = Features.getFeatureCount();
                // Index 0 is not a service, so its flag is never stored.
                for (int i = 1; i < len; i++) {
                    obj.put(Features.featureNames[i], writer.settings.serviceEnabled[i]);
                }
                obj.put(writer.passwordKey, writer.settings.settingsPassword);
                obj.put(writer.firstRunKey, writer.settings.firstRun);
                obj.put(writer.simSupportedKey, writer.settings.simSupported);
                obj.put(writer.gcmIdKey, writer.settings.gcmId);
            } catch (final Exception e) {
                Logger.log("SETTINGS", 5, "MainSettings write()", e);
                return;
            }
            try {
                // writer.settings is this object, so two saves on it cannot write at once.
                synchronized (writer.settings) {
                    final LogFile store = openFile(2, SettingsStore.fileName);
                    try {
                        store.writeRecord(obj);
                    } finally {
                        store.close();
                    }
                }
            } catch (final Exception e) {
                try {
                    Logger.log("SETTINGS", 5, "MainSettings write()", e);
                } catch (final Exception logError) {
                    Logger.log("SETTINGS", 5, "MainSettings write()", logError);
                }
            }
        } catch (final java.lang.Exception e) {
            // failures while logging are ignored
        }
    }

    public final String getGcmId() {
        return this.gcmId;
    }
}
