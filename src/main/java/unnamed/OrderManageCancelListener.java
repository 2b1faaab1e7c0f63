/*
 * Dialog button listener whose click cancels the dialog, so any cancel listener set on it runs as
 * for a back press.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.OrderManageActivity;

public class OrderManageCancelListener implements DialogInterface.OnClickListener {
    final OrderManageActivity activity;
    public OrderManageCancelListener(OrderManageActivity ctx){
        activity = ctx;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
