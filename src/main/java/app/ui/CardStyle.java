/*
 * Plain holder of text fields and display settings for a card, with every field public and
 * mutable, and a constructor that fills in defaults so no String field starts null.
 */
package app.ui;

public final class CardStyle {
	public String text;
	public String hint;
	public String caption;
	public String summary;
	public String note;
	public String tip;
	public String detail;
	//style
	public boolean bold;
	public int textAlign;
	public int textSize;
	public int marginLeft;
	public int marginTop;
	public int paddingLeft;
	public int padding;
	public int rowCount;
	public int lineSpacing;
	public String icon;
	public String iconColor;
	public int iconSize;
	public String borderColor;
	public int borderWidth;
	public String fillColor;
	
	/**
	 * Text fields start empty and every colour starts as "#000000". Sizes, margins, widths and
	 * rowCount start at 0, except textSize, lineSpacing and padding, which start at 2.
	 */
	public CardStyle(){
		this.text = "";
		this.textAlign = 0;
		this.textSize = 2;
		this.hint = "";
		this.caption = "";
		this.summary = "";
		this.note = "";
		this.tip = "";
		this.detail = "";
		this.bold = false;
		this.rowCount = 0;
		this.lineSpacing = 2;
		this.marginLeft = 0;
		this.marginTop = 0;
		this.padding = 2;
		this.paddingLeft = 0;
		this.icon = "";
		this.iconColor = "#000000";
		this.iconSize = 0;
		this.borderColor = "#000000";
		this.borderWidth = 0;
		this.fillColor = "#000000";
	}
}
