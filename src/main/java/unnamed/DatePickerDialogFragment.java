/*
 * Stores a starting date and optional limits from newInstance and the setters, then builds an
 * AlertDialog around a DatePicker in onCreateDialog. The fields are read only when the dialog is
 * created, so every setter must run before it is shown. After the dialog appears, its OK handler
 * is replaced so that each click first checks the picked day with isDisabled, and only a day that
 * passes closes the dialog and reaches the listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;

import com.mivenex.mavala.R;

import java.util.Calendar;

/**
 * A date picker dialog between a min and a max date in which some days are disabled: OK on a
 * disabled day keeps the dialog open and says the day can not be chosen; OK on any other day tells
 * the listener the year, the month (0-based, as Calendar.MONTH) and the day.
 */
public class DatePickerDialogFragment extends DialogFragment {

	public interface DatePickerListener {
		void onDateSet(DatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth);
	}

	public DatePickerListener listener;
	public int year, monthOfYear, dayOfMonth;
	public boolean themeDark;
	public Calendar minDate, maxDate;
	public String accentColor;
	/**
	 * Starts empty, so isDisabled returns false until setDisabledDays is called. setDisabledDays
	 * must not receive null, because isDisabled loops over the array directly.
	 */
	public Calendar[] disabledDays = new Calendar[0];
	public DatePicker picker;

	public static DatePickerDialogFragment newInstance(DatePickerListener listener, int year, int monthOfYear, int dayOfMonth) {
		DatePickerDialogFragment dialog = new DatePickerDialogFragment();
		dialog.initialize(listener, year, monthOfYear, dayOfMonth);
		return dialog;
	}

	public void initialize(DatePickerListener listener, int year, int monthOfYear, int dayOfMonth) {
		this.listener = listener;
		this.year = year;
		this.monthOfYear = monthOfYear;
		this.dayOfMonth = dayOfMonth;
	}

	public void setThemeDark(boolean themeDark) {
		this.themeDark = themeDark;
	}

	public void setMinDate(Calendar minDate) {
		this.minDate = minDate;
	}

	public void setMaxDate(Calendar maxDate) {
		this.maxDate = maxDate;
	}

	public void setAccentColor(String accentColor) {
		this.accentColor = accentColor;
	}

	public void setDisabledDays(Calendar[] disabledDays) {
		this.disabledDays = disabledDays;
	}

	/** Whether the day is one of the disabled days. */
	public boolean isDisabled(int year, int monthOfYear, int dayOfMonth) {
		// Only the year, month and day fields are compared, so time of day is ignored. Months are
		// 0-based on both sides, so a picker month of 0 matches a Calendar whose MONTH is JANUARY.
		for (Calendar day : disabledDays)
			if (day.get(Calendar.YEAR) == year && day.get(Calendar.MONTH) == monthOfYear && day.get(Calendar.DAY_OF_MONTH) == dayOfMonth)
				return true;
		return false;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		picker = new DatePicker(getActivity());
		if (minDate != null)
			picker.setMinDate(minDate.getTimeInMillis());
		if (maxDate != null)
			picker.setMaxDate(maxDate.getTimeInMillis());
		picker.updateDate(year, monthOfYear, dayOfMonth);
		// Both buttons get null listeners here. The positive one is rewired in onShow, because a
		// listener given to the builder always dismisses the dialog, even on a disabled day.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity(), themeDark ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle(R.string.choose_date).setView(picker).setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				// getButton returns the buttons only after the dialog is shown, which is why this
				// setup sits in the show listener.
				Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				// A null or empty colour keeps the theme's button colours. A string such as
				// "#FF0000" sets both buttons, and Color.parseColor throws on any text it can not
				// parse.
				if (accentColor != null && !accentColor.isEmpty()) {
					ok.setTextColor(Color.parseColor(accentColor));
					dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(accentColor));
				}
				ok.setOnClickListener(v -> {
					if (isDisabled(picker.getYear(), picker.getMonth(), picker.getDayOfMonth())) {
						dialog.setTitle(R.string.date_not_available);
					} else {
						// The date passed on is read from the picker, not from year, monthOfYear
						// and dayOfMonth, which still hold the starting date.
						dismiss();
						if (listener != null)
							listener.onDateSet(DatePickerDialogFragment.this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
					}
				});
			}
		});
		return dialog;
	}
}
