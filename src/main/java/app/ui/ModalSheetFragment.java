/*
 * Bottom sheet that inflates the overlay layout and sends its button taps to ClickDispatcher in
 * mode 8; host links it back to the WebPageFragment that opened it.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.quote.ClickDispatcher;
import rti.business.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ModalSheetFragment extends BottomSheetDialogFragment {
  public WebPageFragment host = null;

  public ModalSheetFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.bottomsheet_webview_landscape, container, false);

    final Button button = (Button) rootView.findViewById(R.id.btnOverlay1);
    button.setOnClickListener(new ClickDispatcher(8, this));

    return rootView;
  }

  /**
   * The int argument is ignored; this builds the same sheet as the no-argument constructor.
   */
  public ModalSheetFragment(int i) {
  }
}
