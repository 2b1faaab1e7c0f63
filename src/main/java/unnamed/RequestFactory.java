/*
 * Holds the endpoint URLs shared by the request classes and builds four request kinds, selected by
 * name. For each kind, createRequest sets method, URL and scheme. Then, for every kind, it applies
 * headers, lets the request build its body from the bundle and records the name as its dataType.
 * Those last three steps always run in that order, so headers set in a branch survive only if
 * applyHeaders leaves them alone, and body building can replace params set in a branch.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RequestFactory {
	/**
	 * All other booking URLs are built from this prefix when the class loads; changing it later
	 * does not update them, since they are plain static strings.
	 */
	public static String baseUrl              		   = "https://dynamic.12306.cn/otsweb/";
	public static String checkImageUrl                 = baseUrl + "passCodeNewAction.do?module=login&rand=sjrand";
	/**
	 * Math.random runs once at class load, so this URL never changes; createRequest builds its own
	 * random suffix per call instead.
	 */
	public static String checkImageRandUrl             = checkImageUrl + "&" + Math.random();
	public static String loginUrl 					   = baseUrl + "loginAction.do?method=login";
	public static String loginAuthUrl                  = baseUrl + "loginAction.do?method=loginAysnSuggest";
	public static String queryInitUrl                  = baseUrl + "order/querySingleAction.do?method=init";
	public static String leftTicketUrl                 = baseUrl + "order/querySingleAction.do?method=queryLeftTicket";
	public static String queryAllTrainsUrl             = baseUrl + "order/querySingleAction.do?method=queryststrainall";
	public static String submitOrderUrl                = baseUrl + "order/querySingleAction.do?method=submutOrderRequest";
	public static String confirmPassengerInitUrl       = baseUrl + "order/confirmPassengerAction.do?method=init";
	public static String passengerCodeUrl              = baseUrl + "passCodeNewAction.do?module=passenger&rand=randp";
	public static String passengerJsonUrl              = baseUrl + "order/confirmPassengerAction.do?method=getpassengerJson";
	public static String checkOrderInfoUrl             = baseUrl + "order/confirmPassengerAction.do?method=checkOrderInfo";
	public static String queueCountUrl                 = baseUrl + "order/confirmPassengerAction.do?method=getQueueCount";
	public static String confirmSingleQueueUrl         = baseUrl + "order/confirmPassengerAction.do?method=confirmSingleForQueue";
	public static String orderWaitTimeUrl              = baseUrl + "order/myOrderAction.do?method=queryOrderWaitTime&tourFlag=dc";
	public static String payOrderUrl                   = baseUrl + "order/confirmPassengerAction.do?method=payOrder";
	public static String myOrderNotCompleteUrl         = baseUrl + "order/myOrderAction.do?method=queryMyOrderNotComplete";
	/**
	 * The %s is filled with an order sequence number through String.format in LaterEpayRequest.
	 */
	public static String laterEpayUrl                  = baseUrl + "order/myOrderAction.do?method=laterEpay&orderSequence_no=%s&con_pay_type=epay";
	public static String payGatewayUrl                 = "https://epay.12306.cn/pay/payGateway";
	public static String webBusinessUrl                = "https://epay.12306.cn/pay/webBusiness";
	public static String cmbPayUrl                     = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?PrePayC2";
	public static String ccbPayUrl                     = "https://ibsbjstar.ccb.com.cn/app/CCBMainPlat";
	public static String initLoginUrl                  =  baseUrl + "order/../loginAction.do?method=init";
	public static String passengerAllUrl =  baseUrl+"passengerAction.do?method=getPagePassengerAll";
	/**
	 * dataType must be one of the four names below, matched ignoring case; any other value leaves
	 * req null, and the first call on it throws NullPointerException.
	 */
	public static BaseRequest createRequest(String dataType, Bundle bundle) {
		BaseRequest req = null;
		if (dataType.equalsIgnoreCase("getCheckImg")) {
			req = new CheckImageRequest();
			req.setMethod("GET");
			// A fresh random suffix per request gives each image fetch a different URL.
			req.setUrl(checkImageUrl + "&" + Math.random());
			req.setScheme("https");
		} else if (dataType.equalsIgnoreCase("sendLoginAuth")) {
			req = new LoginAuthRequest();
			req.setMethod("POST");
			req.setUrl(loginAuthUrl);
			req.setScheme("https");
		} else if (dataType.equalsIgnoreCase("sendLogin")) {
			req = new LoginRequest();
			req.setMethod("POST");
			req.setUrl(loginUrl);
			req.setScheme("https");
			// These pairs are replaced when LoginRequest.buildBody runs below, because it ends by
			// calling parseParams, which builds params anew from the body.
			List pairs = new ArrayList();
			String str[] = bundle.getStringArray("login");
			pairs.add(new BasicNameValuePair("loginRand", str[3]));
			pairs.add(new BasicNameValuePair("refundLogin", "N"));
			pairs.add(new BasicNameValuePair("refundFlag", "Y"));
			pairs.add(new BasicNameValuePair("loginUser.user_name", str[0]));
			pairs.add(new BasicNameValuePair("nameErrorFocus", ""));
			pairs.add(new BasicNameValuePair("user.password", str[1]));
			pairs.add(new BasicNameValuePair("passwordErrorFocus", ""));
			pairs.add(new BasicNameValuePair("randCode", str[2]));
			pairs.add(new BasicNameValuePair("randErrorFocus", ""));
			req.setParams(pairs);
			// Referer and Origin survive the later applyHeaders call, but Host is set again there
			// to the same host.
			req.setReferer("https://dynamic.12306.cn/otsweb/loginAction.do?method=init");
			req.setOrigin("https://dynamic.12306.cn");
			req.setHost("dynamic.12306.cn");
		} else if (dataType.equalsIgnoreCase("queryinit")) {
			// This is a plain BaseRequest, so buildBody adds nothing and the body stays empty.
			req = new BaseRequest();
			req.setMethod("GET");
			req.setUrl(queryInitUrl);
			req.setScheme("https");
			req.setReferer(loginUrl);
			req.setBundle(bundle);
		}
		req.applyHeaders();
		req.buildBody(bundle);
		req.setDataType(dataType);
		return req;
		
	}
}
