/*
 * Renders a price chart onto an Android Canvas: a coloured background, a faint watermark bitmap,
 * and a bordered plot with a dashed middle line at the current price. Price labels run down the
 * left side, hour gridlines carry two rows of hour labels (exchange or NY time above, device-local
 * time below), and the quote history is drawn as a thick line. draw is the entry point; it first
 * calls buildScale to turn price, high, low and the quotes into a vertical unit, and writes the
 * adjusted high and low back into the fields. For symbols other than DX and DJIF, draw lays out a
 * session running from startTime to endTime itself. For DX and DJIF it takes the unit from quotes
 * within 720 minutes of the newest and hands layout to drawTimeline, which pins the newest quote
 * to the right edge. The public fields must be set before draw runs, since quotes, symbol, pattern
 * and divisor are all read during it.
 */
package chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.util.FormatUtil;
import androidx.core.content.ContextCompat;

import app.tasks.NumberFormatter;
import geometry.RectMath;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

public final class TradeChart implements Renderable {
   
   public final Activity activity;
   /**
    * Horizontal inset fixed at construction as the caller's margin plus 8; the footer captions are
    * drawn at leftMargin - 8, which puts them back on the caller's margin.
    */
   public final int      leftMargin;
   
   /**
    * When true the title string is not drawn and the top margin comes from RectMath.offset instead
    * of the digit height plus 9.
    */
   public boolean        compact = false;
   /**
    * Hour offset subtracted when an exchange hour is turned into the device-local hour label.
    */
   public int            utcOffset;
   /**
    * Prices in raw long units, shown after dividing by divisor. draw overwrites high and low with
    * what buildScale returns, so a bound zeroed there stays zero for later draws. A price of zero
    * or less leaves out every label and the price line.
    */
   public long           low, high, price;
   public String         pattern;
   /**
    * Divides every stored price before formatting, e.g. a price of 12345 with divisor 100 is
    * formatted from 123.45.
    */
   public int            divisor;
   /**
    * Raw list whose elements are cast to Counter, read oldest first. Each Counter's stamp is
    * plotted as a price, its index is read as an HHMM time, and its count is compared with the
    * first quote's count to decide whether 2400 is added to the index.
    */
   public ArrayList      quotes;
   /**
    * Session bounds as HHMM integers, e.g. 930 for 09:30, split into hour and minute after zero
    * padding.
    */
   public int            startTime, endTime;
   /**
    * DX and DJIF select the rolling 12-hour timeline and any other value selects the session
    * layout; it is dereferenced with equals, so it must not be null.
    */
   public String         symbol;
   
   
   public TradeChart(Activity activity, int marginLeft) {
      this.activity = activity;
      this.leftMargin = marginLeft + 8;
   }
   
   
   
   /**
    * Unboxes a list of Integer objects into a primitive array of the same length. A null element
    * stays 0, an element of another type fails at the cast, and an empty list gives an empty
    * array.
    */
   public static int[] toIntArray(ArrayList l) {
      int[] array = new int[l.size()];
      for (int i = 0; i < l.size(); i++) {
         if (l.get(i) != null) {
            array[i] = ((Integer) l.get(i)).intValue();
         }
      }
      return array;
   } // END toIntArray()
   
   
   
   // returns "yUnit|high|low"
   public static String buildScale(long last, long maxP, long minP, ArrayList cntrs) {
      // Takes the larger of two distances from last: up to the top bound and down to the bottom
      // bound. Those bounds are the stamps of the Counters that FieldComparator(7) ranks highest
      // and lowest, widened by maxP or minP when those are positive. The losing side's bound is
      // zeroed in the result, and the unit is a third of the range. Example: last 100, maxP and
      // minP 0, stamps 80 to 130 give range 30 against 20, so minP stays 0 and the result is
      // "10.0|0|0".
      long range;
      
      if (!cntrs.isEmpty()) {
         long top = ((Counter) Collections.max(cntrs, new FieldComparator(7))).stamp;
         long theH = maxP > 0L ? Math.max(maxP, top) : top;
         
         long bot = ((Counter) Collections.min(cntrs, new FieldComparator(7))).stamp;
         long theS = minP > 0L ? Math.min(minP, bot) : bot;
         
         range = theH - last;
         long s = last - theS;
         
         if (range >= s) {
            minP = 0L;
         }
         else {
            range = s;
            maxP = 0L;
         }
      }
      else {
         // With no quotes the range is fixed at 10, which the return turns into a unit of 2.0
         // while passing maxP and minP through unchanged.
         range = 10L;
      }
      
      // The unit is written in Double's string form, and any range of 10 or less falls back to
      // 2.0. Callers split on the bar and parse the first part with Double.parseDouble.
      return (range > 10L ? (double) range / 3 : 2.0) + "|" + maxP + "|" + minP;
      
   } // END buildScale();
   
   
   
