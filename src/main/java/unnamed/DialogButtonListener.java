/*
 * Turns a dialog button click into an empty Handler message, so the click is handled on the
 * handler's thread.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;

public class DialogButtonListener implements android.content.DialogInterface.OnClickListener {
	private int which;
	private Handler handler;
	
	public DialogButtonListener(int pWhich, Handler pHandler){
		which = pWhich;
		handler = pHandler;
	}
	
	public int getWhich(){
		return which;
	}
	
	/**
	 * The parameter shadows the field, so the message code is the button index the dialog reports,
	 * not the value given to the constructor.
	 */
	public void onClick(DialogInterface dialog, int which) {
		handler.sendEmptyMessage(which);
	}
}
