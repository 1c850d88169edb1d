/*
 * Declares no members of its own, so it adds nothing to Callback.
 */
package support;

import callback.Callback;

public final class NoOpCallback implements Callback {}
