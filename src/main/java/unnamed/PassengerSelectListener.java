/*
 * Handles a pick in a choice dialog for one passenger field. viewId names the button that opened
 * the dialog, and with it which of the activity's index fields takes the picked position:
 * passenger, seat, ticket or card type, for passengers 1 to 5. The matching fill method then
 * redraws that passenger's fields. The listener also keeps the last picked position in index.
 */
package unnamed;

import android.content.DialogInterface;

import com.ep.train.OrderCommitActivity;
import com.ep.train.R;

public class PassengerSelectListener implements DialogInterface.OnClickListener {
    final OrderCommitActivity activity;
    private int index ;
    private int viewId;
    public PassengerSelectListener(OrderCommitActivity ctx,int index,int viewId){
        activity = ctx;
        this.index = index;
        this.viewId = viewId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // i is the position of the chosen item in the dialog's list, saved before the switch.
        setIndex(i);
        // A viewId that matches no case stores only index and then closes the dialog.
        switch (viewId){
            // Picking a saved passenger passes true to the fill method, while seat, ticket and
            // card-type picks pass false.
            case R.id.btnOldPassenger :
                activity.passengerIndexP1 = i;
                OrderCommitActivity.fillPassengerP1For(activity,true);
                break;
            case R.id.btnSeat :
                activity.seatIndexP1 = i;
                OrderCommitActivity.fillPassengerP1For(activity,false);
                break;
            case R.id.btnTicket :
                activity.ticketIndexP1 = i;
                OrderCommitActivity.fillPassengerP1For(activity,false);
                break;
            case R.id.btnCardtype :
                activity.cardTypeIndexP1 = i;
                OrderCommitActivity.fillPassengerP1For(activity,false);
                break;
            // The cases for passengers 2 to 5 follow the same pattern as the first, each writing
            // its own index fields and calling its own fill method.
            case R.id.btnOldPassengerP2 :
                activity.passengerIndexP2 = i;
                OrderCommitActivity.fillPassengerP2For(activity,true);
                break;
            case R.id.btnSeatP2 :
                activity.seatIndexP2 = i;
                OrderCommitActivity.fillPassengerP2For(activity, false);
                break;
            case R.id.btnTicketP2 :
                activity.ticketIndexP2 = i;
                OrderCommitActivity.fillPassengerP2For(activity,false);
                break;
            case R.id.btnCardtypeP2 :
                activity.cardTypeIndexP2 = i;
                OrderCommitActivity.fillPassengerP2For(activity, false);
                break;
            case R.id.btnOldPassengerP3 :
                activity.passengerIndexP3 = i;
                OrderCommitActivity.fillPassengerP3For(activity,true);
                break;
            case R.id.btnSeatP3 :
                activity.seatIndexP3 = i;
                OrderCommitActivity.fillPassengerP3For(activity, false);
                break;
            case R.id.btnTicketP3 :
                activity.ticketIndexP3 = i;
                OrderCommitActivity.fillPassengerP3For(activity, false);
                break;
            case R.id.btnCardtypeP3 :
                activity.cardTypeIndexP3 = i;
                OrderCommitActivity.fillPassengerP3For(activity, false);
                break;
            case R.id.btnOldPassengerP4 :
                activity.passengerIndexP4 = i;
                OrderCommitActivity.fillPassengerP4For(activity, true);
                break;
            case R.id.btnSeatP4 :
                activity.seatIndexP4 = i;
                OrderCommitActivity.fillPassengerP4For(activity, false);
                break;
            case R.id.btnTicketP4 :
                activity.ticketIndexP4 = i;
                OrderCommitActivity.fillPassengerP4For(activity, false);
                break;
            case R.id.btnCardtypeP4 :
                activity.cardTypeIndexP4 = i;
                OrderCommitActivity.fillPassengerP4For(activity, false);
                break;
            case R.id.btnOldPassengerP5 :
                activity.passengerIndexP5 = i;
                OrderCommitActivity.fillPassengerP5For(activity, true);
                break;
            case R.id.btnSeatP5 :
                activity.seatIndexP5 = i;
                OrderCommitActivity.fillPassengerP5For(activity, false);
                break;
            case R.id.btnTicketP5 :
                activity.ticketIndexP5 = i;
                OrderCommitActivity.fillPassengerP5For(activity, false);
                break;
            case R.id.btnCardtypeP5 :
                activity.cardTypeIndexP5 = i;
                OrderCommitActivity.fillPassengerP5For(activity, false);
                break;
        }
        // The dialog closes only after the index and the fill call above have run.
        dialogInterface.dismiss();
    }
}
