package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.quote.ClickDispatcher;
import app.stock.ui.CheckedTextHolder;
import app.stock.ui.IndexedLabel;

import java.util.ArrayList;
import java.util.LinkedList;

public final class RowAdapter extends BaseAdapter {
    public final Activity activity;
    public final int layoutRes;
    // Selected code (mode 0), list view (mode 1) or checked positions (mode 2)
    public Object selection;

    public final int mode;
    public final LinkedList items;

    public RowAdapter(Activity activity, ListView selection) {
        this.mode = 1;
        items = new LinkedList();
        this.activity = activity;
        layoutRes = 2131493085;
        this.selection = selection;
    }

    public ArrayList getCheckedPositions() {
        ArrayList positions = new ArrayList();
        for (int i = 0; i < ((SparseBooleanArray) this.selection).size(); i++)
            if (((SparseBooleanArray) this.selection).get(i))
                positions.add(Integer.valueOf(i));
        return positions;
    }

    public RowAdapter(Activity activity, int mode) {
        this.mode = mode;
        items = new LinkedList();
        this.activity = activity;
        switch (mode) {
            case 2:
                selection = new SparseBooleanArray();
                layoutRes = 2131493070;
                return;
            default:
                selection = "";
                layoutRes = 2131492948;
                return;
        }
    }

