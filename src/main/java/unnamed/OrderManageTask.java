/*
 * Fetches order-management data off the main thread and renders it into the activity. The reply
 * text goes to OrderManageRenderer, which fills the default tab when the activity's tabIndex is 0
 * and the other tab otherwise; a session error instead dismisses any progress dialog and asks the
 * user to log in again.
 */
package unnamed;

import android.os.AsyncTask;

import com.ep.train.OrderManageActivity;

import java.io.ByteArrayOutputStream;

public class OrderManageTask extends AsyncTask<BaseRequest, Void, ByteArrayOutputStream> {
     final OrderManageActivity activity;
     Exception error;
    public OrderManageTask(OrderManageActivity ctx){
        activity = ctx;
    }

    @Override
    protected ByteArrayOutputStream doInBackground(BaseRequest... requests) {
        // error is cleared before each send so onPostExecute sees only this run's failure.
        error = null;
        ByteArrayOutputStream bos  = null;
        try {
            bos = HttpUtils.sendRequest(requests[0]);
        } catch (Exception e) {
            this.error = e;
        }
        return bos;
    }

    @Override
    protected void onPostExecute(ByteArrayOutputStream result) {
        // A SessionException gets the relogin dialog. Other errors leave the result null and get
        // the network message below.
        if(this.error != null){
            if(this.error instanceof SessionException){
                if(activity.progressDialog !=null){
                    activity.progressDialog.dismiss();
                }
                CommonUtil.showReloginDialog(activity);
                return;
            }
        }
        if(result == null){
            OrderManageActivity.showMessageFor(activity,"网络异常，请稍后重试");
        } else {
            OrderManageRenderer renderer = new OrderManageRenderer(activity,result.toString());
            // tabIndex is read when the reply arrives, not when the request was sent.
            if(activity.tabIndex == 0){
                renderer.renderDefaultTab();
            } else {
                renderer.renderOtherTab();
            }
        }
    }
}
