/*
 * Reflection helpers that read annotation elements by name and write fields, turning reflection
 * failures into log lines.
 */
package com.android.sns.sdk.ref;

import com.android.sns.sdk.util.SDKLog;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class ReflectHelper {

    private static final String TAG = "ReflectHelper";

    public static boolean isAnnotation(Field field, Class<? extends Annotation> annotation) {
        return field.isAnnotationPresent(annotation);
    }

    /**
     * Value of the annotation's element called name, null when it can't be read.
     */
    public static Object getAnnotationValue(Field field, Class<? extends Annotation> annotation, String name) {
        try {
            // An annotation element is a no-argument method, so it is looked up by name and
            // invoked on the field's annotation. For example, "id" on BindView returns the id
            // string.
            return annotation.getMethod(name).invoke(field.getAnnotation(annotation));
        } catch (ReflectiveOperationException e) {
            SDKLog.e(TAG, "annotation value " + name + " failed " + e);
            return null;
        }
    }

    public static void setField(Object target, Field field, Object value) {
        try {
            // setAccessible allows private fields to be written. On failure the field keeps its
            // old value and only a log line remains.
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            SDKLog.e(TAG, "set field " + field.getName() + " failed " + e);
        }
    }
}
