/*
 * Parses a JSON news reply into NewsRecord objects in the fragment's adapter. It then updates the
 * fragment's cursor and the footer's "more" link. Request parameters come from the fragment, and
 * errors are forwarded to it.
 */
package rti.business;

import android.view.View;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsResponse implements DataResponse {
    private NewsFragment newsFragment;
    private View parentView;
    private NewsAdapter adapter;

    NewsResponse(NewsFragment newsFragment, View parentView, NewsAdapter adapter) {
        this.newsFragment = newsFragment;
        this.parentView = parentView;
        this.adapter = adapter;
    }

    public HashMap<String, String> getParameter() {
        return newsFragment.getParameter();
    }

    public void displayResult(String result, boolean running) {
        try {
            JSONObject resultObject = new JSONObject(result);
            String MORE     = resultObject.getString("MORE");
            // Only a non-background reply with MORE=N replaces the list; all other replies add to
            // it.
            if (!running && MORE.equals("N")) {
                adapter.records.clear();
            }

            JSONArray records = resultObject.getJSONArray("DATA");
            // lastNo starts from the fragment's cursor, and the local lastUniqueNo is the current
            // bottom item's number, or 0 for an empty list.
            long lastNo = newsFragment.lastUniqueNo;
            long lastUniqueNo = 0;
            if (adapter.getCount() > 0) {
                NewsRecord newsrecord = (NewsRecord) adapter.getItem(adapter.getCount() - 1);
                if (newsrecord != null) {
                    lastUniqueNo = newsrecord.uniqueNo;
                }
            }
            // For example, with a fragment cursor of 500 and a bottom item of 480, record 510 goes
            // to index 0 while record 470 is appended; each insert at 0 puts later array entries
            // above earlier ones.
            for (int i=0; i < records.length(); i++) {
                JSONObject object = records.getJSONObject(i);
                NewsRecord newsRecord = new NewsRecord();
                newsRecord.uniqueNo = object.getLong("NO");
                newsRecord.headline = object.getString("HEAD");
                newsRecord.date     = object.getString("DATE");
                // During polling, newer records go to the top of the list
                if (newsFragment.lastUniqueNo > 0 && newsRecord.uniqueNo > lastUniqueNo) {
                    adapter.records.add(0, newsRecord);
                    lastNo = newsRecord.uniqueNo;
                } else {
                    adapter.records.add(newsRecord);
                    if (lastNo == 0) {
                        lastNo = newsRecord.uniqueNo;
                    }
                }
            }
            // The adapter is refreshed and the cursor saved only when records arrived and a number
            // was found.
            if (lastNo > 0 && records.length() > 0) {
                adapter.notifyDataSetChanged();
                newsFragment.lastUniqueNo = lastNo;
            }

            // MORE=Y with an empty DATA array hides the link and marks the end of the news.
            if (MORE.equals("Y")) {
                if (records.length() > 0) {
                    parentView.findViewById(R.id.news_more).setVisibility(View.VISIBLE);
                } else {
                    parentView.findViewById(R.id.news_more).setVisibility(View.GONE);
                    newsFragment.EndNews = true;
                }
            } else {
                if (newsFragment.lastUniqueNo > 0) {
                    parentView.findViewById(R.id.news_more).setVisibility(View.VISIBLE);
                } else {
                    parentView.findViewById(R.id.news_more).setVisibility(View.GONE);
                }
            }
        } catch (Throwable te) {
            // Any parse or field error is only printed, so the code below still runs.
            te.printStackTrace();
        }
        // Background replies leave the spinners and error line unchanged.
        if (!running) {
            newsFragment.loadingFinished(parentView);
        }
    }

    public void requestError(String errMsg) {
        newsFragment.requestError(parentView, errMsg);
    }
}
