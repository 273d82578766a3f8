/*
 * Reflection helpers. One method forces a single hint color on a TextInputLayout by writing
 * private color fields and calling a private label-refresh method. A static helper collects the
 * declared fields of a class and all its superclasses.
 */
package ru.telvolin.connect.theme;

import android.content.res.ColorStateList;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class Ref {
    public void setUpperHintColor(int color, TextInputLayout textInputLayout) {
        try {
            // The lookup starts at the superclass of the runtime class, so these fields must be
            // declared there. An exception at any step is caught and printed, and any steps
            // already done stay applied.
            Field fFocusedTextColor = textInputLayout.getClass().getSuperclass().getDeclaredField("focusedTextColor");
            Field fDefaultHintTextColor = textInputLayout.getClass().getSuperclass().getDeclaredField("defaultHintTextColor");
            fFocusedTextColor.setAccessible(true);
            fDefaultHintTextColor.setAccessible(true);

            // A single empty state set matches every state, so the hint uses this one color
            // whether focused or not.
            ColorStateList focusedStateList = new ColorStateList(
                    new int[][]{
                            new int[]{}
                    },
                    new int[] {
                            color
                    }
            );

            fFocusedTextColor.set(textInputLayout, focusedStateList);
            fDefaultHintTextColor.set(textInputLayout, focusedStateList);

            Method m = textInputLayout.getClass().getSuperclass().getDeclaredMethod("updateLabelState", boolean.class);
            m.setAccessible(true);
            m.invoke(textInputLayout, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Recurses up to Object, appending each class's declared fields to the given list and
     * returning that same list; each class's fields come before those of its parent.
     */
    public static List<Field> getAllFields(List<Field> fields, Class<?> type) {
        fields.addAll(Arrays.asList(type.getDeclaredFields()));

        if (type.getSuperclass() != null) {
            getAllFields(fields, type.getSuperclass());
        }

        return fields;
    }
}
