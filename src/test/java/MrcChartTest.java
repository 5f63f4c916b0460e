import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * The chart of the applet MrcGraph, painted off screen.
 */
class MrcChartTest {

    @Test
    void aPieOfAllZeroValuesPaints() {
        // a chart of three columns with no values yet, switched to pie as its menu's "View Pie" does
        MrcChart chart = new MrcChart(0, 3, 1, 0, 400);
        chart.style = 2;
        chart.setSize(400, 300);
        Graphics g = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics();
        chart.paint(g); // the first paint only counts
        assertDoesNotThrow(() -> chart.paint(g));
    }

    @Test
    void aTextPatternGetsTheDecimalsItAsksFor() {
        assertEquals("1,234.50", new MrcNumericFormat().format("1234.5", "#,##0.00 EUR", 2));
    }
}
