/*
 * Sends a GET for the order wait time URL over https, with the base headers and the passenger
 * confirm page as Referer.
 */
package unnamed;

public class OrderWaitTimeRequest extends BaseRequest {
  public OrderWaitTimeRequest(){
    this.setMethod("GET");
    this.setUrl(RequestFactory.orderWaitTimeUrl);
    this.setScheme("https");
    this.applyHeaders();
  }
  
  @Override
  public void applyHeaders(){
    super.applyHeaders();
    this.setReferer(RequestFactory.confirmPassengerInitUrl);
  }

}
