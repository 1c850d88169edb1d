/*
 * Builds autocomplete suggestions from the cached stock codes, all matched ignoring case: an exact
 * code match comes first, followed by codes starting with the text and codes whose name contains
 * it.
 */
package rti.business;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class Suggestion {

    /**
     * Example: text "ab" with cache {AB: Alpha, ABC: Beta, XY: Tabby} gives AB as the exact match,
     * then ABC by prefix and XY because its name contains AB. A null text matches nothing, so the
     * list comes back empty.
     */
    public LinkedList<SuggestionRecord> getData(String text) {
        LinkedList<SuggestionRecord> returnValue = new LinkedList<SuggestionRecord>();
        ArrayList<String> codeList = new ArrayList<>();
        String exactCode = "";
        for (String code : Application1.getInstance().cache.keySet()) {
            if (code == null || text == null) {
                continue;
            }
            if (code.toUpperCase().startsWith(text.toUpperCase())) {
                if (code.toUpperCase().equals(text.toUpperCase())) {
                    exactCode = code;
                    continue;
                }
                codeList.add(code);
            }
        }
        for (String code : Application1.getInstance().cache.keySet()) {
            if (code == null) {
                continue;
            }
            String name = Application1.getInstance().cache.get(code);
            if (name == null || text == null) {
                continue;
            }
            // The checks against codeList and exactCode keep a code matched by both code and name
            // from being listed twice.
            if (name.toUpperCase().contains(text.toUpperCase()) && !codeList.contains(code) && !exactCode.equals(code)) {
                codeList.add(code);
            }
        }
        if (!exactCode.equals("")) {
            SuggestionRecord record = new SuggestionRecord();
            record.code = exactCode;
            record.name = Application1.getInstance().cache.get(exactCode);
            returnValue.add(record);
        }
        // Only the non-exact matches are sorted, in natural String order, so the exact match stays
        // at the head of the result.
        Collections.sort(codeList);

        for (String code : codeList) {
            if (code != null) {
                SuggestionRecord record = new SuggestionRecord();
                record.code = code;
                record.name = Application1.getInstance().cache.get(code);
                returnValue.add(record);
            }
        }
        return returnValue;
    }
}
