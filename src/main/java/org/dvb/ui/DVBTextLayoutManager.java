/*
 * Lays out and draws multi-line text inside an HVisible, applying horizontal and vertical
 * alignment, wrapping, line spacing, tab spacing and insets, and reports overflow to registered
 * listeners. render first splits the string into lines at CR and LF and strips four separator
 * control characters. It then precomputes the wrapped rows so it knows the height of the whole
 * block for vertical alignment, and draws each line with drawString at a computed baseline. Tabs
 * split a line into segments, and each segment is drawn with its own x offset. The layout settings
 * are plain fields shared by the setters and render, while the listener list is guarded by its own
 * lock.
 */
package org.dvb.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.havi.ui.HTextLayoutManager;
import org.havi.ui.HVisible;

public class DVBTextLayoutManager implements HTextLayoutManager {
    
    public static final int HORIZONTAL_START_ALIGN = 1;
    public static final int HORIZONTAL_END_ALIGN = 2;
    public static final int HORIZONTAL_CENTER = 3;
    public static final int VERTICAL_START_ALIGN = 4;
    public static final int VERTICAL_END_ALIGN = 5;
    public static final int VERTICAL_CENTER = 6;
    public static final int LINE_ORIENTATION_HORIZONTAL = 10;
    public static final int LINE_ORIENTATION_VERTICAL = 11;
    public static final int START_CORNER_UPPER_LEFT = 20;
    public static final int START_CORNER_UPPER_RIGHT = 21;
    public static final int START_CORNER_LOWER_LEFT = 22;
    public static final int START_CORNER_LOWER_RIGHT = 23;
    
    private int horzAlign;
    private int vertAlign;
    private int lineOrientation;
    private int startCorner;
    private boolean wrapText;
    /**
     * Extra pixels between rows, added on top of the font's maximum ascent plus descent; render
     * replaces a value of -1 with the font size plus 7.
     */
    private int lineSpacing;
    private int letterSpacing;
    /**
     * Pixel step placed before each tab-separated segment unless alignment is end; the default
     * 0x38 is 56 pixels.
     */
    private int horzTabSpace;
    private Insets insets;

    /**
     * True once a caller has supplied the spacing; until then getLineSpace reports -1.
     */
    private boolean mSetLineSpacing;
    /**
     * Registered listeners with no duplicates; the list also serves as the lock for adding,
     * removing and notifying.
     */
    private ArrayList textOverflowListeners = new ArrayList();

    private static final boolean DEBUG = false;
    
    public DVBTextLayoutManager() {
    	// The size comes from a fresh HVisible's graphics context. If that context or its font is
    	// null the size stays 0, so the line spacing becomes 0 + 7 = 7.
    	int fontPointSize = 0;
    	HVisible v = new HVisible();
    	if(v != null)
    	{
    		Graphics g = v.getGraphics();
    		if(g != null)
    		{
    			Font f = g.getFont();
    			if(f != null)
    			{
    				fontPointSize = f.getSize();
    			}
    		}
    	}

    	mSetLineSpacing = false;
    	
    	// set line spacing to point size of current font plus 7
    	lineSpacing = fontPointSize + 7;
        horzAlign = HORIZONTAL_START_ALIGN;
        vertAlign = VERTICAL_START_ALIGN;
        lineOrientation = LINE_ORIENTATION_HORIZONTAL;
        startCorner = START_CORNER_UPPER_LEFT;
        wrapText = true;
        letterSpacing = 0;
        horzTabSpace = 0x38;
        insets = new Insets(0, 0, 0, 0);
    }
    
    /**
     * Takes every layout setting as given without checks; the insets start at zero and the line
     * spacing counts as supplied by the caller.
     */
    public DVBTextLayoutManager(int horizontalAlign, int verticalAlign, int lineOrientation, int startCorner, boolean wrap, int linespace, int letterSpace, int horizontalTabSpace) {
        this.horzAlign = horizontalAlign;
        this.vertAlign = verticalAlign;
        this.lineOrientation = lineOrientation;
        this.startCorner = startCorner;
        this.wrapText = wrap;
        mSetLineSpacing = true;
        this.lineSpacing = linespace;
        this.letterSpacing = letterSpace;
        this.horzTabSpace = horizontalTabSpace;
        this.insets = new Insets(0, 0, 0, 0);
    }

