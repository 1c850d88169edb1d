/*
 * Handles the reader settings buttons of NewsStoryHTMLActivity. Actions 0 and 1 step the font size
 * down or up and store it. Actions 2, 3 and any other value set line spacing level 1, 2 or 3,
 * apply it, store it and refresh the size dialog's icons.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;

import rti.business.NewsStoryHTMLActivity;

public final class ReaderSettingsClickListener implements View.OnClickListener {
    public final int action;
    public final SharedPreferences preferences;
    public final NewsStoryHTMLActivity activity;

    public ReaderSettingsClickListener(NewsStoryHTMLActivity activity, SharedPreferences preferences, int action) {
        this.action = action;
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View v) {
        NewsStoryHTMLActivity a = activity;
        SharedPreferences p = preferences;
        switch (action) {
            case 0:
                // The step starts from the stored size read through readFontSize, not from the
                // current field; for example, a stored 14 becomes 13. No lower or upper bound is
                // applied here.
                a.fontSize = a.readFontSize(p) - 1;
                a.applyTextSize(a.fontSize);
                int f1 = a.fontSize;
                // The database helper is opened around the single save and closed right after it.
                // The preference key comes from a string resource.
                a.databaseHelper.open();
                a.databaseHelper.saveInt(p, a.getString(2131886450), f1, true);
                a.databaseHelper.close();
                break;
            case 1:
                a.fontSize = a.readFontSize(p) + 1;
                a.applyTextSize(a.fontSize);
                int f2 = a.fontSize;
                a.databaseHelper.open();
                a.databaseHelper.saveInt(p, a.getString(2131886450), f2, true);
                a.databaseHelper.close();
                break;
            case 2:
                // The level is 1-based because NewsWebViewClient subtracts one to index
                // spacingMultipliers, so only 1 to 3 are set here.
                a.lineSpacingLevel = 1;
                a.applyLineSpacing(1);
                a.saveLineSpacing(p, a.lineSpacingLevel);
                NewsStoryHTMLActivity.updateSizeIcons(a.sizeDialog, a.lineSpacingLevel);
                break;
            case 3:
                a.lineSpacingLevel = 2;
                a.applyLineSpacing(2);
                a.saveLineSpacing(p, a.lineSpacingLevel);
                NewsStoryHTMLActivity.updateSizeIcons(a.sizeDialog, a.lineSpacingLevel);
                break;
            default:
                a.lineSpacingLevel = 3;
                a.applyLineSpacing(3);
                a.saveLineSpacing(p, a.lineSpacingLevel);
                NewsStoryHTMLActivity.updateSizeIcons(a.sizeDialog, a.lineSpacingLevel);
                break;
        }
    }
}
