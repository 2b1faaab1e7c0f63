/*
 * Cancels the dialog on whichever button this listener is attached to. It ignores which button was
 * pressed and does not use the stored submit screen.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.SubmitSuccessActivity;

/**
 * 处理用户在对话框按下“取消”按钮的事件
 * 
 * 
 */
public class SubmitDialogCancelListener implements
		DialogInterface.OnClickListener {

	final SubmitSuccessActivity submitActivity;

	public SubmitDialogCancelListener(SubmitSuccessActivity activity) {
		this.submitActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
