/*
 * Loads one JSON configuration asset per subclass, named by getConfigFileName, the first time any
 * getter needs it, and caches the parsed object in jsonConfig. Every typed getter goes through
 * getPropertyContent and turns a missing key or a read error into null, an empty string or the
 * caller's default.
 */
package com.valderia.core.config.base;

import android.content.Context;
import android.text.TextUtils;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseConfigManager {

  /**
   * Null until the first load attempt. After that it holds either the parsed file or an empty
   * object, so later calls reuse it without reading the asset again.
   */
  protected JSONObject jsonConfig = null;

  public abstract String getConfigFileName();


  public boolean getBooleanConfig(String attributeName, boolean defaultValue, Context context) {
    try {
      JSONObject jsonConfig = getPropertyContent(context);
      return (jsonConfig == null) ? defaultValue : jsonConfig.optBoolean(attributeName.toString(),
              defaultValue);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  /**
   * getJSONArray throws for a missing or non-array key, and the catch turns that into null.
   */
  public JSONArray getJSONArrayConfig(String attributeName, Context context) {
    try {
      JSONObject jsonConfig = getPropertyContent(context);
      return (jsonConfig == null) ? null : jsonConfig.getJSONArray(attributeName.toString());
    } catch (Exception e) {
      return null;
    }
  }


  /**
   * The unlocked test serves the cached object quickly, and the second test inside the lock stops
   * two threads from both reading the file. The lock is the BaseConfigManager class itself, so
   * loads in different subclasses also wait on each other.
   */
  protected JSONObject getPropertyContent(Context context) {
    if (jsonConfig != null) {
      return jsonConfig;
    }

    synchronized (BaseConfigManager.class) {
      if (jsonConfig != null) {
        return jsonConfig;
      }
      LogUtil.i(BaseConfigManager.class.getName() + "---getPropertyContent");

      InputStream inputStream = null;
      BufferedReader bufferReader = null;
      StringBuilder propertyValue = new StringBuilder();

      try {
        try {
          inputStream = context.getAssets().open(getConfigFileName());
        }catch (Throwable ex){}

        // fall back to the first asset whose name starts with the config file name
        if(inputStream == null){
          // If opening the exact name failed, the first asset in the root listing whose name
          // starts with that name is used. When none matches, opening null throws, and the catch
          // below leaves an empty object.
          String[] fileNames = context.getAssets().list("");
          String targetFileName = null;
          for (String fileName : fileNames) {
            if (fileName.startsWith(getConfigFileName())) {
              targetFileName = fileName;
              break;
            }
          }

          inputStream = context.getAssets().open(targetFileName);
        }

        bufferReader = new BufferedReader(new InputStreamReader(inputStream));
        // Lines are joined without separators, which is enough for JSON, since raw line breaks are
        // only whitespace there.
        for (String line = null; (line = bufferReader.readLine()) != null; ) {
          propertyValue.append(line);
        }

        String jsonValue = propertyValue.toString();
        jsonConfig = new JSONObject(jsonValue);
        LogUtil.i(BaseConfigManager.class.getName() + "---getPropertyContent finish:" + jsonValue);
      } catch (Exception e) {
        LogUtil.e(BaseConfigManager.class.getName() + "---getPropertyContent error", e);
        e.printStackTrace();
        // A read or parse failure stores an empty object instead of null, so the load is not
        // retried and every getter sees missing keys.
        jsonConfig = new JSONObject();
      } finally {
        try {
          // Closing the reader also closes the wrapped stream, so the stream is closed directly
          // only when the reader was never created.
          if (bufferReader != null) {
            bufferReader.close();
          } else if (inputStream != null) {
            inputStream.close();
          }
        } catch (Exception ignored) {
        }
      }
    }
    return jsonConfig;
  }


  public String getStringConfig(String attributeName, Context context) {
    JSONObject jsonConfig = getPropertyContent(context);
    if (jsonConfig == null) {
      return null;
    }

    // For game_id, in a package that AppUtils.isWDGooglePackage accepts, a non-empty value cached
    // in preferences under wd_cache_cgi replaces the file's value.
    if("game_id".equals(attributeName) && AppUtils.isWDGooglePackage(context)){
      String wdCachedCGIGameId = PreferencesUtil.getString(context,"wd_cache_cgi");
      if(!TextUtils.isEmpty(wdCachedCGIGameId)){
        return wdCachedCGIGameId;
      }
    }

    // optString gives an empty string, not null, for a key that is missing from the file.
    return jsonConfig.optString(attributeName.toString());
  }

  /**
   * A missing key, or any element that fails to read, makes the whole call return null rather than
   * a partial list.
   */
  public List<String> getStringListConfig(String attributeName, Context context) {
    try {
      JSONObject jsonConfig = getPropertyContent(context);
      if (jsonConfig == null) {
        return null;
      }

      List<String> result = new ArrayList<String>();
      JSONArray resultJSONArray = jsonConfig.getJSONArray(attributeName.toString());
      int arrayLength = resultJSONArray.length();
      for (int i = 0; i < arrayLength; i++) {
        result.add(resultJSONArray.getString(i));
      }
      return result;
    } catch (Exception e) {
      return null;
    }

  }


  /**
   * Any value StringUtil.isBlank reports as blank is replaced by defaultValue. The lookup goes
   * through getStringConfig, so the game_id preference override applies here too.
   */
  public String getStringConfig(String attributeName, Context context, String defaultValue) {
    String value = getStringConfig(attributeName, context);

    if (!StringUtil.isBlank(value)) {
      return value;
    } else {
      return defaultValue;
    }
  }

}
