/*
 * Sends a POST to the single queue confirm URL over https, with the base headers and the passenger
 * confirm page as Referer; it adds no body of its own.
 */
package unnamed;

public class ConfirmSingleQueueRequest extends BaseRequest {
  public ConfirmSingleQueueRequest(){
    this.setMethod("POST");
    this.setUrl(RequestFactory.confirmSingleQueueUrl);
    this.setScheme("https");
    this.applyHeaders();
  }
  
  @Override
  public void applyHeaders(){
    super.applyHeaders();
    this.setReferer(RequestFactory.confirmPassengerInitUrl);
  }

}
