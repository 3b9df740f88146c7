// Stand-in for ActiveAndroid's Select query (ActiveAndroid is not served by any registry here):
// new Select().from(Model.class).where("Column = ?", value).executeSingle().
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.List;

public class Select {

	private Class<? extends Model> type;
	private String where;
	private Object[] args = new Object[0];

	public Select from(Class<? extends Model> type) {
		this.type = type;
		return this;
	}

	public Select where(String where, Object... args) {
		this.where = where;
		this.args = args;
		return this;
	}

	/** The first matching row, or null when none matches. */
	@SuppressWarnings("unchecked")
	public <T extends Model> T executeSingle() {
		List<? extends Model> models = Model.query(type, where, args);
		return models.isEmpty() ? null : (T) models.get(0);
	}
}
