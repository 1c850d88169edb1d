/*
 * Feedback form with a spinner of rating choices, filled from a string array resource, and a
 * message box. The send menu item passes the user id, the chosen rating and the message to a new
 * ServiceCallTask, together with a URL built from the base URL and a string resource. It then
 * closes the screen and shows a thank-you toast.
 */
package rti.business;

import app.ui.BaseActivity;
import app.ui.ServiceCallTask;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;


import java.util.HashMap;

public class FeedbackActivity extends BaseActivity
{
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131492897);
        this.setSupportActionBar((Toolbar)this.findViewById(2131297685));
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.setTitle("Send Feedback");
        final Spinner spinner = (Spinner)this.findViewById(2131296623);
        final ArrayAdapter adapter = new ArrayAdapter(this, 2131493066, this.getResources().getStringArray(2130903052));
        adapter.setDropDownViewResource(2131493065);
        // The adapter is attached only when the spinner exists in the layout, and the send handler
        // repeats the same null check.
        if (spinner != null) {
            spinner.setAdapter(adapter);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(2131623941, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            case android.R.id.home: {
                this.finish();
                return true;
            }
            case 2131296624: {
                final HashMap hashMap = new HashMap();
                hashMap.put("userid", Application1.instance.userId);
                final Spinner spinner = (Spinner)this.findViewById(2131296623);
                final EditText editText = (EditText)this.findViewById(2131296622);
                // When either view is missing nothing is sent, yet the screen still closes and the
                // thank-you toast still appears.
                if (spinner != null && editText != null) {
                    hashMap.put("rating", spinner.getSelectedItem().toString());
                    hashMap.put("message", editText.getText().toString());
                    // Only the constructor is called, the task object is not kept, and the second
                    // argument is null.
                    new ServiceCallTask(Application1.instance.baseUrl + "/" + this.getString(2131886214), null, hashMap);
                }
                this.finish();
                // Uses the application context because finish has already been called on this
                // activity.
                Toast.makeText(this.getApplicationContext(), "Thank you. We appreciate your feedback!", Toast.LENGTH_LONG).show();
                return true;
            }
        }
    }
}
