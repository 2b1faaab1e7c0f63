/*
 * Reads the contact form page that HtmlPage parses into document and copies the Struts form token
 * and the gender to the contact detail screen. The gender also checks the matching radio button.
 */
package unnamed;

import com.ep.train.ContactDetailActivity;
import com.ep.train.R;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ContactFormParser extends HtmlPage {

	final ContactDetailActivity activity;

	public ContactFormParser(ContactDetailActivity contactDetailActivity, String page) {
		super(page);
		activity = contactDetailActivity;
	}

	public void parseContactForm() {
		Elements tokens = document.getElementsByAttributeValue("name",
				"org.apache.struts.taglib.html.TOKEN");
		// Without a token field, the activity's token keeps its previous value.
		if (tokens.size() > 0) {
			activity.token = tokens.get(0).val();
		}

		Element element = document.getElementById("gender");
		if (element != null) {
			String gender = element.val();
			// Only M or F are applied; any other value leaves gender and the radio group
			// unchanged.
			if (gender.equals("M")) {
				activity.gender = gender;
				activity.genderGroup
						.check(R.id.rg_contact_item_passenger_gender_male);
			} else if (gender.equals("F")) {
				activity.gender = gender;
				activity.genderGroup
						.check(R.id.rg_contact_item_passenger_gender_female);
			}
		}
	}
}
