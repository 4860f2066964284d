/*
 * Applies a language chosen by the app to the context's resources and remembers it so it can be
 * applied to new contexts. onStart maps a short tag to a Locale and a region-qualified code such
 * as "zh-TW", updates the resource configuration and stores the code under "refresh_language".
 * fixLocaleToContext reads that stored code back, maps it to the same Locale and builds a context
 * from the resulting configuration.
 */
package com.branelin.sdk.commond.task;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.commond.Info.LanguageStartInfo;
import com.branelin.sdk.task.BaseTask;

import java.util.Locale;

public class CmdChangLanguage extends BaseTask<LanguageStartInfo, Object>{
    @Override
    protected void onStart(LanguageStartInfo info, CallbackHelper callback) {
        Context context = info.getContext();
        String language = info.getLang();
        // A null context or a blank tag returns at once, without touching the configuration or the
        // stored preference.
        if (null == context || StringUtil.isBlank(language)) {
            return;
        }

        Locale newLocale = Locale.US;
        String sdkLanguage = "en-US";
        // Tags must match exactly. For example, "zh-Hant" gives Locale.TRADITIONAL_CHINESE and the
        // stored code "zh-TW", while an unlisted tag such as "fr" falls through to Locale.US and
        // "en-US".
        if (language.equals("zh-Hans")) {

            newLocale = Locale.SIMPLIFIED_CHINESE;
            sdkLanguage = "zh-CN";
        } else if (language.equals("zh-Hant")) {
            newLocale = Locale.TRADITIONAL_CHINESE;
            sdkLanguage = "zh-TW";
        } else if (language.equals("ja")) {
            newLocale = Locale.JAPAN;
            sdkLanguage = "ja-JP";
        } else if (language.equals("ko")) {
            newLocale = Locale.KOREA;
            sdkLanguage = "ko-KR";
        } else if (language.equals("th")) {
            newLocale = new Locale("th", "TH");
            sdkLanguage = "th-TH";
        } else if(language.equals("vi")){
            newLocale = new Locale("vi", "VN");
            sdkLanguage = "vi-VN";
        }else if (language.equals("es")) {
            newLocale = new Locale("es", "ES");
            sdkLanguage = "es-ES";
        }else {
            newLocale = Locale.US;
            sdkLanguage = "en-US";
        }
        Configuration configuration = context.getResources().getConfiguration();
        // From API 24 the locale is set as a one-entry LocaleList; older versions use setLocale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(newLocale));
        } else {
            configuration.setLocale(newLocale);
        }
        context.getResources().updateConfiguration(configuration, null);

        PreferencesUtil.putString(context, "refresh_language", sdkLanguage);
    }

    public static Context fixLocaleToContext(Context context,boolean onlyFile) {
        LogUtil.i("fixLocaleToContext---start");
        Configuration configuration = context.getResources().getConfiguration();
        String language =  PreferencesUtil.getString(context, "refresh_language");
        // When onlyFile is true or nothing is stored, the current configuration is passed on
        // unchanged. A stored code outside the list below resolves to Locale.US, so these codes
        // must match the ones onStart writes or a saved language comes back as English.
        if (!onlyFile && !StringUtil.isBlank(language)) {
            Locale newLocale = Locale.US;
            if (language.equals("zh-CN")) {
                newLocale = Locale.SIMPLIFIED_CHINESE;
            } else if(language.equals("zh-TW")){
                newLocale = Locale.TRADITIONAL_CHINESE;
            }else if(language.equals("ja-JP")){
                newLocale = Locale.JAPAN;
            }else if(language.equals("ko-KR")){
                newLocale = Locale.KOREA;
            }else if(language.equals("th-TH")){
                newLocale = new Locale("th","TH");
            }else if(language.equals("vi-VN")){
                newLocale = new Locale("vi", "VN");
            }else if(language.equals("es-ES")){
                newLocale = new Locale("es", "ES");
            }
            configuration.setLocale(newLocale);
            context.getResources().updateConfiguration(configuration, null);
            LogUtil.i("fixLocaleToContext---createConfigurationContext---success");
        }
        return context.createConfigurationContext(configuration);
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
