/*
 * Sends a POST to the passenger confirm URL over https, with only the base headers.
 */
package unnamed;

public class SubmitPassengerRequest extends BaseRequest {
   public SubmitPassengerRequest(){
     this.setMethod("POST");
     this.setUrl(RequestFactory.confirmPassengerInitUrl);
     this.setScheme("https");
     this.applyHeaders();
   }

}
