package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The one SAX handler behind every parser. Every reply has one shape:
 * <pre>&lt;reply&gt;&lt;status&gt;..&lt;/status&gt;&lt;message&gt;..&lt;/message&gt;&lt;record&gt;..&lt;/record&gt;..&lt;/reply&gt;</pre>
 * With a record tag, each such child of the reply becomes one record of the given class;
 * without one, the reply itself is the record. A child element fills the field of the same name
 * (String, int, long, double, float or boolean); an element named like a List field adds one new
 * element of the list's type, filled the same way; one named like a field of another class fills a
 * new object of that class. A String record takes the element's text.
 */
public class XmlReplyHandler<T> extends DefaultHandler {

	private static final Object SKIP = new Object();
	private static final Object LEAF = new Object();

	private final Class<T> type;
	private final String recordTag;
	protected final ArrayList<T> records = new ArrayList<>();
	protected T reply;

	private final ArrayDeque<Object> open = new ArrayDeque<>();
	private final StringBuilder text = new StringBuilder();

	public XmlReplyHandler(Class<T> type, String recordTag) {
		this.type = type;
		this.recordTag = recordTag;
	}

	public T getReply() {
		return reply;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		try {
			if (open.isEmpty()) {
				open.push(recordTag == null ? (reply = newRecord(type)) : SKIP);
			} else if (open.size() == 1 && qName.equals(recordTag)) {
				T record = newRecord(type);
				if (record != null)
					records.add(record);
				open.push(record == null ? LEAF : record);
			} else {
				open.push(child(open.peek(), qName));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void endElement(String uri, String localName, String qName) {
		Object done = open.pop();
		if (done != LEAF || open.isEmpty())
			return;
		Object owner = open.peek();
		String value = text.toString().trim();
		text.setLength(0);
		if (owner == SKIP && qName.equals(recordTag) && type == String.class)
			records.add((T) value);
		else if (owner instanceof Map)
			((Map<String, String>) owner).put(qName, value);
		else if (owner != SKIP)
			set(owner, qName, value);
	}

	/** The object an element opens inside owner: a list element or nested object, or LEAF for a plain value. */
	@SuppressWarnings("unchecked")
	private static Object child(Object owner, String tag) throws ReflectiveOperationException {
		if (owner == SKIP || owner == LEAF)
			return SKIP;
		Field field = owner instanceof Map ? null : field(owner.getClass(), tag);
		if (field == null || isPlain(field.getType()))
			return LEAF;
		if (List.class.isAssignableFrom(field.getType())) {
			List<Object> list = (List<Object>) field.get(owner);
			if (list == null)
				field.set(owner, list = new ArrayList<>());
			Class<?> element = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
			if (element == String.class)
				return LEAF;
			Object item = newRecord(element);
			list.add(item);
			return item;
		}
		Object nested = newRecord(field.getType());
		field.set(owner, nested);
		return nested;
	}

	private static boolean isPlain(Class<?> c) {
		return c.isPrimitive() || c == String.class;
	}

	private static <R> R newRecord(Class<R> c) throws ReflectiveOperationException {
		return c == String.class ? null : c.getDeclaredConstructor().newInstance();
	}

	private static Field field(Class<?> c, String name) {
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static void set(Object owner, String name, String value) {
		Field f = field(owner.getClass(), name);
		if (f == null)
			return;
		try {
			Class<?> c = f.getType();
			if (List.class.isAssignableFrom(c))
				((List<String>) f.get(owner)).add(value);
			else if (c == String.class)
				f.set(owner, value);
			else if (c == int.class)
				f.setInt(owner, value.isEmpty() ? 0 : Integer.parseInt(value));
			else if (c == long.class)
				f.setLong(owner, value.isEmpty() ? 0 : Long.parseLong(value));
			else if (c == double.class)
				f.setDouble(owner, value.isEmpty() ? 0 : Double.parseDouble(value));
			else if (c == float.class)
				f.setFloat(owner, value.isEmpty() ? 0 : Float.parseFloat(value));
			else if (c == boolean.class)
				f.setBoolean(owner, value.equalsIgnoreCase("true") || value.equalsIgnoreCase("Y"));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
