/*
 * Base class for HTML response parsers. The page is parsed once with jsoup at construction, and
 * subclasses then copy form field values from that document into a Bundle by CSS selector. Errors
 * while reading are rethrown unchecked, so callers catch them to stop early.
 */
package unnamed;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public abstract class HtmlPage extends ParserBase {
	protected Document document;
	
	public HtmlPage(ByteArrayOutputStream stream){
		document = Jsoup.parse(CommonUtil.toText(stream));
	}
	
	public HtmlPage(String html){
		document = Jsoup.parse(html);
	}
	
	protected Elements select(String selector){
		return document.select(selector);
	}
	
	/**
	 * For inputName channelId the selector is input[name=channelId], and the value is stored under
	 * the same key, channelId.
	 */
	protected void putInputValue(Bundle res, String inputName){
		String selector = "input[name=" + inputName + "]";
		putElementValue(res, selector, inputName);
	}
	
	protected void putElementValue(Bundle res, String selector, String valueName){
		try{
			Elements es = select(selector);
			if(es == null){
				res.putBoolean("error", true);
				res.putString("error_reson", selector + " error");
				throw new Exception("error");
			}
			res.putString(valueName, es.val());
		}catch(Throwable t){
			throw sneakyThrow(t);
		}
	}

	// 不声明受检异常，原样抛出给调用方
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Casting to the type parameter lets a checked exception leave without a throws clause.
		// The RuntimeException return type only lets callers write throw in front of the call.
		throw (T) thrown;
	}
}
