/*
 * Self-rescheduling progress poller. Each run sets the notification's progress bar from the
 * downloader's byte count. On failure it cancels the notification. While the download is running
 * it reposts the updater's runnable after 200 ms. When the download finishes it cancels the
 * notification and opens the downloaded file with the package-archive MIME type.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.ep.train.R;

import java.io.File;

class DownloadProgressTask implements Runnable {
	final UpdateChecker updater;

	DownloadProgressTask(UpdateChecker updater) {
		this.updater = updater;
	}

	public void run() {
		// Multiplying before dividing keeps integer precision: 1,500,000 of 3,000,000 bytes gives
		// 150,000,000 / 3,000,000 = 50.
		int percent = 100 * updater.updateTask.getDownloaded()
				/ updater.getFileSize();

		RemoteViews contentView = this.updater.notification.contentView;
		contentView.setProgressBar(R.id.pb, 100, percent, false);
		this.updater.updateNotification();
		
		if (this.updater.updateTask.isFailed()) {
			this.updater.notificationManager.cancel(updater.notificationId);
		} else if (!this.updater.updateTask.isFinished()) {
			this.updater.handler.postDelayed(
					this.updater.updateRunnable, 200L);
		} else {
			this.updater.notificationManager.cancel(updater.notificationId);
			File file = new File(this.updater.apkPath);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			this.updater.context.startActivity(intent);
		}
	}
}
