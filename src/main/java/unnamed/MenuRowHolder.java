package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One row of MainMenu's list: its layout, label and divider line, its position in the list and
 * the menu id the server's menu texts name it by.
 */
public class MenuRowHolder {

	private RelativeLayout layout;
	private TextView textView;
	private ImageView line;
	private int position, menuId;

	public View getLayout() {
		return layout;
	}

	public void setLayout(RelativeLayout layout) {
		this.layout = layout;
	}

	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public View getLine() {
		return line;
	}

	public void setLine(ImageView line) {
		this.line = line;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
}
