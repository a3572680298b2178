package server;

import static server.StubServer.field;
import static server.StubServer.reply;
import static server.StubServer.value;

import org.w3c.dom.Element;

/**
 * Part of the stand-in server (StubServer.java).
 * The media library (data-media.xml): the sections the user's company sees, each with its items.
 */
class MediaActions {

	static void register(StubServer s) {
		s.on("DisplayDocLibrary", r -> {
			Element user = s.find("user", "userId", r.userId);
			String companyId = user == null ? "" : field(user, "companyId");
			StringBuilder out = new StringBuilder();
			for (Element section : s.all("mediaSection")) {
				String owner = field(section, "companyId");
				if (!owner.isEmpty() && !owner.equals(companyId))
					continue;
				out.append("<record>").append(value("title", field(section, "title")));
				for (Element item : s.all("mediaItem", "sectionId", field(section, "sectionId")))
					out.append("<items>").append(value("type", field(item, "type"))).append(value("name", field(item, "name")))
							.append(value("url", address(field(item, "url")))).append("</items>");
				out.append("</record>");
			}
			return reply("OK", "", out.toString());
		});
	}

	/** A file on this server gets the server's own address before its path, as images and tech sheets do. */
	static String address(String url) {
		return url.startsWith("/") ? OrderActions.base() + url : url;
	}
}
