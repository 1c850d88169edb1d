/*
 * Screen for naming a new watchlist. onCreate limits the name field to 50 characters after a
 * symbol filter and moves focus to it after a short delay. The create action either shows an error
 * dialog for an empty name or returns the name under "returnCategory" with RESULT_OK and closes.
 */
package rti.business;

import app.tasks2.FocusRunnable;

import app.ui.BaseActivity;
import app.ui.DismissDialogListener;
import app.ui.SymbolInputFilter;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;


import rti.business.tools.ClearAbleEditText;

public class WatchlistNewActivity extends BaseActivity
{
    public static final int initialValue = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_watchlist_new);
        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null)
        {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        this.setTitle("Create New Watchlist");

        InputFilter.LengthFilter lengthLimit = new InputFilter.LengthFilter(50);
        SymbolInputFilter symbolFilter = new SymbolInputFilter(2, this);
        // The symbol filter runs before the 50-character length cap.
        InputFilter[] filters = new InputFilter[]{symbolFilter, lengthLimit};
        EditText nameInput = this.findViewById(R.id.newList_input);
        nameInput.setFilters(filters);

        Runnable setFocus = new FocusRunnable(this, 23, nameInput);
        // Focus is set 200 ms after onCreate, once the layout is on screen.
        new Handler().postDelayed(setFocus, 200L);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_watchlist_new, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean isHandled;
        switch (menuItem.getItemId())
        {
        case android.R.id.home:
            this.finish();
            isHandled = true;
            break;

        case R.id.action_create:
            ClearAbleEditText nameInput = this.findViewById(R.id.newList_input);
            // With a missing view or null text, the action is still reported as handled but does
            // nothing.
            if (nameInput != null && nameInput.getText() != null)
            {
                String watchlistName = nameInput.getText().toString();
                // Only an exactly empty string is rejected, so a name made of spaces is accepted.
                if (watchlistName.equals(""))
                {
                    try
                    {
                        AlertDialog.Builder dialogMessage = new AlertDialog.Builder(this);
                        dialogMessage.setCancelable(false);
                        dialogMessage.setMessage("Watchlist name cannot be empty");
                        dialogMessage.setPositiveButton("OK", new DismissDialogListener(23));
                        dialogMessage.show();
                    } catch (Throwable th)
                    {
                        // A failure to show the dialog is only printed, and the screen stays open.
                        th.printStackTrace();
                    }
                } else
                {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("returnCategory", watchlistName);
                    this.setResult(RESULT_OK, resultIntent);
                    this.finish();
                }
            }

            isHandled = true;
            break;

        default:
            isHandled = super.onOptionsItemSelected(menuItem);
            break;
        }

        return isHandled;
    }
}
