package unnamed;

/**
 * Told when the count of unread messages changes (MainMenu shows it as the message badge).
 */
public interface BadgeListener {

	void onBadgeCountChanged(int count);
}
