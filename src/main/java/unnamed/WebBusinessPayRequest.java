/*
 * Builds the POST that sends a payment to the payment host for a chosen bank. bankId is fixed at
 * construction, and seven other fields are taken from the bundle.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebBusinessPayRequest extends BaseRequest {
	protected String bankId;
	protected String userAgent;

	public WebBusinessPayRequest(String bankId) {
		setMethod("POST");
		setUrl(RequestFactory.webBusinessUrl);
		setScheme("https");
		this.bankId = bankId;
		// userAgent must be set before applyHeaders below, which reads it; otherwise the
		// User-Agent header would be null.
		this.userAgent = " Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)";
		applyHeaders();
	}

	@Override
	public void buildBody(Bundle b) {
		super.buildBody(b);
		try{
			// All seven keys must be present, because a null value makes URLEncoder.encode throw;
			// bankId is appended without encoding.
			String tranData = URLEncoder.encode(b.getString("tranData"),"UTF-8");
			String transType = URLEncoder.encode(b.getString("transType"),"UTF-8");
			String channelId = URLEncoder.encode(b.getString("channelId"),"UTF-8");
			String appId = URLEncoder.encode(b.getString("appId"),"UTF-8");
			String merSignMsg = URLEncoder.encode(b.getString("merSignMsg"),"UTF-8");
			String merCustomIp = URLEncoder.encode(b.getString("merCustomIp"),"UTF-8");
			String orderTimeoutDate = URLEncoder.encode(b.getString("orderTimeoutDate"),"UTF-8");
			body.append(String.format("tranData=%s&transType=%s"
					+ "&channelId=%s&appId=%s&merSignMsg=%s"
					+ "&merCustomIp=%s&orderTimeoutDate=%s"
					+ "&bankId=%s", tranData,transType,channelId,appId,merSignMsg,
					merCustomIp,orderTimeoutDate,bankId));
		}
		catch(UnsupportedEncodingException e){
			e.printStackTrace();
			Log.d("ReqPayGateWay"," urlencode error");
		}
	}

	@Override
	public void setUserAgent(String user_agent) {
		this.userAgent = user_agent;
	}

	@Override
	public void applyHeaders() {
		// Like PayGatewayRequest, this replaces the base header set instead of calling super.
		headers.put("Accept-Language", "zh-CN");
		headers.put("User-Agent", userAgent);
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		headers.put("Host", "epay.12306.cn");
		headers.put("Connection", " Keep-Alive");
		headers.put("Cache-Control", " no-cache");
		headers.put("Cookie", CommonUtil.getCookie());
	}
}
