/*
 * Finds resource ids in the app's own package by type and name with Resources.getIdentifier. It
 * also reads declare-styleable values from the generated R$styleable class by reflection.
 * getResourceId checks its arguments, then passes the work to a helper for each type. Each helper
 * calls getIdentifier with the context's package name. A lookup that finds nothing gives 0.
 */
package com.elnoren.mobile.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * res资源工具类
 */
public class Res {

    /**
     * These strings are the defType names getIdentifier expects, matching the res folder names.
     */
    public static final String TYPE_ANIM = "anim";
    public static final String TYPE_ARRAY = "array";
    public static final String TYPE_ATTR = "attr";
    public static final String TYPE_COLOR = "color";
    public static final String TYPE_DIMEN = "dimen";
    public static final String TYPE_DRAWABLE = "drawable";
    public static final String TYPE_ID = "id";
    public static final String TYPE_LAYOUT = "layout";
    public static final String TYPE_MENU = "menu";
    public static final String TYPE_RAW = "raw";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_STYLE = "style";

    /**
     * Throws IllegalArgumentException for a null context or a null or blank type or name. Type
     * matching is exact and case-sensitive. Each branch returns the same value the generic call at
     * the end would give for that type.
     */
    public static final int getResourceId(Context context, String type, String name) {
        if (context == null || type == null || name == null || type.trim().equals("") || name.trim().equals("")) {
            throw new IllegalArgumentException();
        }

        if (TYPE_ANIM.equals(type)) return getAnimId(context, name);
        if (TYPE_ARRAY.equals(type)) return getArrayId(context, name);
        if (TYPE_ATTR.equals(type)) return getAttrId(context, name);
        if (TYPE_COLOR.equals(type)) return getColorId(context, name);
        if (TYPE_DIMEN.equals(type)) return getDimenId(context, name);
        if (TYPE_DRAWABLE.equals(type)) return getDrawableId(context, name);
        if (TYPE_ID.equals(type)) return getId(context, name);
        if (TYPE_LAYOUT.equals(type)) return getLayoutId(context, name);
        if (TYPE_MENU.equals(type)) return getMenuId(context, name);
        if (TYPE_RAW.equals(type)) return getRawId(context, name);
        if (TYPE_STRING.equals(type)) return getStringId(context, name);
        if (TYPE_STYLE.equals(type)) return getStyleId(context, name);

        // Other types, such as "xml", still resolve through this call.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The helpers check no arguments, so a null context or name fails inside getIdentifier or
     * earlier; a missing resource gives 0.
     */
    public static final int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, TYPE_ANIM, context.getPackageName());
    }

    public static final int getArrayId(Context context, String name) {
        return context.getResources().getIdentifier(name, TYPE_ARRAY, context.getPackageName());
    }

    public static final int getAttrId(Context context, String name) {
        return context.getResources().getIdentifier(name, TYPE_ATTR, context.getPackageName());
    }

    public static final int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, TYPE_COLOR, context.getPackageName());
    }

    public static final int getDimenId(Context context, String name) {
        return context.getResources().getIdentifier(name, TYPE_DIMEN, context.getPackageName());
    }

    public static final int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, TYPE_DRAWABLE, context.getPackageName());
    }

    public static final int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, TYPE_ID, context.getPackageName());
    }

    public static final int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, TYPE_LAYOUT, context.getPackageName());
    }

    public static final int getMenuId(Context context, String name) {
        return context.getResources().getIdentifier(name, TYPE_MENU, context.getPackageName());
    }

    public static final int getRawId(Context context, String name) {
        return context.getResources().getIdentifier(name, TYPE_RAW, context.getPackageName());
    }

    public static final int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, TYPE_STRING, context.getPackageName());
    }

    public static final int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, TYPE_STYLE, context.getPackageName());
    }

    /**
     * Scans the public fields of <package>.R$styleable for an int index such as "MyView_color". A
     * missing class, or a field that is not an Integer, is logged and gives 0. No match also gives
     * 0, which looks the same as a real index 0.
     */
    public static final int getResourceDeclareStyleableInt(Context context, String name) {
        try {
            Field[] fields = Class.forName(context.getPackageName() + ".R$styleable").getFields();
            for (Field field : fields) {
                if (field.getName().equals(name)) {
                    // A null receiver works because R fields are static.
                    return (Integer) field.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Companion for the int[] attribute arrays such as "MyView"; gives null when there is no match
     * or reflection fails.
     */
    public static final int[] getResourceDeclareStyleableIntArray(Context context, String name) {
        try {
            Field[] fields = Class.forName(context.getPackageName() + ".R$styleable").getFields();
            for (Field field : fields) {
                if (field.getName().equals(name)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
