/*
 * Declares two callbacks: one for when background work starts and one for when it stops.
 */
package rti.business;

public interface AsyncTaskListener {
    void startAsyncTask();
    void stopAsyncTask();
}
