/*
 * Singleton that turns the SDK's public calls into service intents. Each method builds its intent
 * through newIntent, which needs a stored application context, and start hands it to the system.
 * init stores the context and a config; setLocation and setUid change that same config object in
 * place and send it again. sentConfig holds the JSON of the last config sent, so a repeated init
 * with equal values starts nothing.
 */
package com.dortefen.lego.clientlog;

import android.content.Context;
import android.content.Intent;

import com.dortefen.lego.log.LegoLog;
import com.dortefen.lego.service.LegoSendAndWriteService;
import com.dortefen.lego.util.LegoConfigLoader;

import java.io.File;

/**
 * Entry of the Lego SDK in the app. It holds the config and hands every job to
 * LegoSendAndWriteService, whose worker thread writes and sends the logs one request at a time.
 */
public class LegoClientLogManager {
    private static final String TAG = LegoLog.getTag(LegoClientLogManager.class);
    private static final LegoClientLogManager INSTANCE = new LegoClientLogManager();

    private Context context;
    private LegoConfig config;
    /**
     * The config last handed to the service, as saved by LegoConfigLoader. The service calls init
     * again with its copy; an equal config is not sent back to it.
     */
    private String sentConfig;

    private LegoClientLogManager() {
    }

    public static LegoClientLogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the context for getLogDir, then hands a new config to the service with action 291
     * (send what is pending and write the start record).
     */
    public synchronized void init(Context context, LegoConfig config) {
        if (context == null) {
            return;
        }
        // Keeps the application context so the singleton does not hold an activity, and falls back
        // to the given context when getApplicationContext returns null.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (config == null) {
            return;
        }
        // Logging is configured before the duplicate check, so it follows every init even when
        // nothing is sent.
        LegoLog.configure(config.isDebug(), config.isLogEnabled());
        this.config = config;
        String json = LegoConfigLoader.toJson(config).toString();
        // Example: two inits with configs of equal fields send once; changing the uid gives a
        // different JSON and sends again.
        if (json.equals(sentConfig)) {
            return;
        }
        sentConfig = json;
        sendConfig(291);
    }

    /**
     * Sends the pending logs now.
     */
    public void flush() {
        start(newIntent(293));
    }

    /**
     * The folder holding marking.txt, openclient.txt and the batches waiting to be sent.
     */
    public String getLogDir() {
        // Needs a context from init, write or putParam first; until then context is null.
        return new File(context.getFilesDir(), "lego").getAbsolutePath();
    }

    /**
     * Adds a parameter that goes into every later record.
     */
    public void putParam(Context context, String key, String value) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
        Intent intent = newIntent(294);
        if (intent == null) {
            return;
        }
        intent.putExtra("common_trace_params_key", key);
        intent.putExtra("common_trace_params_value", value);
        start(intent);
    }

    /**
     * Changes the object passed to init and sends it with action -1; does nothing before a config
     * was given.
     */
    public synchronized void setLocation(double latitude, double longitude) {
        if (config == null) {
            return;
        }
        config.latitude = latitude;
        config.longitude = longitude;
        sendConfig(-1);
    }

    public synchronized void setUid(String uid) {
        if (config == null) {
            return;
        }
        config.uid = uid;
        sendConfig(-1);
    }

    /**
     * One record for the service (action 292); LegoClientLog fills its fields.
     */
    void write(Context context, Intent record) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
        start(record);
    }

    /**
     * Every intent targets LegoSendAndWriteService and carries its job as the int extra
     * "action_name".
     */
    Intent newIntent(int action) {
        if (context == null) {
            LegoLog.debug(TAG, "lego is not initialized");
            return null;
        }
        Intent intent = new Intent(context, LegoSendAndWriteService.class);
        intent.putExtra("action_name", action);
        return intent;
    }

    private void sendConfig(int action) {
        Intent intent = newIntent(action);
        if (intent == null) {
            return;
        }
        // sentConfig is updated here too, so a later init with the already changed values counts
        // as sent.
        sentConfig = LegoConfigLoader.toJson(config).toString();
        intent.putExtra("init_lego_with_config", config);
        start(intent);
    }

    private void start(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // Starting a service from the background is refused on newer systems; the record is lost.
            LegoLog.error(e, TAG, "start LegoSendAndWriteService");
        }
    }
}
