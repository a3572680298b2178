package unnamed;

import java.util.LinkedHashMap;

/**
 * A reply record no screen reads as a class of its own: its fields by tag name, in reply order.
 */
public class ReplyRecord extends LinkedHashMap<String, String> {
}
