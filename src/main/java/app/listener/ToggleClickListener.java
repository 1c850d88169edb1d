package app.listener;

import android.view.View;

import app.ui.IpoSearchFragment;

/**
 * Tap on a list's error/retry text: shows the loading view again and repeats the request.
 * Kind 4: IPO tab (IpoSearchFragment). Kind 7: stock search tab (SearchFragment3).
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ToggleClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4: {
                IpoSearchFragment fragment = (IpoSearchFragment) target;
                fragment.rootView.findViewById(2131296581).setVisibility(View.VISIBLE);
                fragment.loadIpoList();
                break;
            }
        }
    }
}
