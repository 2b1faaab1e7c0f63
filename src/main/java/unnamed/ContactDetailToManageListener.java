/*
 * On a dialog click, opens the contact management screen and finishes the contact detail activity,
 * so going back does not return to the detail form.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.ep.train.ContactDetailActivity;
import com.ep.train.ContactManageActivity;

public class ContactDetailToManageListener implements
		DialogInterface.OnClickListener {

	final ContactDetailActivity activity;

	public ContactDetailToManageListener(
			ContactDetailActivity contactDetailActivity) {
		activity = contactDetailActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Intent intent = new Intent();
		intent.setClass(activity, ContactManageActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
