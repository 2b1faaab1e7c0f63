/*
 * Drives the order-submission flow as a chain of broadcasts: each action the receiver gets starts
 * the next request, and the task sends back a broadcast named after that request's data type once
 * its reply checks out. The steps run from the confirm-passenger page through pass code, passenger
 * list, queue count, queue confirmation and wait-time polling to payment, ending on the success
 * screen. State moves between steps through fields of the activity, chiefly requestParams and
 * seatParams, which the order page parse fills before the queue steps send them.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ep.train.OrderCommitActivity;
import com.ep.train.R;
import com.ep.train.SubmitSuccessActivity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommitReceiver extends BroadcastReceiver {

    /**
     * The activity whose fields carry the flow's state and whose static helpers show progress and
     * dialogs.
     */
    final OrderCommitActivity activity;

    private OrderCommitReceiver(OrderCommitActivity ctx){
        this.activity = ctx;
    }

    public OrderCommitReceiver(OrderCommitActivity ctx, OrderCommitReceiver unused){
        this(ctx);
    }

    @Override
    public void onReceive(Context context, Intent intent1) {
        String action = intent1.getAction();
        Bundle bundle = intent1.getExtras();
        // Actions are compared ignoring case; getAction() on a broadcast with no action gives null
        // and this call would throw, so every broadcast reaching here must carry one.
        if(action.equalsIgnoreCase(OrderCommitActivity.submitOrderAction)){
            SubmitPassengerRequest req = new SubmitPassengerRequest();
            // The request is tagged with the confirm-passenger action, so its reply comes back as
            // that broadcast and is handled by the next branch.
            req.setDataType(activity.confirmPassengerAction);
            new OrderCommitTask(activity, null).execute(req);
        } else if(action.equalsIgnoreCase(OrderCommitActivity.confirmPassengerAction)){
            OrderCommitActivity.requestPassCodeFor(this.activity);
        } else if(action.equalsIgnoreCase(OrderCommitActivity.passCodeAction)){
            PassengerJsonRequest req = new PassengerJsonRequest();
            req.setDataType(activity.passengerJsonAction);
            new OrderCommitTask(this.activity, null).execute(req);
        } else if(action.equalsIgnoreCase(OrderCommitActivity.checkOrderInfoAction)){
            QueueCountRequest req = new QueueCountRequest();
            OrderCommitActivity.addSeatParamFor(activity);
            req.setParams(activity.seatParams);
            req.setDataType(activity.queueCountAction);
            new OrderCommitTask(this.activity, null).execute(req);
        } else if(action.equalsIgnoreCase(OrderCommitActivity.queueCountAction)){
            ConfirmSingleQueueRequest req = new ConfirmSingleQueueRequest();
            req.setParams(activity.requestParams);
            req.setDataType(activity.confirmQueueOrderAction);
            // The confirmation carries requestParams as the order page parse filled them, and goes
            // out one second after the queue count reply arrives.
            sendLater(req, 1000);
        } else if(action.equalsIgnoreCase(OrderCommitActivity.confirmQueueOrderAction)){
            OrderWaitTimeRequest req = new OrderWaitTimeRequest();
            req.setDataType(activity.orderWaitTimeAction);
            new OrderCommitTask(this.activity, null).execute(req);
        } else if(action.equalsIgnoreCase(OrderCommitActivity.orderWaitTimeAction)){
            // The task stores the raw wait-time reply under the action name as key; the JSON must
            // hold waitTime, plus orderId or msg as the case needs, or the getters throw into the
            // catch below.
            String waitTimeStr = bundle.getString(activity.orderWaitTimeAction);
            try {
                JSONObject json = new JSONObject(waitTimeStr);
                int waitTime = json.getInt("waitTime");
                // waitTime -1 means an order number is ready: it is appended to requestParams as
                // orderSequence_no and the payment request follows with that list.
                if (waitTime == -1) {
                    String orderId = json.getString("orderId");
                    activity.requestParams.add(new BasicNameValuePair("orderSequence_no", orderId));
                    PayOrderRequest req = new PayOrderRequest();
                    req.setParams(activity.requestParams);
                    req.setDataType(activity.payOrderAction);
                    new OrderCommitTask(this.activity, null).execute(req);
                } else if (waitTime == -2) {
                    String msg = json.getString("msg");
                    OrderCommitActivity.dismissProgressFor(activity);
                    OrderCommitActivity.showOrderErrorDialogFor(activity,msg);
                } else {
                    OrderCommitActivity.showProgressFor(this.activity,"排队中，你还需要等待" + waitTime + "秒");
                    OrderWaitTimeRequest req = new OrderWaitTimeRequest();
                    req.setDataType(activity.orderWaitTimeAction);
                    // Any other value is seconds still to wait: above 60 the next poll waits 30000
                    // ms, otherwise it goes at once, e.g. 90 polls after 30 s and 45 polls right
                    // away; each reply returns to this branch, so polling repeats until -1 or -2.
                    sendLater(req, waitTime > 60 ? 30000 : 0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                OrderCommitActivity.dismissProgressFor(activity);
                OrderCommitActivity.showOrderErrorDialogFor(activity, OrderCommitActivity.resStringFor(activity, R.string.loading_data_error));
            }
        } else if(action.equalsIgnoreCase(OrderCommitActivity.payOrderAction)){
            // The bundle the task built from the pay reply is forwarded whole to the success
            // screen, and finish() closes the order page so back does not return to it.
            OrderCommitActivity.dismissProgressFor(activity);
            Intent intent = new Intent();
            intent.setClass(this.activity,SubmitSuccessActivity.class);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }

    // Sends the request after the pause without holding the main thread, which runs this receiver.
    private void sendLater(final BaseRequest req, long delayMillis) {
        // new Handler() binds to the calling thread's looper, here the main one, so the delayed
        // task is also started on the main thread as AsyncTask requires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new OrderCommitTask(activity, null).execute(req);
            }
        }, delayMillis);
    }
}
