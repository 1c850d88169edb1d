package rti.business;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Spinner labels. An entry whose second character is a space is "<dir> <label>": an "a" shows an
 * up arrow and anything else a down arrow.
 */
public class WatchlistSortAdapter extends ArrayAdapter<String> {
    private Activity activity;
    private String[] objects;

    WatchlistSortAdapter(Activity activity, String[] objects) {
        // The resource id is never used, because both view methods inflate their own layouts.
        super(activity, -1, objects);
        this.activity = activity;
        this.objects = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, R.layout.spinner_dropdown_item,false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, R.layout.spinner_item,true);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent, int layoutResourceId, boolean usedefaultrightimage) {
        Holder holder;
        // First let's verify the convertView is not null
        if (convertView == null) {
            // This a new view we inflate the new layout
            convertView = this.activity.getLayoutInflater().inflate(layoutResourceId, parent, false);
            // Now we can fill the layout with the right values
            holder = new Holder();
            holder.text = (TextView) convertView.findViewById(R.id.spinner_text);
            convertView.setTag(holder);
        }
        else
            // View is not null we take the holder object
            holder = (Holder) convertView.getTag();

        // Every entry needs at least two characters, or substring throws. Example: "a Price" shows
        // "Price" with an up arrow, "d Price" shows "Price" with a down arrow.
        if (this.objects[position].substring(1, 2).equals(" ")) {
            holder.text.setText(this.objects[position].substring(2));
            Drawable drawable = ContextCompat.getDrawable(getContext(), this.objects[position].substring(0, 1).equals("a") ? R.drawable.arrow_up_color : R.drawable.arrow_down_color);
            if (drawable != null)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //This sets the images bounds to its original width and height(required to make the drawable show in the TextView)
            holder.text.setCompoundDrawables(null, null, drawable, null);
        }
        else {
            holder.text.setText(this.objects[position]);
            // A plain entry shows a down-arrow hint only in the collapsed spinner. Drop-down rows
            // have the icon cleared explicitly, because recycled views may still carry one.
            if (usedefaultrightimage) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.arrow_down);
                if (drawable != null)
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //This sets the images bounds to its original width and height(required to make the drawable show in the TextView)
                holder.text.setCompoundDrawables(null, null, drawable, null);
            } else
                holder.text.setCompoundDrawables(null, null, null, null);
        }
        return convertView;
    }

    // Holder pattern
    private class Holder {
        TextView text;
    }
}
