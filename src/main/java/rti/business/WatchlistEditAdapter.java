/*
 * List adapter for a watchlist edit screen: each row shows a WatchlistEditRecord with a checkbox,
 * code and name, and checking boxes drives a contextual action mode offering Move and Delete.
 * checkedCount follows the ticks: the first tick starts the action mode and disables the name
 * field, and a count of zero finishes it. Move and Delete only change the in-memory records and
 * append codes to the public deleted and movedStock lists, with Move also setting movedCategory
 * and calling the activity's action_move. Neither writes symbols to the database; Move only reads
 * categories through WatchlistDataSource.
 */
package rti.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

import rti.business.tools.ClearAbleEditText;

public class WatchlistEditAdapter extends BaseAdapter {

    private int layoutResourceId;
    private Activity activity;
    private ClearAbleEditText editText;
    private String category_name;

    /**
     * Changed by click events rather than recomputed from records, and the action mode's lifetime
     * depends on it.
     */
    public int checkedCount = 0;
    public LinkedList<WatchlistEditRecord> records = new LinkedList<>();

    /**
     * Non-null while the contextual bar is shown. Set to null when the count returns to zero.
     */
    public ActionMode mActionMode;

    /**
     * Filled across confirmed Delete and Move actions and never cleared here. Moved codes appear
     * in both this list and movedStock.
     */
    public ArrayList<String> deleted = new ArrayList<>();
    public ArrayList<String> movedStock = new ArrayList<>();
    public int movedCategory;

    /**
     * Read when the action mode menu is built, so changing it affects only the next action mode.
     */
    public boolean hide_move = false;

    WatchlistEditAdapter(Activity activity, int layoutResourceId,
                         ClearAbleEditText editText, String category_name) {
        this.activity = activity;
        this.layoutResourceId = layoutResourceId;
        this.editText = editText;
        this.category_name = category_name;
    }

    public int getCount() {
        return records.size();
    }

    /**
     * Out-of-range positions return null instead of throwing, and getView then leaves the row
     * unbound.
     */
    public Object getItem(int position) {
        Object getItem = null;
        try {
            getItem = records.get(position);
        } catch (Throwable throwable) {
        }
        return getItem;
    }

