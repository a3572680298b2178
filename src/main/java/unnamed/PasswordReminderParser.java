package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to PasswordReminder: one String per &lt;question&gt; record.
 */
public class PasswordReminderParser extends XmlReplyHandler<String> {

	public PasswordReminderParser() {
		super(String.class, "question");
	}

	public ArrayList<String> getResult() {
		return records;
	}
}
