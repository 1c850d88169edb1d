/*
 * Handles clicks in the four home-screen lists, which all open one shared detail view. Each click
 * rebuilds a flat list of names from indexList, gainerList, loserList and activeList, in that
 * order. It turns the clicked row's position within its own list into a flat index by adding the
 * sizes of the lists before it. Then it opens the detail at that index and fires submitAsync and
 * refreshAsync on Application1.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collection;

import rti.business.Application1;

public final class ListItemClickListener2 implements AdapterView.OnItemClickListener {
  public final HomeFragment2 fragment;
  /**
   * 0 is the index list, 1 gainers, 2 losers, and any other value the active list; each later list
   * adds one more size to the offset.
   */
  public final int mode;

  public ListItemClickListener2(HomeFragment2 fragment, int mode) {
      this.mode = mode;
      this.fragment = fragment;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position,
      long id) {
    switch (this.mode) {
      case 0: {
        HomeFragment2 f = this.fragment;
        ArrayList<String> list = new ArrayList<String>();
        // The order of these four loops must match the offsets added below, and each list follows
        // the iteration order of its itemMap.
        for (SettingsHolder s : (Collection<SettingsHolder>) f.indexList.itemMap.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : (Collection<SettingsHolder>) f.gainerList.itemMap.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : (Collection<SettingsHolder>) f.loserList.itemMap.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : (Collection<SettingsHolder>) f.activeList.itemMap.values()) {
          list.add(s.name);
        }

        // The index list comes first, so its position is already the flat index.
        int newPosition = position;
        f.openIndexDetail(list, newPosition);
        Application1.instance.submitAsync("Indices Overview");
        // list.get throws IndexOutOfBoundsException if the flat index is not below the combined
        // size of the four maps.
        Application1.instance.refreshAsync((String) list.get(newPosition));
        return;
      }
      case 1: {
        HomeFragment2 f2 = this.fragment;
        ArrayList<String> list = new ArrayList<String>();
        for (SettingsHolder s : (Collection<SettingsHolder>) f2.indexList.itemMap.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : (Collection<SettingsHolder>) f2.gainerList.itemMap.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : (Collection<SettingsHolder>) f2.loserList.itemMap.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : (Collection<SettingsHolder>) f2.activeList.itemMap.values()) {
          list.add(s.name);
        }

        int newPosition = position;
        // Example: with 5 index entries, tapping gainer row 2 gives flat index 7.
        newPosition += f2.indexList.itemMap.size();
        f2.openIndexDetail(list, newPosition);
        Application1.instance.submitAsync("Indices Overview");
        Application1.instance.refreshAsync((String) list.get(newPosition));
        return;
      }
      case 2: {
        HomeFragment2 f3 = this.fragment;
        ArrayList<String> list = new ArrayList<String>();
        for (SettingsHolder s : (Collection<SettingsHolder>) f3.indexList.itemMap.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : (Collection<SettingsHolder>) f3.gainerList.itemMap.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : (Collection<SettingsHolder>) f3.loserList.itemMap.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : (Collection<SettingsHolder>) f3.activeList.itemMap.values()) {
          list.add(s.name);
        }

        int newPosition = position;
        // Example: with 5 index entries and 10 gainer entries, loser row 0 gives flat index 15.
        newPosition += f3.indexList.itemMap.size();
        newPosition += f3.gainerList.itemMap.size();
        f3.openIndexDetail(list, newPosition);
        Application1.instance.submitAsync("Indices Overview");
        Application1.instance.refreshAsync((String) list.get(newPosition));
        return;
      }
      default: {
        HomeFragment2 f4 = this.fragment;
        ArrayList<String> list = new ArrayList<String>();
        for (SettingsHolder s : (Collection<SettingsHolder>) f4.indexList.itemMap.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : (Collection<SettingsHolder>) f4.gainerList.itemMap.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : (Collection<SettingsHolder>) f4.loserList.itemMap.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : (Collection<SettingsHolder>) f4.activeList.itemMap.values()) {
          list.add(s.name);
        }

        // The active list comes last, so the sizes of all three earlier lists are added.
        int newPosition = position;
        newPosition += f4.indexList.itemMap.size();
        newPosition += f4.gainerList.itemMap.size();
        newPosition += f4.loserList.itemMap.size();
        f4.openIndexDetail(list, newPosition);
        Application1.instance.submitAsync("Indices Overview");
        Application1.instance.refreshAsync((String) list.get(newPosition));
      }
    }
  }
}
