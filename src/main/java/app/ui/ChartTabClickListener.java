/*
 * Click handler shared by the chart period buttons and the membership plan options, branching on
 * mode. Modes 0 to 5 each drive one chart screen: a tap on a new period stops the running chart
 * job, moves the selected styling from the old period button to the tapped one, shows the chart's
 * loading state, stores the new period and posts that screen's refresher 100 ms later. Any other
 * mode treats the target as a MemberSubsActivity and marks the tapped plan as chosen. The tags
 * field holds a String[] of period labels for the chart modes and the plan's RelativeLayout for
 * the plan mode.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.chart.ui.ForexChartRefresher;
import app.chart.ui.IndicesChartRefresher;
import app.chart.ui.MetalChartRefresher;
import androidx.core.content.ContextCompat;

import app.stock.ui.ChartLoadRunnable;
import app.stock.ui.ScrollRunnable;
import app.stock.ui.ShareholderChartRunnable;
import app.util.FormatUtil;
import rti.business.MarketChartActivity;
import rti.business.R;
import rti.business.graphics.Chart;
import rti.business.ifx.ForexChartActivity;
import rti.business.ifx.IndicesChartActivity;
import rti.business.ifx.MetalChartActivity;
import rti.business.stock.StockChartActivity;
import rti.business.stock.StockNumOfShareChartActivity;
import rti.business.user.MemberSubsActivity;

public final class ChartTabClickListener implements View.OnClickListener
{
    public final Button	button;
    public final int	mode;
    public final int	position;
    public final BaseActivity	target;
    /**
     * Either a String[] of period labels indexed by period number or the tapped plan's
     * RelativeLayout; onClick casts it according to mode, so the two must match.
     */
    public final Object	tags;

	/**
	 * Builds a plan-option listener; mode is fixed at 6, which falls to the default branch of
	 * onClick.
	 */
	public ChartTabClickListener(MemberSubsActivity target, RelativeLayout tags, RadioButton button,
								 int position)
	{
		this.mode = 6;
		this.target = target;
		this.tags = tags;
		this.button = button;
		this.position = position;
	}

	/**
	 * Builds a chart-period listener; mode picks the chart screen (0 market, 1 forex, 2 indices, 3
	 * metal, 4 stock, 5 number of shares) and position is the period this button selects, which is
	 * also its index into tags.
	 */
	public ChartTabClickListener(BaseActivity target, int position, String tags[],
								 Button button, int mode)
	{
		this.mode = mode;
		this.target = target;
		this.position = position;
		this.tags = tags;
		this.button = button;
	}

	@Override
	public final void onClick(View v)
	{
		int position = this.position;
		Button button = this.button;
		Object tags = this.tags;
		switch (mode)
		{
		case 0:
		{
			MarketChartActivity target = (MarketChartActivity)this.target;
			int current = target.period;
			// A tap on the period that is already selected does nothing, so repeated taps never
			// restart loading.
			if (current != position)
			{
				// Clearing repeating and setting cancelled stops the running chart job before the
				// period changes under it; a null chart means none has been built yet.
				if (target.chart != null)
				{
					target.chart.repeating = false;
					target.chart.cancelled = true;
				}
				// The label at the old period index finds the button to restore, so tags must be
				// ordered the same way as the period numbers.
				String s = ((String[])tags)[current];
				Button b = (Button)target.chartView.findViewById(MarketChartActivity.periodButtonId(s));
				b.setBackgroundResource(R.color.background_button_chartperiod);
				FormatUtil.applyTextColor(target.chartView, R.color.chart_periodbutton_enabled, b);
				button.setBackgroundResource(R.color.background_button_chartperiodselected);
				FormatUtil.applyTextColor(target.chartView, R.color.color_text_chart_period_button_selected, button);
				((Chart)target.chartView.findViewById(2131296707)).showLoading();
				// period is stored before the refresher is posted because the refresher reads it
				// when it runs, so moving from period 0 to 2 makes it build with period 2.
				target.period = position;
				// The 100 ms delay lets the loading state draw before the chart is rebuilt.
				new Handler().postDelayed(new ChartRefreshTask(target, 2), 100L);
			}
			return;
		}
		case 1:
		{
			// Same sequence as the market case, using this screen's own loader, root view, chart
			// and refresher.
			ForexChartActivity target = (ForexChartActivity)this.target;
			int current = target.period;
			if (current != position)
			{
				if (target.chartLoader != null)
				{
					target.chartLoader.repeating = false;
					target.chartLoader.cancelled = true;
				}
				String s = ((String[])tags)[current];
				Button b = (Button)target.rootView.findViewById(ForexChartActivity.periodButtonId(s));
				b.setBackgroundResource(R.color.background_button_chartperiod);
				FormatUtil.applyTextColor(target.rootView, R.color.chart_periodbutton_enabled, b);
				button.setBackgroundResource(R.color.background_button_chartperiodselected);
				FormatUtil.applyTextColor(target.rootView, R.color.color_text_chart_period_button_selected, button);
				((Chart)target.rootView.findViewById(R.id.forexChart)).showLoading();
				target.period = position;
				new Handler().postDelayed(new ForexChartRefresher(target, 2), 100L);
			}
			return;
		}
		case 2:
		{
			IndicesChartActivity target = (IndicesChartActivity)this.target;
			int current = target.period;
			if (current != position)
			{
				if (target.chartLoader != null)
				{
					target.chartLoader.repeating = false;
					target.chartLoader.cancelled = true;
				}
				String s = ((String[])tags)[current];
				Button b = (Button)target.rootView.findViewById(IndicesChartActivity.periodButtonId(s));
				b.setBackgroundResource(R.color.background_button_chartperiod);
				FormatUtil.applyTextColor(target.rootView, R.color.chart_periodbutton_enabled, b);
				button.setBackgroundResource(R.color.background_button_chartperiodselected);
				FormatUtil.applyTextColor(target.rootView, R.color.color_text_chart_period_button_selected, button);
				((Chart)target.rootView.findViewById(R.id.indicesChart)).showLoading();
				target.period = position;
				new Handler().postDelayed(new IndicesChartRefresher(target, 2), 100L);
			}
			return;
		}
		case 3:
		{
			MetalChartActivity target = (MetalChartActivity)this.target;
			int current = target.period;
			if (current != position)
			{
				if (target.chartLoader != null)
				{
					target.chartLoader.repeating = false;
					target.chartLoader.cancelled = true;
				}
				String s = ((String[])tags)[current];
				Button b = (Button)target.rootView.findViewById(MetalChartActivity.periodButtonId(s));
				b.setBackgroundResource(R.color.background_button_chartperiod);
				FormatUtil.applyTextColor(target.rootView, R.color.chart_periodbutton_enabled, b);
				button.setBackgroundResource(R.color.background_button_chartperiodselected);
				FormatUtil.applyTextColor(target.rootView, R.color.color_text_chart_period_button_selected, button);
				((Chart)target.rootView.findViewById(R.id.chart)).showLoading();
				target.period = position;
				new Handler().postDelayed(new MetalChartRefresher(target, 2), 100L);
			}
			return;
		}
		case 4:
		{
			StockChartActivity target = (StockChartActivity)this.target;
			int current = target.period;
			if (current != position)
			{
				if (target.chartLoader != null)
				{
					target.chartLoader.repeating = false;
					target.chartLoader.cancelled = true;
				}
				String s = ((String[])tags)[current];
				Button b = (Button)target.rootView.findViewById(StockChartActivity.periodButtonId(s));
				b.setBackgroundResource(R.color.background_button_chartperiod);
				FormatUtil.applyTextColor(target.rootView, R.color.chart_periodbutton_enabled, b);
				button.setBackgroundResource(R.color.background_button_chartperiodselected);
				FormatUtil.applyTextColor(target.rootView, R.color.color_text_chart_period_button_selected, button);
				((Chart)target.rootView.findViewById(R.id.stockChart)).showLoading();
				target.period = position;
				new Handler().postDelayed(new ChartLoadRunnable(target, 2), 100L);
			}
			return;
		}
		case 5:
		{
			StockNumOfShareChartActivity target = (StockNumOfShareChartActivity)this.target;
			int current = target.period;
			if (current != position)
			{
				if (target.chartLoader != null)
				{
					target.chartLoader.repeating = false;
					target.chartLoader.cancelled = true;
				}
				String s = ((String[])tags)[current];
				// This screen has only two period buttons: an old label of "1Y" resets buttonYear
				// and any other label resets buttonYearAll.
				Button b = (Button)target.rootView.findViewById(s.equals("1Y") ? R.id.buttonYear : R.id.buttonYearAll);
				b.setBackgroundResource(R.color.background_button_chartperiod);
				FormatUtil.applyTextColor(target.rootView, R.color.chart_periodbutton_enabled, b);
				button.setBackgroundResource(R.color.background_button_chartperiodselected);
				FormatUtil.applyTextColor(target.rootView, R.color.color_text_chart_period_button_selected, button);
				((Chart)target.rootView.findViewById(2131297564)).showLoading();
				target.period = position;
				new Handler().postDelayed(new ShareholderChartRunnable(target, 2), 100L);
			}
			return;
		}
		default:
		{
			// Plan selection, reached with mode 6 and with any mode above 5.
			int tier = MemberSubsActivity.defaultTier;
			MemberSubsActivity rti = (MemberSubsActivity)target;
			// Every option border is reset to black first; layouts 3 to 5 exist only when
			// planCount reaches 3, 4 or 5, so a planCount of 3 resets three borders.
			rti.findViewById(R.id.optionLayout1).setBackground(ContextCompat.getDrawable(rti, R.drawable.plan_border_black));
			rti.findViewById(R.id.optionLayout2).setBackground(ContextCompat.getDrawable(rti, R.drawable.plan_border_black));
			if (rti.planCount >= 3) rti.optionLayout3.setBackground(ContextCompat.getDrawable(rti, R.drawable.plan_border_black));
			if (rti.planCount >= 4) rti.optionLayout4.setBackground(ContextCompat.getDrawable(rti, R.drawable.plan_border_black));
			if (rti.planCount >= 5) rti.optionLayout5.setBackground(ContextCompat.getDrawable(rti, R.drawable.plan_border_black));
			
			// The tapped option's layout, passed in as tags, then gets the blue border, and its
			// radio button is the only one left checked.
			Drawable selectedBorder = ContextCompat.getDrawable(rti, R.drawable.plan_border_blue);
			((RelativeLayout)tags).setBackground(selectedBorder);
			((RadioButton)rti.findViewById(R.id.radioM3)).setChecked(false);
			((RadioButton)rti.findViewById(R.id.radioM6)).setChecked(false);
			if (rti.planCount >= 3) rti.optionRadio3.setChecked(false);
			if (rti.planCount >= 4) rti.optionRadio4.setChecked(false);
			if (rti.planCount >= 5) rti.optionRadio5.setChecked(false);
			
			// Plans are numbered from 1, so position 0 stores selectedPlan 1.
			int i = position + 1;
			((RadioButton)button).setChecked(true);
			((TextView)rti.findViewById(R.id.txtPeriod3)).setText(Html.fromHtml(rti.renewalNotice, 63));
			// A visibility of 0 is View.VISIBLE, revealing the renewal notice and the search
			// button once any plan is picked.
			rti.findViewById(R.id.layoutRenewalNotice).setVisibility(0);
			rti.findViewById(R.id.btnGoToSearch).setVisibility(0);
			rti.selectedPlan = i;
			
			// The scroll runnable is posted only on the first selection; isPlansVisible then stays
			// true so later taps leave the scroll position alone.
			if (rti.isPlansVisible == false)
			{
				final ScrollView scrollView = (ScrollView)rti.findViewById(R.id.scrMember);
				scrollView.post(new ScrollRunnable(scrollView, 4));
				rti.isPlansVisible = true;
			}
			return;
		}
		}
	}
}
