/*
 * Holds one stock's daily history for display: per-day dates, closing prices, changes, percentages
 * and colours, tooltip positions and texts, month labels with week counts, and summaries for up
 * days, down days and the cumulative change. Values go in through the setters and come out through
 * the getters with no computation. Unlike IndexDiaryRecord, the closing prices, price changes, up
 * and down totals and the cumulative figure are ints, while the percentages stay doubles.
 */
package com.lornevex.queryTask;

import java.util.ArrayList;

public class StockDiaryRecord {
	/**
	 * The initial capacity of 40 only presizes the lists, and adding more entries still works.
	 */
	private ArrayList<Integer> trading_date = new ArrayList<Integer>(40);
	/**
	 * Prices and changes are whole numbers here, so the caller must round or truncate any
	 * fractional value before storing it.
	 */
	private ArrayList<Integer> closing_price = new ArrayList<Integer>(40);
	private ArrayList<Integer> change_price = new ArrayList<Integer>(40);
	private ArrayList<Double> change_pct = new ArrayList<Double>(40);
	private ArrayList<String> date_color = new ArrayList<String>(40);	
	private ArrayList<Integer> tooltip_index = new ArrayList<Integer>(10);
	/**
	 * tooltip_text matches tooltip_index by position only if the code filling them keeps both
	 * lists in step.
	 */
	private ArrayList<String> tooltip_text = new ArrayList<String>(10);
	
	private ArrayList<String> month_name = new ArrayList<String>(3);
	private ArrayList<Integer> week_count = new ArrayList<Integer>(3);
	/**
	 * Default code that stays in place until setStockCode replaces it.
	 */
	private String stock_code = "ASII";
	private int up_days = 0;
	private int up_total = 0;
	private double up_pct = 0;
	private String up_color = "#DAA520FF";
	private int down_days = 0;
	private int down_total = 0;
	private double down_pct = 0;
	private String down_color = "#DAA520FF";
	private int cumulative = 0;
	private double cum_percent = 0;
	private int realtime_index = 0;
	private int total_week = 0;
	
	public void setDates(ArrayList<Integer> value){
		trading_date = value;
	}

	public ArrayList<Integer> getDates(){
		return trading_date ;
	}
	
	/**
	 * Like the other setters, this keeps the caller's list object rather than a copy, so later
	 * edits by the caller change what getClosingPrice returns.
	 */
	public void setClosingPrice(ArrayList<Integer> value){
		closing_price = value;
	}

	public ArrayList<Integer> getClosingPrice(){
		return closing_price ;
	}
	
	public void setChangePrice(ArrayList<Integer> value){
		change_price = value;
	}

	public ArrayList<Integer> getChangePrice(){
		return change_price ;
	}
	
	public void setChangePercent(ArrayList<Double> value){
		change_pct = value;
	}

	public ArrayList<Double> getChangePercent(){
		return change_pct ;
	}
	
		/**
		 * Stores the list reference itself, and getDateColor returns that same object.
		 */
		public void setDateColor(ArrayList<String> value){
        date_color = value;
    }

    public ArrayList<Integer> getTooltipIndex(){
		return tooltip_index;
	}

	public void setTooltipIndex(ArrayList<Integer> value){
	    tooltip_index = value;
    }

	public ArrayList<String> getTooltipText(){
        return tooltip_text;
    }

    public void setTooltipText(ArrayList<String> value){
       tooltip_text = value;
    }
	
	public ArrayList<String> getMonthName(){
		return month_name;
	}
	
	public void setMonthName(ArrayList<String> value){
		month_name = value;
	}
	
	public ArrayList<Integer> getWeekCount(){
		return week_count;
	}
	
	public void setWeekCount(ArrayList<Integer> value){
		week_count = value;
	}
	
    public ArrayList<String> getDateColor(){
        return date_color;
    }
	
	public void setStockCode(String value){
        stock_code = value;
    }

    public String getStockCode(){
        return stock_code;
    }

    public void setUpDays(int value){
        up_days = value;
    }

    public int getUpDays(){
        return up_days;
    }

    public void setUpTotal(int value){
        up_total = value;
    }

    public int getUpTotal(){
        return up_total;
    }

    public void setUpPct(double value){
        up_pct = value;
    }

    public double getUpPct(){
        return up_pct;
    }
	
	public void setUpColor(String value){
        up_color = value;
    }

    public String getUpColor(){
        return up_color;
    }
	
	public void setDownDays(int value){
        down_days = value;
    }

    public int getDownDays(){
        return down_days;
    }

    public void setDownTotal(int value){
        down_total = value;
    }

    public int getDownTotal(){
        return down_total;
    }

    public void setDownPct(double value){
        down_pct = value;
    }

    public double getDownPct(){
        return down_pct;
    }
	
	public void setDownColor(String value){
        down_color = value;
    }

    public String getDownColor(){
        return down_color;
    }
	
	public void setCumulative(int value){
        cumulative = value;
    }

    public int getCumulative(){
        return cumulative;
    }
	
	public void setCumPercent(double value){
        cum_percent = value;
    }

    public double getCumPercent(){
        return cum_percent;
    }

	public void setRealtimeIndex(int value){
        realtime_index = value;
    }

    public int getRealtimeIndex(){
        return realtime_index;
    }

    public void setTotalWeek(int value){
		total_week = value;
	}
	
	public int getTotalWeek(){
		return total_week;
	}

}
