/*
 * Carries out logging commands sent as intents, on the service's worker thread. Each intent first
 * settles the config. A LegoConfig in the extra replaces the held one and is saved and passed to
 * LegoClientLogManager and LogSender. With no extra and no held config, the stored config is
 * loaded instead. The int extra "action_name" then picks a step: upload, write a log, or add a
 * common trace parameter. config and commonTraceParams live in fields across intents because the
 * single worker thread handles intents in turn.
 */
package com.dortefen.lego.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.lego.clientlog.LegoConfig;
import com.dortefen.lego.clientlog.LegoClientLogManager;
import com.dortefen.lego.log.LegoLog;
import com.dortefen.lego.util.LegoConfigLoader;
import com.dortefen.lego.util.LogParamsBuilder;

import org.json.JSONObject;

public class LegoSendAndWriteService extends BaseService {

  private LegoConfig config;
  private JSONObject commonTraceParams;

  public LegoSendAndWriteService() {
    super("LegoSendAndWriteService");
  }

  /**
   * 在工作线程中处理每个启动请求
   */
  @Override protected void onHandleIntent(Intent intent) {
    try {
      LegoConfig receiveConfig = intent.getParcelableExtra("init_lego_with_config");
      if (receiveConfig != null) {
        this.config = receiveConfig;
        LegoClientLogManager.getInstance().init(getApplicationContext(), config);
        // 保存配置
        LegoConfigLoader.saveConfig(getApplicationContext(), config);
        LogSender.getInstance().init(getApplicationContext(), config);
        // Trace params are read from storage only once per service instance, so later config
        // intents keep the params already held, including any added by case 294.
        if (commonTraceParams == null) {
          // 读取公共追踪参数
          this.commonTraceParams = LegoConfigLoader.loadCommonTraceParams(getApplicationContext());
        }
      } else if (config == null) {
        this.config = LegoConfigLoader.loadConfig(getApplicationContext());
        LegoClientLogManager.getInstance().init(getApplicationContext(), config);
        LogSender.getInstance().init(getApplicationContext(), config);
        // 读取公共追踪参数
        this.commonTraceParams = LegoConfigLoader.loadCommonTraceParams(getApplicationContext());
      }
      int actionName = intent.getIntExtra("action_name", -1);

      LegoLog.debug("LegoSendAndWriteService", "onHandleIntent - action %d ", actionName);
      // Nothing runs without a valid config, so an intent that arrives before any config was
      // received or stored only logs this.
      if (!LegoConfig.isValid(config)) {
        LegoLog.debug("LegoSendAndWriteService", "lego config is invalid");
        return;
      }
      switch (actionName) {
        case 291:
          LogSender.getInstance().send();

          LogWriter.getInstance().writeBundleLog(this,
              LogParamsBuilder.buildBundle(config.getUid(), config.getDeviceId(), config.getDeviceQid()));
          break;
        case 292:
          Bundle b = intent.getExtras();
          if (b != null) {
            // The caller's datapool string gets the trace params and ids appended before the
            // record is written. With no extras, writeBundleLog returns without writing.
            String logParams = LogParamsBuilder.appendCommonParams(b.getString("actionlog_datapool"), commonTraceParams,
                config.getUid(), config.getDeviceId(), config.getDeviceQid());
            b.putString("actionlog_datapool", logParams);
            b.putString("uid", config.getUid());
          }
          LogWriter.getInstance().writeBundleLog(this, b);
          break;
        case 293:
          LogSender.getInstance().send();
          break;
        case 294:
          String key = intent.getStringExtra("common_trace_params_key");
          String value = intent.getStringExtra("common_trace_params_value");
          if (!TextUtils.isEmpty(key)) {
            LegoLog.debug("LegoSendAndWriteService",
                "append common trace params: key:" + key + ", value:" + value);
            if (commonTraceParams == null) {
              commonTraceParams = new JSONObject();
            }
            // A repeated key overwrites its value, and the whole object is saved so that later
            // loads see it.
            commonTraceParams.put(key, value);
            LegoConfigLoader.saveCommonTraceParams(getApplicationContext(), commonTraceParams);
          }
          break;
        default:
          break;
      }
    } catch (Throwable e) {
      // Any failure, including a null intent, is only logged, so one bad request does not stop the
      // worker thread.
      LegoLog.debugWithThrowable(e, "LegoSendAndWriteService", "onHandleIntent");
    }
  }
}
