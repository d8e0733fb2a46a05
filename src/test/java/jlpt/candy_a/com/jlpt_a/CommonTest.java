/*
 * Checks how Common.getTextLineCount wraps text on a 100-pixel-wide screen at a 50-pixel size and
 * how it counts line breaks.
 */
package jlpt.candy_a.com.jlpt_a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonTest {
    @Test
    public void lineCountWrapsAtTheScreenWidthAndKeepsLineBreaks() {
        Common.device_width = 100;
        assertEquals(1, Common.getTextLineCount("", 50));
        assertEquals(1, Common.getTextLineCount("ああ", 50));
        // Three full-width characters take 150 pixels, which is 1.5 screen widths, so the count
        // rounds up to 2 lines.
        assertEquals(2, Common.getTextLineCount("あああ", 50));
        assertEquals(1, Common.getTextLineCount("abcd", 50));
        assertEquals(2, Common.getTextLineCount("abcde", 50));
        assertEquals(3, Common.getTextLineCount("あ\n\nあ", 50));
        assertEquals(3, Common.getTextLineCount("あああ\nあ", 50));
    }
}
