/*
 * Screen that shows the details of one offering, identified by the symbol extra. onCreate stores
 * the symbol, and onStart calls SettingsTarget.fetch on the base URL plus a string resource and
 * ?D, passing this activity as the RequestCallback. buildParams supplies the symbol under the code
 * key, and handleResponse fills labelled rows from the first object of the JSON array reply.
 * Optional rows are shown or collapsed depending on whether their value is an empty string, and
 * showError does nothing.
 */
package rti.business;

import androidx.core.content.ContextCompat;

import app.ui.BaseActivity;
import app.ui.LinkClickListener;
import app.ui.RequestCallback;
import app.ui.SettingsTarget;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;


import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EIPODetailActivity extends BaseActivity implements RequestCallback
{
    public static final int DEFAULT_FLAG = 0;
    /**
     * Starts as an empty string and is replaced in onCreate. getStringExtra gives null when the
     * intent lacks symbol, and that null then goes into the code parameter.
     */
    public String symbol;

    public EIPODetailActivity() {
        super();
        this.symbol = "";
    }

    /**
     * Does nothing with the message, so calls to it leave every view as it was.
     */
    @Override
    public final void showError(final String s) {
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131492896);
        this.setSupportActionBar((Toolbar)this.findViewById(2131297685));
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.symbol = this.getIntent().getStringExtra("symbol");
        this.setTitle("E. IPO");
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the details are
        // requested again and the views below may already hold an earlier reply.
        SettingsTarget.fetch(Application1.instance.baseUrl + "/" + this.getString(2131886207) + "?D", this);
    }

    @Override
    public final HashMap buildParams() {
        // A raw HashMap with a single entry, code mapped to the current symbol.
        final HashMap hashMap = new HashMap();
        hashMap.put("code", this.symbol);
        return hashMap;
    }

    @Override
    public final void handleResponse(final String s, final boolean b) {
        try {
            // A reply that is not a JSON array throws and lands in the catch, and an empty array
            // changes nothing. Only element 0 is read; any further elements are ignored.
            final JSONArray jsonArray = new JSONArray(s);
            if (jsonArray.length() > 0) {
                // getString throws when a key is missing, so every field read below is required,
                // and Color.parseColor throws on a status_c it cannot parse. A failure midway
                // leaves the rows already filled in place and the rest untouched, since the catch
                // only prints the trace.
                final JSONObject jsonObject = jsonArray.getJSONObject(0);
                ((TextView)this.findViewById(2131296568)).setText(jsonObject.getString("name") + " (" + jsonObject.getString("code") + ")");
                ((TextView)this.findViewById(2131296594)).setText(jsonObject.getString("status"));
                ((TextView)this.findViewById(2131296594)).setTextColor(Color.parseColor(jsonObject.getString("status_c")));
                // board alone decides the whole board row. An empty string sets the row's
                // visibility to 8; otherwise the label gets " : " appended and the value row is
                // filled and made visible.
                if (jsonObject.getString("board").equals("")) {
                    this.findViewById(2131296541).setVisibility(8);
                }
                else {
                    ((TextView)this.findViewById(2131296540)).setText(jsonObject.getString("board_label") + " : ");
                    String text = jsonObject.getString("board") + " ";
                    // board2 is the one field checked with isNull first, so it may be absent or
                    // JSON null. With board X and board2 Y the text is X, two spaces, a slash, two
                    // spaces, Y and two trailing spaces; without board2 it is X plus one space.
                    if (!jsonObject.isNull("board2") && !jsonObject.getString("board2").equals("")) {
                        text = text + " /  " + jsonObject.getString("board2") + "  ";
                    }
                    ((TextView)this.findViewById(2131296539)).setText(text);
                    // Visibility is set in both branches, not only when hiding, because a row
                    // collapsed by an earlier reply must come back when a later reply has the
                    // value.
                    this.findViewById(2131296541).setVisibility(View.VISIBLE);
                }
                ((TextView)this.findViewById(2131296590)).setText(jsonObject.getString("sector_label") + " : ");
                ((TextView)this.findViewById(2131296589)).setText(jsonObject.getString("sector"));
                ((TextView)this.findViewById(2131296597)).setText(jsonObject.getString("subsector_label") + " : ");
                ((TextView)this.findViewById(2131296596)).setText(jsonObject.getString("subsector"));
                ((TextView)this.findViewById(2131296549)).setText(jsonObject.getString("business_label") + " : ");
                ((TextView)this.findViewById(2131296548)).setText(jsonObject.getString("business"));
                ((TextView)this.findViewById(2131296592)).setText(jsonObject.getString("share_label") + " : ");
                ((TextView)this.findViewById(2131296591)).setText(jsonObject.getString("share"));
                ((TextView)this.findViewById(2131296579)).setText(jsonObject.getString("percent_label") + " : ");
                ((TextView)this.findViewById(2131296578)).setText(jsonObject.getString("percent"));
                // Each optional block below follows the board pattern. An empty value string sets
                // the row's visibility to 8; otherwise the row gets its label plus " : " (for
                // example, an ipo_price_label of Price becomes Price : ), its value, and VISIBLE.
                if (jsonObject.getString("ipo_price").equals("")) {
                    this.findViewById(2131296559).setVisibility(8);
                }
                else {
                    ((TextView)this.findViewById(2131296558)).setText(jsonObject.getString("ipo_price_label") + " : ");
                    ((TextView)this.findViewById(2131296557)).setText(jsonObject.getString("ipo_price"));
                    this.findViewById(2131296559).setVisibility(View.VISIBLE);
                }
                if (jsonObject.getString("ipo_amount").equals("")) {
                    this.findViewById(2131296556).setVisibility(8);
                }
                else {
                    ((TextView)this.findViewById(2131296555)).setText(jsonObject.getString("ipo_amount_label") + " : ");
                    ((TextView)this.findViewById(2131296554)).setText(jsonObject.getString("ipo_amount"));
                    this.findViewById(2131296556).setVisibility(View.VISIBLE);
                }
                // waran_ratio alone governs two rows, the ratio row and the price row. waran_price
                // is read only when the ratio is non-empty and is never checked for emptiness
                // itself.
                if (jsonObject.getString("waran_ratio").equals("")) {
                    this.findViewById(2131296606).setVisibility(8);
                    this.findViewById(2131296603).setVisibility(8);
                }
                else {
                    ((TextView)this.findViewById(2131296605)).setText(jsonObject.getString("waran_ratio_label") + " : ");
                    ((TextView)this.findViewById(2131296604)).setText(jsonObject.getString("waran_ratio"));
                    this.findViewById(2131296606).setVisibility(View.VISIBLE);
                    ((TextView)this.findViewById(2131296602)).setText(jsonObject.getString("waran_price_label") + " : ");
                    ((TextView)this.findViewById(2131296601)).setText(jsonObject.getString("waran_price"));
                    this.findViewById(2131296603).setVisibility(View.VISIBLE);
                }
                if (jsonObject.getString("book_date").equals("")) {
                    this.findViewById(2131296544).setVisibility(8);
                }
                else {
                    ((TextView)this.findViewById(2131296543)).setText(jsonObject.getString("book_date_label") + " : ");
                    ((TextView)this.findViewById(2131296542)).setText(jsonObject.getString("book_date"));
                    this.findViewById(2131296544).setVisibility(View.VISIBLE);
                }
                if (jsonObject.getString("book_price").equals("")) {
                    this.findViewById(2131296547).setVisibility(8);
                }
                else {
                    ((TextView)this.findViewById(2131296546)).setText(jsonObject.getString("book_price_label") + " : ");
                    ((TextView)this.findViewById(2131296545)).setText(jsonObject.getString("book_price"));
                    this.findViewById(2131296547).setVisibility(View.VISIBLE);
                }
                if (jsonObject.getString("offer_date").equals("")) {
                    this.findViewById(2131296571).setVisibility(8);
                }
                else {
                    ((TextView)this.findViewById(2131296570)).setText(jsonObject.getString("offer_date_label") + " : ");
                    ((TextView)this.findViewById(2131296569)).setText(jsonObject.getString("offer_date"));
                    this.findViewById(2131296571).setVisibility(View.VISIBLE);
                }
                if (jsonObject.getString("allot").equals("")) {
                    this.findViewById(2131296538).setVisibility(8);
                }
                else {
                    ((TextView)this.findViewById(2131296537)).setText(jsonObject.getString("allot_label") + " : ");
                    ((TextView)this.findViewById(2131296536)).setText(jsonObject.getString("allot"));
                    this.findViewById(2131296538).setVisibility(View.VISIBLE);
                }
                if (jsonObject.getString("distrib").equals("")) {
                    this.findViewById(2131296552).setVisibility(8);
                }
                else {
                    ((TextView)this.findViewById(2131296551)).setText(jsonObject.getString("distrib_label") + " : ");
                    ((TextView)this.findViewById(2131296550)).setText(jsonObject.getString("distrib"));
                    this.findViewById(2131296552).setVisibility(View.VISIBLE);
                }
                if (jsonObject.getString("list").equals("")) {
                    this.findViewById(2131296566).setVisibility(8);
                }
                else {
                    ((TextView)this.findViewById(2131296565)).setText(jsonObject.getString("list_label") + " : ");
                    ((TextView)this.findViewById(2131296564)).setText(jsonObject.getString("list"));
                    this.findViewById(2131296566).setVisibility(View.VISIBLE);
                }
                ((TextView)this.findViewById(2131296583)).setText(jsonObject.getString("pros_label") + " : ");
                // pros_label is always filled, but the link view beside it appears only when
                // pros_link is non-empty. Its listener receives the whole JSON object and index 0.
                if (!jsonObject.getString("pros_link").equals("")) {
                    this.findViewById(2131296584).setVisibility(View.VISIBLE);
                    this.findViewById(2131296584).setOnClickListener(new LinkClickListener(this, jsonObject, 0));
                }
                else {
                    this.findViewById(2131296584).setVisibility(8);
                }
                // When pros_sum_link is non-empty, the summary view shows PDF with a drawable
                // background and gets a listener with index 1. Otherwise it is blanked by clearing
                // its text and background, and its visibility is not touched.
                if (!jsonObject.getString("pros_sum_link").equals("")) {
                    ((TextView)this.findViewById(2131296585)).setText("  PDF  ");
                    this.findViewById(2131296585).setBackground(ContextCompat.getDrawable(this, 2131231028));
                    this.findViewById(2131296585).setVisibility(View.VISIBLE);
                    this.findViewById(2131296585).setOnClickListener(new LinkClickListener(this, jsonObject, 1));
                }
                else {
                    ((TextView)this.findViewById(2131296585)).setText("");
                    this.findViewById(2131296585).setBackgroundResource(android.R.color.transparent);
                }
                ((TextView)this.findViewById(2131296599)).setText(jsonObject.getString("underwriter_label") + " : ");
                ((TextView)this.findViewById(2131296598)).setText(jsonObject.getString("underwriter"));
                ((TextView)this.findViewById(2131296577)).setText(jsonObject.getString("participant_label") + " : ");
                ((TextView)this.findViewById(2131296576)).setText(jsonObject.getString("participant"));
                ((TextView)this.findViewById(2131296535)).setText(jsonObject.getString("address_label") + " : ");
                ((TextView)this.findViewById(2131296534)).setText(jsonObject.getString("address"));
                ((TextView)this.findViewById(2131296608)).setText(jsonObject.getString("website_label") + " : ");
                ((TextView)this.findViewById(2131296607)).setText(jsonObject.getString("website"));
                // The website view gets a listener with index 2 whatever the website value is,
                // even an empty one. The overview text after it is wrapped in html tags and parsed
                // by Html.fromHtml, so markup in it renders as styled text.
                this.findViewById(2131296607).setOnClickListener(new LinkClickListener(this, jsonObject, 2));
                ((TextView)this.findViewById(2131296575)).setText(jsonObject.getString("overview_label") + " : ");
                ((TextView)this.findViewById(2131296574)).setText(Html.fromHtml("<html>" + jsonObject.getString("overview") + "</html>", 63));
            }
        }
        catch (Throwable t) {
            // Catching Throwable means JSON, colour and view errors all end here with only a
            // printed stack trace and no message to the user.
            t.printStackTrace();
        }
    }
}
