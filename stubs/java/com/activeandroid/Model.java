// Stand-in for ActiveAndroid's Model (ActiveAndroid is not served by any registry here): a row of
// the table that the subclass's @Table names, with its @Column fields stored in SQLite. String,
// Boolean and Long fields are stored as they are, a Model field as the referenced row's id.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {

	private Long id;

	/** The row id, null until the model is saved. */
	public final Long getId() {
		return id;
	}

	/** Inserts the row, or updates it once it has an id. */
	public final void save() {
		ContentValues values = new ContentValues();
		try {
			for (Field field : ActiveAndroid.columns(getClass())) {
				String column = field.getAnnotation(Column.class).name();
				Object value = field.get(this);
				if (value == null) {
					values.putNull(column);
				} else if (value instanceof Model) {
					values.put(column, ((Model) value).getId());
				} else if (value instanceof Boolean) {
					values.put(column, (Boolean) value ? 1 : 0);
				} else if (value instanceof Long) {
					values.put(column, (Long) value);
				} else {
					values.put(column, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		String table = ActiveAndroid.tableName(getClass());
		if (id == null) {
			id = ActiveAndroid.database(getClass()).insertOrThrow(table, null, values);
		} else {
			ActiveAndroid.database(getClass()).update(table, values, "Id = ?", new String[] { id.toString() });
		}
	}

	public final void delete() {
		ActiveAndroid.database(getClass()).delete(ActiveAndroid.tableName(getClass()), "Id = ?",
				new String[] { String.valueOf(id) });
	}

	/** The rows of the given model whose foreignKey column holds this model's id. */
	protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
		return query(type, foreignKey + " = ?", new Object[] { getId() });
	}

	/** The rows of the given model that match the where clause, whose ? take the args in turn. */
	public static <T extends Model> List<T> query(Class<T> type, String where, Object[] args) {
		String[] selectionArgs = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			selectionArgs[i] = String.valueOf(args[i]);
		}
		List<T> models = new ArrayList<T>();
		Cursor cursor = ActiveAndroid.database(type).query(ActiveAndroid.tableName(type), null, where,
				selectionArgs, null, null, "Id");
		try {
			while (cursor.moveToNext()) {
				T model = type.getDeclaredConstructor().newInstance();
				((Model) model).id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
				for (Field field : ActiveAndroid.columns(type)) {
					int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
					Class<?> fieldType = field.getType();
					if (cursor.isNull(index)) {
						field.set(model, null);
					} else if (Model.class.isAssignableFrom(fieldType)) {
						field.set(model, new Select().from(fieldType.asSubclass(Model.class))
								.where("Id = ?", cursor.getLong(index)).executeSingle());
					} else if (fieldType == Boolean.class) {
						field.set(model, cursor.getInt(index) != 0);
					} else if (fieldType == Long.class) {
						field.set(model, cursor.getLong(index));
					} else {
						field.set(model, cursor.getString(index));
					}
				}
				models.add(model);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return models;
	}
}
