/*
 * Callbacks for an update download: completion with the file path, or the download not being
 * found.
 */
package app.search;

public interface UpdateDownloadListener {
	void onDownloadComplete(String filePath);
	void onDownloadNotFound();
}