    /**
     * markedUpString, g and v must be non-null. The insets parameter, not the field set by
     * setInsets, is what positions the text.
     */
    public void render(String markedUpString, Graphics g, HVisible v, Insets insets) {
        if(insets == null)
        {
        	insets = new Insets(0, 0, 0, 0);
        }
        // the alignment below moves the top inset; the caller's insets stay as they are
        insets = (Insets) insets.clone();
        Dimension d = v.getSize();        
        // The inset rectangle; for example, a 200x100 visual with 10-pixel insets on all sides
        // gives (10, 10, 180, 80).
        Rectangle bounds = new Rectangle(insets.left, insets.top, d.width - insets.left - insets.right, d.height - insets.top - insets.bottom);
        
        // use the visual's font and foreground color
        g.setFont(v.getFont());
        g.setColor(v.getForeground());
        
        // restrict drawing to the inset bounds of the visual
        Rectangle startClipRect = g.getClipBounds();
        
        Rectangle insetRect = new Rectangle( bounds );
        
        // When the context has no clip, the inset rectangle alone becomes the clip. Wrapping and
        // horizontal overflow are measured against this clip's width.
        Rectangle clipRect = startClipRect == null ? insetRect : insetRect.intersection( startClipRect);
        g.setClip(clipRect);
        
        // get the FontMetrics of the current context Font
        FontMetrics fm = g.getFontMetrics();
        
        int width = 0;
        int height = 0;
        int numLines = 0;
        
        ArrayList list = new ArrayList();
        // split the string into lines
		StringTokenizer strTokenizer = new StringTokenizer(markedUpString, "\r\n");
		while (strTokenizer.hasMoreTokens()) {
		  list.add(strTokenizer.nextToken());
		}
        
        // following characters will be removed from displayed string:
        // FILE SEPARATOR 0x1C
        // GROUP SEPARATOR 0x1D
        // RECORD SEPARATOR 0x1E
        // UNIT SEPARATOR 0x1F
    
        // this is the height per line
        int lineHeight = fm.getMaxAscent() + fm.getMaxDescent();
        width = 0;
        
        // set linespacing to current font point size plus 7 if it hasn't already been set
        if(lineSpacing == -1)
        {
        	lineSpacing = v.getFont().getSize() + 7;
        }
        
        // the rows that wrapping adds take height too; each line is wrapped once, here
        int wrappedRows = 0;
        // Indexed by input line. An entry stays null when its line fits, contains a tab, or
        // wrapping is off, and the drawing loop reads these same entries again later.
        ArrayList[] wrapped = new ArrayList[list.size()];
        for(int line = 0; wrapText && line < list.size(); ++line)
        {
            String currentLine = removeControlKeyString((String) list.get(line));
            if(currentLine.indexOf("\t") == -1 && fm.stringWidth(currentLine) > clipRect.width)
            {
                wrapped[line] = parseStringForWrapping(currentLine, fm, clipRect.width);
                wrappedRows += wrapped[line].size() - 1;
            }
        }
        // Example: three lines, one of which wraps into two rows, with lineHeight 20 and
        // lineSpacing 10, give (3 + 1) * 30 = 120 pixels, including the spacing after the last
        // row.
        height = (list.size() + wrappedRows) * (lineHeight + lineSpacing);

        int totalHorizontalTabWidth = 0;
        int numHorizontalTab = 0;  // number of tabs found to right align text
        switch(vertAlign)
        {
           case VERTICAL_START_ALIGN:
              // start at top of visible, nothing to do
             break;

           // The top is replaced rather than offset from the original top inset. Example: bounds
           // height 100, block height 120 and max descent 4 give a top of -24, so the first rows
           // start above the visual.
           case VERTICAL_END_ALIGN:
              // need to adjust pointer by amount that lines exceed visible
                 insets.top = bounds.height - height - fm.getMaxDescent();
              break;

           // Example: top inset 0, bounds height 100, block height 120 and spacing 10 give (0 +
           // 100 - 110) / 2 = -5.
           case VERTICAL_CENTER:
              // need to adjust pointer by amount that lines exceed visible, halved (the block
              // without the spacing below its last row)
              insets.top = (insets.top + bounds.height - (height - lineSpacing)) / 2;
              break;

           default:
        	  break;
         }

         // numLines counts the extra rows used by earlier wrapped lines, so each later baseline
         // moves down by that many rows.
         for(int line = 0; line < list.size(); ++line)
         {
            // for each line...
            String currentLine = (String) list.get(line);
            // Measured on the raw line, with tabs and control characters still in it; the result
            // feeds the widest-line tally and the end and center positions.
            int lineWidth = fm.stringWidth(currentLine);
            int currentHorizontalTabWidth = 0;
            // Reset for each line, because the tab totals below belong to this line alone.
            totalHorizontalTabWidth = 0;
            numHorizontalTab = 0;

            // sum up the width taken by tabs, if any exist
            if(currentLine.indexOf("\t") > -1)
            {
            	StringTokenizer tokenizer = new StringTokenizer(currentLine, "\t");
            	// Adds one amount per non-empty segment rather than per tab character, so "a\tb"
            	// adds two amounts and "\t\tx" adds one.
            	while (tokenizer.hasMoreTokens())
            	{
            		String strToken = tokenizer.nextToken();
            		if(horzAlign == HORIZONTAL_END_ALIGN)
            		{
            			currentHorizontalTabWidth =  fm.stringWidth("\t") - fm.charWidth(' ');
            			totalHorizontalTabWidth = totalHorizontalTabWidth + currentHorizontalTabWidth;
            		}
            		else
            		{
            			currentHorizontalTabWidth = horzTabSpace - fm.stringWidth("\t");
            			totalHorizontalTabWidth = totalHorizontalTabWidth + currentHorizontalTabWidth;
            		}
            	}
            }
            
            if(lineWidth > width)
            {
            	width = lineWidth;        	
            }

            
            // set start X
            int x = insets.left;

            // set start Y
            int y = insets.top + (lineHeight * (line + numLines + 1)) + (lineSpacing * (line + numLines));

            // The baseline y computed above: with top 0, lineHeight 20, spacing 10, line index 1
            // and no earlier wrapped rows, y = 20 * 2 + 10 * 1 = 50.
            switch(horzAlign)
            {
               case HORIZONTAL_START_ALIGN:
                  // need to start at leftmost margin
                  // do nothing since x was set to insets.left
                  break;
               case HORIZONTAL_END_ALIGN:
            	  // Measured from the left edge of bounds without adding the left inset; for
            	  // example, bounds width 180 and line width 60 with no tabs give x = 120.
            	  x = bounds.width - lineWidth - totalHorizontalTabWidth;
            	  // Recovers the segment count by dividing the total by the per-segment amount;
            	  // the count is zero when the line has no tabs.
            	  numHorizontalTab = totalHorizontalTabWidth == 0 ? 0 : totalHorizontalTabWidth / (fm.stringWidth("\t") - fm.charWidth(' '));
            	  if(totalHorizontalTabWidth > 0)
            	  {
            		  x = x + (numHorizontalTab * fm.stringWidth("\t"));
            	  }
            	  break;
               case HORIZONTAL_CENTER:
                  // do the calculation here and reassign value to x
            	  x = (insets.left + bounds.width - lineWidth) / 2;
                  break;

               default:
            	  break;
            }
            if(currentLine.indexOf("\t") > -1)
            {
            	// line contains tabs: draw each tab-separated segment at its own x position
            	currentLine = removeControlKeyString(currentLine);
            	// Without a leading tab, start and center alignment first step x back by one tab
            	// step. The loop then adds that step before the first segment, so the first
            	// segment starts at the aligned x.
            	if (!currentLine.startsWith("\t"))
            	{
            		if(horzAlign != HORIZONTAL_END_ALIGN)
            		{
            			x = x - horzTabSpace;
            		}
            	}
            	else
            	{
            		if(horzAlign == HORIZONTAL_END_ALIGN)
            		{
            			// With a leading tab under end alignment, x moves right by two tab widths
            			// minus one space width.
            			x = x + (fm.stringWidth("\t") + (fm.stringWidth("\t") - fm.charWidth(' ')));
            		}
            	}
            	StringTokenizer tokenizer = new StringTokenizer(currentLine, "\t");
            	while (tokenizer.hasMoreTokens())
            	{
            		String strToken = tokenizer.nextToken();
            		if(horzAlign == HORIZONTAL_END_ALIGN)
            		{
            			x = x + fm.charWidth(' ');
            		}
            		else
            		{
            			// Each segment is preceded by one step: horzTabSpace for start and center
            			// alignment, or one space width for end alignment.
            			x = x + horzTabSpace;
            		}

            		// x position has been adjusted; draw substring 
                    g.drawString(strToken, x, y);
                    if(horzAlign == HORIZONTAL_END_ALIGN)
                    {
                    	if(strToken.length() >= 1)
                    	{
                    		x = x + fm.stringWidth(strToken);
                    	}
                    }
                    else
                    {
                    	// Under start or center alignment, a one-character segment does not move
                    	// x, so the next segment's position depends only on the tab step.
                    	if(strToken.length() > 1)
                    	{
                    		x = x + fm.stringWidth(strToken);
                    	}
                    }
            	}
            }
            else
            {
            	currentLine = removeControlKeyString(currentLine);
                if(wrapText)
                {
                	// Same test as the precomputation before vertical alignment, so wrapped[line]
                	// is always filled when this branch runs.
                	if(fm.stringWidth(currentLine) > clipRect.width)
                	{
                    	// Horizontal overflow is reported once, for the whole original line,
                    	// before any of its rows is drawn.
                    	notifyTextOverflow( currentLine, v, true, false );
                		ArrayList wrappedTextList = wrapped[line];
                		numLines += wrappedTextList.size() - 1;
                        boolean verticalTextOverflowNotified = false;
                		for(int j = 0; j < wrappedTextList.size(); j++)
                		{
                			String wrappedLine = (String) wrappedTextList.get(j);
                			g.drawString(wrappedLine, x, y);

                            // Vertical text overflow can only be notified once.
                			if ((y > clipRect.height) && !verticalTextOverflowNotified)
                			{
                               notifyTextOverflow( wrappedLine, v, false, true );
                			   verticalTextOverflowNotified = true;
                			}
                			// Each wrapped row moves the baseline down one row; the next input
                			// line's y already allows for these rows through numLines.
                			y = y + lineHeight + lineSpacing;
                		}
                	} 
                	else
                	{
                        // A line that fits still notifies the listeners, with both overflow flags
                        // false.
                        notifyTextOverflow( currentLine, v, false, false );
                		g.drawString(currentLine, x, y);
                        if (y > clipRect.height)
                           notifyTextOverflow( currentLine, v, false, true );
                	}
                }
                else
                {
                	// With wrapping off, a line that is too wide is drawn whole and cut by the
                	// clip, after a horizontal overflow notice.
                	if(fm.stringWidth(currentLine) > clipRect.width)
                	{
                	    notifyTextOverflow( currentLine, v, true, false );
                	}
                	else
                	{
                		notifyTextOverflow( currentLine, v, false, false );
                    }
                	g.drawString(currentLine, x, y);
                	if (y > clipRect.height)
                		notifyTextOverflow( currentLine, v, false, true );
                }
            }
         }

         // Restores the caller's original clip, even when that clip was null.
         g.setClip(startClipRect);
      }
    /**
     * Splits greedily by character: each row is the longest prefix that fits, found by trimming
     * one character at a time, and words are not kept together. Example with 10-pixel characters
     * and width 25: "abcdef" becomes "ab", "cd", "ef".
     */
    private ArrayList parseStringForWrapping(String inStr, FontMetrics fm, int width)
    {
    	ArrayList list = new ArrayList();
    	String oneLine = inStr;
    	
    	while(fm.stringWidth(inStr) > width)
    	{
    		oneLine = inStr;
    		// a row keeps at least one character, even one wider than the width
    		while(oneLine.length() > 1 && fm.stringWidth(oneLine) > width)
    		{
    			oneLine = oneLine.substring(0, oneLine.length() - 1);
    		}
    		list.add(oneLine);
         	// Each pass removes at least one character, so the loop ends even when a single
         	// character is wider than the width.
         	inStr = inStr.substring(oneLine.length());
    	}
    	// the remaining text fits on one line
    	if(inStr.length() > 0)
    	{
    		list.add(inStr);
    	}
    	return list; 
    }  	
    
