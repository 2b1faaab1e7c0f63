/*
 * Sends a GET for the passenger image URL over https, typed as a CheckImageRequest, with the base
 * headers and the passenger confirm page as Referer.
 */
package unnamed;

public class PassengerInitRequest extends CheckImageRequest {
  
   public PassengerInitRequest(){
     this.setMethod("GET");
     this.setUrl(RequestFactory.passengerCodeUrl);
     this.setScheme("https");
     this.applyHeaders();
   }
   
   @Override
   public void applyHeaders(){
     super.applyHeaders();
     this.setReferer(RequestFactory.confirmPassengerInitUrl);
   }
}
