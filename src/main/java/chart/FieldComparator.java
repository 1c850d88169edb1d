package chart;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

public final class FieldComparator implements Comparator {
	public final int kind;
	public final Object argument;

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
				if (compareField.equals("volbuy")) {
					return Integer.compare(q.buyVolume, t.buyVolume);
				} else if (compareField.equals("volsell")) {
					return Integer.compare(q.sellVolume, t.sellVolume);
				} else return 0;

			// Price Comparator
			case 1:
				SubscribeClickListener q1 = (SubscribeClickListener) a;
				SubscribeClickListener t1 = (SubscribeClickListener) b;
				String compareField2 = (String) argument;
				switch (compareField2) {
					case "high":
						return Integer.compare(q1.high, t1.high);
					case "low":
						return Integer.compare(q1.low, t1.low);
				}
				return 0;

			// Button order comparator
			default:
				MaterialButton q2 = (MaterialButton) a;
				MaterialButton t2 = (MaterialButton) b;
				int compareVisibility = Boolean.valueOf(q2.C_3).compareTo(Boolean.valueOf(t2.C_3));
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
