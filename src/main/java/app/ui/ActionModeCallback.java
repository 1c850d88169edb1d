/*
 * Drives the contextual action bar for three multi-select lists, chosen by kind: 0 works on a
 * NotificationAdapter, 1 on a StockListAdapter, and any other value on an AlertListAdapter, each
 * passed in as owner. onCreateActionMode inflates the menu and wires the select-all controls into
 * the adapter. onActionItemClicked turns a menu tap into a confirmation dialog or a toast, and
 * onDestroyActionMode clears every selection and resets the adapter's mode fields. Each callback
 * casts owner by kind, so a mismatched pair throws ClassCastException. For kind 1 and the default
 * kind, the ActionMode's tag must hold the ListView before the mode ends.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;

import app.alert.list.AlertDeleteClickListener;
import app.alert.list.AlertListAdapter;
import app.alert.list.AlertSelectAllClickListener;
import app.alert.list.AlertViewHolder;
import rti.business.R;

public final class ActionModeCallback implements ActionMode.Callback {
    /**
     * Picks which list the callback serves: 0 is notifications, 1 is watchlist stocks and anything
     * else is alerts. Every switch below reads it.
     */
    public final int kind;

    /**
     * The adapter the callback acts on; its runtime type must match kind, because every branch
     * casts it without checking.
     */
    public final Object owner;

    public ActionModeCallback(final int kind, final Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        // Returns false in every branch, so a tap is never reported as handled; the actual delete
        // and move work starts from the dialogs and listeners set up here.
        switch (kind) {
            case 0: {
                // Only a tap whose id equals this value acts; any other item in this menu falls
                // through with no effect.
                final int deleteId = 2131297116;
                if (item.getItemId() == deleteId) {
                    final NotificationAdapter adapter = (NotificationAdapter) owner;
                    // Deleting with nothing selected is refused with a toast, so confirmDelete is
                    // only reached with at least one selected row.
                    if (adapter.selectedCount > 0) {
                        adapter.activity.confirmDelete(0, false);
                    } else {
                        Toast.makeText(adapter.activity,
                                "Please select at least 1 notification to delete!",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
            case 1: {
                final StockListAdapter adapter = (StockListAdapter) owner;
                if (item.getItemId() == 2131297795) {
                    final AlertDialog alertDialog;
                    adapter.getClass();
                    // Categories are read once, before the dialog opens: the database is opened,
                    // reloaded, read and closed in that order, and the same helper object is later
                    // handed to the move listener.
                    final WatchlistDatabase helper = new WatchlistDatabase(adapter.activity);
                    helper.reloadAfterUpgrade();
                    final LinkedList<ResultInfo> categories = new LinkedList<>();
                    helper.loadCategories(categories);
                    helper.close();

                    final SymbolListAdapter symbolListAdapter = new SymbolListAdapter(adapter.activity, adapter.watchlistName);
                    // Each category's message becomes one row in the picker; with no categories
                    // the dialog shows an empty list.
                    for (final ResultInfo category : categories) {
                        final SymbolItem symbolItem = new SymbolItem();
                        symbolItem.symbol = category.message;
                        symbolListAdapter.items.add(symbolItem);
                    }
                    final LayoutInflater layoutInflater = adapter.activity.getLayoutInflater();
                    final View layoutView = layoutInflater.inflate(R.layout.activity_symbol, new LinearLayout(adapter.activity));
                    final ListView categoryListView = layoutView.findViewById(R.id.symbolListView);
                    // Wrapped in a HeaderViewListAdapter with null header and footer lists, so the
                    // list shows only the category rows.
                    categoryListView.setAdapter(new HeaderViewListAdapter(null, null, symbolListAdapter));
                    categoryListView.setScrollbarFadingEnabled(false);
                    // Any failure while building or showing the dialog is printed to stderr, and
                    // the tap is otherwise ignored.
                    try {
                        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(adapter.activity);
                        alertBuilder.setCancelable(false);
                        ((TextView) layoutView.findViewById(R.id.symbolTitle)).setText("Move selected symbol to Watchlist");
                        // The positive button gets no listener at build time. Its real listener is
                        // attached to the button after show(), which replaces the default dismiss
                        // behaviour, so the move listener decides when the dialog closes.
                        alertBuilder.setPositiveButton("Move", null);
                        alertBuilder.setNegativeButton("Cancel", new DismissDialogListener(13));
                        alertBuilder.setView(layoutView);
                        alertDialog = alertBuilder.create();
                        alertDialog.show();
                        // Must come after show(), because getButton returns the dialog's buttons
                        // only once the dialog has been shown.
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new WatchlistClickListener(adapter, helper, categories, symbolListAdapter, alertDialog));
                    } catch (final Exception e) {
                        e.printStackTrace(System.err);
                    }
                } else if (item.getItemId() == 2131297794) {
                    adapter.getClass();
                    final AlertDialog.Builder alertBuilder;
                    try {
                        alertBuilder = new AlertDialog.Builder(adapter.activity);
                        alertBuilder.setCancelable(false);
                        alertBuilder.setMessage("Delete selected symbol ?");
                        // A confirmed deletion goes to DialogButtonClickListener with mode 9 and
                        // the adapter; Cancel only dismisses.
                        alertBuilder.setPositiveButton("Delete", new DialogButtonClickListener(9, adapter));
                        alertBuilder.setNegativeButton("Cancel", new DismissDialogListener(14));
                        alertBuilder.show();
                    } catch (final Exception e) {
                        e.printStackTrace(System.err);
                    }
                }
            }
            break;
            default: {
                if (item.getItemId() == 2131296346) {
                    final AlertListAdapter adapter = (AlertListAdapter) owner;
                    // Alert deletion also needs a non-empty selection, and the count appears in
                    // the message; for example, 3 selected gives "Delete 3 alerts, are you sure?".
                    if (adapter.selectedCount > 0) {
                        adapter.getClass();
                        final AlertDialog.Builder alertBuilder;
                        try {
                            alertBuilder = new AlertDialog.Builder(adapter.activity);
                            alertBuilder.setCancelable(false);
                            alertBuilder.setTitle("Confirm Delete");
                            alertBuilder.setMessage("Delete " + adapter.selectedCount + " alerts, are you sure?");
                            alertBuilder.setPositiveButton("Delete", new AlertDeleteClickListener(adapter, 1));
                            alertBuilder.setNegativeButton("Cancel", new DismissDialogListener(24));
                            alertBuilder.show();
                        } catch (final Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(adapter.activity,
                                "Please select at least 1 alert to delete!",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
        }

        return false;
    }

    @Override
    public final boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
        // Returns true for every kind, so the action mode always starts once the menu is inflated.
        switch (kind) {
            case 0: {
                mode.getMenuInflater().inflate(R.menu.menu_select, menu);
                final MenuItem selectAll = menu.findItem(R.id.menuSelectAll);
                // The select-all item may have no action view; in that case no checkbox is wired
                // and the adapter's stored box is left unchanged.
                if (selectAll.getActionView() != null) {
                    final CheckBox selectAllBox = selectAll.getActionView().findViewById(R.id.checkbox);
                    final NotificationAdapter adapter = (NotificationAdapter) owner;
                    // Stored on the adapter so that CheckBoxClickListener can read its checked
                    // state and click it on behalf of the label.
                    adapter.selectAllBox = selectAllBox;
                    adapter.selectAllBox.setOnClickListener(new CheckBoxClickListener(this, 0));

                    // the label toggles the checkbox as well
                    final TextView selectAllLabel = selectAll.getActionView().findViewById(R.id.allLabel);
                    selectAllLabel.setOnClickListener(new CheckBoxClickListener(this, 1));
                }
            }
            break;
            case 1: {
                mode.getMenuInflater().inflate(R.menu.menu_watchlist_item, menu);
                final MenuItem move = menu.findItem(2131297795);
                final StockListAdapter adapter = (StockListAdapter) owner;
                // The move item is shown only while the adapter's movable flag is false.
                move.setVisible(!adapter.movable);
            }
            break;
            default: {
                // Inflates the alert menu by its numeric id, then wires its select-all checkbox
                // and label the same way as kind 0, but through AlertSelectAllClickListener.
                mode.getMenuInflater().inflate(2131623936, menu);
                final MenuItem selectAll2 = menu.findItem(2131296365);
                if (selectAll2.getActionView() != null) {
                    final CheckBox selectAllBox = selectAll2.getActionView().findViewById(R.id.checkbox);
                    final AlertListAdapter adapter = (AlertListAdapter) owner;
                    adapter.selectAllCheckBox = selectAllBox;
                    adapter.selectAllCheckBox.setOnClickListener(new AlertSelectAllClickListener(this, 0));

                    final TextView selectAllLabel = selectAll2.getActionView().findViewById(R.id.allLabel);
                    selectAllLabel.setOnClickListener(new AlertSelectAllClickListener(this, 1));
                }
            }
            break;
        }

        return true;
    }

    @Override
    public final void onDestroyActionMode(final ActionMode mode) {
        // Runs when the mode ends and undoes all selection state, so the next mode starts from
        // nothing selected.
        switch (kind) {
            case 0: {
                final NotificationAdapter adapter = (NotificationAdapter) owner;
                adapter.expanded = false;
                // Every item is unselected first; then the list redraws, the count drops to 0, the
                // options menu is rebuilt and the adapter's actionMode is cleared.
                for (int notificationIndex = 0; notificationIndex < adapter.items.size(); notificationIndex++) {
                    // deselect all
                    if (adapter.items.get(notificationIndex).enabled) {
                        adapter.items.get(notificationIndex).enabled = false;
                    }
                }
                adapter.notifyDataSetChanged();
                adapter.selectedCount = 0;
                adapter.activity.invalidateOptionsMenu();
                adapter.actionMode = null;
            }
            break;
            case 1: {
                // The ListView comes from the mode's tag, so whoever starts a kind 1 mode must tag
                // it with the list first.
                final ListView listView = (ListView) mode.getTag();
                for (int index = 0; index < listView.getCount(); index++) {
                    // first and last bound the positions that currently have child views. For
                    // example, with first visible position 4 and 6 children, positions 4 to 9 are
                    // read from the screen.
                    final int first = listView.getFirstVisiblePosition();
                    final int last = first + listView.getChildCount() - 1;

                    final ItemViewHolder3 holder;
                    View view = null;

                    if (index < first || index > last) {
                        // Off-screen rows have no child view, so a fresh row is built with getView
                        // and a null convertView to reach its checkbox.
                        view = listView.getAdapter().getView(index, null, listView);
                    } else {
                        final View child = listView.getChildAt(index - first);
                        view = child;
                    }
                    holder = (ItemViewHolder3) view.getTag();
                    // Unchecking through performClick runs the checkbox's click listener, so each
                    // row's selection bookkeeping is undone by that listener rather than by
                    // resetting fields here.
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.performClick();
                    }
                }
                ((StockListAdapter) owner).searchBox.setEnabled(true);
            }
            break;
            default: {
                final AlertListAdapter listAdapter = (AlertListAdapter) owner;
                // Selection mode is switched off first; then each checked alert row is unchecked
                // through its box, the same way as in the watchlist branch.
                listAdapter.selectionMode = false;
                final ListView listView_ = (ListView) mode.getTag();
                for (int index = 0; index < listView_.getCount(); index++) {
                    final int first = listView_.getFirstVisiblePosition();
                    final int last = first + listView_.getChildCount() - 1;

                    final AlertViewHolder holder;
                    View view = null;

                    if (index < first || index > last) {
                        view = listView_.getAdapter().getView(index, null, listView_);
                    } else {
                        view = listView_.getChildAt(index - first);
                    }
                    holder = (AlertViewHolder) view.getTag();
                    if (holder.selectBox.isChecked()) {
                        holder.selectBox.performClick();
                    }
                }
                listAdapter.notifyDataSetChanged();
                listAdapter.activity.invalidateOptionsMenu();
                // The selector saved on the activity is restored only on the list of the current
                // tab, and only if one was saved.
                if (listAdapter.activity.selectedTab == 0) {
                    if (listAdapter.activity.savedSelector != null)
                        listAdapter.activity.alertList.setSelector(listAdapter.activity.savedSelector);
                } else {
                    if (listAdapter.activity.savedSelector != null)
                        listAdapter.activity.executedList.setSelector(listAdapter.activity.savedSelector);
                }
                listAdapter.actionMode = null;
                // When the adapter's busy flag is set, the alerts are reloaded after the mode
                // ends.
                if (listAdapter.busy)
                    listAdapter.activity.loadAlerts();
            }
            break;
        }
    }

    @Override
    public final boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        // Returns false for every kind, telling the framework the menu was not changed on this
        // prepare pass.
        switch (kind) {
            case 0:
                return false;
            case 1:
                return false;
            default:
                return false;
        }
    }
}
