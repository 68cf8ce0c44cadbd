/*
 * Stand-in for xUtils 2's com.lidroid.xutils.ViewUtils, with the members the app calls:
 * inject(Activity) and inject(Object, View) fill the @ViewInject(id) fields of the object (its
 * class and superclasses) with the views found by id. A view that isn't found leaves the field
 * as it is.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        injectObject(activity, activity, null);
    }

    public static void inject(Object handler, View view) {
        injectObject(handler, null, view);
    }

    private static void injectObject(Object handler, Activity activity, View root) {
        Class<?> clazz = handler.getClass();
        // 框架类(android.* / java.*)里没有注解字段，不再往上找
        while (clazz != null && !clazz.getName().startsWith("android.") && !clazz.getName().startsWith("java.")) {
            for (Field field : clazz.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View found = activity != null ? activity.findViewById(viewInject.value()) : root.findViewById(viewInject.value());
                if (found == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, found);
                } catch (Exception e) {
                    Log.e(TAG, "inject " + clazz.getName() + "." + field.getName() + " failed", e);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }
}
