package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the app's backend, which can't be had here: a plain HTTP server on the address of
 * the app's setting server_url (src/main/res/values/settings.xml). It reads the posted form fields
 * (p_module = the action, p_usr_id, p_msg = RequestMessageBuilder's name=value pairs) and answers
 * each action from data.xml and the data-*.xml files beside it, the request and the state it keeps in memory, in the one
 * reply shape: &lt;reply&gt;&lt;status/&gt;&lt;message/&gt; then the record fields or one element per record.
 * An action it doesn't know, or the one a test named in failNext(), gets HTTP 500. A path below its address is a file of
 * files/ beside it (the images, tech sheets and media files the data names: plain placeholders), else HTTP 404.
 * Run it alone from the project's folder, once the tests are compiled (mvn test-compile), with:
 * java -cp target/test-classes server.StubServer
 */
public class StubServer {

	static final String SETTINGS = "src/main/res/values/settings.xml", DATA = "stubs/server/data.xml", FILES = "stubs/server/files";

	/** One request: the action, the user id and the message's fields. */
	public static class Request {
		public final String action, userId;
		public final Map<String, String> msg;

		Request(Map<String, String> form) {
			action = form.getOrDefault("p_module", "");
			userId = form.getOrDefault("p_usr_id", "");
			msg = decode(form.getOrDefault("p_msg", ""));
		}

		public String get(String name) {
			return msg.getOrDefault(name, "");
		}
	}

	private final Map<String, Function<Request, String>> actions = new HashMap<>();
	private Document data;
	private int nextId = 1;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stand-in server listening at " + serverUrl());
	}

	/** Starts the server on the setting's port, or, where one already runs in this JVM, gives it fresh data. */
	public static synchronized void start() throws Exception {
		Runnable reset = (Runnable) System.getProperties().get("stubserver.reset");
		if (reset != null) {
			reset.run();
			return;
		}
		StubServer server = new StubServer();
		server.load();
		URI url = URI.create(serverUrl());
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		http.createContext(url.getPath(), server::handle);
		http.createContext(url.getPath() + "/gateway", exchange -> CardGateway.answer(server, exchange));
		http.start();
		System.getProperties().put("stubserver.reset", (Runnable) server::load);
	}

	static String serverUrl() throws IOException {
		Matcher m = Pattern.compile("name=\"server_url\"[^>]*>([^<]+)<").matcher(Files.readString(Paths.get(SETTINGS)));
		if (!m.find())
			throw new IOException("no server_url in " + SETTINGS);
		return m.group(1).trim();
	}

	private synchronized void load() {
		try {
			data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DATA));
			File[] more = new File(DATA).getParentFile().listFiles((dir, name) -> name.matches("data-.*\\.xml"));
			Arrays.sort(more);
			for (File file : more)
				for (Node n = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
					data.getDocumentElement().appendChild(data.importNode(n, true));
			data.getDocumentElement().normalize();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		nextId = 1;
		completedPayments().clear();
		System.getProperties().remove("stubserver.failNext");
		actions.clear();
		Actions.register(this);
	}

	/**
	 * The references of the payments the Stripe and Adyen stand-ins (stubs/lib) completed, as those providers tell the app's server.
	 * They run in the app's JVM, which is the tests' own, so the set is kept where both reach it: the JVM's properties.
	 */
	@SuppressWarnings("unchecked")
	static Set<String> completedPayments() {
		return (Set<String>) System.getProperties().computeIfAbsent("stubserver.completedPayments", name -> ConcurrentHashMap.newKeySet());
	}

	/** For tests only: the next request of the action is answered HTTP 500, as a failing backend would (kept where the server's JVM reads it). */
	public static void failNext(String action) {
		System.getProperties().put("stubserver.failNext", action);
	}

	public void on(String action, Function<Request, String> answer) {
		actions.put(action, answer);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
		if (!path.isEmpty() && !path.equals("/")) {
			Path file = Paths.get(FILES).resolve(path.substring(1)).normalize();
			boolean found = file.startsWith(Paths.get(FILES)) && Files.isRegularFile(file);
			String type = found ? URLConnection.guessContentTypeFromName(file.toString()) : "text/plain; charset=UTF-8";
			send(exchange, found ? 200 : 404, type == null ? "application/octet-stream" : type,
					found ? Files.readAllBytes(file) : ("No file " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Request request = new Request(decode(body));
		Function<Request, String> answer = System.getProperties().remove("stubserver.failNext", request.action) ? null : actions.get(request.action);
		int code = 200;
		String reply;
		try {
			reply = answer == null ? "Unknown action " + request.action : answer.apply(request);
			if (answer == null)
				code = 500;
		} catch (RuntimeException e) {
			code = 500;
			reply = String.valueOf(e);
		}
		send(exchange, code, reply.startsWith("<") ? "text/xml; charset=UTF-8" : "application/json; charset=UTF-8",
				reply.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static Map<String, String> decode(String form) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	/** The items of a comma-joined field, in their places (an empty one stays); none for an empty field. */
	public static List<String> list(String commaJoined) {
		return commaJoined.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(commaJoined.split(",", -1)));
	}

	// ---- the data: records are elements of data.xml's root, their fields child elements ----

	/** The records with this tag whose fields equal the given name/value pairs. */
	public List<Element> all(String tag, String... namesAndValues) {
		List<Element> found = new ArrayList<>();
		for (Node n = data.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(tag) && matches((Element) n, namesAndValues))
				found.add((Element) n);
		}
		return found;
	}

	public Element find(String tag, String... namesAndValues) {
		List<Element> found = all(tag, namesAndValues);
		return found.isEmpty() ? null : found.get(0);
	}

	private static boolean matches(Element e, String... namesAndValues) {
		for (int i = 0; i + 1 < namesAndValues.length; i += 2)
			if (!field(e, namesAndValues[i]).equals(namesAndValues[i + 1]))
				return false;
		return true;
	}

	public static String field(Element e, String name) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(name))
				return n.getTextContent().trim();
		return "";
	}

	public static void setField(Element e, String name, String value) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(name)) {
				n.setTextContent(value);
				return;
			}
		e.appendChild(e.getOwnerDocument().createElement(name)).setTextContent(value);
	}

	/** Adds a record with these fields to the data and returns it. */
	public Element add(String tag, String... namesAndValues) {
		Element e = (Element) data.getDocumentElement().appendChild(data.createElement(tag));
		for (int i = 0; i + 1 < namesAndValues.length; i += 2)
			setField(e, namesAndValues[i], namesAndValues[i + 1]);
		return e;
	}

	public void remove(Element e) {
		e.getParentNode().removeChild(e);
	}

	public String newId(String prefix) {
		return prefix + (nextId++);
	}

	// ---- the reply ----

	/** The reply: status, message, then the given fields and records. */
	public static String reply(String status, String message, String... parts) {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><reply>");
		out.append(value("status", status)).append(value("message", message));
		for (String part : parts)
			out.append(part);
		return out.append("</reply>").toString();
	}

	/** An amount with two decimals. */
	public static String money(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	/** One plain field. */
	public static String value(String name, String text) {
		return "<" + name + ">" + escape(text == null ? "" : text) + "</" + name + ">";
	}

	/** A record's fields without its own tag (a password is never sent). */
	public static String fields(Element e) {
		StringBuilder out = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && !n.getNodeName().equals("password"))
				out.append(xml(n));
		return out.toString();
	}

	/** Each record in its own element of the given tag. */
	public static String records(String tag, List<Element> list) {
		StringBuilder out = new StringBuilder();
		for (Element e : list)
			out.append('<').append(tag).append('>').append(fields(e)).append("</").append(tag).append('>');
		return out.toString();
	}

	private static String xml(Node n) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			t.transform(new DOMSource(n), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
