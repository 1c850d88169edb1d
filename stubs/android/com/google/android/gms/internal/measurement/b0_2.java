package com.google.android.gms.internal.measurement;

// Library code (Google Analytics for Firebase measurement, as R8 merged it into app/ui/ServiceCallTask): the
// receiver of bundled event bytes (ServiceCallTask kinds 2, 4 and 6).
public interface b0_2 {
}
