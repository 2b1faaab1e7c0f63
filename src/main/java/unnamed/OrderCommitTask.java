/*
 * Sends one order-flow request off the main thread and turns the reply into a broadcast.
 * doInBackground records the request's data type and sends it through HttpUtils; onPostExecute,
 * back on the main thread, first handles a session error or an empty reply, then parses the reply
 * according to that data type, updating the activity or filling a bundle. When the reply passes,
 * it broadcasts an intent whose action is the data type, which the receiver's matching branch
 * handles; any branch that returns early ends the chain at that step.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.ep.train.OrderCommitActivity;
import com.ep.train.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommitTask extends AsyncTask<BaseRequest, Integer, ByteArrayOutputStream> {

    final OrderCommitActivity activity;
    /**
     * Data type of the request, set in doInBackground and read in onPostExecute; AsyncTask runs
     * the two in that order, so the value is in place when the reply is handled.
     */
    private String action = "";
    /**
     * Exception caught while sending, null when the send succeeded; onPostExecute checks it before
     * looking at the result.
     */
    private Exception error = null;

    private OrderCommitTask(OrderCommitActivity ctx) {
        super();
        this.activity = ctx;
    }

    public OrderCommitTask(OrderCommitActivity ctx, OrderCommitTask unused) {
        this(ctx);
    }

    @Override
    protected ByteArrayOutputStream doInBackground(BaseRequest... requests) {

        // Only the first request is sent, and its data type alone names the reply broadcast.
        this.action = requests[0].getDataType();

        ByteArrayOutputStream bos  = null;
        try {
            bos = HttpUtils.sendRequest(requests[0]);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is kept for onPostExecute while bos stays null, which that method
            // treats as no reply.
            this.error = e;
        }

        return bos;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(ByteArrayOutputStream result) {

        Intent intent = new Intent();
        // The bundle stays empty for most actions; only the wait-time and payment branches put
        // anything in it.
        Bundle bundle = new Bundle();

        // Errors other than SessionException leave the result null and end below as nothing
        // coming back does.
        if(this.error != null){
            if(this.error instanceof SessionException){
                OrderCommitActivity.dismissProgressFor(activity);
                // Returns without a broadcast, so the flow stops at this step.
                CommonUtil.showReloginDialog(activity);
                return;
            }
        }

        // A null result means nothing came back; the toast reads "<data error>:<net error>".
        if(result == null){
            String loading_data_error = OrderCommitActivity.resStringFor(this.activity,R.string.loading_data_error);
            String loading_net_error = OrderCommitActivity.resStringFor(this.activity,R.string.net_error);
            Toast.makeText(activity.getApplicationContext(), loading_data_error +":"+ loading_net_error,
                    Toast.LENGTH_LONG).show();
            OrderCommitActivity.dismissProgressFor(activity);
            return;
        }

        if(action.equals(OrderCommitActivity.confirmPassengerAction)){
            // The parse fills the activity's option lists and request parameters; when it returns
            // false it has already shown its own error dialog, so this branch only returns.
            OrderPageParser parser = new OrderPageParser(activity,result);

            if(!parser.parseOrderPage()){
                return;
            }
        } else if(action.equals(OrderCommitActivity.passCodeAction)
                || action.equals(OrderCommitActivity.passCodeReAction)){
            // The reply bytes are an image, decoded straight into a Bitmap to show the pass code
            // picture.
            byte[] data = result.toByteArray();
            Bitmap b = BitmapFactory.decodeByteArray(data,0,data.length);
            activity.randCodeImage.setImageBitmap(b);
        } else if(action.equalsIgnoreCase(OrderCommitActivity.passengerJsonAction)){
            try {
                JSONObject json = new JSONObject(result.toString());
                // passengerJson holds a JSON array encoded as a string, so it is parsed a second
                // time.
                activity.passengerArray = new JSONArray(json.getString("passengerJson"));
                OrderCommitActivity.fillPassengerP1For(activity,true);
                OrderCommitActivity.dismissProgressFor(activity);
            } catch (JSONException e) {
                e.printStackTrace();
                OrderCommitActivity.dismissProgressFor(activity);
                Toast.makeText(activity.getApplicationContext(), OrderCommitActivity.resStringFor(this.activity,R.string.loading_data_error),
                        Toast.LENGTH_LONG).show();
            }
        } else if(action.equalsIgnoreCase(OrderCommitActivity.checkOrderInfoAction)){
            try {
                JSONObject json = new JSONObject(result.toString());
                String errMsg = json.getString("errMsg");
                String msg = json.getString("msg");

                // "Y" in errMsg means success, but even then a non-empty msg is shown as an error.
                if(!errMsg.equals("Y")){
                    OrderCommitActivity.dismissProgressFor(activity);
                    OrderCommitActivity.showOrderErrorDialogFor(this.activity, errMsg);
                    return;
                } else if(!msg.equals("")) {
                    OrderCommitActivity.dismissProgressFor(activity);
                    OrderCommitActivity.showOrderErrorDialogFor(this.activity, msg);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                OrderCommitActivity.dismissProgressFor(activity);
                OrderCommitActivity.showOrderErrorDialogFor(this.activity, OrderCommitActivity.resStringFor(this.activity,R.string.loading_data_error));
                return;
            }
        } else if(action.equalsIgnoreCase(OrderCommitActivity.queueCountAction)){
            // nothing to parse, only the broadcast below is sent
        } else if(action.equals(OrderCommitActivity.confirmQueueOrderAction)){
            try {
                JSONObject json = new JSONObject(result.toString());
                String errMsg = json.getString("errMsg");

                if(!errMsg.equals("Y")){
                    OrderCommitActivity.dismissProgressFor(activity);
                    // The dialog text is the action name and errMsg joined by a colon.
                    OrderCommitActivity.showOrderErrorDialogFor(this.activity, this.action+":"+errMsg);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                OrderCommitActivity.dismissProgressFor(activity);
                OrderCommitActivity.showOrderErrorDialogFor(this.activity, OrderCommitActivity.resStringFor(this.activity,R.string.loading_data_error));
                return;
            }
        } else if(action.equalsIgnoreCase(OrderCommitActivity.orderWaitTimeAction)){
            // The raw wait-time JSON is passed on under the action name as key, where the receiver
            // reads it back.
            bundle.putString(OrderCommitActivity.orderWaitTimeAction,result.toString());
        } else if(action.equalsIgnoreCase(OrderCommitActivity.payOrderAction)){
            PayParamParser parser = new PayParamParser(result);
            // parsePayParams supplies a new bundle that replaces the empty one, and the raw reply
            // is added to it under the pay action key.
            bundle = parser.parsePayParams();
            bundle.putString(OrderCommitActivity.payOrderAction,result.toString());
            // The stream is also kept in a static field of the activity; the close() below leaves
            // its bytes readable, since closing a ByteArrayOutputStream has no effect.
            OrderCommitActivity.outputStream = result;
        }

        try {
            result.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The broadcast's action is the request's data type, so the receiver's branch for that
        // type runs next.
        intent.setAction(this.action);
        intent.putExtras(bundle);
        activity.sendBroadcast(intent);
        super.onPostExecute(result);
    }
}
