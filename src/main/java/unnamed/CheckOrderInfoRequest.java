/*
 * Sends a POST to the order check URL over https, with the base headers plus the passenger confirm
 * page as Referer.
 */
package unnamed;

public class CheckOrderInfoRequest extends BaseRequest {
  public CheckOrderInfoRequest(){
    this.setMethod("POST");
    this.setUrl(RequestFactory.checkOrderInfoUrl);
    this.setScheme("https");
    this.applyHeaders();
  }
  
  @Override
  public void applyHeaders(){
    super.applyHeaders();
    this.setReferer(RequestFactory.confirmPassengerInitUrl);
  }
  
}