		// if FILE SEPARATOR 0x1C is next, remove it
		// if GROUP SEPARATOR 0x1D is next, remove it
		// if RECORD SEPARATOR 0x1E is next, remove it
		// if UNIT SEPARATOR 0x1F is next, remove it
    private String removeControlKeyString(String inStr)
		{
    		// Deletes every occurrence of each of the four separators, not only the first; all
    		// other characters, tabs included, are kept.
    		String displayStr = inStr;
    		
    		while(displayStr.indexOf("\u001C") > -1)
    		{
    			int file_separator_index = displayStr.indexOf("\u001C");
    			String tempStr1 = displayStr.substring(0, file_separator_index);
    			String tempStr2 = displayStr.substring(file_separator_index + 1, displayStr.length());
    			displayStr = tempStr1 + tempStr2;
    		}

    		while(displayStr.indexOf("\u001D") > -1)
    		{
    			int group_separator_index = displayStr.indexOf("\u001D");
    			String tempStr1 = displayStr.substring(0, group_separator_index);
    			String tempStr2 = displayStr.substring(group_separator_index + 1, displayStr.length());
    			displayStr = tempStr1 + tempStr2;
    		}

    		while(displayStr.indexOf("\u001E") > -1)
    		{
    			int record_separator_index = displayStr.indexOf("\u001E");
    			String tempStr1 = displayStr.substring(0, record_separator_index);
    			String tempStr2 = displayStr.substring(record_separator_index + 1, displayStr.length());
    			displayStr = tempStr1 + tempStr2;
    		}

    		while(displayStr.indexOf("\u001F") > -1)
    		{
    			int unit_separator_index = displayStr.indexOf("\u001F");
    			String tempStr1 = displayStr.substring(0, unit_separator_index);
    			String tempStr2 = displayStr.substring(unit_separator_index + 1, displayStr.length());
    			displayStr = tempStr1 + tempStr2;
    		}

    		return displayStr;
    }

