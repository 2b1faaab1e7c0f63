/*
 * Dialog handler that starts the update: it refreshes the notification, runs a new ApkDownloader
 * from updateUrl to apkPath on its own thread, and posts the progress runnable to the updater's
 * handler before dismissing the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class StartDownloadListener implements DialogInterface.OnClickListener {
	final UpdateChecker updater;

	StartDownloadListener(UpdateChecker updater) {
		this.updater = updater;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.updater.updateNotification();
		this.updater.updateTask = new ApkDownloader(this.updater.updateUrl, this.updater.apkPath);
		// updateTask is assigned before the runnable is posted, because the poller reads it on
		// every run.
		new Thread(this.updater.updateTask).start();
		this.updater.handler.post(this.updater.updateRunnable);
		dialog.dismiss();
	}
}
