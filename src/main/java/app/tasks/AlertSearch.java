package app.tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import app.ui.SymbolPair;
import rti.business.Application1;

// Symbol lookup over Application1.cache (code -> name): the exact code first, then codes starting
// with the query, then codes whose name contains it (each group sorted), as app.ui.AutoCompleteFilter does.
public final class AlertSearch {
    private AlertSearch() {
    }

    public static LinkedList<SymbolPair> search(String query) {
        LinkedList<SymbolPair> result = new LinkedList<>();
        if (query == null) {
            return result;
        }
        String upper = query.toUpperCase();
        HashMap<String, String> symbols = Application1.instance.cache;
        ArrayList<String> prefixMatches = new ArrayList<>();
        ArrayList<String> nameMatches = new ArrayList<>();
        String exactMatch = "";
        for (String code : symbols.keySet()) {
            if (code == null) {
                continue;
            }
            if (code.equalsIgnoreCase(query)) {
                exactMatch = code;
            } else if (code.toUpperCase().startsWith(upper)) {
                prefixMatches.add(code);
            } else {
                String name = symbols.get(code);
                if (name != null && name.toUpperCase().contains(upper)) {
                    nameMatches.add(code);
                }
            }
        }
        Collections.sort(prefixMatches);
        Collections.sort(nameMatches);
        if (!exactMatch.equals("")) {
            result.add(pair(exactMatch, symbols.get(exactMatch)));
        }
        for (String code : prefixMatches) {
            result.add(pair(code, symbols.get(code)));
        }
        for (String code : nameMatches) {
            result.add(pair(code, symbols.get(code)));
        }
        return result;
    }

    private static SymbolPair pair(String code, String name) {
        SymbolPair pair = new SymbolPair();
        pair.code = code;
        pair.name = name != null ? name : "";
        return pair;
    }
}
