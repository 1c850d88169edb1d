/*
 * Builds accessibility node info for a TextInputLayout's field by folding its text, hint,
 * placeholder, error and counter state into one node. It then hands the node, and later events, to
 * the delegate returned by the layout's q.currentDelegate().
 */
package app.quote;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import app.accessibility.AccessibilityDelegateBase;
import app.accessibility.info.NodeInfoWrapper;
import app.widget.LabelView;

public final class TextInputAccessibilityDelegate extends AccessibilityDelegateBase {
    public final TextInputLayout inputLayout;

    public TextInputAccessibilityDelegate(TextInputLayout textInputLayout) {
        this.inputLayout = textInputLayout;
    }

    @Override
    public final void initializeNodeInfo(View view, NodeInfoWrapper nodeInfo) {
        CharSequence text;
        boolean showError;
        // The default delegate fills the node first; every step after this overrides or adds to
        // what it set.
        this.delegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
        TextInputLayout textInputLayout = this.inputLayout;
        EditText editText = textInputLayout.getEditText();
        if (editText != null) {
            text = editText.getText();
        } else {
            text = null;
        }
        CharSequence hint = textInputLayout.getHint();
        CharSequence error = textInputLayout.getError();
        CharSequence placeholderText = textInputLayout.getPlaceholderText();
        int counterMaxLength = textInputLayout.getCounterMaxLength();
        CharSequence counterOverflowDescription = textInputLayout.getCounterOverflowDescription();
        boolean textEmpty = TextUtils.isEmpty(text);
        boolean hasText = !textEmpty;
        boolean hintEmpty = TextUtils.isEmpty(hint);
        boolean hasHint = !hintEmpty;
        // The placeholder is appended to the hint only while I0 is false.
        boolean placeholderAllowed = !textInputLayout.I0;
        boolean errorEmpty = TextUtils.isEmpty(error);
        if (!errorEmpty || !TextUtils.isEmpty(counterOverflowDescription)) {
            showError = true;
        } else {
            showError = false;
        }
        String hintText = hasHint ? hint.toString() : "";
        StartViews startViews = textInputLayout.p_2;
        View primaryView = startViews.primaryView;
        if (primaryView.getVisibility() == 0) {
            nodeInfo.info.setLabelFor(primaryView);
            nodeInfo.info.setTraversalAfter(primaryView);
        } else {
            nodeInfo.info.setTraversalAfter(startViews.secondaryView);
        }
        // Node text precedence: field text, else hint, else placeholder. With empty text, hint
        // Email and placeholder optional, the node reads Email, optional.
        if (hasText) {
            nodeInfo.setText(text);
        } else if (!TextUtils.isEmpty(hintText)) {
            nodeInfo.setText(hintText);
            if (placeholderAllowed && placeholderText != null) {
                nodeInfo.setText(hintText + ", " + placeholderText);
            }
        } else if (placeholderText != null) {
            nodeInfo.setText(placeholderText);
        }
        // From API 26 the hint has its own node property; on older versions it is appended to the
        // text instead, so text abc with hint Name reads abc, Name.
        if (!TextUtils.isEmpty(hintText)) {
            if (Build.VERSION.SDK_INT >= 26) {
                nodeInfo.setHintText(hintText);
            } else {
                if (hasText) {
                    hintText = ((Object) text) + ", " + hintText;
                }
                nodeInfo.setText(hintText);
            }
            if (Build.VERSION.SDK_INT >= 26) {
                nodeInfo.info.setShowingHintText(textEmpty);
            } else {
                nodeInfo.setBooleanProperty(4, textEmpty);
            }
        }
        // The max length is reported only when the text is exactly at counterMaxLength. With a
        // limit of 10, a 10-character text reports 10, while a 9-character or null text reports
        // -1.
        if (text == null || text.length() != counterMaxLength) {
            counterMaxLength = -1;
        }
        nodeInfo.info.setMaxTextLength(counterMaxLength);
        // The error text takes priority; the counter overflow description is used only when the
        // error is empty.
        if (showError) {
            if (errorEmpty) {
                error = counterOverflowDescription;
            }
            nodeInfo.info.setError(error);
        }
        LabelView labelView = textInputLayout.x.labelView;
        if (labelView != null) {
            nodeInfo.info.setLabelFor(labelView);
        }
        textInputLayout.q.currentDelegate().initializeNodeInfo(nodeInfo);
    }

    @Override
    public final void populateEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.populateEvent(view, accessibilityEvent);
        TextInputLayout textInputLayout = this.inputLayout;
        textInputLayout.q.currentDelegate().populateEvent(accessibilityEvent);
    }
}