    @Override
    public final int getCount() {
        switch (mode) {
            case 0:
                return items.size();
            case 1:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (mode) {
            case 0:
                try {
                    return items.get(position);
                } catch (Throwable e) {
                    return null;
                }
            case 1:
                try {
                    return items.get(position);
                } catch (Throwable e) {
                    return null;
                }
            default:
                try {
                    return items.get(position);
                } catch (Throwable e) {
                    return null;
                }
        }
    }

    @Override
    public final long getItemId(int position) {
        switch (mode) {
            case 0:
                return position;
            case 1:
                return position;
            default:
                return position;
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View v;

        switch (mode) {
            case 0:
                IpoRowViews holder;
                RowItem rowData;
                v = view;
                if (v == null) {
                    v = activity.getLayoutInflater().inflate(layoutRes, parent, false);
                    holder = new IpoRowViews();

                    holder.container = (LinearLayout) v
                            .findViewById(2131296560);
                    holder.value32 = (TextView) v
                            .findViewById(2131296568);
                    holder.value1 = (TextView) v
                            .findViewById(2131296594);
                    holder.row1 = (TableRow) v
                            .findViewById(2131296541);
                    holder.value33 = (TextView) v
                            .findViewById(2131296540);
                    holder.value2 = (TextView) v
                            .findViewById(2131296539);
                    holder.value3 = (TextView) v
                            .findViewById(2131296590);
                    holder.value4 = (TextView) v
                            .findViewById(2131296589);
                    holder.value5 = (TextView) v
                            .findViewById(2131296597);
                    holder.value6 = (TextView) v
                            .findViewById(2131296596);
                    holder.value7 = (TextView) v
                            .findViewById(2131296592);
                    holder.value8 = (TextView) v
                            .findViewById(2131296591);
                    holder.value9 = (TextView) v.findViewById(2131296579);
                    holder.value10 = (TextView) v
                            .findViewById(2131296578);
                    holder.value11 = (TextView) v
                            .findViewById(2131296605);
                    holder.value12 = (TextView) v
                            .findViewById(2131296604);
                    holder.row2 = (TableRow) v.findViewById(2131296606);
                    holder.value13 = (TextView) v
                            .findViewById(2131296602);
                    holder.value14 = (TextView) v
                            .findViewById(2131296601);
                    holder.row3 = (TableRow) v.findViewById(2131296603);
                    holder.value15 = (TextView) v
                            .findViewById(2131296543);
                    holder.value16 = (TextView) v
                            .findViewById(2131296542);
                    holder.value17 = (TextView) v
                            .findViewById(2131296546);
                    holder.value18 = (TextView) v
                            .findViewById(2131296545);
                    holder.value19 = (TextView) v
                            .findViewById(2131296570);
                    holder.value20 = (TextView) v
                            .findViewById(2131296569);
                    holder.row4 = (TableRow) v
                            .findViewById(2131296571);
                    holder.value21 = (TextView) v
                            .findViewById(2131296537);
                    holder.value22 = (TextView) v
                            .findViewById(2131296536);
                    holder.row5 = (TableRow) v.findViewById(2131296538);
                    holder.value23 = (TextView) v
                            .findViewById(2131296551);
                    holder.value24 = (TextView) v
                            .findViewById(2131296550);
                    holder.row6 = (TableRow) v.findViewById(2131296552);
                    holder.value25 = (TextView) v
                            .findViewById(2131296562);
                    holder.value26 = (TextView) v
                            .findViewById(2131296561);
                    holder.row7 = (TableRow) v
                            .findViewById(2131296563);
                    holder.value27 = (TextView) v
                            .findViewById(2131296558);
                    holder.value28 = (TextView) v
                            .findViewById(2131296557);
                    holder.row8 = (TableRow) v.findViewById(2131296559);
                    holder.value29 = (TextView) v
                            .findViewById(2131296555);
                    holder.value30 = (TextView) v
                            .findViewById(2131296554);
                    holder.row9 = (TableRow) v.findViewById(2131296556);
                    holder.actionButton = (Button) v
                            .findViewById(2131296572);
                    holder.row10 = (TableRow) v
                            .findViewById(2131296573);
                    holder.value31 = (TextView) v.findViewById(2131296567);
                    v.setTag(holder);
                } else {
                    holder = (IpoRowViews) v.getTag();
                }

                rowData = (RowItem) getItem(position);

                if (rowData != null) {
                    if (rowData.code.equals((String) this.selection)) {
                        holder.container.setBackgroundColor(Color
                                .parseColor("#E4E4E4"));
                    } else {
                        holder.container.setBackgroundColor(ContextCompat.getColor(activity, 2131100200));
                    }

                    String label = rowData.name + " (" + rowData.code + ")";

                    holder.value32.setText(label);
                    String code = rowData.status + "\n";
                    holder.value1.setText(code);
                    holder.value1.setTextColor(Color.parseColor(rowData.statusColor));

                    if (!rowData.detailValue.equals("")) {
                        holder.value33.setText(rowData.detailLabel);
                        code = rowData.detailValue + " ";
                        if (!rowData.detailExtra.equals(""))
                            code = code + " /  " + rowData.detailExtra + "  ";

                        holder.value2.setText(code);

                        holder.row1.setVisibility(View.VISIBLE);
                    } else {
                        holder.row1.setVisibility(View.GONE);
                    }

                    holder.value3.setText(rowData.summaryFirst);

                    holder.value4.setText(rowData.summarySecond);

                    holder.value5.setText(rowData.summaryThird);

                    code = rowData.summaryWrapped;
                    // Break the text at the first space from position 19 on
                    if (code.length() > 20) {
                        for (int i = 19; i < code.length(); i++) {
                            if (code.charAt(i) == ' ') {
                                code = code.substring(0, i) + "\n"
                                        + code.substring(i + 1);
                                break;
                            }
                        }
                    }
                    holder.value6.setText(code);

                    holder.value7.setText(rowData.statsFirst);

                    holder.value8.setText(rowData.statsSecond);

                    holder.value9.setText(rowData.statsThird);

                    holder.value10.setText(rowData.statsFourth);

                    if (!rowData.seventhValue.equals("")) {
                        holder.value27.setText(rowData.seventhLabel);
                        holder.value28.setText(rowData.seventhValue);

                        holder.row8.setVisibility(View.VISIBLE);
                    } else {
                        holder.row8.setVisibility(View.GONE);
                    }

                    if (!rowData.eighthValue.equals("")) {
                        holder.value29.setText(rowData.eighthLabel);
                        holder.value30.setText(rowData.eighthValue);

                        holder.row9.setVisibility(View.VISIBLE);
                    } else {
                        holder.row9.setVisibility(View.GONE);
                    }

                    if (!rowData.extraValue.equals("")) {
                        holder.value11.setText(rowData.extraLabel);
                        holder.value12.setText(rowData.extraValue);

                        holder.row2.setVisibility(View.VISIBLE);

                        holder.value13.setText(rowData.extraSubLabel);
                        holder.value14.setText(rowData.extraSubValue);

                        holder.row3.setVisibility(View.VISIBLE);
                    } else {
                        holder.row2.setVisibility(View.GONE);
                        holder.row3.setVisibility(View.GONE);
                    }

                    holder.value15.setText(rowData.firstLabel);
                    holder.value16.setText(rowData.firstValue);

                    holder.value17.setText(rowData.secondLabel);
                    holder.value18.setText(rowData.secondValue);

                    if (!rowData.thirdValue.equals("")) {
                        holder.value19.setText(rowData.thirdLabel);
                        holder.value20.setText(rowData.thirdValue);

                        holder.row4.setVisibility(View.VISIBLE);
                    } else {
                        holder.row4.setVisibility(View.GONE);
                    }

                    if (!rowData.fourthValue.equals("")) {
                        holder.value21.setText(rowData.fourthLabel);
                        holder.value22.setText(rowData.fourthValue);

                        holder.row5.setVisibility(View.VISIBLE);
                    } else {
                        holder.row5.setVisibility(View.GONE);
                    }

                    if (!rowData.fifthValue.equals("")) {
                        holder.value23.setText(rowData.fifthLabel);
                        holder.value24.setText(rowData.fifthValue);

                        holder.row6.setVisibility(View.VISIBLE);
                    } else {
                        holder.row6.setVisibility(View.GONE);
                    }

                    if (!rowData.sixthValue.equals("")) {
                        holder.value25.setText(rowData.sixthLabel);
                        holder.value26.setText(rowData.sixthValue);

                        holder.row7.setVisibility(View.VISIBLE);
                    } else {
                        holder.row7.setVisibility(View.GONE);
                    }

                    if (!rowData.actionText.equals("")) {
                        code = rowData.actionText + "  :  " + rowData.code;
                        holder.actionButton.setText(code);
                        holder.actionButton.setTextColor(Color
                                .parseColor(rowData.actionColor));
                        holder.actionButton
                                .setOnClickListener(new IpoLinkClickListener(
                                        RowAdapter.this, rowData, 0));

                        holder.row10.setVisibility(View.VISIBLE);
                    } else if (!rowData.noticeText.equals("")) {
                        holder.actionButton.setText(rowData.noticeText);
                        holder.actionButton.setTextColor(Color
                                .parseColor(rowData.noticeColor));

                        holder.actionButton.setOnClickListener(null);

                        holder.row10.setVisibility(View.VISIBLE);
                    } else {
                        holder.row10.setVisibility(View.GONE);
                    }
                    holder.value31
                            .setOnClickListener(new IpoLinkClickListener(
                                    RowAdapter.this, rowData, 1));
                }

                return v;
            case 1:
                IconHeaderHolder holder2;
                v = view;
                if (v == null) {
                    v = activity.getLayoutInflater().inflate(layoutRes, parent, false);
                    holder2 = new IconHeaderHolder();
                    holder2.icon = (ImageView) v.findViewById(2131297782);
                    holder2.titleText = (TextView) v.findViewById(2131297783);
                    holder2.subtitleText = (TextView) v.findViewById(2131297784);

                    holder2.icon.setOnClickListener(new ClickDispatcher(10, RowAdapter.this));
                    v.setTag(holder2);
                } else {
                    holder2 = (IconHeaderHolder) v.getTag();
                }

                FlagInfo headerInfoObj = (FlagInfo) getItem(position);
                if (headerInfoObj != null) {
                    holder2.titleText.setText(headerInfoObj.label);
                    holder2.subtitleText.setText(headerInfoObj.value);

                    holder2.icon.setTag(2131297327, v);
                    holder2.icon.setTag(2131297242, Integer.valueOf(position));
                    if (headerInfoObj.enabled) {
                        holder2.icon.setImageResource(2131231051);
                    } else {
                        holder2.icon.setImageResource(2131231050);
                    }
                }

                return v;
            default:
                CheckedTextHolder holder3;

                v = view;
                if (v == null) {
                    v = activity.getLayoutInflater().inflate(layoutRes, parent, false);
                    holder3 = new CheckedTextHolder();
                    holder3.checkedText = (CheckedTextView) v
                            .findViewById(2131297622);
                    v.setTag(holder3);
                } else {
                    holder3 = (CheckedTextHolder) v.getTag();
                }

                IndexedLabel checkedObj = (IndexedLabel) getItem(position);

                if (checkedObj != null) {
                    holder3.checkedText.setText(checkedObj.label);
                    holder3.checkedText.setChecked(((SparseBooleanArray) this.selection)
                            .get(position));
                }

                return v;
        }

    }
}
