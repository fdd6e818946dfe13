/*
 * Reads and writes the "data" and "layout" fields of a Pack subclass by reflection, going around
 * the typed getData, setData, getLayout and setLayout methods. findField searches the runtime
 * class first and then each superclass in turn. Each public method answers null or false for a
 * null argument, for a class without the field, or for an access failure.
 */
package com.transsion.kolun.cardtemplate.transport;

import com.transsion.kolun.cardtemplate.transport.pack.Pack;

import java.lang.reflect.Field;

/**
 * 获取数据工具类
 *
 */
public class PackDataSetter {

    /**
     * 获取数据
     *
     * @param pack {@link Pack}
     */
    public static <T> T getData(Pack pack) {
        if (pack == null) {
            return null;
        }
        Class<?> packClazz = pack.getClass();
        try {
            // findField finds fields of any visibility, inherited ones included. A pack with no
            // field named "data" gives null.
            Field dataField = findField(packClazz, "data");
            dataField.setAccessible(true);
            // The cast is unchecked: T comes from the caller's assignment, so a mismatched type
            // fails only there, as a ClassCastException.
            return (T) dataField.get(pack);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }

    /**
     * 获取布局
     *
     * @param pack {@link Pack}
     */
    public static <T> T getLayout(Pack pack) {
        if (pack == null) {
            return null;
        }
        Class<?> packClazz = pack.getClass();
        try {
            // Same lookup as getData, for a field named "layout".
            Field layoutField = findField(packClazz, "layout");
            layoutField.setAccessible(true);
            return (T) layoutField.get(pack);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }

    /**
     * 设置数据
     *
     * @param pack {@link Pack}
     */
    public static <T> boolean setData(T dest, Pack pack) {
        if (dest == null || pack == null) {
            return false;
        }
        Class<?> packClazz = pack.getClass();
        try {
            Field dataField = findField(packClazz, "data");
            dataField.setAccessible(true);
            dataField.set(pack, dest);
            return true;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return false;
        }
    }

    /**
     * 设置布局
     *
     * @param pack {@link Pack}
     */
    public static <T> boolean setLayout(T dest, Pack pack) {
        if (dest == null || pack == null) {
            return false;
        }
        Class<?> pacClazz = pack.getClass();
        try {
            Field layoutField = findField(pacClazz, "layout");
            layoutField.setAccessible(true);
            layoutField.set(pack, dest);
            return true;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return false;
        }
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // The nearest declaration wins, so a subclass field shadows a same-named one higher up. A
        // plain Pack declares neither name, so the loop reaches Object and ends in the throw
        // below.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