    /**
     * The position doubles as the id, so ids shift after records are removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Listeners are attached once per inflated row and find their record through tags, so a
     * recycled row always acts on the record it was last bound to.
     */
    public View getView(int position, View convertView, final ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(this.layoutResourceId, parent, false);

            holder = new Holder();
            holder.check = convertView.findViewById(R.id.watchlist_editCheck);
            holder.code = convertView.findViewById(R.id.watchlist_editCode);
            holder.name = convertView.findViewById(R.id.watchlist_editName);

            // Resolves the platform's holo light checkbox drawable by name from system resources
            // at runtime.
            holder.check.setButtonDrawable(Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android"));

            // A tap anywhere on the row is forwarded to the checkbox, so it runs the same counting
            // logic as a direct tap.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Holder) view.getTag()).check.performClick();
                }
            });
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A CompoundButton toggles before its click listener runs, so isChecked
                    // already shows the new state.
                    if (((CheckBox) view).isChecked())
                        checkedCount++;
                    else
                        checkedCount--;

                    if (checkedCount == 0) {
                        if (mActionMode != null) {
                            mActionMode.finish();
                            mActionMode = null;
                        }
                    } else {
                        if (mActionMode == null) {
                            mActionMode = activity.startActionMode(new ModeCallback());
                            // Clear and disable the name field while in multi-select mode
                            editText.setText("");
                            editText.clearFocus();
                            editText.setEnabled(false);
                            InputMethodManager imm =
                                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            }
                        }
                        // The parent ListView is stored on the mode so onDestroyActionMode can
                        // walk its rows.
                        if (mActionMode != null) {
                            mActionMode.setTag(parent);
                            mActionMode.setTitle("Selected: " + checkedCount);
                        }
                    }
                }
            });
            // Keeps the bound record's check flag in step with the box, including changes made by
            // setChecked during binding.
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ((WatchlistEditRecord) compoundButton.getTag()).check = compoundButton.isChecked();
                }
            });

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();

        }
        WatchlistEditRecord getItem = (WatchlistEditRecord) this.getItem(position);

        if (getItem != null) {
            holder.code.setText(getItem.code);
            holder.name.setText(getItem.name);
            // The tag is set before setChecked, so the change listener that setChecked triggers
            // writes to the newly bound record, not to the one the recycled row held before.
            holder.check.setTag(getItem);
            holder.check.setChecked(getItem.check);
        }

        return convertView;
    }

    /**
     * Category rows are read with a short-lived data source (open, read, close) and added to the
     * move adapter in the same order. That is why adapter.selectedPosition can index Category
     * directly when Move is confirmed.
     */
    private void action_move() {
        WatchlistDataSource watchlist = new WatchlistDataSource(this.activity);
        watchlist.openDB();

        final LinkedList<WatchlistDataSource.CategoryRecord> Category = new LinkedList<>();
        watchlist.getAllCategory(Category);

        watchlist.closeDB();

        WatchlistMoveAdapter adapter =
                new WatchlistMoveAdapter(this.activity, R.layout.watchlist_move_item,
                        this.category_name);
        for (WatchlistDataSource.CategoryRecord category : Category) {
            WatchlistMoveRecord temp = new WatchlistMoveRecord();
            temp.category_id = category.category_id;
            temp.category_name = category.category_name;
            adapter.records.add(temp);
        }

        // Passing a new LinearLayout as root attaches the layout to it and returns that
        // LinearLayout, so the lookups below search inside it.
        View v = this.activity.getLayoutInflater().inflate(R.layout.watchlist_move,
                new LinearLayout(this.activity));
        ListView move = v.findViewById(R.id.watchlist_move_view);
        move.setAdapter(new HeaderViewAdapter(null, null, adapter));
        move.setScrollbarFadingEnabled(false);

        try {
            AlertDialog.Builder ad = new AlertDialog.Builder(this.activity);
            ad.setCancelable(false);
            ((TextView) v.findViewById(R.id.watchlist_move_title)).setText("Move selected symbol to Watchlist");
            ad.setPositiveButton("Move", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    movedCategory = Category.get(adapter.selectedPosition).category_id;
                    // Checked records are gathered before the action mode is finished, because
                    // onDestroyActionMode unticks the boxes and the change listener then clears
                    // each record's check.
                    ArrayList<WatchlistEditRecord> temp = new ArrayList<>();
                    for (WatchlistEditRecord getItem : records) {
                        if (getItem.check) {
                            movedStock.add(getItem.code);
                            deleted.add(getItem.code);
                            temp.add(getItem);
                        }
                    }
                    if (mActionMode != null)
                        mActionMode.finish();
                    // Records are removed after the loop rather than during it, so iterating the
                    // LinkedList is not disturbed.
                    records.removeAll(temp);
                    notifyDataSetChanged();
                    ((WatchlistEditActivity) activity).action_move();
                }
            });
            ad.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            ad.setView(v).create().show();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Same flow as Move without choosing a target: confirmed codes go only to deleted, and the
     * rows leave the list.
     */
    private void action_delete() {
        try {
            AlertDialog.Builder ad = new AlertDialog.Builder(this.activity);
            ad.setCancelable(false);
            ad.setMessage("Delete selected symbol ?");
            ad.setPositiveButton("Delete", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ArrayList<WatchlistEditRecord> temp = new ArrayList<>();
                    for (WatchlistEditRecord getItem : records) {
                        if (getItem.check) {
                            deleted.add(getItem.code);
                            temp.add(getItem);
                        }
                    }
                    if (mActionMode != null)
                        mActionMode.finish();
                    records.removeAll(temp);
                    notifyDataSetChanged();
                }
            });
            ad.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            ad.show();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Caches one row's views. It is stored as the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    private class Holder {
        CheckBox check;
        TextView code;
        TextView name;
    }

    private class ModeCallback implements ActionMode.Callback {

        /**
         * Move visibility is fixed from hide_move when the mode is created. Returning true lets
         * the mode start.
         */
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.watchlist_edit_cab, menu);
            if (hide_move) {
                menu.findItem(R.id.watchlist_editCABMove).setVisible(false);
            } else {
                menu.findItem(R.id.watchlist_editCABMove).setVisible(true);
            }
            return true;
        }

        /**
         * Returns false because the menu is not changed after creation.
         */
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        /**
         * Both items only open a confirmation dialog, so the mode stays open until Move or Delete
         * is confirmed and the dialog finishes it.
         */
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.watchlist_editCABMove) {
                action_move();
            } else if (item.getItemId() == R.id.watchlist_editCABDelete) {
                action_delete();
            }
            return false;
        }

        /**
         * Clicks every box that is still checked, so each one unticks through the normal
         * listeners: record.check is cleared and checkedCount drops back to zero. The ListView
         * comes from the tag set when the mode started.
         */
        public void onDestroyActionMode(ActionMode mode) {
            ListView content = (ListView) mode.getTag();
            for (int i = 0; i < content.getCount(); i++) {
                View view = getViewByPosition(i, content);
                Holder getItem = (Holder) view.getTag();
                if (getItem.check.isChecked()) {
                    getItem.check.performClick();
                }
            }
            // Re-enable the name field
            editText.setEnabled(true);
        }

        /**
         * Visible rows are taken from the ListView's children, offset by the first visible
         * position. Others are newly built by the adapter and bound to their record. For example,
         * with first visible 5 and 4 children, position 7 is child 2, while position 10 is a fresh
         * view.
         */
        private View getViewByPosition(int pos, ListView listView) {
            final int firstListItemPosition = listView.getFirstVisiblePosition();
            final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

            if (pos < firstListItemPosition || pos > lastListItemPosition) {
                return listView.getAdapter().getView(pos, null, listView);
            } else {
                final int childIndex = pos - firstListItemPosition;
                return listView.getChildAt(childIndex);
            }
        }
    }
}
