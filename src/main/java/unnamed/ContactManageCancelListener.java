/*
 * Dialog button handler that cancels the clicked dialog and does nothing else.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.ContactManageActivity;

public class ContactManageCancelListener implements
		DialogInterface.OnClickListener {

	final ContactManageActivity activity;

	public ContactManageCancelListener(
			ContactManageActivity contactManageActivity) {
		activity = contactManageActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
