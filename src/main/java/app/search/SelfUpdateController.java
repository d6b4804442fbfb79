/*
 * Checks for and installs app updates. checkForUpdate asks UpdateData for fresh data, which
 * onLoaded stores in UpdateDataStore, and compares the stored version with the installed one.
 * promptUpdate opens the update screen only when that version is newer. startUpdate tries the
 * stored handlers in order, either deep-linking into another installed app or downloading the
 * package itself, and stops at the first that succeeds. A finished local download launches the
 * package installer, and a missing download is reset and started again.
 */
package app.search;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.oblario.search.common.WtApplication;
import com.oblario.search.component.selfupdate.downloadprogress.DownloadProgressActivity;
import com.oblario.search.component.selfupdate.model.UpdateData;
import com.oblario.search.component.selfupdate.updaterequired.UpdateRequiredActivity;

import java.net.URISyntaxException;

public final class SelfUpdateController implements UpdateData.Callback, UpdateChecker, UpdateDownloadListener, UpdateStarter {

	@Override
	public final boolean checkForUpdate() {
		UpdateData.checkForUpdate(this);
		// The comparison uses whatever version the store holds at this point.
		return isNewerVersionAvailable();
	}

	private static boolean isNewerVersionAvailable() {
		String latestVersion = UpdateDataStore.INSTANCE.getAppVersion();
		final Version currentVersion = new Version(WtApplication.getInstance().getVersionName());
		final Version availableVersion = new Version(latestVersion);
		Logger.info("Current version: %s - Update version: %s", currentVersion.toString(), availableVersion.toString());
		return availableVersion.isNewerThan(currentVersion, false);
	}

	@Override
	public final void promptUpdate() {
		if (!isNewerVersionAvailable()) return;
		UpdateRequiredActivity.start(this);
	}

	// update check

	@Override
	public final void onLoaded(UpdateData updateData) {
		// The store ignores null data, so a check that returns nothing keeps the previous update
		// data.
		UpdateDataStore.INSTANCE.setUpdate(updateData);
	}

	// update start

	@Override
	public final void startUpdate() {

		// try each handler in order until one succeeds
		for (UpdateData.Handler h : UpdateDataStore.INSTANCE.getHandlers()) {
			if (h.handler == null) continue;
			final boolean handled;
			switch (h.handler) {
				case "amp":
					Logger.verbose("Attempting '%s' handler.", h.handler);
					// The handler succeeds only when the named package is installed, enabled and
					// at least the handler's version, and the deep link then starts.
					handled = h.url != null && tryDeepLink("com.ampsvc.android", h.version, h.url);
					break;
				case "ags":
					Logger.verbose("Attempting '%s' handler.", h.handler);
					handled = h.url != null && tryDeepLink("com.oblario.android", h.version, h.url);
					break;
				case "local":
					// The URL is kept in a field because onDownloadNotFound later restarts the
					// download from it.
					localUrl = h.url;
					handled = startLocalDownload();
					break;
				default:
					Logger.warn("I don't know how to handle: %s", h.handler);
					handled = false;
					break;
			}
			// The first handler that succeeds ends the loop; if none does, nothing else happens.
			if (handled) break;
		}

	}

	// deep link handlers

	private static boolean tryDeepLink(String pkg, String minimumVersion, String url) {
		boolean started = true;
		if (!isPackageEnabled(pkg) || !isPackageAtLeast(pkg, minimumVersion)) {
			started = false;
		} else try {
			// start deep link intent
			Logger.verbose("Sending deep link: %s", url);
			Intent i = Intent.parseUri(url, 0);
			// Clearing the selector and then pinning the package keep the parsed intent from
			// resolving to any app other than pkg.
			i.setSelector(null);
			// An intent that names an explicit component in a different package is refused.
			if (i.getComponent() != null && !pkg.equals(i.getComponent().getPackageName())) {
				Logger.verbose("Deep link does not target %s: %s", pkg, url);
				started = false;
			} else {
				i.setPackage(pkg);
				final Intent bridge = DownloadProgressActivity.createIntent(null, true);
				// The progress activity sits below the deep-link target in the started stack, so
				// it is shown when the user returns.
				WtApplication.getInstance().startActivities(new Intent[]{bridge, i});
			}
		} catch (URISyntaxException e) {
			Logger.verbose("Weird url: " + url, e);
			started = false;
		}
		return started;
	}

	private static boolean isPackageEnabled(String pkg) {
		ApplicationInfo ai;
		try {
			ai = WtApplication.getInstance().getPackageManager().getApplicationInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.verbose("Did not find package: %s", pkg);
			return false;
		}
		// A package that is installed but disabled counts as unavailable.
		return ai.enabled;
	}

	private static boolean isPackageAtLeast(String pkg, String wantedVersion) {
		PackageInfo pi;
		try {
			pi = WtApplication.getInstance().getPackageManager().getPackageInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.verbose("Did not find package: %s", pkg);
			return false;
		}
		final Version current = new Version(pi.versionName);
		final Version minimum = new Version(wantedVersion);
		Logger.verbose("Found %s version %s - Min wanted version: %s", pkg, current.toString(), minimum.toString());
		return current.isNewerThan(minimum, true);
	}

	// handler.local implementation

	private String localUrl;

	private boolean startLocalDownload() {
		boolean downloadStarted = false;
		Logger.verbose("Attempting 'local' handler.");
		if (localUrl != null) {
			String version = UpdateDataStore.INSTANCE.getAppVersion();
			// check if we already have the file
			if (!UpdateDownloader.INSTANCE.hasVersion(version)) {
				UpdateDownloader.INSTANCE.startDownload(localUrl, version);
			}
			// show progress
			DownloadProgressActivity.start(this);
			downloadStarted = true;
		}
		return downloadStarted;
	}

	@Override
	public final void onDownloadNotFound() {
		Logger.warn("Couldn't find our update. Restarting download.");
		// After the reset, calling startLocalDownload again reuses the stored localUrl.
		UpdateDownloader.INSTANCE.reset();
		startLocalDownload();
	}

	@Override
	public final void onDownloadComplete(String filePath) {
		UpdateDownloader.INSTANCE.reset();
		Logger.verbose("Download completed: %s", filePath);
		// fire install intent
		Intent install = new Intent(Intent.ACTION_VIEW);
		// The file URI and the package-archive MIME type make the platform installer open the
		// downloaded file. NEW_TASK is needed because the activity is started from the application
		// context.
		install.setDataAndType(Uri.parse("file://" + filePath),	"application/vnd.android.package-archive");
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		WtApplication.getInstance().startActivity(install);
	}

}
