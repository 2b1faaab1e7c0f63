/*
 * Pulls the channelId, merCustomIp and orderTimeoutDate hidden inputs out of a parsed HTML page
 * into a Bundle. A failed lookup stops collection, and the Bundle comes back with only the keys
 * stored before it.
 */
package unnamed;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class ChannelParser extends HtmlPage {
	public ChannelParser(ByteArrayOutputStream stream) {
		super(stream);
	}

	public ChannelParser(String html) {
		super(html);
	}

	public Bundle parseChannelInfo() {
		Bundle res = new Bundle();
		try {
			putInputValue(res, "channelId");

			putInputValue(res, "merCustomIp");

			putInputValue(res, "orderTimeoutDate");
		} catch (Exception e) {
		}

		return res;
	}
}
