/*
 * Sends the app's HTTP requests through one shared HttpClient and returns each response body as a
 * byte stream. sendRequest rejects a request with an empty Cookie header by throwing
 * SessionException; otherwise sendByMethod routes it to doGet or doPost by method name. Both of
 * those pass the response to checkSession, which throws SessionException on a redirect to the
 * login URL. They turn other I/O failures into a null result. fetchCookies makes a GET only to
 * collect the cookies the server sets, joined into one header string.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	/**
	 * Created lazily by getHttpClient and then shared, with its connection pool, by every request
	 * in the process.
	 */
	private static HttpClient httpClient;

	public static ByteArrayOutputStream sendRequest(BaseRequest request)
			throws SessionException {
		Map<String, String> headers = request.getHeaders();
		String cookie = headers.get("Cookie");

		// An empty Cookie value means there is no login session, so nothing is sent.
		if (!cookie.equals("")) {
			return sendByMethod(request);
		} else {
			throw new SessionException("not login");
		}
	}

	/**
	 * Synchronized so two threads making the first call cannot each build a client; later calls
	 * return the same instance.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUseExpectContinue(params, true);
			// All three waits are 10000 ms: getting a pooled connection, connecting, and waiting
			// for data.
			ConnManagerParams.setTimeout(params, 10000);
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			// A 302 to the login URL must reach checkSession, for a GET as for a POST.
			HttpClientParams.setRedirecting(params, false);

			try {
				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https", sf, 443));
	
				// The thread-safe manager lets concurrent tasks share the single client.
				ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
				httpClient = new DefaultHttpClient(ccm, params);
	
			} catch (Exception e) {
				throw rethrow(e);
			}
		}
		return httpClient;
	}

	public static void checkSession(HttpResponse httpResponse) {
		// Only a 302 whose Location equals RequestFactory.initLoginUrl, ignoring case, counts as a
		// lost session. Other redirects pass through, and their body is read as the result.
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY
				&& httpResponse.getFirstHeader("Location") != null
				&& httpResponse.getFirstHeader("Location").getValue()
						.equalsIgnoreCase(RequestFactory.initLoginUrl)) {
			// The entity is consumed before throwing so that the pooled connection is released.
			EntityUtils.consumeQuietly(httpResponse.getEntity());
			throw rethrow(new SessionException("session is out"));
		}
	}

	public static ByteArrayOutputStream sendByMethod(BaseRequest request) {
		ByteArrayOutputStream output = null;
		// Method names other than get or post, in any case, send nothing and return null.
		if (request.getMethod().equalsIgnoreCase("get")) {
			output = HttpUtils.doGet(request);
		} else if (request.getMethod().equalsIgnoreCase("post")) {
			output = HttpUtils.doPost(request);
		}
		return output;
	}

	public static ByteArrayOutputStream doGet(BaseRequest request) {

		ByteArrayOutputStream output = null;
		String url = request.getUrl();
		// A non-empty body is appended after an ampersand, so the URL must already hold a query
		// string; for example, url?a=1 with body b=2 becomes url?a=1&b=2.
		if (!request.getBody().equals("")) {
			url = url + "&" + request.getBody();
		}
		HttpGet httpRequest = new HttpGet(url);
		Map<String, String> headers = request.getHeaders();
		for (String key : headers.keySet()) {
			httpRequest.setHeader(key, headers.get(key));
		}

		try {
			HttpResponse httpResponse = HttpUtils.getHttpClient().execute(
					httpRequest);
			checkSession(httpResponse);
			InputStream inputStream = httpResponse.getEntity().getContent();
			// 获得输出流
			output = CommonUtil.readStream(inputStream);
			inputStream.close();

		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return output;
	}

	public static String fetchCookies(BaseRequest request) {
		CookieStore cookieStore = new BasicCookieStore();
        HttpContext httpContext = new BasicHttpContext();
        // Cookies from this response go into cookieStore, a fresh store for this call, not the
        // client's default store.
        httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
        HttpGet httpRequest = new HttpGet(request.getUrl());
		Map<String, String> headers = request.getHeaders();
		for (String key : headers.keySet()) {
			httpRequest.setHeader(key, headers.get(key));
		}

		String cookie = "";
		try {
			// The body is discarded, since only the cookies set by the response are needed.
			EntityUtils.consumeQuietly(getHttpClient().execute(httpRequest, httpContext).getEntity());
			List<Cookie> cookies = cookieStore.getCookies();
			cookie = "";
			for (Cookie c : cookies) {
				// Cookies are joined as name=value; pairs; for example, cookies S=1 and P=2 give
				// S=1;P=2;.
				cookie += c.getName() + "=" + c.getValue() + ";";
			}
			return cookie;
		} catch (Exception e) {
			
		}
		// Exceptions are swallowed; if execute fails, the result is the empty string.
		return cookie;
	}

	public static ByteArrayOutputStream doPost(BaseRequest request) {

		ByteArrayOutputStream output = null;
		HttpPost httpRequest = new HttpPost(request.getUrl());

		List<NameValuePair> params = request.getParams();
		// With no form params, the extra-headers map is sent as form fields instead; with neither,
		// the form is empty.
		if (params == null) {
			params = new ArrayList<NameValuePair>();
			if (request.getExtraHeaders() != null) {
				for (String key : request.getExtraHeaders().keySet()) {
					params.add(new BasicNameValuePair(key, request
							.getExtraHeaders().get(key)));
				}
			}
		}
		try {
			// 设置字符集
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			Map<String, String> headers = request.getHeaders();
			for (String key : headers.keySet()) {
				httpRequest.setHeader(key, headers.get(key));
			}
			HttpResponse response = HttpUtils.getHttpClient().execute(
					httpRequest);
			checkSession(response);
			// 使用getEntity方法获得返回结果
			InputStream inputStream = response.getEntity().getContent();

			// 获得输出流
			output = CommonUtil.readStream(inputStream);
			inputStream.close();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return output;
	}

	// Rethrows the throwable unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so nothing is checked and the original throwable is thrown as
		// is. The RuntimeException return type lets callers write throw rethrow(e) to end a code
		// path.
		throw (T) thrown;
	}

}