   // draws text right-aligned at x
   public static void drawRightText(Canvas c, String text, int x, int y, Paint p) {
      int w = (int) p.measureText(text);
      // Forces the paint to black, so the caller's paint stays black after this returns.
      p.setColor(Color.BLACK);
      c.drawText(text, x - w, y, p);
   }
   
   
   
   /**
    * Repaints the whole surface on every call and may change the high and low fields. The session
    * branch always returns before the DX and DJIF code at the end is reached.
    */
   @Override
   public final void draw(Canvas canvas, int surfaceX, int surfaceY) {
      
      // background
      Paint bgR = new Paint();
      bgR.setAntiAlias(true);
      Context _ctx = activity;
      bgR.setColor(ContextCompat.getColor(_ctx.getApplicationContext(), 2131100200));
      
      // Clips to the surface so nothing, including the watermark bitmap, draws outside surfaceX by
      // surfaceY.
      canvas.clipRect(0, 0, surfaceX, surfaceY);
      canvas.drawRect(0, 0, surfaceX, surfaceY, bgR);
      
      // high and low are replaced from the scale string here. The side buildScale zeroed keeps the
      // value 0 in the field until the caller sets it again.
      String[] tmp = buildScale(price, high, low, quotes).split("\\|");
      double yUnit = Double.parseDouble(tmp[0]);
      high = Long.parseLong(tmp[1]);
      low = Long.parseLong(tmp[2]);
      
      // measure text header size...
      Typeface typeface = Typeface.DEFAULT;
      bgR.setTypeface(typeface);
      bgR.setTextSize(_ctx.getResources().getDimensionPixelSize(2131165276));
      
      long last = price;
      // Three label steps above and three below the middle line, so range is the price distance
      // from the middle to the top or bottom edge of the plot.
      double steps = 3;
      double range = steps * yUnit;
      // Digit count of the highest price the axis can label, used to reserve room for the labels.
      int length = ("" + (last + (int) range)).length();
      // Reserves the width of at least seven nines plus a space. String.format pads "9" to length
      // characters and the spaces become nines, e.g. length 9 gives "999999999 ". The plot starts
      // this far right of leftMargin.
      int leftPad = (int) bgR.measureText(String.format(
         FormatUtil.concat("%", length < 7 ? 7 : length, "s"), "9")
            .replace(' ', '9') + " ");
      final int MARGIN_LEFT = leftMargin + leftPad;
      
      final Rect rect = new Rect();
      // Bounds of a single digit glyph; its height drives every vertical text spacing below.
      bgR.getTextBounds("0", 0, 1, rect);
      int topMarget;
      if (compact) {
         topMarget = RectMath.offset(rect, 2, 2);
      }
      else {
         topMarget = rect.height() + 9;
      }
      
      // Session layout for every symbol except DX and DJIF.
      if (!symbol.equals("DX") && !symbol.equals("DJIF")) {
         // draw footprint / watermark
         Bitmap bi = BitmapFactory.decodeResource(_ctx.getResources(), 2131231033);
         int marketWidth = surfaceX - MARGIN_LEFT - 1;
         // Centres the watermark in the plot width and in the plot height, drawn at alpha 20 of
         // 255 so it stays faint.
         int XOffL = (marketWidth - bi.getWidth()) / 2;
         int marketHeight = surfaceY - topMarget;
         int YOffL = (RectMath.minusLines(rect, 4, marketHeight, 10) - bi.getHeight()) / 2;
         Paint _wm = new Paint();
         _wm.setAlpha(20);
         canvas.drawBitmap(bi, XOffL + MARGIN_LEFT, topMarget + YOffL, _wm);
         
         // Plot height that RectMath.minusLines derives from the space below topMarget; the two
         // footer label rows are drawn under it.
         int plotHeight = RectMath.minusLines(rect, 4, marketHeight, 10);
         // Copied after buildScale, so a zero here means that edge label is computed from last and
         // range instead.
         long maxValue = high;
         long minValue = low;
         Counter[] counters = (Counter[]) quotes.toArray(new Counter[0]);
         
         Paint paint = ChartUtil.newPaint(Color.BLACK, true);
         // Non-compact charts draw a string resource right-aligned at the plot's right edge on the
         // first text line.
         if (!compact) {
            paint.setTypeface(typeface);
            paint.setTextSize(_ctx.getResources().getDimensionPixelSize(2131165276));
            final String dS = _ctx.getResources().getString(2131886224);
            canvas.drawText(dS, MARGIN_LEFT + marketWidth - paint.measureText(dS),
               rect.height(), paint);
         }
         
         paint.setStyle(Paint.Style.STROKE);
         paint.setStrokeWidth(1.0F);
         
         // draw the plot area border
         float left = MARGIN_LEFT;
         int right = MARGIN_LEFT + marketWidth;
         float rightF = right;
         int bottom = topMarget + plotHeight;
         float bottomF = bottom;
         canvas.drawRect(left, topMarget - 1, rightF, bottomF, paint);
         
         // draw the x-axis
         int half = plotHeight / 2;
         // Dash pattern of 10 pixels on and 5 off, used for the middle line only. The reset below
         // clears it before any grid line is drawn.
         paint.setPathEffect(new DashPathEffect(new float[] { 10.0F, 5.0F }, 0.0F));
         // The middle line stands for the price last: higher prices plot above it, lower ones
         // below.
         int middle = topMarget + half;
         float middleF = middle;
         canvas.drawLine(left, middleF, rightF, middleF, paint);
         
         // Without a positive last price, only the background, watermark, title, border and middle
         // line appear.
         if (last > 0L) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setTypeface(typeface);
            paint.setTextSize(_ctx.getResources().getDimensionPixelSize(2131165276));
            int labelOffset = rect.height() + 18;
            
            // y-axis nodes, y-axis labels
            for (int n = 0; n < 3; n++) {
               if (n < 2) {
                  double step = n + 1;
                  // Pixel offset of this step, e.g. plotHeight 300 puts step 1 at 50 and step 2 at
                  // 100 pixels from the middle.
                  int w = (int) (plotHeight / 2.0 / steps * step);
                  int W = middle - w;
                  paint.setColor(Color.LTGRAY);
                  float x0 = MARGIN_LEFT + 1;
                  float WF = W;
                  int V = middle + w;
                  canvas.drawLine(x0, WF, rightF, WF, paint);
                  float VF = V;
                  canvas.drawLine(x0, VF, rightF, VF, paint);
                  // Labels show last plus and minus whole multiples of yUnit, e.g. last 1000 with
                  // yUnit 10.0 gives 1010 and 990 at step 1. A value at or below zero gets no
                  // label.
                  long delta = (long) (step * yUnit);
                  long A = last + delta;
                  long B = last - delta;
                  if (A > 0L) {
                     drawRightText(canvas, NumberFormatter.format(pattern, (double) A / divisor),
                        MARGIN_LEFT - 8, RectMath.offset(rect, 2, W), paint);
                  }
                  if (B > 0L) {
                     drawRightText(canvas, NumberFormatter.format(pattern, (double) B / divisor),
                        MARGIN_LEFT - 8, RectMath.offset(rect, 2, V), paint);
                  }
               }
            }
            
            double lastD = last;
            double divisorD = divisor;
            String centerLabel = NumberFormatter.format(pattern, lastD / divisorD);
            int labelX = MARGIN_LEFT - 8;
            drawRightText(canvas, centerLabel, labelX, RectMath.offset(rect, 2, middle), paint);
            // A zero maxValue, meaning the side buildScale dropped, is replaced by last plus the
            // full range; the bottom label below does the same with minValue.
            if (maxValue == 0L) {
               maxValue = (long) range + last;
            }
            String topLabel = NumberFormatter.format(pattern, maxValue / divisorD);
            double halfHeight = plotHeight / 2.0;
            // Dividing by steps and multiplying back leaves edge as the truncated half height,
            // which marks the top and bottom borders.
            int edge = (int) (halfHeight / steps * steps);
            drawRightText(canvas, topLabel, labelX, RectMath.offset(rect, 2, middle - edge), paint);
            drawRightText(canvas, NumberFormatter.format(pattern,
               (minValue == 0L ? last - (long) range : minValue) / divisorD),
               labelX, RectMath.offset(rect, 2, middle + edge), paint);
            
            // session start, moved back to the first quote if that is earlier
            String sFull = ChartUtil.lastChars(FormatUtil.concat("0000", startTime), 4);
            // The first two characters are read as the hour and the rest as the minute, e.g.
            // "0930" gives hour 9 and minute 30.
            int startHour = Integer.parseInt(sFull.substring(0, 2));
            int startMinute = Integer.parseInt(sFull.substring(2));
            if (counters.length > 0) {
               String firstStamp = ChartUtil.lastChars("0000" + counters[0].index, 4);
               int k1 = ChartUtil.minutes(firstStamp, 0, 2, 60);
               // The first quote's time in minutes is compared with the session start. An earlier
               // quote moves the start to that quote, so it still falls inside the plot.
               if (Integer.parseInt(firstStamp.substring(2)) + k1 < startHour * 60 + startMinute) {
                  startHour = Integer.parseInt(firstStamp.substring(0, 2));
                  startMinute = Integer.parseInt(firstStamp.substring(2));
               }
            }
            
            // skip the first hour label when it would overlap the start label
            boolean skipLabel = startMinute > 20;
            
            String tF = FormatUtil.concat("00", startHour);
            String exchLabel = tF.substring(tF.length() - 2);
            paint.setColor(Color.BLACK);
            if (startMinute > 0) {
               exchLabel = exchLabel + ":" + startMinute;
            }
            // A start label with minutes, while the first hour label is shown, is centred as if it
            // were six characters wide. Any other start label is centred on its own width.
            if (!skipLabel && startMinute > 0) {
               canvas.drawText(exchLabel, RectMath.centerX(paint, "999999", 2.0F, left),
                  RectMath.lines(rect, 2, bottom + labelOffset), paint);
            }
            else {
               canvas.drawText(exchLabel, RectMath.centerX(paint, exchLabel, 2.0F, left),
                  RectMath.lines(rect, 2, bottom + labelOffset), paint);
            }
            
            // Local Time Stamp=>
            int localHour = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60 / 60 + 5 + startHour - utcOffset;
            if (localHour < 0) {
               localHour += 24;
            }
            else if (localHour >= 24) {
               localHour -= 24;
            }
            String lF = FormatUtil.concat("00", localHour);
            String localLabel = lF.substring(lF.length() - 2);
            paint.setColor(Color.BLACK);
            if (startMinute > 0) {
               localLabel = localLabel + ":" + startMinute;
            }
            if (!skipLabel && startMinute > 0) {
               canvas.drawText(localLabel, RectMath.centerX(paint, "999999", 2.0F, left),
                  bottom + labelOffset, paint);
            }
            else {
               canvas.drawText(localLabel, RectMath.centerX(paint, localLabel, 2.0F, left),
                  bottom + labelOffset, paint);
            }
            
            // session end plus 30 minutes, moved past the last quote if that is later
            String eFull = ChartUtil.lastChars("0000" + (endTime + 30), 4);
            // The 30 is added to the HHMM number itself, e.g. 1600 gives "1630", read as hour 16
            // and minute 30.
            int endHour = Integer.parseInt(eFull.substring(0, 2));
            int endMinute = Integer.parseInt(eFull.substring(2));
            if (counters.length > 0) {
               String lastStamp = ChartUtil.lastChars("0000" + counters[counters.length - 1].index, 4);
               int k1 = ChartUtil.minutes(lastStamp, 0, 2, 60);
               // When the last quote's minutes pass endHour * 60, the end moves to 30 minutes
               // after that quote, carrying into the next hour, e.g. 16:45 gives 17:15.
               if (Integer.parseInt(lastStamp.substring(2)) + k1 > endHour * 60) {
                  endHour = Integer.parseInt(lastStamp.substring(0, 2));
                  int lastMinute = Integer.parseInt(lastStamp.substring(2));
                  endMinute = lastMinute + 30;
                  if (endMinute >= 60) {
                     endHour++;
                     endMinute = lastMinute - 30;
                  }
               }
            }
            
            int startMinutes = startHour * 60 + startMinute;
            // Pixels per minute across the session, e.g. 09:30 to 16:30 spans 420 minutes, so an
            // 840-pixel plot gives 2.0.
            double xScale = (double) marketWidth / (endHour * 60 + endMinute - startMinutes);
            
            // Each pass advances one whole hour and draws that hour's grid line and labels. The
            // first pass lands on the hour after the start, e.g. 60 pixels in for a 09:30 start at
            // 2.0 per minute. The pass whose hour falls at or past the right edge draws the footer
            // captions and the price line instead, then returns from draw.
            while (true) {
               startHour++;
               int X = (int) ((startHour * 60 - startMinutes) * xScale);
               if (X >= marketWidth) {
                  paint.setColor(Color.BLACK);
                  float labelLeft = leftMargin - 8;
                  int footerY = bottom + labelOffset;
                  canvas.drawText("Exch.", labelLeft, RectMath.lines(rect, 2, footerY), paint);
                  paint.setColor(Color.BLACK);
                  canvas.drawText("Local", labelLeft, footerY, paint);
                  
                  // draw the price history line
                  if (counters.length > 0) {
                     ArrayList xx = new ArrayList<>();
                     ArrayList YY = new ArrayList<>();
                     
                     for (int c = 0; c < counters.length; c++) {
                        // Vertical offset from the middle line, where half the plot height spans
                        // range, e.g. halfHeight 150 and range 30 lift a price 10 above last by 50
                        // pixels.
                        int Y = (int) ((counters[c].stamp - lastD) * halfHeight / range);
                        String stamp = ChartUtil.lastChars("0000" + counters[c].index, 4);
                        int k1 = ChartUtil.minutes(stamp, 0, 2, 60);
                        int cX = (int) ((Integer.parseInt(stamp.substring(2)) + k1 - startMinutes) * xScale);
                        // Quotes at or past the right edge are dropped, and so is the first quote
                        // when it sits exactly on the middle line.
                        if ((c > 0 || Y != 0) && cX < marketWidth) {
                           xx.add(Integer.valueOf(MARGIN_LEFT + cX));
                           YY.add(Integer.valueOf(middle - Y));
                        }
                     }
                     
                     int[] xxx = toIntArray(xx);
                     int[] yy = toIntArray(YY);
                     
                     Path path = new Path();
                     if (xxx.length > 0) {
                        int firstX = xxx[0];
                        // If the first kept point lies right of the left border, the path starts
                        // on the middle line at that border. Otherwise the path starts at the
                        // point itself and needs a second point, so a single point on the edge
                        // draws nothing.
                        if (firstX - MARGIN_LEFT > 0) {
                           path.moveTo(left, middleF);
                           for (int ix = 0; ix < xxx.length; ix++) {
                              path.lineTo(xxx[ix], yy[ix]);
                           }
                        }
                        else if (xxx.length > 1) {
                           path.moveTo(firstX, yy[0]);
                           for (int ix = 1; ix < xxx.length; ix++) {
                              path.lineTo(xxx[ix], yy[ix]);
                           }
                        }
                     }
                     // The reset clears the text settings; the same 3-pixel stroke is then drawn
                     // three times.
                     paint.reset();
                     paint.setAntiAlias(true);
                     paint.setStyle(Paint.Style.STROKE);
                     paint.setStrokeWidth(3.0F);
                     
                     // above the middle line
                     canvas.save();
                     // The path is drawn through three clip rectangles inside the border: above
                     // middle - 1, below middle + 1, and the two-pixel band between. Each pass
                     // uses its own colour resource, so the line changes colour where it crosses
                     // the current price.
                     int clipLeft = MARGIN_LEFT + 1;
                     int clipRight = right - 1;
                     int aboveMiddle = middle - 1;
                     canvas.clipRect(clipLeft, topMarget, clipRight, aboveMiddle);
                     paint.setColor(ContextCompat.getColor(_ctx.getApplicationContext(), 2131099760));
                     canvas.drawPath(path, paint);
                     canvas.restore();
                     
                     // below the middle line
                     canvas.save();
                     int belowMiddle = middle + 1;
                     canvas.clipRect(clipLeft, belowMiddle, clipRight, bottom);
                     paint.setColor(ContextCompat.getColor(_ctx.getApplicationContext(), 2131100434));
                     canvas.drawPath(path, paint);
                     canvas.restore();
                     
                     // on the middle line
                     canvas.save();
                     canvas.clipRect(clipLeft, aboveMiddle, clipRight, belowMiddle);
                     paint.setColor(ContextCompat.getColor(_ctx.getApplicationContext(), 2131100452));
                     canvas.drawPath(path, paint);
                     canvas.restore();
                  }
                  return;
               }
               
               // Gray grid line for this hour, from one pixel below the border top down to the
               // plot bottom.
               paint.setColor(Color.LTGRAY);
               float xF = MARGIN_LEFT + X;
               canvas.drawLine(xF, topMarget + 1, xF, bottomF, paint);
               if (!skipLabel) {
                  String hr = ChartUtil.lastChars(FormatUtil.concat("00", startHour), 2);
                  // An hour label is centred on its line and left out when its right half would
                  // cross the plot's right edge.
                  if (paint.measureText(hr) / 2.0F + xF < rightF) {
                     paint.setColor(Color.BLACK);
                     canvas.drawText(hr, xF - paint.measureText(hr) / 2.0F,
                        RectMath.lines(rect, 2, bottom + labelOffset), paint);
                  }
                  // Same local-hour conversion as for the start label, applied to this hour.
                  int local = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60 / 60 + 5 + startHour - utcOffset;
                  if (local < 0) {
                     local += 24;
                  }
                  else if (local >= 24) {
                     local -= 24;
                  }
                  String localHr = ChartUtil.lastChars(FormatUtil.concat("00", local), 2);
                  if (paint.measureText(localHr) / 2.0F + xF < rightF) {
                     paint.setColor(Color.BLACK);
                     canvas.drawText(localHr, xF - paint.measureText(localHr) / 2.0F,
                        bottom + labelOffset, paint);
                  }
               }
               else {
                  skipLabel = false;
               }
            }
         }
         return;
      }
      
