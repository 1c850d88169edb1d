package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import rti.business.Application1;

public final class ListItemClickListener2 implements AdapterView.OnItemClickListener {
  public final HomeFragment2 fragment;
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
        for (SettingsHolder s : f.indexList.items.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : f.gainerList.items.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : f.loserList.items.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : f.activeList.items.values()) {
          list.add(s.name);
        }

        int newPosition = position;
        f.openIndexDetail(list, newPosition);
        Application1.instance.submitAsync("Indices Overview");
        Application1.instance.refreshAsync((String) list.get(newPosition));
        return;
      }
      case 1: {
        HomeFragment2 f2 = this.fragment;
        ArrayList<String> list = new ArrayList<String>();
        for (SettingsHolder s : f2.indexList.items.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : f2.gainerList.items.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : f2.loserList.items.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : f2.activeList.items.values()) {
          list.add(s.name);
        }

        int newPosition = position;
        newPosition += f2.indexList.items.size();
        f2.openIndexDetail(list, newPosition);
        Application1.instance.submitAsync("Indices Overview");
        Application1.instance.refreshAsync((String) list.get(newPosition));
        return;
      }
      case 2: {
        HomeFragment2 f3 = this.fragment;
        ArrayList<String> list = new ArrayList<String>();
        for (SettingsHolder s : f3.indexList.items.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : f3.gainerList.items.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : f3.loserList.items.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : f3.activeList.items.values()) {
          list.add(s.name);
        }

        int newPosition = position;
        newPosition += f3.indexList.items.size();
        newPosition += f3.gainerList.items.size();
        f3.openIndexDetail(list, newPosition);
        Application1.instance.submitAsync("Indices Overview");
        Application1.instance.refreshAsync((String) list.get(newPosition));
        return;
      }
      default: {
        HomeFragment2 f4 = this.fragment;
        ArrayList<String> list = new ArrayList<String>();
        for (SettingsHolder s : f4.indexList.items.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : f4.gainerList.items.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : f4.loserList.items.values()) {
          list.add(s.name);
        }
        for (SettingsHolder s : f4.activeList.items.values()) {
          list.add(s.name);
        }

        int newPosition = position;
        newPosition += f4.indexList.items.size();
        newPosition += f4.gainerList.items.size();
        newPosition += f4.loserList.items.size();
        f4.openIndexDetail(list, newPosition);
        Application1.instance.submitAsync("Indices Overview");
        Application1.instance.refreshAsync((String) list.get(newPosition));
      }
    }
  }
}
