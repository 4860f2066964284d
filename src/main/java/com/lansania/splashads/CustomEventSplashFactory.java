package com.lansania.splashads;

import java.lang.reflect.Constructor;

/**
 * 通过类名反射创建开屏广告实例
 */
public class CustomEventSplashFactory {
    /**
     * create() always goes through this field, so replacing it with setInstance changes how every
     * splash adapter is built.
     */
    private static CustomEventSplashFactory instance = new CustomEventSplashFactory();
    @Deprecated
    public static void setInstance(CustomEventSplashFactory customEventSplashFactory) {
        instance = customEventSplashFactory;
    }

    /**
     * @param className The custom event class name string for a given network, which also
     * represents the instantiated custom event.
     * @throws Exception This is thrown if there is a problem constructing the custom event
     * class, including that the class wasn't included in the project.
     * @return the instantiated custom event object.
     */
    protected CustomEventSplash internalCreate(final String className) throws Exception {
        // Class.forName fails when the class is absent, and asSubclass throws ClassCastException
        // when it is not a CustomEventSplash.
        Class<? extends CustomEventSplash> customEventClass =
                Class.forName(className).asSubclass(CustomEventSplash.class);
        Constructor<? extends CustomEventSplash> customEventConstructor =
                customEventClass.getDeclaredConstructor();
        // The adapter needs a no-argument constructor, which may be non-public;
        // getDeclaredConstructor throws NoSuchMethodException otherwise.
        customEventConstructor.setAccessible(true);

        return customEventConstructor.newInstance();
    }

    public static CustomEventSplash create(final String className) throws Exception {
        return instance.internalCreate(className);
    }
}
