/*
 * Click handler for one language tab: it moves the bold selected styling from the previous tab to
 * this one, saves the new language index through DatabaseHelper, switches the owner's list adapter
 * to that language code and clears any search text.
 */
package app.ui;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import rti.business.R;

public final class ItemSelectListener implements View.OnClickListener {
	public final DatabaseHelper helper;
	public final int position;
	public final SharedPreferences prefs;
	public final TextView label;
	public final SearchFragment3 owner;
	public final String values[];

	public ItemSelectListener(SearchFragment3 owner, int position, String values[], TextView label,
			DatabaseHelper helper, SharedPreferences prefs) {
		this.owner = owner;
		this.position = position;
		this.values = values;
		this.label = label;
		this.helper = helper;
		this.prefs = prefs;
	}

	@Override
	public final void onClick(View view) {
		// Tapping the tab that is already selected does nothing.
		if (this.owner.languageIndex != this.position) {
			// The old tab is found from its language code: "id" maps to tvTabLang2 and any other
			// code to tvTabLang.
			TextView previousLabel = (TextView)this.owner.rootView.findViewById(this.values[this.owner.languageIndex].equals("id") ? R.id.tvTabLang2 : R.id.tvTabLang);
			previousLabel.setTextColor(ContextCompat.getColor(this.owner.rootView.getContext(), R.color.chart_periodbutton_enabled));
			previousLabel.setTypeface((Typeface)null, 0);
			this.label.setTextColor(ContextCompat.getColor(this.owner.rootView.getContext(), R.color.chart_periodbutton_disabled));
			this.label.setTypeface((Typeface)null, 1);
			// The index is updated before saving and before the code lookup below, so both use the
			// new language.
			this.owner.languageIndex = this.position;
			// The helper is opened around the single saveInt call and closed right after it.
			this.helper.open();
			this.helper.saveInt(this.prefs, this.owner.getString(R.string.lastlang), this.owner.languageIndex, true);
			this.helper.close();
			this.owner.listAdapter.languageCode = this.values[this.owner.languageIndex];
			this.owner.listAdapter.notifyDataSetChanged();
			if (this.owner.searchBox != null) {
				this.owner.searchBox.setText("");
				this.owner.hideKeyboard();
				this.owner.searchBox.clearFocus();
			}
		}
	}
}
