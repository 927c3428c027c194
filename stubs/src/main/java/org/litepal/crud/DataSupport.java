/*
 * Replacement for LitePal's DataSupport (not served by any registry). Each subclass is a table of
 * the app's SQLite database "litepal.db", named after the class in lower case, with a column for
 * each instance field and "id" as the primary key. Only updateAll is here, as the app calls no more.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public class DataSupport {

    /**
     * Sets the values on every row that matches conditions[0] (an SQL where clause whose ? marks
     * take the rest of conditions) and returns how many rows changed.
     */
    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        SQLiteDatabase db = LitePal.getContext().openOrCreateDatabase("litepal.db", 0, null);
        try {
            String table = modelClass.getSimpleName().toLowerCase();
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns(modelClass) + ")");
            String where = conditions.length > 0 ? conditions[0] : null;
            String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
            return db.update(table, values, where, args);
        } finally {
            db.close();
        }
    }

    private static String columns(Class<?> modelClass) {
        StringBuilder sb = new StringBuilder("id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : modelClass.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.getName().equalsIgnoreCase("id")) {
                continue;
            }
            Class<?> t = f.getType();
            String type = t == int.class || t == long.class || t == boolean.class ? "INTEGER"
                    : t == float.class || t == double.class ? "REAL" : "TEXT";
            sb.append(", ").append(f.getName().toLowerCase()).append(' ').append(type);
        }
        return sb.toString();
    }
}
