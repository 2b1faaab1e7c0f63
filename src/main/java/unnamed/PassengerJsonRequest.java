/*
 * Sends a POST to the passenger JSON URL over https, with the base headers and the passenger
 * confirm page as Referer.
 */
package unnamed;

public class PassengerJsonRequest extends BaseRequest {
  public PassengerJsonRequest(){
    this.setMethod("POST");
    this.setUrl(RequestFactory.passengerJsonUrl);
    this.setScheme("https");
    this.applyHeaders();
  }
  
  @Override
  public void applyHeaders(){
    super.applyHeaders();
    this.setReferer(RequestFactory.confirmPassengerInitUrl);
  }

}
