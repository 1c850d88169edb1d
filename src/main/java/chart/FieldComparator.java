/*
 * Compares two objects by one numeric field chosen through kind, so a single Comparator class
 * serves the chart code's Collections.max and Collections.min calls over several point types, and
 * also orders buttons. Kinds 0 and 1 read a field name from argument, kinds 2 to 11 ignore
 * argument, and any other kind casts argument to a toggle group.
 */
package chart;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

public final class FieldComparator implements Comparator {
	/**
	 * Selects the branch in compare; both objects must be of the type that branch casts to, or
	 * compare throws ClassCastException.
	 */
	public final int kind;
	/**
	 * Holds the field name string for kinds 0 and 1 and the owning toggle group for the button
	 * branch; other kinds never read it.
	 */
	public final Object argument;

	public FieldComparator(int kind) {
		this(kind, null);
	}

	public FieldComparator(int kind, Object argument) {
		this.kind = kind;
		this.argument = argument;
	}

	@Override
	public final int compare(Object a, Object b) {
		Object argument = this.argument;
		switch (this.kind) {

			// Volume (Buy, Sell) Comparater
			case 0:
				VolumeSample q = (VolumeSample) a;
				VolumeSample t = (VolumeSample) b;
				String compareField = (String) argument;
				// An unrecognised field name makes every pair compare equal, so no element ranks
				// above another.
				if (compareField.equals("volbuy")) {
					return Integer.compare(q.buyVolume, t.buyVolume);
				} else if (compareField.equals("volsell")) {
					return Integer.compare(q.sellVolume, t.sellVolume);
				} else return 0;

			// Price Comparator
			case 1:
				ChartPointX q1 = (ChartPointX) a;
				ChartPointX t1 = (ChartPointX) b;
				String compareField2 = (String) argument;
				switch (compareField2) {
					case "high":
						return Integer.compare(q1.high, t1.high);
					case "low":
						return Integer.compare(q1.low, t1.low);
				}
				return 0;

			// Chart point value comparators (max/min of a series)
			case 2: return Long.compare(((DataPoint2) a).value, ((DataPoint2) b).value);
			case 3: return Integer.compare(((HistoryPoint) a).value, ((HistoryPoint) b).value);
			case 4: return Integer.compare(((TimePoint) a).value, ((TimePoint) b).value);
			case 5: return Integer.compare(((DatePoint) a).value, ((DatePoint) b).value);
			case 6: return Long.compare(((PricePoint) a).price, ((PricePoint) b).price);
			case 7: return Long.compare(((Counter) a).stamp, ((Counter) b).stamp);
			case 8: return Long.compare(((PricePoint2) a).timestamp, ((PricePoint2) b).timestamp);
			case 9: return Integer.compare(((PricePoint3) a).close, ((PricePoint3) b).close);
			case 10: return Integer.compare(((ShareholderEntry) a).shares, ((ShareholderEntry) b).shares);
			case 11: return Integer.compare(((DataPoint) a).value, ((DataPoint) b).value);

			// Button order comparator
			default:
				MaterialButton q2 = (MaterialButton) a;
				MaterialButton t2 = (MaterialButton) b;
				// Boolean ordering puts false before true, so unchecked buttons sort ahead of
				// checked ones, then unpressed ahead of pressed, and only full ties fall back to
				// position within the group.
				int compareVisibility = Boolean.valueOf(q2.isChecked()).compareTo(Boolean.valueOf(t2.isChecked()));
				if (compareVisibility == 0) {
					compareVisibility = Boolean.valueOf(q2.isPressed()).compareTo(Boolean.valueOf(t2.isPressed()));
					if (compareVisibility == 0) {
						ViewGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) argument;
						compareVisibility = Integer.valueOf(materialButtonToggleGroup.indexOfChild(q2)).compareTo(Integer.valueOf(materialButtonToggleGroup.indexOfChild(t2)));
					}
				}
				return compareVisibility;
		}
	}
}
