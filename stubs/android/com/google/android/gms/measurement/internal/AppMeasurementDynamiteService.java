package com.google.android.gms.measurement.internal;

import measurement.MeasurementHost;

// Library code (Google Analytics for Firebase measurement, as R8 merged it into app/ui/ServiceCallTask): the
// dynamite measurement service; a is its measurement host (ServiceCallTask kinds 2 and 4).
public class AppMeasurementDynamiteService {
    public MeasurementHost a;
}
