/*
 * Handles a button on the rename dialog: it closes the dialog, reads the typed text and passes it
 * with the ResultInfo and adapter to WatchlistFragment.renameCategory.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.EditText;

public final class InputDialogListener implements DialogInterface.OnClickListener {
    public final WatchlistFragment owner;
    public final ResultInfo target;
    public final ArrayAdapter adapter;
    public final EditText inputField;

    public InputDialogListener(WatchlistFragment owner, ResultInfo target, ArrayAdapter adapter, EditText inputField) {
        this.owner = owner;
        this.target = target;
        this.adapter = adapter;
        this.inputField = inputField;
    }

    /**
     * The which argument is ignored, so any button wired to this listener renames.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WatchlistFragment listActivity = owner;

        // Close the dialog and pass on the text the user entered.
        dialog.dismiss();
        // The text is passed untrimmed, so an empty or blank entry reaches renameCategory as
        // typed.
        String newCategoryId = inputField.getText().toString();
        listActivity.renameCategory(target, adapter, newCategoryId);
    }
}
