/*
 * Adds nothing to BaseRequest; RequestFactory builds it for image fetches, and
 * PassengerInitRequest extends it.
 */
package unnamed;

public class CheckImageRequest extends BaseRequest {

}
