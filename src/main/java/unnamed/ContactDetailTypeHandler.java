/*
 * Applies the choice from the ID-type dialog. msg.what selects the button label and is stored as
 * idTypeIndex, and the ID number field is cleared for the new type. The dialog passed to
 * setDialog, which must be set first, is then dismissed.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.ep.train.ContactDetailActivity;

public class ContactDetailTypeHandler extends Handler {

	final ContactDetailActivity activity;
	AlertDialog dialog;

	public ContactDetailTypeHandler(ContactDetailActivity contactDetailActivity) {
		activity = contactDetailActivity;
	}

	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.idTypeButton.setText(ContactDetailActivity
				.getIdTypeLabels()[msg.what]);
		activity.idNumberEdit.setText("");
		activity.idTypeIndex = msg.what;
		dialog.dismiss();
	}
}
