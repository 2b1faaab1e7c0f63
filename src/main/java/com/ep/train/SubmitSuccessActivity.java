/*
 * Shows a submitted train ticket order and lets the user pay for it or cancel it, in one of two
 * modes picked from the launching intent. In the local mode the order is read from the intent,
 * drawn as a header plus one row per seat, and its pay fields are kept in payParams; paying then
 * takes the preorder route and cancelling takes the not-complete route. In the remote mode the
 * order page is loaded by a background task, and paying goes through the gateway while cancelling
 * sends batchNo and cancelFlag. Static accessors let code outside the instance read and set the
 * extras, order, batch number, cancel flag and progress dialog, and route error messages to the
 * dialog.
 */
package com.ep.train;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatActivity;
import com.ep.view.OrderDetailItemView;
import com.ep.view.OrderDetailView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import unnamed.BaseRequest;
import unnamed.ChannelParser;
import unnamed.LaterEpayRequest;
import unnamed.OrderDetailLoadTask;
import unnamed.PayGatewayRequest;
import unnamed.PayRequestTask;
import unnamed.SeatInfo;
import unnamed.SubmitDialogCancelListener;
import unnamed.SubmitRequestTask;
import unnamed.TicketOrder;

public class SubmitSuccessActivity extends StatActivity implements View.OnClickListener {
    private Bundle extras;
    private Button payButton;
    private Button cancelButton;
    private ProgressDialog progressDialog;
    private TicketOrder orderInfo;
    /**
     * Starts as an empty string and is sent as-is in the cancel form unless setBatchNo replaces it
     * first; cancelFlag below follows the same rule.
     */
    private String batchNo = "";
    private String cancelFlag = "";
    private Bundle payParams;
    /**
     * True means the remote mode; onCreate sets it to false only when the intent flags a local
     * order, and onClick picks its pay and cancel routes from it.
     */
    private boolean payFromExtras = true;

