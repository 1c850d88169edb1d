package app.search;

// Receives the text of a search field each time it changes (see SearchTextWatcher).
public interface SearchTextListener {
    void onQueryChanged(String query);
}
