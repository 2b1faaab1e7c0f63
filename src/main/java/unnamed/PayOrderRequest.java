/*
 * Sends a POST to the pay order URL over https, with the base headers and the passenger confirm
 * page as Referer.
 */
package unnamed;

public class PayOrderRequest extends BaseRequest {
  public PayOrderRequest(){
    this.setMethod("POST");
    this.setUrl(RequestFactory.payOrderUrl);
    this.setScheme("https");
    this.applyHeaders();
  }
  
  @Override
  public void applyHeaders(){
    super.applyHeaders();
    this.setReferer(RequestFactory.confirmPassengerInitUrl);
  }

}
