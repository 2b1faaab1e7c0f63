/*
 * Dialog button handler that dismisses the dialog without starting any download.
 */
package unnamed;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
	final UpdateChecker updater;

	CancelDownloadListener(UpdateChecker updater) {
		this.updater = updater;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
