/*
 * Small reflection helpers. MethodBuilder collects a method name and its parameter types and
 * values; execute() then finds the method on the target class or a superclass and calls it on the
 * instance, or statically. The other two helpers look up a declared method along the class chain
 * and create an object by class name through its no-argument constructor. Failed lookups and
 * failed calls surface to the caller as exceptions.
 */
package com.lansania.common.util;

import com.lansania.common.Preconditions;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Reflection {

    /**
     * Calls a method by name: on an instance, or on a class with setStatic.
     */
    public static class MethodBuilder {
        @Nullable
        private final Object mInstance;
        @NonNull
        private final String mMethodName;
        /**
         * Taken from the instance's runtime class, or replaced by setStatic. It stays null when
         * the instance is null and setStatic is never called.
         */
        @Nullable
        private Class<?> mClass;
        @NonNull
        private final List<Class<?>> mParameterClasses = new ArrayList<>();
        @NonNull
        private final List<Object> mParameters = new ArrayList<>();
        private boolean mIsAccessible;
        private boolean mIsStatic;

        public MethodBuilder(@Nullable final Object instance, @NonNull final String methodName) {
            mInstance = instance;
            mMethodName = Preconditions.checkNotNull(methodName);
            if (instance != null) {
                mClass = instance.getClass();
            }
        }

        @NonNull
        public <T> MethodBuilder addParam(@NonNull final Class<T> clazz, @Nullable final T parameter) {
            // Types and values go into two parallel lists in call order, and that order must match
            // the target method's parameter list.
            mParameterClasses.add(clazz);
            mParameters.add(parameter);
            return this;
        }

        @NonNull
        public MethodBuilder setAccessible() {
            mIsAccessible = true;
            return this;
        }

        @NonNull
        public MethodBuilder setStatic(@NonNull final Class<?> clazz) {
            // Makes execute search this class instead of the instance's class, and call the method
            // with a null receiver.
            mIsStatic = true;
            mClass = clazz;
            return this;
        }

        @Nullable
        public Object execute() throws Exception {
            // Without an instance or a setStatic call there is no class to search, and this is
            // reported as ClassNotFoundException.
            if (mClass == null) {
                throw new ClassNotFoundException("No class for " + mMethodName);
            }
            Class<?>[] classes = mParameterClasses.toArray(new Class<?>[0]);
            Method method = getDeclaredMethodWithTraversal(mClass, mMethodName, classes);
            if (mIsAccessible) {
                // Needed to call a private or otherwise inaccessible method; without it, invoke
                // throws IllegalAccessException for such a method.
                method.setAccessible(true);
            }
            Object[] parameters = mParameters.toArray();
            // An exception thrown inside the called method reaches the caller wrapped in
            // InvocationTargetException.
            return mIsStatic ? method.invoke(null, parameters) : method.invoke(mInstance, parameters);
        }
    }

    /**
     * Finds a declared method on the class or the nearest superclass that declares it.
     */
    @NonNull
    public static Method getDeclaredMethodWithTraversal(@Nullable final Class<?> clazz,
                                                        @NonNull final String methodName,
                                                        @NonNull final Class<?>... parameterTypes) throws NoSuchMethodException {
        Class<?> current = clazz;
        while (current != null) {
            try {
                // getDeclaredMethod sees every access level but only on that one class, hence the
                // walk up the chain, and the parameter types must match exactly. For example, a
                // private method declared in the parent of the instance's class is found on the
                // second pass.
                return current.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                current = current.getSuperclass();
            }
        }
        // Reached once the whole chain up to Object has been searched, or at once when clazz is
        // null.
        throw new NoSuchMethodException(methodName);
    }

    /**
     * Creates className through its no-argument constructor, checked against superclass.
     */
    @NonNull
    public static <T> T instantiateClassWithEmptyConstructor(@NonNull final String className,
                                                             @NonNull final Class<? extends T> superclass) throws Exception {
        Preconditions.checkNotNull(className);
        // asSubclass throws ClassCastException when the named class is not a subtype of
        // superclass.
        Class<? extends T> clazz = Class.forName(className).asSubclass(superclass);
        // A null parameter-type array means no parameters, which selects the no-argument
        // constructor.
        Constructor<? extends T> constructor = clazz.getDeclaredConstructor((Class<?>[]) null);
        // Allows the call to reach a constructor that is private.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
