package app.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

// TextWatcher that hands the new text of a search field to its listener.
public class SearchTextWatcher implements TextWatcher {
    public final EditText view;
    public final SearchTextListener listener;

    public SearchTextWatcher(EditText view, SearchTextListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        listener.onQueryChanged(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