	public void setHorizontalAlign(int horizontalAlign) {
        this.horzAlign = horizontalAlign;
    }

    public void setVerticalAlign(int verticalAlign) {
        this.vertAlign = verticalAlign;
    }

    public void setLineOrientation(int lineOrientation) {
        this.lineOrientation = lineOrientation;
    }

    public void setStartCorner(int startCorner) {
        this.startCorner = startCorner;
    }

    public void setTextWrapping(boolean wrap) {
        this.wrapText = wrap;
    }

    /**
     * Marks the spacing as caller-supplied so getLineSpace reports it; a value of -1 makes the
     * next render derive it from the font size instead.
     */
    public void setLineSpace(int lineSpace) {
        mSetLineSpacing = true;
        this.lineSpacing = lineSpace;
    }

    public void setLetterSpace(int letterSpace) {
        this.letterSpacing = letterSpace;
    }

    public void setHorizontalTabSpacing(int horizontalTabSpace) {
        this.horzTabSpace = horizontalTabSpace;
    }

    public int getHorizontalAlign() {
        return horzAlign;
    }

    public int getVerticalAlign() {
        return vertAlign;
    }

    public int getLineOrientation() {
        return lineOrientation;
    }

    public int getStartCorner() {
        return startCorner;
    }

    public boolean getTextWrapping() {
        return wrapText;
    }

