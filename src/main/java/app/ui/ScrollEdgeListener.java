/*
 * Once scrolling of a ListView comes to rest, tells the owning SearchFragment3 which end has been
 * reached. markArrowUp is called when the last row is fully visible; markArrowDown is called when
 * the first row is fully visible.
 */
package app.ui;

import android.widget.AbsListView;
import android.widget.ListView;

public final class ScrollEdgeListener implements AbsListView.OnScrollListener {
   public final ListView list;
   public final SearchFragment3 owner;

   public ScrollEdgeListener(SearchFragment3 owner, ListView list) {
      this.owner = owner;
      this.list = list;
   }

   /**
    * Left empty because only the idle transition matters.
    */
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

   public void onScrollStateChanged(AbsListView view, int scrollState) {
      SearchFragment3 fragment = this.owner;
      ListView listView = this.list;
      // State 0 is SCROLL_STATE_IDLE. The last child's bottom lying within the list height means
      // the final row is not cut off.
      if(scrollState == 0 && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
         fragment.markArrowUp();
      }

      // When the whole list fits on screen, both checks pass and markArrowUp then markArrowDown
      // run.
      if(scrollState == 0 && listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0) {
         fragment.markArrowDown();
      }

   }
}
