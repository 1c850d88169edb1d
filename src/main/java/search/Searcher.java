package search;

import android.app.Activity;

import rti.business.SearchActivity;

/** Runs the open symbol search again once the code/name list has been reloaded (CodeNameLoader). */
public final class Searcher extends Thread {
    public final Activity activity;

    public Searcher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity instanceof SearchActivity) {
            SearchActivity search = (SearchActivity) activity;
            search.runOnUiThread(() -> search.onQueryChanged(search.searchField.getText().toString()));
        }
    }
}
