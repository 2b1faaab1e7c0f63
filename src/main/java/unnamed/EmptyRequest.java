/*
 * Adds nothing to BaseRequest, so URL, method, scheme and body stay empty until they are set.
 */
package unnamed;

public class EmptyRequest extends BaseRequest {

}
