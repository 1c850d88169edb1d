/*
 * Filters symbol codes for an autocomplete list in two modes, which differ only in where the
 * code-to-name map comes from. performFiltering runs off the UI thread, as Android's Filter calls
 * it, and builds a LinkedList of SymbolPair in rank order: the case-insensitive exact code match,
 * then codes that start with the query, then codes whose name contains it. publishResults then
 * runs on the UI thread, copies only the codes into the adapter's item list and refreshes it. The
 * adapter must be a FilterableListAdapter whose dataSource matches the mode.
 */
package app.ui;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public final class AutoCompleteFilter extends Filter {
	/**
	 * 0 reads from an IpoSearchFragment's cache; any other value reads from a SearchFragment3.
	 */
	public final int mode;
	public final ArrayAdapter adapter;

	public AutoCompleteFilter(ArrayAdapter adapter, int mode) {
		this.mode = mode;
		this.adapter = adapter;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final Filter.FilterResults performFiltering(CharSequence constraint) {
		Filter.FilterResults results;
		switch (mode) {
			case 0:
				// A null constraint yields an empty FilterResults whose values stay null and count
				// stays 0, which publishResults treats as nothing to show.
				if (constraint != null) {
					String query = constraint.toString();
					FilterableListAdapter listAdapter = (FilterableListAdapter) adapter;
					LinkedList filtered = new LinkedList<>();
					ArrayList prefixMatches = new ArrayList<>();
					ArrayList nameMatches = new ArrayList<>();
					ArrayList ordered = new ArrayList<>();
					IpoSearchFragment source = (IpoSearchFragment) listAdapter.dataSource;
					// Empty means no exact match. An exact hit is held apart so it can lead the
					// list instead of being sorted among the prefix matches.
					String exactMatch = "";
					// First pass keeps codes that start with the query, compared in upper case.
					// Example: query "ab" over keys AB, ABX and ZZ puts AB in exactMatch and ABX
					// in prefixMatches.
					for (String code : (Set<String>) source.cache.keySet()) {
						if (code != null && query != null && code.toUpperCase().startsWith(query.toUpperCase())) {
							if (code.equalsIgnoreCase(query)) {
								exactMatch = code;
								continue;
							}
							prefixMatches.add(code);
						}
					}
					HashMap symbols = source.cache;
					// Second pass keeps codes whose name contains the query and skips any code
					// already taken as a prefix or exact match, so no code appears twice.
					// Continuing the example, ZZ named "Slab Co" is added here, giving AB, ABX,
					// ZZ.
					for (String code : (Set<String>) symbols.keySet()) {
						if (code != null) {
							String name = (String) symbols.get(code);
							if (name != null && query != null && name.toUpperCase().contains(query.toUpperCase())
									&& !prefixMatches.contains(code) && !exactMatch.equals(code)) {
								nameMatches.add(code);
							}
						}
					}
					// Each group is sorted on its own, so every prefix match ranks above every
					// name match whatever their alphabetical order.
					Collections.sort(prefixMatches);
					Collections.sort(nameMatches);
					ordered.addAll(prefixMatches);
					ordered.addAll(nameMatches);
					prefixMatches.clear();
					nameMatches.clear();
					if (!exactMatch.equals("")) {
						SymbolPair pair = new SymbolPair();
						pair.code = exactMatch;
						pair.name = (String) symbols.get(exactMatch);
						filtered.add(pair);
					}
					for (String code : (ArrayList<String>) ordered) {
						if (code != null) {
							SymbolPair pair = new SymbolPair();
							pair.code = code;
							pair.name = (String) symbols.get(code);
							filtered.add(pair);
						}
					}
					ordered.clear();
					results = new Filter.FilterResults();
					results.values = filtered;
					results.count = filtered.size();
				} else {
					results = new Filter.FilterResults();
				}
				break;
			default:
				if (constraint != null) {
					String query = constraint.toString();
					FilterableListAdapter listAdapter = (FilterableListAdapter) adapter;
					LinkedList filtered = new LinkedList<>();
					ArrayList prefixMatches = new ArrayList<>();
					ArrayList nameMatches = new ArrayList<>();
					ArrayList ordered = new ArrayList<>();
					// Same ranking as mode 0, but the map is chosen per call: keyMap once the
					// source reports loaded, positionMap before then.
					SearchFragment3 source = (SearchFragment3) listAdapter.dataSource;
					boolean useAlternate = source.loaded;
					HashMap symbols = source.positionMap;
					HashMap alternateSymbols = source.keyMap;
					String exactMatch = "";
					for (Iterator iterator = (useAlternate ? alternateSymbols.keySet() : symbols.keySet()).iterator(); iterator.hasNext();) {
						String code = (String) iterator.next();
						if (code != null && query != null && code.toUpperCase().startsWith(query.toUpperCase())) {
							if (code.equalsIgnoreCase(query)) {
								exactMatch = code;
								continue;
							}
							prefixMatches.add(code);
						}
					}
					// source.loaded is read again here and in the lookups below, so each of these
					// reads uses whichever map the flag selects at that moment.
					for (Iterator iterator = (source.loaded ? alternateSymbols.keySet() : symbols.keySet()).iterator(); iterator.hasNext();) {
						String code = (String) iterator.next();
						if (code != null) {
							String name = (String) (source.loaded ? alternateSymbols.get(code) : symbols.get(code));
							if (name != null && query != null && name.toUpperCase().contains(query.toUpperCase())
									&& !prefixMatches.contains(code) && !exactMatch.equals(code)) {
								nameMatches.add(code);
							}
						}
					}
					Collections.sort(prefixMatches);
					Collections.sort(nameMatches);
					ordered.addAll(prefixMatches);
					ordered.addAll(nameMatches);
					prefixMatches.clear();
					nameMatches.clear();
					if (!exactMatch.equals("")) {
						SymbolPair pair = new SymbolPair();
						pair.code = exactMatch;
						if (source.loaded) {
							pair.name = (String) alternateSymbols.get(exactMatch);
						} else {
							pair.name = (String) symbols.get(exactMatch);
						}
						filtered.add(pair);
					}
					for (String code : (ArrayList<String>) ordered) {
						if (code != null) {
							SymbolPair pair = new SymbolPair();
							pair.code = code;
							if (source.loaded) {
								pair.name = (String) alternateSymbols.get(code);
							} else {
								pair.name = (String) symbols.get(code);
							}
							filtered.add(pair);
						}
					}
					ordered.clear();
					results = new Filter.FilterResults();
					results.values = filtered;
					results.count = filtered.size();
				} else {
					results = new Filter.FilterResults();
				}
				break;
		}
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
		// Both branches behave the same. A positive count replaces the adapter's items with the
		// codes in rank order and refreshes the list; a zero count, including the null-constraint
		// case, returns and leaves the previous suggestions shown.
		switch (mode) {
			case 0:
				LinkedList<SymbolPair> list = (LinkedList<SymbolPair>) results.values;
				if (results.count > 0) {
					FilterableListAdapter listAdapter = (FilterableListAdapter) adapter;
					listAdapter.items.clear();
					Iterator it = list.iterator();
					while (it.hasNext()) {
						SymbolPair cs = (SymbolPair) it.next();
						listAdapter.items.add(cs.code);
					}
					listAdapter.notifyDataSetChanged();
					return;
				}
				return;
			default:
				LinkedList<SymbolPair> list2 = (LinkedList<SymbolPair>) results.values;
				if (results.count > 0) {
					FilterableListAdapter listAdapter = (FilterableListAdapter) adapter;
					listAdapter.items.clear();
					Iterator it = list2.iterator();
					while (it.hasNext()) {
						SymbolPair cs = (SymbolPair) it.next();
						listAdapter.items.add(cs.code);
					}
					listAdapter.notifyDataSetChanged();
					return;
				}
				break;
		}
	}
}
