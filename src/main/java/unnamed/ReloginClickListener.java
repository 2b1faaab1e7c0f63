/*
 * Handles the relogin dialog's confirm button. The shared cookie is cleared before LoginActivity
 * starts; then the dialog is cancelled and the current activity finished, so Back cannot return to
 * it.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.ep.train.LoginActivity;

class ReloginClickListener implements DialogInterface.OnClickListener{
	private final Activity activity;

	ReloginClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int id) {
		CommonUtil.cookie = "";
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		activity.startActivity(intent);
		
		dialog.cancel();

		activity.finish();
	}
}
