// Stand-in for ActiveAndroid's database set-up (ActiveAndroid is not served by any registry here):
// opens the app's SQLite database and makes each Model's table from its annotations on first use.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

	private static SQLiteDatabase database;
	private static final Set<Class<?>> tables = new HashSet<Class<?>>();

	private ActiveAndroid() {
	}

	public static synchronized void initialize(Context context) {
		database = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
		tables.clear();
	}

	/** The database, with the table of the given model made if it is not there yet. */
	static synchronized SQLiteDatabase database(Class<? extends Model> type) {
		if (tables.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
					.append(tableName(type)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : columns(type)) {
				sql.append(", ").append(field.getAnnotation(Column.class).name())
						.append(field.getType() == String.class ? " TEXT" : " INTEGER");
			}
			database.execSQL(sql.append(")").toString());
		}
		return database;
	}

	static String tableName(Class<?> type) {
		return type.getAnnotation(Table.class).name();
	}

	static Set<Field> columns(Class<?> type) {
		Set<Field> fields = new HashSet<Field>();
		for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}
}
