/*
 * File-backed singleton for the last update data, saved to update.json whenever non-null data is
 * set. Its accessors are synchronized and fall back to null or an empty handler list when no data
 * is held.
 */
package app.search;

import com.oblario.search.component.selfupdate.model.UpdateData;

import java.util.Collections;
import java.util.List;

public final class UpdateDataStore extends FileBackedStore<UpdateData> {

	public final static UpdateDataStore INSTANCE = new UpdateDataStore();

	private UpdateDataStore() { super("update.json", UpdateData.class); }

	public final synchronized String getAppVersion() {
		return (data == null) ? null : data.appVersion;
	}

	public final synchronized void setUpdate(UpdateData updateData) {
		if (updateData != null) {
			this.data = updateData;
			save();
		}
	}

	public final synchronized List<UpdateData.Handler> getHandlers() {
		return (data == null || data.handlers == null) ? Collections.emptyList() : data.handlers;
	}
}