    /**
     * Returns -1 until a constructor argument or setLineSpace has supplied a value, even while
     * render is using its default spacing.
     */
    public int getLineSpace() {
        if (mSetLineSpacing)
           return lineSpacing;
        else
           return -1;
    }

    public int getLetterSpace() {
        return letterSpacing;
    }

    public int getHorizontalTabSpacing() {
        return horzTabSpace;
    }

    /**
     * The stored insets are only handed back by getInsets; render positions text using its own
     * insets parameter.
     */
    public void setInsets(Insets insets) {
        this.insets = insets;
    }

    public Insets getInsets() {
        return insets;
    }

    /**
     * Skips a listener that is already registered, compared by equals.
     */
    public void addTextOverflowListener( TextOverflowListener l ){
        synchronized(textOverflowListeners)
        {
           if(!textOverflowListeners.contains(l))
           {
           	    textOverflowListeners.add(l);
           }
        }
    }

    public void removeTextOverflowListener( TextOverflowListener l ){
        synchronized(textOverflowListeners)
        {
           if(textOverflowListeners.contains(l))
           {
                textOverflowListeners.remove(l);
           }
        }
    }

    /**
     * Holds the list lock while every listener runs, so add and remove calls from other threads
     * wait until notification finishes.
     */
    private void notifyTextOverflow( String markedUpString,
		                             HVisible v, boolean overflowedHorizontally, boolean overflowedVertically)
    {
        synchronized(textOverflowListeners)
        {
        	Iterator i;
        	for(i = textOverflowListeners.iterator(); i.hasNext();)
        	{
        		TextOverflowListener listener
        		   = (TextOverflowListener) i.next();
        		
        		listener.notifyTextOverflow(markedUpString,
        				                    v,
        				                    overflowedHorizontally,
        				                    overflowedVertically);
        	}
        }
    }
}
