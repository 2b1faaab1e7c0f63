/*
 * Decodes the whole reply body as a bitmap and returns it in a Bundle for the login screen.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

/**
 * Turns the check-image reply into the picture the login screen shows.
 */
public class CheckImageParser extends ParserBase {

	/**
	 * The decoded image goes under "check_image". decodeByteArray gives null for bytes it cannot
	 * decode, which leaves the image view empty.
	 */
	public Bundle parse(ByteArrayOutputStream outstream) {
		Bundle res = new Bundle();
		// The whole body is taken as image bytes, with nothing skipped or checked first.
		byte[] data = outstream.toByteArray();
		Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
		res.putParcelable("check_image", image);
		return res;
	}
}