      // DX || DJIF: scale from the quotes within the last 12 hours
      if (!quotes.isEmpty()) {
         // Walks back from the newest quote, collecting quotes while the previous quote's distance
         // from the newest, at 720 minutes per plot width, is still inside the plot. Because the
         // check uses the previous distance, the first quote at or past the left edge is still
         // collected. A quote whose count differs from the first quote's count has 2400 added to
         // its index before its minutes are taken.
         ArrayList recent = new ArrayList<>();
         int marketWidth = surfaceX - MARGIN_LEFT - 1;
         double xScale = marketWidth / 720.0;
         int c = quotes.size() - 1;
         int end = 0;
         
         while (c >= 0) {
            String tDX = ChartUtil.lastChars(((Counter) ChartUtil.fromEnd(quotes, 1)).count != ((Counter) quotes.get(0)).count
               ? "0000" + (((Counter) ChartUtil.fromEnd(quotes, 1)).index + 2400)
               : "0000" + ((Counter) ChartUtil.fromEnd(quotes, 1)).index, 4);
            String tDd = ChartUtil.lastChars(((Counter) quotes.get(c)).count != ((Counter) quotes.get(0)).count
               ? "0000" + (((Counter) quotes.get(c)).index + 2400)
               : "0000" + ((Counter) quotes.get(c)).index, 4);
            
            int k = ChartUtil.minutes(tDX, 0, 2, 60);
            int lastTime = Integer.parseInt(tDX.substring(2, 4)) + k;
            int k1 = ChartUtil.minutes(tDd, 0, 2, 60);
            int X = (int) ((lastTime - (Integer.parseInt(tDd.substring(2, 4)) + k1)) * xScale);
            if (end >= marketWidth) {
               break;
            }
            
            recent.add((Counter) quotes.get(c));
            c--;
            end = X;
         }
         // Only the unit is taken from this rescaling; maxP and minP are passed as zero, so the
         // range comes from the collected quotes alone. With no quotes the unit from the first
         // buildScale call stays.
         yUnit = Double.parseDouble(buildScale(price, 0L, 0L, recent).split("\\|")[0]);
         
      } // END if !quotes.isEmpty
      