    TextView ticketContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.submit_success);
        ((Button) findViewById(R.id.title_bar_left)).setOnClickListener(this);
        payButton = (Button) findViewById(R.id.submit_success_pay_order);
        payButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.submit_success_cancel_order);
        cancelButton.setOnClickListener(this);
        ticketContent = (TextView) findViewById(R.id.txt_ticket_content);
        // Assumes the launching intent carries extras: with none, extras is null and the next line
        // throws NullPointerException; a missing "orderinfo" key reads as false and selects the
        // remote mode.
        extras = getIntent().getExtras();
        if (extras.getBoolean("orderinfo")) {
            payFromExtras = false;
            TicketOrder order = new TicketOrder();
            order.readFromIntent(getIntent());
            LinearLayout detailLayout = (LinearLayout) findViewById(R.id.ticket_info_parent);
            // Clears the layout's existing children so that only the header built below and one
            // row per seat remain.
            detailLayout.removeAllViews();
            OrderDetailView upperDetailView = new OrderDetailView(this);
            upperDetailView.setData(order);
            detailLayout.addView(upperDetailView);
            int i = 0;
            while (i < order.seats.size()) {
                SeatInfo seat = (SeatInfo) order.seats.get(i);
                OrderDetailItemView view = new OrderDetailItemView(this);
                view.setSeatInfo(seat);
                detailLayout.addView(view);
                i++;
            }
            orderInfo = order;
            // The keys match the form fields that submitPreorderPay reads back, with
            // "orderSequence_no" also giving the order number for LaterEpayRequest.
            Bundle bundle = new Bundle();
            bundle.putString("orderSequence_no", order.orderNo);
            bundle.putString("ticket_key", order.ticketKey);
            bundle.putString("org.apache.struts.taglib.html.TOKEN", order.token);
            // Any status other than 0 hides both buttons, so such an order can be
            // neither paid nor cancelled from this screen.
            if (order.status != 0) {
                payButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            }
            // payParams is filled even when the buttons are hidden, so it is never null in the
            // local mode.
            payParams = bundle;
            // Returning here skips the remote load below, so the local mode makes no network call
            // on start.
            return;
        }
        // Remote mode: the value stored under the OrderCommitActivity.payOrderAction key is handed
        // to OrderDetailLoadTask; onClick later passes the same extra to ChannelParser.
        String url = extras.getString(OrderCommitActivity.payOrderAction);
        new OrderDetailLoadTask(this, null).execute(new String[]{url});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                return;
            case R.id.submit_success_pay_order:
                // The dialog is kept in a field so showErrorDialog, or other code through
                // getProgressDialog, can dismiss it later.
                progressDialog = ProgressDialog.show(this, "", "加载中，请稍候", true);
                // Only in the remote mode does paying go through the gateway, with the intent extras
                // and the channel fields parsed from the pay page. The local mode uses the preorder
                // route with payParams.
                if (payFromExtras) {
                    String payOrderAction = extras.getString(OrderCommitActivity.payOrderAction);
                    Bundle bundle = new ChannelParser(payOrderAction).parseChannelInfo();
                    // putAll runs after parsing, so any intent extra whose key matches a parsed
                    // channel field overwrites that field's value.
                    bundle.putAll(extras);
                    payThroughGateway(bundle);
                    return;
                }
                submitPreorderPay(payParams);
                return;
            case R.id.submit_success_cancel_order:
                // In the remote mode orderInfo is set only through setOrderInfo, so a tap before
                // that does nothing and shows no dialog.
                if (orderInfo != null) {
                    progressDialog = ProgressDialog.show(this, "", "处理中，请稍候", true);
                    if (payFromExtras) {
                        cancelOrder(orderInfo.orderNo, orderInfo.token, batchNo, cancelFlag);
                        return;
                    } else {
                        cancelNotCompleteOrder(orderInfo.orderNo, orderInfo.token);
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * The parameter shadows the extras field, so this reads only the bundle passed in, which in
     * the local mode is payParams.
     */
    public void submitPreorderPay(Bundle extras) {
        LaterEpayRequest laterReq = new LaterEpayRequest(extras.getString("orderSequence_no"));
        laterReq.buildBody(extras);
        laterReq.setDataType("preorderpay");
        new PayRequestTask(this, null).execute(new BaseRequest[]{laterReq});
    }

    public void cancelNotCompleteOrder(String sequence_no, String token) {
        new SubmitRequestTask(this).execute(new BaseRequest[]{buildCancelNotCompleteRequest(sequence_no, token, "POST")});
    }

    public void cancelOrder(String sequence_no, String token, String batch_no, String cancel_flag) {
        new SubmitRequestTask(this).execute(new BaseRequest[]{buildCancelOrderRequest(sequence_no, token, batch_no, cancel_flag, "POST")});
    }

    /**
     * A failure in bindParams is only printed; the request is still marked "paygateway" and sent
     * with whatever was bound.
     */
    public void payThroughGateway(Bundle params) {
        PayGatewayRequest req = new PayGatewayRequest();
        try {
            req.bindParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        req.setDataType("paygateway");
        new PayRequestTask(this, null).execute(new BaseRequest[]{req});
    }

    /**
     * Builds a POST form for the order cancel action in which most order fields are sent blank;
     * only sequence_no, the token, batch_no and cancel_flag carry values.
     */
    private BaseRequest buildCancelOrderRequest(String sequence_no, String token, String batch_no, String cancel_flag, String method) {
        BaseRequest req = new BaseRequest();
        req.setMethod(method);
        req.setUrl("https://dynamic.12306.cn/otsweb/order/payConfirmOnlineSingleAction.do?method=cancelOrder");
        req.setScheme("https");
        req.applyHeaders();
        // The referer embeds the same sequence number as the form, pointing at the pay page for
        // this order.
        req.setReferer("https://dynamic.12306.cn/otsweb/order/confirmPassengerAction.do?method=payOrder&orderSequence_no=" + sequence_no);
        List params = new ArrayList<>();
        params.add(new BasicNameValuePair("sequence_no", sequence_no));
        params.add(new BasicNameValuePair("orderRequest.tour_flag", ""));
        params.add(new BasicNameValuePair("org.apache.struts.taglib.html.TOKEN", token));
        params.add(new BasicNameValuePair("batch_no", batch_no));
        params.add(new BasicNameValuePair("orderRequest.train_date", ""));
        params.add(new BasicNameValuePair("orderRequest.train_no", ""));
        params.add(new BasicNameValuePair("orderRequest.station_train_code", ""));
        params.add(new BasicNameValuePair("orderRequest.from_station_telecode", ""));
        params.add(new BasicNameValuePair("orderRequest.to_station_telecode", ""));
        params.add(new BasicNameValuePair("orderRequest.seat_type_code", ""));
        params.add(new BasicNameValuePair("orderRequest.ticket_type_order_num", ""));
        params.add(new BasicNameValuePair("orderRequest.bed_level_order_num", "000000000000000000000000000000"));
        params.add(new BasicNameValuePair("orderRequest.start_time", ""));
        params.add(new BasicNameValuePair("orderRequest.end_time", ""));
        params.add(new BasicNameValuePair("orderRequest.from_station_name", ""));
        params.add(new BasicNameValuePair("orderRequest.to_station_name", ""));
        params.add(new BasicNameValuePair("orderRequest.cancel_flag", cancel_flag));
        params.add(new BasicNameValuePair("orderRequest.id_mode", ""));
        req.setParams(params);
        return req;
    }

    /**
     * A shorter cancel form than buildCancelOrderRequest, with only the sequence number, an empty
     * tour flag and the token, sent to the not-complete order action.
     */
    private BaseRequest buildCancelNotCompleteRequest(String sequence_no, String token, String method) {
        BaseRequest req = new BaseRequest();
        req.setMethod(method);
        req.setUrl("https://dynamic.12306.cn/otsweb/order/orderAction.do?method=cancelMyOrderNotComplete");
        req.setScheme("https");
        req.applyHeaders();
        req.setReferer("https://dynamic.12306.cn/otsweb/order/myOrderAction.do?method=queryMyOrderNotComplete&leftmenu=Y");
        List params = new ArrayList<>();
        params.add(new BasicNameValuePair("sequence_no", sequence_no));
        params.add(new BasicNameValuePair("orderRequest.tour_flag", ""));
        params.add(new BasicNameValuePair("org.apache.struts.taglib.html.TOKEN", token));
        req.setParams(params);
        return req;
    }

    /**
     * These static accessors reach private fields from outside the instance; each one reads or
     * writes a single field, with no checks.
     */
    public static Bundle getExtras(SubmitSuccessActivity activity) {
        return activity.extras;
    }

    public static void setExtras(SubmitSuccessActivity activity, Bundle bundle) {
        activity.extras = bundle;
    }

    /**
     * Routes a message to the private showErrorDialog, which also closes any open progress dialog.
     */
    public static void showMessage(SubmitSuccessActivity activity, String message) {
        activity.showErrorDialog(message);
    }

    public static void setOrderInfo(SubmitSuccessActivity activity, TicketOrder order) {
        activity.orderInfo = order;
    }

    public static void setBatchNo(SubmitSuccessActivity activity, String batchNo) {
        activity.batchNo = batchNo;
    }

    public static TicketOrder getOrderInfo(SubmitSuccessActivity activity) {
        return activity.orderInfo;
    }

    public static void setCancelFlag(SubmitSuccessActivity activity, String cancelFlag) {
        activity.cancelFlag = cancelFlag;
    }

    public static ProgressDialog getProgressDialog(SubmitSuccessActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Dismisses any open progress dialog first so it does not stay under the alert; the alert
     * cannot be dismissed with the back key and has one button, handled by
     * SubmitDialogCancelListener with this activity.
     */
    private void showErrorDialog(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false).setPositiveButton("确定", new SubmitDialogCancelListener(this));
        builder.create().show();
    }
}
