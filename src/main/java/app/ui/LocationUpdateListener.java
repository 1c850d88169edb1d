/*
 * Reverse-geocodes a location fix into a five-part text of street lines, city, state, postal code
 * and country. It then stops the owner's location updates and hands the text to a BackgroundTask
 * on a new thread. StartupTasks supplies the activity used as the Geocoder context and the
 * locationManager and locationListener that get unregistered. An empty geocoder result, or an
 * exception before the updates are removed, leaves updates running so a later fix can try again.
 */
package app.ui;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;

import java.util.List;
import java.util.Locale;

import rti.business.Application1;

public final class LocationUpdateListener implements LocationListener
{
    public final StartupTasks owner;

    public LocationUpdateListener(StartupTasks owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onLocationChanged(Location location)
    {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        try
        {
            // Asks for at most one address. Geocoder.getFromLocation is synchronous and runs on
            // the thread that delivers the fix.
            List addresses = new Geocoder(owner.activity, Locale.getDefault()).getFromLocation(latitude, longitude, 1);

            if (addresses != null && !addresses.isEmpty())
            {
                String address = "";
                String addressLine = ((Address)addresses.get(0)).getAddressLine(0);
                if (addressLine != null) address += addressLine;

                try
                {
                    int i = 1;
                    // getMaxAddressLineIndex gives -1 when there are no address lines, and then
                    // the loop body never runs.
                    int n = ((Address)addresses.get(0)).getMaxAddressLineIndex();
                    while (i <= n)
                    {
                        if (((Address)addresses.get(0)).getAddressLine(i) != null)
                        {
                            if (!"".equals(address)) address += "\n";
                            address += ((Address)addresses.get(0)).getAddressLine(i);
                        }
                        ++i;
                    }
                }
                catch (Exception e) { }

                String city = ((Address)addresses.get(0)).getLocality();
                if (city == null) city = "";
                // The sub-locality is appended after ", ", so "A" and "B" give "A, B". With no
                // locality, only the sub-locality remains.
                if (((Address)addresses.get(0)).getSubLocality() != null)
                {
                    if (!"".equals(city)) city += ", ";
                    city += ((Address)addresses.get(0)).getSubLocality();
                }

                String state = ((Address)addresses.get(0)).getAdminArea();
                if (state == null) state = "";
                if (((Address)addresses.get(0)).getSubAdminArea() != null)
                {
                    if (!"".equals(state)) state += ", ";
                    state += ((Address)addresses.get(0)).getSubAdminArea();
                }

                String postal = ((Address)addresses.get(0)).getPostalCode();
                if (postal == null) postal = "";

                String country = ((Address)addresses.get(0)).getCountryName();
                if (country == null) country = "";

                // The flag is set and updates are removed before the task starts, so later fixes
                // stop arriving for this listener.
                Application1.instance.locationStarted = true;
                owner.locationManager.removeUpdates(owner.locationListener);

                // Empty parts still keep their separator, so the four parts after the street text
                // stay in fixed positions.
                String address2 = address + "\n" + city + "\n" + state + "\n" + postal + "\n" + country;
                new Thread(new BackgroundTask(owner, address2, 2)).start();
                return;
            }
        }
        catch (Exception e) { }
    }
}
