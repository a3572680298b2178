package unnamed;

import java.util.HashMap;

/**
 * A reply record no screen reads as a class of its own: its fields by tag name.
 */
public class ReplyRecord extends HashMap<String, String> {
}
