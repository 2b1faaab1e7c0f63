/*
 * Holds everything needed to send one HTTP call: method, URL, scheme, a header map, a form body
 * kept as text and an optional list of name/value pairs. Subclass constructors set method, URL and
 * scheme and then call applyHeaders. Later, buildBody fills the body, and parseParams turns that
 * text body into the pair list, so a sender can use either form. Headers live in one map keyed by
 * name, so a later put for the same name replaces the earlier value.
 */
package unnamed;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP request description: URL, method, scheme, headers and form body.
 */
public class BaseRequest {
  protected String url,method,scheme,dataType;
  protected StringBuilder body;
  /**
   * The map is created in the field initializer, so it already exists when subclass constructors
   * call applyHeaders.
   */
  protected HashMap headers = new HashMap();
  protected HashMap<String, String> extraHeaders;
  protected List params;
  protected Bundle bundle=null;
  
  public BaseRequest(){
	  this.url = "";
	  this.method = "";
	  this.scheme = "";
	  this.dataType = "";
	  // The body starts empty so that subclasses can append to it, and getBody returns "" until
	  // buildBody or another method writes to it.
	  body = new StringBuilder("");
  }
  
  public List getParams() {
	  return params;
  }
  
  // Splits the URL-encoded form body into decoded name/value pairs at each pair's first '=';
  // entries without '=' are skipped, empty values are kept
  public void parseParams(){
	  // For a body "a=1&b=&c&d=x%3Dy" the result is (a,1), (b,"") and (d,"x=y"), and "c" is
	  // dropped. An empty body gives an empty list. A malformed percent escape makes URLDecoder
	  // throw IllegalArgumentException, which is not caught.
	  String body_str = this.body.toString();
	  String elements[] = body_str.split("&");
	  // This always replaces any list set earlier through setParams.
	  this.params = new ArrayList();
	  for(String pair : elements){
		  String e[] = pair.split("=", 2);
		  if(e.length != 2){
			  continue;
		  }
		  try {
			  BasicNameValuePair p = new BasicNameValuePair(URLDecoder.decode(e[0], "UTF-8"), URLDecoder.decode(e[1], "UTF-8"));
			  this.params.add(p);
		  } catch (UnsupportedEncodingException ex) {
			  ex.printStackTrace();
		  }
	  }
  }
  
  /**
   * Hook for subclasses to fill the body or params from the bundle. It does nothing here, and the
   * overriding subclasses that call it do so first.
   */
  public void buildBody(Bundle bundle){
  }
  
  public String getDataType() {
	  return dataType;
  }
  
  public String getBody(){
	  return body.toString();
  }
  
  public void setDataType(String dataType) {
	  this.dataType = dataType;
  }
  
  public void setParams(List params) {
	  this.params = params;
  }
  
  public HashMap<String, String> getExtraHeaders() {
	  return extraHeaders;
  }
  
  public void setBundle(Bundle bundle) {
	  this.bundle = bundle;
  }
  
  public void setScheme(String scheme) {
	  this.scheme = scheme;
  }
  
  public void setUserAgent(String agent){
    this.headers.put("User-Agent",agent);
  }
  public String getUrl(){
    return this.url;
  }

  public void setUrl(String url){
    this.url = url;
  }
  
  public String getMethod(){
    return this.method;
  }
  
  public Bundle getBundle() {
	  return bundle;
  }
  
  public void setReferer(String referer){
    this.headers.put("Referer", referer);
  }
  
  public void setHost(String host){
    this.headers.put("Host", host);
  }
  
  public HashMap getHeaders() {
	  return headers;
  }
  
  public void setOrigin(String origin){
    this.headers.put("Origin", origin);
  }
  
  /**
   * Referer and Origin are never written here, so values set before this call survive, while Host
   * and User-Agent set earlier are overwritten. The Cookie value is fetched from CommonUtil each
   * time this runs.
   */
  public void applyHeaders(){
	  this.headers.put("Accept-Language","zh-CN,zh;q=0.8,en-us;q=0.5,en;q=0.3");
	    this.setUserAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.17 (KHTML, like Gecko) Chrome/24.0.1312.52 Safari/537.17");
	    this.headers.put("Content-Type","application/x-www-form-urlencoded");
	    this.headers.put("Host","dynamic.12306.cn");
	    this.headers.put("Connection"," Keep-Alive");
	    this.headers.put("Cookie",CommonUtil.getCookie());
  }
  
  public void setMethod(String method){
    this.method = method;
  }
}
