/*
 * Applies the choice from the passenger-type dialog. msg.what indexes getPassengerTypeValues; that
 * value both sets passengerType and indexes getPassengerTypeLabels for the button text. The dialog
 * passed to setDialog is then dismissed, so setDialog must be called before a message arrives.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.ep.train.ContactDetailActivity;

public class ContactDetailOptionHandler extends Handler {

	final ContactDetailActivity activity;
	AlertDialog dialog;
	
	public ContactDetailOptionHandler(ContactDetailActivity contactDetailActivity) {
		activity = contactDetailActivity;
	}

	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.passengerTypeButton
				.setText(ContactDetailActivity
						.getPassengerTypeLabels()[ContactDetailActivity.getPassengerTypeValues()[msg.what]]);
		activity.passengerType = ContactDetailActivity
				.getPassengerTypeValues()[msg.what];
		dialog.dismiss();
	}
}
