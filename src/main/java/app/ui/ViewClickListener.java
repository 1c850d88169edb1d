/*
 * Handles clicks on two home-screen views. Mode 0 opens the account screen. Any other mode shows
 * the browse view, clears the top-bar title, hides the progress bar and restarts the refresh timer
 * with the fragment's paused flag.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import rti.business.Application1;
import rti.business.R;

public final class ViewClickListener implements View.OnClickListener {
  public final int mode;
  public final HomeFragment2 fragment;

  public ViewClickListener(HomeFragment2 fragment, int mode) {
    this.mode = mode;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    switch (mode) {
      case 0: {
        HomeFragment2 h = this.fragment;
        Application1.instance.openAccountScreen(h.mainActivity);
        break;
      }
      default: 
        HomeFragment2 hf = this.fragment;
        hf.rootView.findViewById(R.id.browse_wv_key).setVisibility(View.VISIBLE);
        ((TextView) hf.rootView.findViewById(R.id.main_top_bar_tv)).setText("");
        hf.rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        hf.startRefreshTimer(hf.paused);
    }
  }
}
