/*
 * Sends a POST to the queue count URL over https, with the base headers and the passenger confirm
 * page as Referer.
 */
package unnamed;

public class QueueCountRequest extends BaseRequest {
  public QueueCountRequest(){
    this.setMethod("POST");
    this.setUrl(RequestFactory.queueCountUrl);
    this.setScheme("https");
    this.applyHeaders();
  }
  
  @Override
  public void applyHeaders(){
    super.applyHeaders();
    this.setReferer(RequestFactory.confirmPassengerInitUrl);
  }

}
