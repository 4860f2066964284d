// Stand-in for the Facebook SDK's AppEventsLogger (not rebuilt): records every event and purchase
// it is given (name and parameters), so a run or a test can read them.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    /** One logged event; a purchase is logged as "fb_mobile_purchase" with its amount and currency. */
    public static class Logged {
        public final String name;
        public final Bundle params;

        Logged(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final List<Logged> logged = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        add(eventName, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle params = parameters == null ? new Bundle() : new Bundle(parameters);
        params.putDouble("_valueToSum", purchaseAmount.doubleValue());
        params.putString("fb_currency", currency.getCurrencyCode());
        add("fb_mobile_purchase", params);
    }

    private static synchronized void add(String eventName, Bundle parameters) {
        logged.add(new Logged(eventName, parameters == null ? new Bundle() : parameters));
    }

    public static synchronized List<Logged> getLogged() {
        return new ArrayList<>(logged);
    }
}