      // draw footprint / watermark
      Bitmap bi = BitmapFactory.decodeResource(_ctx.getResources(), 2131231033);
      int marketWidth = surfaceX - MARGIN_LEFT - 1;
      // Same watermark placement as in the session branch: centred in plot width and height at
      // alpha 20.
      int XOffL = (marketWidth - bi.getWidth()) / 2;
      int marketHeight = surfaceY - topMarget;
      int YOffL = (RectMath.minusLines(rect, 4, marketHeight, 10) - bi.getHeight()) / 2;
      Paint _wm = new Paint();
      _wm.setAlpha(20);
      
      canvas.drawBitmap(bi, MARGIN_LEFT + XOffL, topMarget + YOffL, _wm);
      
      // draw the main time-series view
      drawTimeline(canvas, marketWidth,
         RectMath.minusLines(rect, 4, marketHeight, 10), rect, price, utcOffset,
         pattern, divisor, yUnit,
         (Counter[]) quotes.toArray(new Counter[0]),
         MARGIN_LEFT, topMarget);
      
   } // END draw()
   
   
   
   /**
    * Draws the DX and DJIF layout with the newest quote on the right edge and 720 minutes across
    * the plot width. The frame, guide lines and centre label follow the same rules as draw's
    * session branch. Gridlines are placed by how many minutes before the newest quote each hour
    * falls. The top and bottom labels always show last plus and minus three units.
    */
   public final void drawTimeline(Canvas canvas, final int MAIN_WIDTH,
      int MAIN_HEIGHT, final Rect RECT, final long last_Price, int sourceUTC,
      final String TIME_PATTERN, final int max,
      double yUnit, Counter[] counters, int MARGIN_LEFT, int MARGIN_TOP) {
      
      Paint paint = ChartUtil.newPaint(Color.BLACK, true);
      boolean compact = this.compact;
      Context _ctx = activity;
      
      if (!compact) {
         paint.setTypeface(Typeface.DEFAULT);
         paint.setTextSize(_ctx.getResources().getDimensionPixelSize(2131165276));
         final String dS = _ctx.getResources().getString(2131886224);
         canvas.drawText(dS, MARGIN_LEFT + MAIN_WIDTH - paint.measureText(dS),
            RECT.height(), paint);
      }
      
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(1.0F);
      
      // draw the plot area border
      float left = MARGIN_LEFT;
      int right = MARGIN_LEFT + MAIN_WIDTH;
      float rightF = right;
      int bottom = MARGIN_TOP + MAIN_HEIGHT;
      float bottomF = bottom;
      canvas.drawRect(left, MARGIN_TOP - 1, rightF, bottomF, paint);
      
      // draw the x-axis
      int half = MAIN_HEIGHT / 2;
      paint.setPathEffect(new DashPathEffect(new float[] { 10.0F, 5.0F }, 0.0F));
      int middle = MARGIN_TOP + half;
      float middleF = middle;
      canvas.drawLine(left, middleF, rightF, middleF, paint);
      
      // Without a positive last price, only the title, border and middle line are drawn.
      if (last_Price > 0L) {
         // draw interval values
         ChartUtil.resetPaint(paint, true, Color.BLACK);
         paint.setTypeface(Typeface.DEFAULT);
         paint.setTextSize(_ctx.getResources().getDimensionPixelSize(2131165276));
         int labelOffset = RECT.height() + 18;
         
         // y-axis nodes, y-axis labels
         for (int n = 0; n < 3; n++) {
            if (n < 2) {
               double step = n + 1;
               // Same step offsets as in draw, with the step count fixed at 3.
               int w = (int) (MAIN_HEIGHT / 2.0 / 3 * step);
               int W = middle - w;
               paint.setColor(Color.LTGRAY);
               float x0 = MARGIN_LEFT + 1;
               float WF = W;
               int V = middle + w;
               canvas.drawLine(x0, WF, rightF, WF, paint);
               float VF = V;
               canvas.drawLine(x0, VF, rightF, VF, paint);
               
               long delta = (long) (step * yUnit);
               long A = last_Price + delta;
               long B = last_Price - delta;
               if (A > 0L) {
                  drawRightText(canvas, NumberFormatter.format(TIME_PATTERN, (double) A / max),
                     MARGIN_LEFT - 8, RectMath.offset(RECT, 2, W), paint);
               }
               if (B > 0L) {
                  drawRightText(canvas, NumberFormatter.format(TIME_PATTERN, (double) B / max),
                     MARGIN_LEFT - 8, RectMath.offset(RECT, 2, V), paint);
               }
            } // END if n
            
         } // End for( n yAxis nodes )
         
         double lastD = last_Price;
         double maxD = max;
         String centerLabel = NumberFormatter.format(TIME_PATTERN, lastD / maxD);
         int labelX = MARGIN_LEFT - 8;
         drawRightText(canvas, centerLabel, labelX, RectMath.offset(RECT, 2, middle), paint);
         double steps = 3;
         double range = steps * yUnit;
         // Unlike the session branch, these edge labels never use the high and low fields.
         String topLabel = NumberFormatter.format(TIME_PATTERN, (lastD + range) / maxD);
         double halfHeight = MAIN_HEIGHT / 2.0;
         int edge = (int) (steps * (halfHeight / steps));
         drawRightText(canvas, topLabel, labelX, RectMath.offset(RECT, 2, middle - edge), paint);
         drawRightText(canvas, NumberFormatter.format(TIME_PATTERN, (lastD - range) / maxD),
            labelX, RectMath.offset(RECT, 2, edge + middle), paint);
         
         // hour of the newest quote, 12 hours back
         String lastStamp;
         // Without quotes the hour is read from "0001", which gives hour 00.
         if (counters.length > 0) {
            lastStamp = "0000" + counters[counters.length - 1].index;
         }
         else {
            lastStamp = "0001";
         }
         // Starts twelve hours after the newest quote's hour. The twelve steps below wrap it to
         // cover that hour and the eleven before it, e.g. a newest hour of 14 yields 3 through 14.
         int local = Integer.parseInt(lastStamp.substring(lastStamp.length() - 4).substring(0, 2)) + 12;
         double xScale = MAIN_WIDTH / 720.0;
         int days = 0;
         
         for (int j = 12; j < 24; j++) {
            int next = local + 1;
            if (next >= 24) {
               local -= 23;
               // Wrapping past midnight counts a day only when the newest and first quotes have
               // different counts.
               if (counters.length > 0
                  && counters[counters.length - 1].count != counters[0].count) {
                  days++;
               }
            }
            else {
               local = next;
            }
            
            // get chart time:
            String startStamp;
            if (counters.length > 0) {
               startStamp = ChartUtil.lastChars(
                  counters[counters.length - 1].count != counters[0].count
                     ? "0000" + (counters[counters.length - 1].index + 2400)
                     : "0000" + counters[counters.length - 1].index,
                  4);
            }
            else {
               startStamp = "0001";
            }
            
            // Grid hour written as HHMM, with 2400 added after a counted wrap, e.g. hour 3 with
            // one day counted gives 2700 before lastChars is applied.
            String endStamp = ChartUtil.lastChars("0000" + (days * 2400 + Integer.parseInt(local + "00")), 4);
            
            // do loop offset for 2400 instances
            if (startStamp.compareTo(endStamp) < 0) {
               startStamp = "" + (Integer.parseInt(startStamp) + 2400);
            }
            
            int minutes;
            if (counters.length > 0) {
               int k = ChartUtil.minutes(startStamp, 0, 2, 60);
               int startMinutes = Integer.parseInt(startStamp.substring(2, 4)) + k;
               int k1 = ChartUtil.minutes(endStamp, 0, 2, 60);
               minutes = startMinutes - (Integer.parseInt(endStamp.substring(2, 4)) + k1);
            }
            else {
               int k = ChartUtil.minutes(endStamp, 0, 2, 60);
               // Without quotes the gap is measured from 1441 minutes, one more than a full day.
               minutes = 1441 - (Integer.parseInt(endStamp.substring(2, 4)) + k);
            }
            
            // Pixels left of the right edge; lines at or past the plot width are not drawn, but
            // their labels below still are.
            int XFactor = (int) (minutes * xScale);
            if (XFactor < MAIN_WIDTH) {
               paint.setColor(Color.LTGRAY);
               float xF = right - XFactor;
               canvas.drawLine(xF, MARGIN_TOP + 1, xF, bottomF, paint);
            }
            
            int hour = Integer.parseInt(endStamp.substring(0, 2));
            if (hour < 0) {
               hour += 24;
            }
            else if (hour >= 24) {
               hour -= 24;
            }
            
            // Labels go on even j only, so every second grid hour is labelled.
            if (j % 2 == 0) {
               String tF = FormatUtil.concat("00", hour);
               String hr = tF.substring(tF.length() - 2);
               paint.setColor(Color.BLACK);
               float xF = right - XFactor;
               float txt = RectMath.centerX(paint, hr, 2.0F, xF);
               int secondRow = bottom + labelOffset;
               canvas.drawText(hr, txt, RectMath.lines(RECT, 2, secondRow), paint);
               
               // Local Time Stamp=>
               int localHour = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60 / 60 + 5 + hour - sourceUTC;
               if (localHour < 0) {
                  localHour += 24;
               }
               else if (localHour >= 24) {
                  localHour -= 24;
               }
               String lF = FormatUtil.concat("00", localHour);
               String localHr = lF.substring(lF.length() - 2);
               paint.setColor(Color.BLACK);
               canvas.drawText(localHr, RectMath.centerX(paint, localHr, 2.0F, xF), secondRow, paint);
            }
         }
         
         paint.setColor(Color.BLACK);
         float labelLeft = leftMargin - 8;
         int footerY = bottom + labelOffset;
         // The upper footer row is captioned "NY" here, where the session layout uses "Exch.".
         canvas.drawText("NY", labelLeft, RectMath.lines(RECT, 2, footerY), paint);
         
         paint.setColor(Color.BLACK);
         canvas.drawText("Local", labelLeft, footerY, paint);
         
         // draw the price history line
         if (counters.length > 0) {
            ArrayList xx = new ArrayList<>();
            ArrayList YY = new ArrayList<>(); // yvalue array
            // Same backward walk as in draw's DX branch: the first quote at or past the left edge
            // is still collected, and the clip rectangles cut it at the border.
            int c = counters.length - 1;
            int end = 0;
            
            while (c >= 0) {
               // check day-stamps before start-stamps
               String startStamp = ChartUtil.lastChars(
                  counters[counters.length - 1].count != counters[0].count
                     ? "0000" + (counters[counters.length - 1].index + 2400)
                     : "0000" + counters[counters.length - 1].index,
                  4);
               String endStamp = ChartUtil.lastChars(counters[c].count != counters[0].count
                  ? "0000" + (counters[c].index + 2400)
                  : "0000" + counters[c].index, 4);
               
               int k = ChartUtil.minutes(startStamp, 0, 2, 60);
               int lastTime = Integer.parseInt(startStamp.substring(2, 4)) + k;
               int k1 = ChartUtil.minutes(endStamp, 0, 2, 60);
               int X = (int) ((lastTime - (Integer.parseInt(endStamp.substring(2, 4)) + k1)) * xScale);
               // Vertical offset from the middle line, using the same half-height-per-range scale
               // as the session layout.
               int Y = (int) ((counters[c].stamp - lastD) * halfHeight / range);
               if (end >= MAIN_WIDTH) {
                  break;
               }
               // The newest quote itself is never added, so the line ends at the quote before it.
               if (c < counters.length - 1) {
                  xx.add(Integer.valueOf(right - X));
                  YY.add(Integer.valueOf(middle - Y));
               }
               c--;
               end = X;
            }
            
            int[] xxx = toIntArray(xx);
            int[] yy = toIntArray(YY);
            
            Path path = new Path();
            // A path needs at least two points; with one or none it stays empty, and the three
            // draws below paint nothing.
            if (xxx.length > 1) {
               path.moveTo(xxx[0], yy[0]);
               for (int ix = 1; ix < xxx.length; ix++) {
                  path.lineTo(xxx[ix], yy[ix]);
               }
            }
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3.0F);
            
            // above the middle line
            canvas.save();
            // Same three clipped passes as in draw: above the middle line, below it, and the
            // two-pixel band on it, each in its own colour resource.
            int clipLeft = MARGIN_LEFT + 1;
            int clipRight = right - 1;
            int aboveMiddle = middle - 1;
            canvas.clipRect(clipLeft, MARGIN_TOP, clipRight, aboveMiddle);
            paint.setColor(ContextCompat.getColor(_ctx.getApplicationContext(), 2131099760));
            canvas.drawPath(path, paint);
            canvas.restore();
            
            // below the middle line
            canvas.save();
            int belowMiddle = middle + 1;
            canvas.clipRect(clipLeft, belowMiddle, clipRight, bottom);
            paint.setColor(ContextCompat.getColor(_ctx.getApplicationContext(), 2131100434));
            canvas.drawPath(path, paint);
            canvas.restore();
            
            // on the middle line
            canvas.save();
            canvas.clipRect(clipLeft, aboveMiddle, clipRight, belowMiddle);
            paint.setColor(ContextCompat.getColor(_ctx.getApplicationContext(), 2131100452));
            canvas.drawPath(path, paint);
            canvas.restore();
            
         } // end draw line
         
      }
      
   } // END drawTimeline();
   
   
   
} // END TradeChart
