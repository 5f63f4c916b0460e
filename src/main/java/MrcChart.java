/*
 * Lays out and paints a chart on an AWT canvas from one array of doubles. The style field chooses
 * bars (0), lines (1), a pie (2), a colour legend (3) or a list of descriptions and values (4).
 * The constructors store data and options, and setAllAttributes derives flags, descriptions and
 * the popup menu. init() then recomputes counts, colours, fonts, scale and canvas size, and ends
 * in getLeft(), which turns values into pixel heights in chartValues. paint() only reads these
 * derived fields, so init() must run after any change to data or options. A MrcGraph supplies
 * number patterns, colours and a linked legend.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.util.StringTokenizer;

/**
 *
 * <p>Description: MrcChart is used to generate bar chart and line chart</p>
 *
 */

public class MrcChart extends Canvas implements MouseListener {
    /**
     * VERTICAL and SOLID share the value 0; SOLID is compared against style as the bar-chart mode.
     */
    final static int VERTICAL = 0;
    final static int SOLID = 0;

    /**
     * Selects what paint draws and how init sizes the canvas: 0 bars, 1 lines, 2 pie, 3 legend, 4
     * data list.
     */
    int style = SOLID;
    /**
     * Number of data series. setDefaultCL forces it back to 1 when it is 0 or does not divide
     * columns evenly.
     */
    int sets = 1;
    /**
     * Derived in setDefaultCL as columns / sets, the number of x positions that each series
     * occupies.
     */
    int items; // items of each set
    boolean drawHorizontalLine;
    boolean drawVerticalLine;
    Color gridLineColor = Color.black;
    boolean isLine; // show line
    boolean isBar; // show bar
    boolean isPie;
    boolean show3D = true;
    boolean showValue = true;
    boolean showPercent = false;
    boolean showStacked = false;
    /**
     * The stacked mode that was asked for; showStacked is the mode actually in effect and is
     * recomputed by getMaxValueWidth on every init.
     */
    boolean showStacked1 = false;
    int lineWidth = 1;
    int width = 400;
    int height = 160;
    int scrollpaneWidth;
    /**
     * Starts at 120. setChartHeight keeps height equal to chartHeight + 40, and getLeft may
     * recompute it for 3D bars.
     */
    int chartHeight = height - 40;
    int chartWidth;
    int orientation = VERTICAL;

    /**
     * Total count of values across all sets, so for 3 sets of 4 points it is 12; values[0..3] is
     * the first set.
     */
    int columns; // to specify dimension for the bar chart
    double[] values; 	// these data are manipulated by paint method
    String[] descriptions;
    /**
     * Rebuilt by getLeft as pixel heights for bars and lines; drawPie overwrites it with slice
     * angles in degrees.
     */
    int[] chartValues;
    Object[] colors; // to specifiy the colors of each bar
    Object[] labels;
    /**
     * Data units per pixel, so a value becomes a bar height as value / scaleFactor; for example, a
     * scale of 250 over 125 pixels gives 2.0.
     */
    double scaleFactor = 1.0; // scaleFactor larger than 1 means scale_down

    /**
     * X coordinate of the vertical axis. getLeft computes it from the margins, the left label and
     * the widest scale label.
     */
    int left;
    int top;
    int bottom;
    /**
     * barWidth, barSpacing, setsWidth and setsSpacing are all set together in init and define the
     * horizontal slot of each bar or group.
     */
    int barWidth;
    int setsWidth;
    int barSpacing;
    int setsSpacing;
    int minBarWidth = 12; // minimum barWidth
    int topMargin = 20;
    int leftMargin = 20;
    int rightMargin = 20;
    int bottomMargin = 20;

    public boolean hasTitle;
    public boolean hasBottomLabel;
    public boolean hasLeftLabel;
    Font chartFont = new Font("Courier", Font.PLAIN, 12);
    FontMetrics chartFontMetrics;

    Color titleColor = new Color(0, 0, 0);
    Color bottomLabelColor = new Color(0, 0, 0);
    Color xLabelColor = new Color(0, 0, 0);
    Color leftLabelColor = new Color(0, 0, 0);

    String title = "Mrc Chart ";
    Font titleFont = new Font("Courier", Font.BOLD, 12);
    FontMetrics titleFontMetrics;
    int titleHeight;

    Font legendFont = new Font("Courier", Font.PLAIN, 11);
    Font xlegendFont = new Font("Courier", Font.PLAIN, 11);
    FontMetrics legendFontMetrics;
    FontMetrics xlegendFontMetrics;
    Color chartFground = Color.black;
    Color chartBground = Color.white;

    String bottomLabel;
    String leftLabel;
    int bottomLabelHeight;
    int leftLabelWidth;
    /**
     * Set by setXLabel: 1 makes paint use the descriptions as x-axis labels, and 2 blanks every
     * label.
     */
    int x_axis_Legend;

    Font bottomLabelFont = new Font("Courier", Font.BOLD, 12);
    Font leftLabelFont = new Font("Courier", Font.BOLD, 12);
    FontMetrics bottomFontMetrics;
    FontMetrics leftFontMetrics;
    boolean isFirst;

    int pieHeight;
    int pieWidth;

    /**
     * Palette cycled by setDefaultCL when colours are first assigned; setBaseColors replaces it
     * with colours parsed from a string.
     */
    Object[] baseColors = new Color[]{
        new Color(64, 128, 128), new Color(255, 0, 0),
        new Color(0, 0, 128), new Color(128, 0, 128),
        new Color(255, 128, 0), new Color(0, 255, 0),
        new Color(255, 255, 0), new Color(0, 255, 255),
        new Color(10, 200, 40), new Color(0, 0, 255),
        new Color(128, 0, 64), new Color(255, 0, 255),
        new Color(155, 155, 20), new Color(255, 200, 150),
        new Color(100, 160, 160), new Color(100, 20, 200),
        new Color(200, 155, 0)};

    // 0: for Bars; 1: for line; 2: for pie
    int forWhat;
    /**
     * Owner of shared settings (patterns, colour string, legend, style). Several paths dereference
     * it without a null check: legend style in setAllAttributes and init, and mouseClicked.
     */
    MrcGraph applet;
    private MrcPopMenu _popupmenu; //the popupMenu of MrcChart
    private String valuePattern = "#,###.#####";
    private String yScalePattern = "#,##0.#####";
    ScrollPane scrollpane;
    /**
     * Ensures setChartHeight forwards the height to the popup menu only on its first call.
     */
    private boolean passToPopMenu;
    /**
     * values1/descriptions1/columns1 hold the data as given; values2/descriptions2/columns2 hold
     * the pie version after small slices are merged into "Others". Both are filled by setPieOption
     * and picked by init.
     */
    double[] values1;
    double[] values2;
    String[] descriptions1; // to save orginal data
    String[] descriptions2; // to save orginal data
    int columns1;
    int columns2;
    
    /**
     * <p>
     * When right mouse button is clicked, PopupMenu will be shown. When
     * left mouse button is clicked, MrcChart will be re-initialized and
     * the scroll panes revalidated.
     * @param event the MouseEvent object
     */
    public void mouseClicked(MouseEvent event) {
        // A right click arrives with the META modifier bit set in AWT, so this branch shows the
        // popup menu at the click position.
        if ((event.getModifiers() & event.META_MASK) != 0) {
            _popupmenu.show(applet, event.getX(), event.getY());
        }

        // A left click re-runs the whole layout and validates the scroll pane. The linked legend
        // canvas is refreshed too, so both reflect any change made through the menu or the dialog.
        if ((event.getModifiers() & event.BUTTON1_MASK) != 0) {
            init();
            scrollpane.validate();
            if (applet.legend != null) {
                applet.legend.init();
                applet.legendScrollpane.validate();
            }
        }
    }

    /**
     * mousePressed method.
     * @param event the MouseEvent object
     */
    public void mousePressed(MouseEvent event) {}

    /**
     * mouseReleased method.
     * @param event the MouseEvent object
     */
    public void mouseReleased(MouseEvent event) {}

    /**
     * mouseEntered method.
     * @param event the MouseEvent object
     */
    public void mouseEntered(MouseEvent event) {}

    /**
     * mouseExited method.
     * @param event the MouseEvent object
     */
    public void mouseExited(MouseEvent event) {}

    /**
     * The constructor that every other constructor delegates to. When values is null, a
     * zero-filled array of length columns is used, so later loops over columns always have data to
     * read.
     */
    public MrcChart(String title, int orientation, int columns, double[] values,
                    int sets, int style, int forWhat,
                    boolean show3D, boolean showStacked1,
                    int scrollpaneWidth, MrcGraph applet, ScrollPane scrollpane) {
        if (title != null) {
            this.title = title;
        }

        this.orientation = orientation;

        if (values == null) {
            values = new double[columns];
            for (int i = 0; i < columns; i++) {
                values[i] = 0;
            }
        }

        // The chained assignment starts both the requested and the effective stacked flag at the
        // same value; getMaxValueWidth may clear showStacked later.
        this.showStacked1 = showStacked = showStacked1;
        this.sets = sets;
        this.values = values;
        this.style = style;
        this.forWhat = forWhat;
        this.show3D = show3D;
        this.scrollpaneWidth = scrollpaneWidth;
        this.scrollpane = scrollpane;
        this.columns = columns;
        this.applet = applet;
        // Runs the full attribute setup, popup menu included. setAllAttributes ends in init(), so
        // the canvas is sized by the time construction returns.
        setAllAttributes(true);
    }

    public MrcChart() {
        // Passes orientation 10, which the switch in init handles through its default branch
        // exactly as VERTICAL. It also passes zero columns and no applet, so no popup or mouse
        // listener is attached.
        this("Mrc Chart", 10, 0, null, 1, 0, 0, true, false, 400, null, null);
    }

    public MrcChart(int style, int columns, int sets, int forWhat,
                    int scrollpaneWidth, MrcGraph applet) {
        this("Mrc Chart", VERTICAL, columns, null, sets, style, forWhat, true, false,
             scrollpaneWidth, applet, null);
    }

    public MrcChart(int style, int columns, int sets, int forWhat,
                    boolean show3D, boolean showStacked1,
                    int scrollpaneWidth, MrcGraph applet,
                    ScrollPane scrollpane) {
        this("Mrc Chart", VERTICAL, columns, null, sets, style, forWhat,
             show3D, showStacked1,
             scrollpaneWidth, applet, scrollpane);
    }

    public MrcChart(int style, int columns, int sets, int forWhat,
                    boolean show3D, boolean showStacked1,
                    int scrollpaneWidth, MrcGraph applet) {
        this("Mrc Chart", VERTICAL, columns, null, sets, style, forWhat,
             show3D, showStacked1,
             scrollpaneWidth, applet, null);

    }

    public MrcChart(int style, int columns, int sets, int forWhat,
                    int scrollpaneWidth) {
        this("Mrc Chart", VERTICAL, columns, null, sets, style, forWhat,
             true, false,
             scrollpaneWidth, null, null);
    }

    public MrcChart(String title, int orientation, int columns, double[] values,
                    int sets, boolean show3D, boolean showStacked1) {
        this(title, orientation, columns, values, sets, SOLID, 0, show3D,
             showStacked1, 400, null,
             null);
    }

    /**
     * Derives the chart-type flags from forWhat, creates default descriptions, attaches the popup
     * menu, copies patterns and colours from the applet, then calls init(). Each flag is only ever
     * set to true here, never cleared.
     */
    void setAllAttributes(boolean withPopupMenu) {
        isFirst = true;

        if (forWhat == 0) {
            isBar = true;
        } else if (forWhat == 1) {
            isLine = true;
        } else if (forWhat == 2) {
            isPie = true;
        }

        // For several series outside pie mode, one description per set ("Set 1", "Set 2"...) is
        // made, and columns is overwritten with the set count. For sets = 3 this gives columns 3
        // until setValues supplies the real array.
        if (sets != 1 && !isPie) {
            descriptions = new String[sets];
            for (int i = 0; i < descriptions.length; i++) {
                descriptions[i] = new String("Set " + (i + 1));
            }
            columns = descriptions.length;
        } else {
            descriptions = new String[columns];
            for (int i = 0; i < descriptions.length; i++) {
                descriptions[i] = new String("Legend " + (i + 1));
            }
        }

        // A legend canvas takes its width from the applet and gets no popup menu or mouse
        // listener, so applet must be non-null for style 3.
        if (style == 3) {
            width = applet.legendWidth;
        }

        else if (withPopupMenu && applet != null) {
            // Menu item positions matter: init enables and disables them by index, with 2 View
            // Bar, 3 View Line and 4 View Pie.
            _popupmenu = new MrcPopMenu(scrollpane, this, applet.legend, chartHeight,
                                        new String[]{"Show 3D", "Show 2D",
                                        "View Bar", "View Line"
                                        , "View Pie",
                                        "View Data",
                                        "Properties"});
            add(_popupmenu);
            // The mouse listener is registered only together with the popup menu, so mouseClicked
            // always finds _popupmenu set.
            this.addMouseListener(this);
        }

        if (applet != null) {
            valuePattern = applet.valuePattern;
            this.yScalePattern = applet.yScalePattern;
            // A single-series chart colours each column, so it takes its palette from the applet's
            // colour string before init builds the colours.
            if (sets == 1) {
                setBaseColors(applet.getBaseColorString(), applet);
            }
        }

        init();
    }

    synchronized void init() {
        // Pie mode, or a legend whose applet shows a pie, uses the grouped copies; every other
        // mode uses the ungrouped copies. Before setPieOption runs, the counts are 0 and the
        // arrays null, so the current fields are kept. Afterwards, these copies replace whatever
        // values, descriptions and columns hold.
        if (style == 2 || (style == 3 && applet.getStyle() == 2)) {
            columns = columns2 == 0 ? columns : columns2;
            values = values2 == null ? values : values2;
            descriptions = descriptions2 == null ? descriptions : descriptions2;
        } else {
            columns = columns1 == 0 ? columns : columns1;
            values = values1 == null ? values : values1;
            descriptions = descriptions1 == null ? descriptions : descriptions1;
        }

        // Must run before the layout below because it fixes items and sets, which every width
        // formula divides by or multiplies with.
        setDefaultCL();

        if (_popupmenu != null) {
            // Re-enable View Bar, View Line and View Pie first, then disable per mode, so the menu
            // always matches the current data shape.
            for (int i = 2; i < 5; i++) {
                _popupmenu.setItemEnabled(i, true);
            }

            // A stacked multi-series bar chart disables both View Bar and View Pie. Any other
            // multi-series chart disables only View Pie.
            if (style == 0 && sets > 1 && showStacked) {
                _popupmenu.setItemEnabled(2, false);
                _popupmenu.setItemEnabled(4, false);
            } else if (sets > 1) {
                _popupmenu.setItemEnabled(4, false);
            }
        }

        // Metrics are fetched again on each init, so fonts changed through setFont or setTitle
        // take effect on the next layout.
        chartFontMetrics = getFontMetrics(chartFont);

        titleFontMetrics = getFontMetrics(titleFont);
        bottomFontMetrics = getFontMetrics(bottomLabelFont);
        leftFontMetrics = getFontMetrics(leftLabelFont);
        xlegendFontMetrics = getFontMetrics(xlegendFont);

        // Fills min, max, maxValueWidth, stackedItems and showStacked, which the bar width
        // formulas below depend on.
        getMaxValueWidth();

        if (style == SOLID || style == 1) { // bar or line chart drawing
            switch (orientation) {
            case VERTICAL:
            default:
                // Starts from the visible scroll pane width less 60 and only grows below. With
                // scrollpaneWidth 460, width is 400.
                width = scrollpaneWidth - 60;

                if (style == SOLID) {
                    if (showStacked) {
                        // Splits the free width into one slot per stack plus one spare. For
                        // example, width 400, no left label and maxValueWidth 40 leave 260 pixels;
                        // with 12 unstacked bars (items * sets) that gives 260 / 13 + 1 = 21.
                        barWidth = (width - rightMargin * 2 - leftLabelWidth -
                                    maxValueWidth - 60) /
                                   (stackedItems + 1) +
                                   1;
                    } else {
                        barWidth = (width - rightMargin * 2 - leftLabelWidth -
                                    maxValueWidth - 60) /
                                   (items * sets + 1) +
                                   1;
                    }
                } else {
                    barWidth = (width - rightMargin * 2 - leftLabelWidth -
                                maxValueWidth - 60) / (items + 1) + 1;
                }

                // The minimum applies before spacing is taken out, so 12 becomes 8 wide plus 4 of
                // spacing.
                if (barWidth < minBarWidth) {
                    barWidth = minBarWidth;
                }
                // A third of the slot, rounded, becomes the gap, so a 21-pixel slot gives spacing
                // 7 and bar width 14.
                barSpacing = (int) (barWidth / 3.0 + 0.5);
                barWidth -= barSpacing;

                if (style == SOLID) {
                    // A single series places one bar per column. The canvas widens when the bars
                    // need more room than the visible area, which lets the scroll pane scroll; for
                    // example, 30 columns of 8 + 4 pixels give 472 against 400.
                    if (sets == 1) {
                        setsSpacing = 0;
                        setsWidth = barWidth;
                        width = Math.max(
                                (columns + 1) * (barWidth + barSpacing) +
                                leftMargin * 2 + leftLabelWidth + maxValueWidth +
                                20, width);
                        // one bar for each time point
                    } else if (showStacked) {
                        // Stacked bars use one slot per stack, so the width depends on
                        // stackedItems instead of columns.
                        setsSpacing = barSpacing;
                        setsWidth = barWidth;
                        width = Math.max(
                                (stackedItems + 1) * (barWidth + barSpacing) +
                                leftMargin * 2 + leftLabelWidth + maxValueWidth +
                                20, width);
                    } else {
                        // Grouped series: the bars in a group touch (barSpacing 0), one bar width
                        // separates groups, and each group is sets bars wide. With width 14 and 3
                        // sets, a group is 42 wide with a 14 gap.
                        barSpacing = 0;
                        setsSpacing = barWidth;
                        setsWidth = barWidth * sets;
                        width = Math.max(
                                (items + 1) * (setsWidth + setsSpacing) +
                                leftMargin * 2 + leftLabelWidth + maxValueWidth +
                                20, width);
                        // sets number of barWidth for each time point
                    }
                } else if (style == 1) {
                    // Line charts put one point per item at each slot boundary, so items slots
                    // suffice without the extra spare slot.
                    width = Math.max(
                            (items) * (barWidth + barSpacing) +
                            leftMargin * 2 + leftLabelWidth + maxValueWidth +
                            20, width);
                    setsWidth = barWidth;
                    setsSpacing = barSpacing;
                }

                // Canvas height adds the title and bottom label space on top of the chart height
                // plus its 40-pixel margin.
                this.setSize(new Dimension(width,
                                           height + titleHeight +
                                           bottomLabelHeight));
            }
        } else if (style == 2) {
            // Pie layout reads the scroll pane size, so scrollpane must be set for style 2.
            width = scrollpane.getSize().width;
            chartWidth = width - leftMargin - rightMargin - leftLabelWidth - 60;

            // 3D pies leave 30 pixels for the side wall and start 1.5 times as wide as high, but
            // both dimensions are then made equal. For example, chart height 120 and width 300
            // give a 90 by 90 box.
            pieHeight = chartHeight;
            if (show3D) {
                if (chartWidth > chartHeight) {
                    pieHeight = chartHeight - 20 - 10;
                    pieWidth = pieHeight * 3 / 2;
                    if (pieWidth > chartWidth - 30) {
                        pieWidth = pieHeight;
                    }
                } else {
                    pieWidth = pieHeight = chartWidth - 30;
                }

                pieHeight = pieWidth = Math.min(pieWidth, pieHeight);
            } else {
                // Flat pies use the smaller of the chart height and chart width, less 30, for both
                // sides.
                if (chartWidth > chartHeight) {
                    pieHeight = chartHeight - 30;
                } else {
                    pieHeight = chartWidth - 30;
                }
                pieWidth = pieHeight;
            }

            // The canvas is at least wide enough for the pie plus its margins and label; the fixed
            // 30 is then subtracted from either choice.
            width = Math.max(
                    pieWidth + (leftMargin + rightMargin) + leftLabelWidth + 60,
                    width) - 30;

            // 80 pixels below and above the pie hold the value pointers and their text.
            this.setSize(new Dimension(width,
                                       pieHeight + 80 + titleHeight + bottomLabelHeight));
        }

        else if (style == 3) { //legend
            // A legend row per column, or per set when there are several series, matching
            // drawLegend's row count.
            legendFontMetrics = getFontMetrics(legendFont);
            int num = columns;
            if (sets != 1) {
                num = sets;
            }
            int w = width - 10;
            int tempWidth = 0;
            // calculate the maxDescription length
            String tempStr;
            for (int i = 0; i < num; i++) {
                if (descriptions[i] != null) {
                    tempStr = descriptions[i].trim();
                    if (tempStr.length() != 0) {
                        // Row width is two 5-pixel gaps, the 10-pixel swatch, 20 more pixels and
                        // the text. tempWidth keeps its last value when a description is blank.
                        tempWidth = 5 + 5 + 10 + 20 +
                            legendFontMetrics.stringWidth(tempStr);
                    }
                }
                if (tempWidth > w) {
                    w = tempWidth;
                }
            }

            // Rows are font size + 2 pixels apart, so 5 entries at size 11 need 5 * 13 + 5 = 70
            // pixels.
            this.setSize(new Dimension(w - 5, num * (legendFont.getSize() + 2) + 5));
        }

        else if (style == 4) { //data
            // The list is tall enough for every row, at font size + 3 each plus 20, or fills the
            // scroll pane, whichever is larger. It returns early because it needs no axis or
            // scale.
            int height = Math.max(columns * (legendFont.getSize() + 3) + 20,
                                  scrollpane.getSize().height - 10);

            this.setSize(new Dimension(scrollpaneWidth - 60, height));

            return;
        }

        // Even for pie and legend styles this sets top and bottom. left only changes for bar and
        // line charts, where getLeft also rebuilds chartValues and the scale labels.
        left = getLeft();
    }

    /**
     * Derives items, and sets when needed, then builds the colour and label arrays that paint
     * indexes by column or by set.
     */
    void setDefaultCL() {
        // the following part is for color! and Bar Labels
        if (sets == 0) {
            // Guards the division below; a set count of 0 is treated as one series.
            sets = 1;
        }
        // Columns must split evenly into sets, for example 12 and 3 give items 4. Otherwise the
        // data is drawn as one series, for example 7 and 3 give items 7 and sets 1.
        if (columns % sets == 0) {
            items = columns / sets;
        } else {
            items = columns;
            sets = 1;
        }

        // Several series outside pie mode get one colour per set. The palette index wraps to -1
        // and the loop increment makes it 0, so with 17 palette colours set 18 reuses the first.
        if (sets != 1 && !isPie && style != 2) {
            // Colours are built only while the array is null, so an array from setColors or an
            // earlier init is kept as it is.
            if (colors == null) {
                colors = new Color[sets];
                for (int i = 0, index = 0; i < sets; i++, index++) {
                    colors[i] = (Color) baseColors[index];
                    if (index == baseColors.length - 1) {
                        index = -1;
                    }
                }
            }

            // Bars and lines label each x position "1".."items"; a legend labels each set.
            if (style == SOLID || style == 1) {
                labels = new String[items];
                for (int i = 0; i < items; i++) {
                    labels[i] = (new StringBuffer()).append("").append(i +
                            1).toString();
                }
            } else if (style == 3) {
                labels = new String[sets];
                for (int i = 0; i < sets; i++) {
                    labels[i] = (new StringBuffer()).append("").append(i +
                            1).toString();
                }
            }
        } else {
            // Single series or pie: one colour and one numeric label per column, with the same
            // palette wrap-around as above.
            if (colors == null) {
                colors = new Color[columns];
                for (int i = 0, index = 0; i < columns; i++, index++) {
                    colors[i] = (Color) baseColors[index];
                    if (index == baseColors.length - 1) {
                        index = -1;
                    }
                }
            }

            labels = new String[columns];
            for (int i = 0; i < columns; i++) {
                labels[i] = (new StringBuffer()).append("").append(i + 1).
                            toString();
            }
        }
    }

    /**
     * Sets the top position of chart area.
     *
     * @param top int
     */
    public void setTop(int top) {
        // The given position is shifted down past the title so chart content never overlaps it.
        this.top = top + titleHeight; // consider the titleHeight
    }

    /**
     * Sets the grid line parameters for the chart area.
     *
     * @param h boolean
     * @param v boolean
     * @param gridLineColor Color
     */
    public void setLine(boolean h, boolean v, Color gridLineColor) {
        // These flags decide in drawGridLine which lines are drawn; when only one is on, the
        // border on the other side is drawn instead.
        drawHorizontalLine = h;
        drawVerticalLine = v;
        if (gridLineColor != null) {
            this.gridLineColor = gridLineColor;
        }
    }

    /**
     * Sets the width of line curve.
     *
     * @param lineWidth int
     */
    public void setCurveWidth(int lineWidth) {
        // Values below 2 are ignored and the current width is kept. paint only switches to the
        // filled thick-line drawing when lineWidth is above 1.
        if (lineWidth > 1) {
            this.lineWidth = lineWidth;
        }
    }

    /**
     * Sets the important parameters for chart title.
     *
     * @param title String
     * @param titleColor Color
     * @param titleFontName String
     * @param titleFontStyle int
     * @param titleFontSize int
     */
    public void setTitle(String title, Color titleColor, String titleFontName,
                         int titleFontStyle, int titleFontSize) {
        // With no title, hasTitle stays false, yet titleHeight still reserves twice the current
        // font size, so the layout keeps the same vertical space.
        if (title == null) {
            hasTitle = false;
            this.title = "";
            titleHeight = 2 * titleFont.getSize();
            return;
        } else {
            this.title = title.trim();
        }
        if (titleColor != null) {
            this.titleColor = titleColor;
        }
        if (titleFontName == null) {
            titleFontName = titleFont.getName();
        }

        hasTitle = true;

        // Counter 0 makes setFont rebuild titleFont; the height is read only after that so it uses
        // the new size, for example 14 gives 28.
        setFont(titleFontName, titleFontStyle, titleFontSize, 0);
        titleHeight = 2 * titleFont.getSize();
    }

    /**
     * Sets the important parameters for the bottom label--the message printed
     * in the bottom of the chart area.
     *
     * @param bottomLabel String
     * @param bottomLabelColor Color
     * @param bottomLabelFontName String
     * @param bottomLabelFontStyle int
     * @param bottomLabelFontSize int
     */
    public void setBottomLabel(String bottomLabel, Color bottomLabelColor,
                               String bottomLabelFontName,
                               int bottomLabelFontStyle,
                               int bottomLabelFontSize) {
        // A null label removes it completely and releases its height from the canvas size computed
        // in init.
        if (bottomLabel == null) {
            hasBottomLabel = false;
            this.bottomLabel = null;
            bottomLabelHeight = 0;
            return;
        } else {
            this.bottomLabel = bottomLabel.trim();
        }

        if (bottomLabelColor != null) {
            this.bottomLabelColor = bottomLabelColor;
        }
        if (bottomLabelFontName == null) {
            bottomLabelFontName = bottomLabelFont.getName();
        }

        hasBottomLabel = true;

        // Counter 1 rebuilds bottomLabelFont; its doubled size becomes the space added below the
        // chart.
        setFont(bottomLabelFontName, bottomLabelFontStyle, bottomLabelFontSize, 1);
        bottomLabelHeight = 2 * bottomLabelFont.getSize();
    }

    /**
     * Sets the important parameters for xlabel--the labels printed under
     * the x axis of the chart area.
     *
     * @param type int
     * @param xLabelColor Color
     * @param xLabelFontName String
     * @param xLabelFontStyle int
     * @param xLabelFontSize int
     */
    public void setXLabel(int type, Color xLabelColor, String xLabelFontName,
                          int xLabelFontStyle, int xLabelFontSize) {
        if (xLabelColor != null) {
            this.xLabelColor = xLabelColor;
        }

        // Only 1 (use descriptions) and 2 (blank labels) change what paint draws; other values
        // leave the numeric labels.
        x_axis_Legend = type;

        // Counter 4 rebuilds the x-axis label font, taking any missing part from chartFont instead
        // of the old label font.
        setFont(xLabelFontName, xLabelFontStyle, xLabelFontSize, 4);
    }

    /**
     * Sets the important parameters for ylabel--the message printed in the
     * left of the chart area.
     *
     * @param leftLabel String
     * @param leftLabelColor Color
     * @param leftLabelFontName String
     * @param leftLabelFontStyle int
     * @param leftLabelFontSize int
     */
    public void setLeftLabel(String leftLabel, Color leftLabelColor,
                             String leftLabelFontName,
                             int leftLabelFontStyle, int leftLabelFontSize) {
        // A null label frees its width so init and getLeft move the axis back to the left.
        if (leftLabel == null) {
            hasLeftLabel = false;
            this.leftLabel = null;
            leftLabelWidth = 0;
            return;
        } else {
            this.leftLabel = leftLabel.trim();
        }

        if (leftLabelColor != null) {
            this.leftLabelColor = leftLabelColor;
        }
        if (leftLabelFontName == null) {
            leftLabelFontName = leftLabelFont.getName();
        }

        hasLeftLabel = true;

        setFont(leftLabelFontName, leftLabelFontStyle, leftLabelFontSize, 2);
        // The label is drawn one character per row, so it needs only one character width plus a
        // gap; size 12 gives 22.
        leftLabelWidth = 10 + leftLabelFont.getSize();
    }

    /**
     * specify the line label
     *
     * @param value int
     * @return String
     */
    public String getLineLabel(int value) {
        String ret = "";
        // Maps 0 to "A", 1 to "B" and so on by character arithmetic; past 25 it continues into the
        // characters after 'Z'.
        ret = (new StringBuffer()).append("").append((char) ('A' + value)).
              toString();

        return ret;
    }

    /**
     * Sets the font.
     *
     * @param fontName String
     * @param fontStyle int
     * @param fontSize int
     * @param counter int
     */
    public void setFont(String fontName, int fontStyle, int fontSize, int counter) {
        // null for the name and -1 for style or size mean "keep the current part"; when all three
        // are missing nothing changes.
        if (fontName == null && fontStyle == -1 && fontSize == -1) {
            return;
        }

        if (fontName != null) {
            fontName = fontName.trim();
        }

        // counter chooses the font: 0 title, 1 bottom label, 2 left label, 3 chart text, 4 x-axis
        // labels. Any other value changes nothing.
        switch (counter) {
        case 0: //titleFont
            if (fontName == null) {
                fontName = titleFont.getName();
            }
            if (fontStyle == -1) {
                fontStyle = titleFont.getStyle();
            }
            if (fontSize == -1) {
                fontSize = titleFont.getSize();
            }
            titleFont = new Font(fontName
								, fontStyle, fontSize);
            break;
        case 1: //bottomLabelFont
            if (fontName == null) {
                fontName = bottomLabelFont.getName();
            }
            if (fontStyle == -1) {
                fontStyle = bottomLabelFont.getStyle();
            }
            if (fontSize == -1) {
                fontSize = bottomLabelFont.getSize();
            }
            bottomLabelFont = new Font(fontName
											 , fontStyle, fontSize);
            break;
        case 2: //leftLabelFont
            if (fontName == null) {
                fontName = leftLabelFont.getName();
            }
            if (fontStyle == -1) {
                fontStyle = leftLabelFont.getStyle();
            }
            if (fontSize == -1) {
                fontSize = leftLabelFont.getSize();
            }
            leftLabelFont = new Font(fontName
											, fontStyle, fontSize);
            break;

        case 3: //chartFont
            if (fontName == null) {
                fontName = chartFont.getName();
            }
            if (fontStyle == -1) {
                fontStyle = chartFont.getStyle();
            }
            if (fontSize == -1) {
                fontSize = chartFont.getSize();
            }
            chartFont = new Font(fontName
										, fontStyle, fontSize);
            break;
            // Defaults for the x-axis label font come from chartFont, so a partial change also
            // resets the other parts to the chart text font.
            case 4: //xlegendFont, defaults taken from chartFont
	        if (fontName == null) {
	            fontName = chartFont.getName();
	        }
	        if (fontStyle == -1) {
	            fontStyle = chartFont.getStyle();
	        }
	        if (fontSize == -1) {
	            fontSize = chartFont.getSize();
	        }
	        xlegendFont = new Font(fontName.trim()
										, fontStyle, fontSize);
		            break;
        }
    }

    /**
     * Sets the legend font.
     *
     * @param fontName String
     * @param fontStyle int
     * @param fontSize int
     */
    public void setLegendFont(String fontName, int fontStyle, int fontSize) {
        // No defaults are applied here, so fontName must be non-null because it is trimmed, and
        // style and size are used as given.
        legendFont = new Font(fontName.trim()
									, fontStyle, fontSize);
    }

    /**
     * Sets the char height of the chart area(not include the legend part)
     *
     * @param chartHeight int
     */
    public void setChartHeight(int chartHeight) {
        // Keeping height 40 pixels above chartHeight preserves the space that init and getLeft
        // reserve around the plot.
        this.chartHeight = chartHeight;
        this.height = chartHeight + 40;

        // the height is passed to the popup menu only once
        if (_popupmenu != null && !passToPopMenu) {
            // The popup menu gets only the first height passed in; passToPopMenu blocks later
            // updates.
            _popupmenu.setChartHeight(chartHeight);
            passToPopMenu = true;
        }
    }

    /**
     * Sets the char width of the chart area.
     *
     * @param width
     */
    public void setChartWidth(int width) {
        // init recomputes width for bar, line and pie charts from the scroll pane, so a value set
        // here matters mostly for the legend, where it is the minimum row width.
        this.width = width;
    }

    /**
     * Sets the title color.
     *
     * @param titleColor Color
     */
    public void setTitleColor(Color titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Sets the leftlabel color.
     *
     * @param leftLabelColor Color
     */
    public void setLeftLabelColor(Color leftLabelColor) {
        this.leftLabelColor = leftLabelColor;
    }

    /**
     * Sets the bottomlabel color.
     *
     * @param bottomLabelColor Color
     */
    public void setBottomLabelColor(Color bottomLabelColor) {
        this.bottomLabelColor = bottomLabelColor;
    }

    /**
     * Sets the values.
     *
     * @param values double[]
 */
    public void setValues(double[] values) {
        // The column count follows the new array, and init is re-run so scale and pixel heights
        // match. Once setPieOption has saved copies, init takes those copies instead.
        this.values = values;
        columns = values.length;

        // Recomputes the label width from the current font in case the font changed since
        // setLeftLabel.
        if (hasLeftLabel) {
            leftLabelWidth = 10 + leftLabelFont.getSize();
        }

        init();
    }

    /**
     * Sets the descriptions and the pie grouping option.
     *
     * @param descriptions String[]
     * @param option String
 */
    public void setDescriptions(String[] descriptions, String option) {
        // A null array keeps the current descriptions. setPieOption then snapshots values and
        // descriptions, and init chooses between the grouped and ungrouped copies.
        if (descriptions != null) {
            this.descriptions = descriptions;
        }
        setPieOption(option);
        init();
        repaint();
    }

    /**
     * Sets the descriptions.
     *
     * @param rowTexts String[]
 */
    public void setValues(String[] rowTexts) {
        // Despite its name, this replaces the descriptions and applies no pie grouping.
        setDescriptions(rowTexts, null);
    }

    /**
     * Saves the original data and, for a percentage option such as "5%",
     * groups the pie items below that share into "Others".
     *
     * @param valueMinIncrement String
 */
    void setPieOption(String valueMinIncrement) {
        // Requires descriptions to be non-null, which setAllAttributes ensures. Both copies start
        // as clones, so later edits to the caller's arrays do not reach them.
        if (values != null) {
            values1 = values.clone();
            values2 = values.clone();
            descriptions1 = descriptions.clone();
            descriptions2 = descriptions.clone();

            // All counts are reset to the value count; columns2 only shrinks if grouping below
            // succeeds.
            columns2 = columns1 = columns = values.length;

            if (valueMinIncrement != null && valueMinIncrement.trim().length() > 0) {
                valueMinIncrement = valueMinIncrement.trim();
                // Only a percentage form such as "5%" groups slices. new Double throws
                // NumberFormatException when the text before the sign is not a number.
                if (valueMinIncrement.endsWith("%")) {
                    double minIncrement = new Double(valueMinIncrement.substring(0
											, valueMinIncrement.length() - 1));
                    double sum = 0;
                    for (int i = 0; i < columns1; i++) {
                        sum += values1[i];
                    }

                    double incremental = 0;
                    // The shares are only meaningful with a positive total, so a zero or negative
                    // sum leaves the pie ungrouped.
                    if (sum > 0) {
                        // These locals shadow the fields of the same names; the this.-prefixed
                        // fields receive the final grouped result.
                        double[] values2 = new double[columns1];
                        String[] descriptions2 = new String[columns1];
                        int index = 0;
                        for (int i = 0; i < columns1; i++) {
                            // Keeps items whose share reaches the threshold and adds the rest into
                            // incremental. For example, 50, 30, 15, 3, 2 with "5%" keeps three
                            // items and gathers 5.
                            if (values1[i] / sum * 100 >= minIncrement) {
                                values2[index] = values1[i];
                                descriptions2[index++] = descriptions1[i];
                            } else {
                                incremental += values1[i];
                            }
                        }
                        // Grouping applies only if at least one item was kept and at least two
                        // were merged. For 60, 38, 2 with "5%", index 2 is not below 2, so the
                        // lone small slice stays as it is.
                        if (index > 0 && index < columns1 - 1) {
                            columns2 = index + 1;
                            this.values2 = new double[columns2];
                            this.descriptions2 = new String[columns2];
                            for (int i = 0; i < columns2 - 1; i++) {
                                this.values2[i] = values2[i];
                                this.descriptions2[i] = descriptions2[i];
                            }
                            // The merged total is appended last under "Others", giving 50, 30, 15,
                            // 5 in the example above.
                            this.values2[columns2 - 1] = incremental;
                            this.descriptions2[columns2 - 1] = "Others";
                        }
                    }
                }
            }
        }
    }

    /**
     * To set the base colors of the chart from a whitespace separated
     * color string.
     *
     *@param colors String
     *@param parent MrcGraph
     **/
    public void setBaseColors(String colors, MrcGraph parent) {
        // Strings shorter than two characters are ignored. Each whitespace-separated token becomes
        // one palette entry, resolved through the parent and falling back to black.
        if (colors == null || colors.length() < 2) {
            return;
        }

        StringTokenizer st = new StringTokenizer(colors);
        int num = st.countTokens();
        baseColors = new Object[num];
        String ele;

        for (int i = 0; i < num; i++) {
            ele = st.nextToken();
            baseColors[i] = parent.getColor(ele, Color.black);
        }
    }

    /**
     * To set the particular color of each individual item.
     *
     *@param colors Color[]
     **/
    public void setColors(Color[] colors) {
        // The array is used directly by paint and is indexed by column for one series or by set
        // otherwise, so it must be at least that long and hold only Color values.
        this.colors = colors;
    }

    /**
     * To get the color.
     *
     *@param index int
     *@return Color
     **/
    public Color getColor(int index) {
        // Wraps the index around the palette, so with 17 colours index 20 gives entry 3.
        return (Color) baseColors[index % baseColors.length];
    }

    /**
     * Sets the foreground color of the chart area.
     *
     * @param fground Color
     */
    public void setFground(Color fground) {
        this.chartFground = fground;
    }

    /**
     * Finds the value range and the widest scale label before the bar widths are computed. Because
     * min and max start at 0, zero is always inside the range.
     */
    void getMaxValueWidth() {
        min = 0;
        max = 0;
        maxValueWidth = chartFontMetrics.stringWidth("1000");

        // Stacking applies only to bar style with several sets that divide columns evenly. Value j
        // belongs to stack j % stackedItems: with 6 values in 2 sets, stack 0 is values[0] +
        // values[3].
        if (showStacked1 && style == SOLID && columns % sets == 0 && sets > 1) {
            stackedValues = new double[stackedItems = columns / sets];

            for (int j = 0; j < columns; j++) {
                // Only positive values are added, so a stack height ignores negative entries.
                if (values[j] > 0) {
                    stackedValues[j % stackedItems] += values[j];
                }
            }
            for (int j = 0; j < stackedItems; j++) {
                if (stackedValues[j] > max) {
                    max = stackedValues[j];
                    min = 0;
                }
            }

            // Setting the effective flag here means a data or style change that breaks the
            // conditions above turns stacking off without clearing showStacked1.
            showStacked = true;
        } else {
            showStacked = false;
            for (int j = 0; j < columns; j++) {
                if (values[j] > max) {
                    max = values[j];
                }
                if (values[j] < min) {
                    min = values[j];
                }
            }
        }

        // Manual limits can only narrow the range for bars: a max of 500 with y_max 300 becomes
        // 300, and values outside are clamped later in getLeft.
        if (manualScaling && style == 0) {
            if (y_max < max) {
                max = y_max;
            }
            if (y_min > min) {
                min = y_min;
            }
        }
        // Measures the formatted maximum with "-90" appended as room for a sign and extra digits,
        // and widens the label column when this is wider than "1000".
        int width = chartFontMetrics.stringWidth(formatedString(max,yScalePattern,5) + "-90");
		
        if (maxValueWidth < width) {
            maxValueWidth = width;
        }
    }

    int valueWidth = 10;
    /**
     * y_xAxis is the pixel row where value 0 lies; y_xAxisMoveUp counts how many scale steps it
     * sits above the bottom when negative values exist.
     */
    int y_xAxis = 0; //the y coordinate of the x_axis when bar chart is selected
    int y_xAxisMoveUp = 0;
    double min;
    double max;
    boolean manualScaling;
    double y_max;
    double y_min;
    /**
     * Pixel distance between two scale labels, set to chartHeight / steps in getLeft.
     */
    double scale = 20; //the distance between the numberic (from zero to...) in left of the chart area
    String[] graphString;
    int maxValueWidth;
    /**
     * Per-stack sums of positive values, indexed like the x positions in stacked bar mode.
     */
    double[] stackedValues;
    int stackedItems;
    MrcPropertyDialog pd;

    /**
     * To set the max and min of the calculated scaler.
     *
     *@param ymax int
     *@param ymin int
     **/
    public void setMaxMinScaler(int ymax, int ymin) {
        // Only bar charts keep manual limits; getMaxValueWidth applies them only while
        // manualScaling is set.
        if (style == SOLID) {
            y_max = ymax;
            y_min = ymin;
        }
    }

    /**
     * Indexed by style in setProperties, so only styles 0 to 2 have a dialog title.
     */
    String[] property_Title = {
        "Bar Properties", "Line Properties", "Pie Properties"};
    java.awt.Point startPoint;
    java.awt.Point endPoint;

    public void setProperties() {
        // Any earlier property dialog is hidden and dropped so only one exists.
        if (pd != null) {
            pd.setVisible(false);
            pd = null;
        }
        Component p = getParent();
        int i = 0;
        // Walks up at most ten parents looking for the top-level window. The cast below requires
        // that window to be a Frame.
        while (!(p instanceof Window)) {
            p = p.getParent();
            i++;
            if (i >= 10) {
                break;
            }
        }

        pd = new MrcPropertyDialog(
								(Frame) p
							, property_Title[style], true, this,
								   style);

        java.awt.Dimension screenSize = p.getToolkit().getScreenSize();
        Dimension rect = pd.getSize();

        // Centres the dialog on the screen at its preferred size less one pixel each way.
        pd.setBounds((screenSize.width - rect.width) / 2,
                     (screenSize.height - rect.height) / 2, rect.width - 1,
                     rect.height - 1);
        pd.show();
    }

    /**
     * determine the "(0,0)" starting point of the bar
     *
     */
    int getLeft() {
        // steps is reset to 5 for the all-zero case. Each getMaxScaler call below overwrites steps
        // and increment with values that fit the rounded maximum.
        steps = 5;
        // Centres the chart vertically when the spare height, split in two, exceeds the bottom
        // margin; for example, 66 spare pixels put top 33 below the title. Otherwise it uses the
        // fixed top margin.
        if ((getSize().height - height - titleHeight - bottomLabelHeight) / 2 >
            bottomMargin) { //center the value mark
            this.top = (getSize().height - height - titleHeight -
                        bottomLabelHeight) / 2 + titleHeight;
        } else {
            this.top = topMargin + titleHeight;
        }

        this.bottom = this.top + chartHeight;

        // Pixel heights are recomputed into a fresh array of the current column count.
        chartValues = new int[columns];

        if (style == SOLID || style == 1) {
            boolean flag = false;
            // 3D bars need half a bar width above the plot for the top face. chartHeight is
            // recomputed from the full height, so height 160, title 24 and bar width 14 give 129.
            if (show3D && style == SOLID) {
                chartHeight = height - titleHeight - bottomLabelHeight -
                              barWidth / 2;
                top += barWidth / 2;
                bottom = top + chartHeight - 10;
            }

            //the max and min must be revaluted
            if (min >= 0) {
                if (max > 0) {
                    max = getMaxScaler(max);
                    scaleFactor = max / chartHeight;
                    // Maxima below 10 switch the labels to the two-decimal path further down, so
                    // fractional steps such as 3.5 display correctly.
                    if (max < 10) {
                        flag = true;
                    }
                }

                // With 125 pixels and 5 steps each step is 25 pixels. Recomputing top from the
                // rounded step total keeps labels and grid on the same rows.
                this.scale = chartHeight / (double) steps;
                this.y_xAxis = this.bottom;
                this.top = this.y_xAxis - (int) (this.scale * steps);
            } else if (max > 0) {
                // Mixed signs: both halves are rounded, and local keeps the smaller of the two
                // increments. For max 230 and min -40, the increments are 50 and 10, so local is
                // 10.
                double positiveScaler = getMaxScaler(max);
                double local = increment;
                double negativeScaler = getMaxScaler( -min);
                if (local > increment) {
                    local = increment;
                }
                // The digit count of that increment sets how fast the loop below widens the range:
                // "10.0" gives 2 digits, so exp is 10. Exponent notation falls back to the digits
                // of the long value.
                String s = Double.toString(local);

                int intSize = s.indexOf('.');

                if (s.indexOf('E') > 0) {
                    intSize = (new StringBuffer()).append("").append( (long) local).
                        toString().length();
                }

                double exp = 1;
                for (int i = 0; i < intSize - 1; i++) {
                    exp *= 10;
                }
                double extra = 0.0;
                double temp2;
                // enlarge the scale until the positive part covers max
                do {
                    // Rounds the combined span up to a scale value, then counts how many
                    // increments below zero are needed to hold min. A remainder under 1 counts as
                    // an exact fit. The loop widens the span by exp until the part above the axis
                    // reaches max.
                    double temp1 = getMaxScaler(positiveScaler + negativeScaler + extra);
                    scaleFactor = temp1 / chartHeight;
                    if ( (int) ( -min % increment) == 0) {
                        y_xAxisMoveUp = (int) ( -min / increment);
                    } else {
                        y_xAxisMoveUp = (int) ( -min / increment) + 1;
                    }

                    temp2 = temp1 - y_xAxisMoveUp * increment;
                    extra += exp;
                }
                while (temp2 < max);

                // For 230 and -40 the span 290 rounds to 300 with increment 50 and 6 steps; one
                // step goes below zero, so max becomes 250 and min -50.
                max = temp2;
                min = -y_xAxisMoveUp * increment;

                this.scale = chartHeight / (double) steps;
                // The axis is drawn y_xAxisMoveUp steps above the bottom and top lies the
                // remaining steps above it, so positive and negative parts share one step size.
                this.y_xAxis = (int) (this.bottom - y_xAxisMoveUp * this.scale);
                this.top = this.y_xAxis -
                    (int) (this.scale * (steps - y_xAxisMoveUp));
            } else {
                // All values are zero or negative: min is rounded down, the axis sits at the top,
                // and every step lies below it.
                min = -getMaxScaler( -min);
                scaleFactor = -min / chartHeight;
                y_xAxisMoveUp = steps;
                flag = true;

                this.scale = chartHeight / (double) steps;
                this.y_xAxis = this.top;
                this.bottom = this.y_xAxis + (int) (scale * steps);
            }

            for (int i = 0; i < columns; i++) {
                // Rounds each value to pixels, so 100 with scaleFactor 2.0 gives 50. Only bars are
                // clamped to the possibly narrowed max and min; lines keep their raw heights.
                chartValues[i] = (int) (values[i] / scaleFactor + 0.5);
                if (style == SOLID) {
                    if (values[i] > max) {
                        chartValues[i] = (int) (max / scaleFactor + 0.5);
                    }
                    if (values[i] < min) {
                        chartValues[i] = (int) (min / scaleFactor + 0.5);
                    }
                }
            }

            // the following part is for generate bar number
            graphString = new String[steps + 1];
            maxValueWidth = chartFontMetrics.stringWidth("900");
            for (int n = 0; n < steps + 1; n++) {
                if (flag) {
                    // Truncates to hundredths to avoid floating noise. For max 7 with increment
                    // 3.5, this gives 700, 350 and 0 hundredths, shown as 7, 3.5 and 0.
                    double temp = (int) (max * 100) -
                        (int) (n * increment * 100);
                    graphString[n] = formatedString(temp / 100,yScalePattern,5);
                } else {
                    // All-zero data gets a fixed 100-to-0 scale in steps of 20 so the axis still
                    // shows labels.
                    if (max == 0 && min == 0) {
						graphString[n] = formatedString(100 - n * 20,yScalePattern,5);
                    } else {
                        graphString[n] = formatedString(max - n * increment,yScalePattern,5);
                    }
                }

                valueWidth = chartFontMetrics.stringWidth(graphString[n]);
                if (maxValueWidth < valueWidth) {
                    maxValueWidth = valueWidth;
                }
            }
            // The axis x sits after the left margin, the left label and the widest scale label,
            // plus gaps; for example, 20 + 5 + 0 + 5 + 30 + 10 = 70.
            left = leftMargin + 5 + leftLabelWidth + 5 + maxValueWidth + 10;
        }
        return left;
    }

    /**
     * times counts paint calls; the first draws nothing, and it is then held at 2.
     */
    int times;
    Image imgBuffer;
    int steps;
    int factor;
    /**
     * increment is the value between two scale labels and factor the scaling that getMaxScaler
     * used for small maxima. Both are written as side effects of getMaxScaler.
     */
    double increment;
    double maxScaler;

    public synchronized void paint(Graphics g) {
        if (style < 3) {

            // Option 1 makes labels the same array as descriptions. Option 2 blanks the current
            // labels in place; setDefaultCL recreates numeric labels on the next init.
            if (x_axis_Legend == 1) {
				labels = descriptions;
			} else if (x_axis_Legend == 2) {
				for (int i = 0; i < labels.length; i++) {
					labels[i] = "";
				}
			}

            // The first paint returns before drawing. isFirst is cleared first, so the !isFirst
            // tests below are true on every call that draws.
            times++;
            isFirst = false;
            if (times == 1) {
                return;
            } else {
                times = 2;
            }

            if (style == SOLID || style == 1) {

                // to draw x,y axis and write the indicator values at left of chart area
                g.setColor(chartFground);
                g.setFont(chartFont);
                // The x axis spans one spare slot beyond the items; for example, 4 items with bar
                // 14 and gap 7 give 105 pixels.
                if (sets == 1) {
                    startPoint = new java.awt.Point(left, this.y_xAxis);
                    endPoint = new java.awt.Point(
							(barWidth + barSpacing) * (items + 1) + left,
                            this.y_xAxis);
                } else {
                    startPoint = new java.awt.Point(left, this.y_xAxis);
                    endPoint = new java.awt.Point(
							(setsWidth + setsSpacing) * (items + 1) + left,
                            this.y_xAxis);
                }

                g.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y); //y_xAxis
                g.drawLine(left, top, left, bottom); //vertical y line

                // The 3D frame repeats the axes and borders shifted half a bar up and right,
                // joined at the corners, to form the back wall.
                if (show3D && style == SOLID) {
                    g.drawLine(startPoint.x + barWidth / 2,
                               startPoint.y - barWidth / 2,
                               endPoint.x + barWidth / 2,
                               endPoint.y - barWidth / 2);
                    //draw some point for 3D style
                    g.drawLine(left + barWidth / 2, top - barWidth / 2,
                               left + barWidth / 2, bottom - barWidth / 2);
                    g.drawLine(startPoint.x, startPoint.y,
                               startPoint.x + barWidth / 2,
                               startPoint.y - barWidth / 2);
                    g.drawLine(endPoint.x, endPoint.y,
                               endPoint.x + barWidth / 2,
                               endPoint.y - barWidth / 2);
                    g.drawLine(startPoint.x + barWidth / 2,
                               top - barWidth / 2, endPoint.x + barWidth / 2,
                               top - barWidth / 2);
                    g.drawLine(startPoint.x + barWidth / 2,
                               bottom - barWidth / 2, endPoint.x + barWidth / 2,
                               bottom - barWidth / 2);
                    g.drawLine(endPoint.x + barWidth / 2, top - barWidth / 2,
                               endPoint.x + barWidth / 2, bottom - barWidth / 2);
                } else {
                    // common boundary
                    g.drawLine(startPoint.x, top, endPoint.x, top); //horizontal line
                    g.drawLine(startPoint.x, bottom, endPoint.x, bottom);
                    g.drawLine(endPoint.x, top, endPoint.x, bottom); //vertical line
                }

                double tempZero = 0;
                // Each label is parsed back to a number through getNumericString, so a label that
                // rounds to zero, such as "-0", is shown as "0" and gets no tick mark.
                for (int i = 0; i < steps + 1; i++) { //value mark
                    tempZero = new Double(getNumericString(graphString[i],-1,"0"));
                    if (tempZero == 0) {
                        graphString[i] = "0";
                    }
                    valueWidth = chartFontMetrics.stringWidth(graphString[i]);
                    // Labels are right-aligned 10 pixels left of the axis, one per scale step from
                    // top.
                    g.drawString(graphString[i], left - valueWidth - 10,
                                 top + (int) (scale * i) +
                                 chartFontMetrics.getDescent());
                    if (tempZero != 0) {
                        if (show3D && style == SOLID) {
                            g.drawLine(left, top + (int) (scale * i),
                                       left + barWidth / 2,
                                       top + (int) (scale * i) - barWidth / 2);
                        } else {
                            g.drawLine(left - 1, top + (int) (scale * i),
                                       left + 1, top + (int) (scale * i));
                        }
                    }
                }
            }

            if (hasTitle && !isFirst) {
                g.setColor(titleColor);
                g.setFont(titleFont);
                // The title is centred on the canvas width at three quarters of its reserved
                // height.
                g.drawString(title, width / 2 -
                             titleFontMetrics.stringWidth(title) / 2,
                             titleHeight * 3 / 4);
            }

            if (hasBottomLabel && !isFirst) {
                g.setColor(bottomLabelColor);
                g.setFont(bottomLabelFont);
                // Pie charts draw the bottom label 20 pixels lower to clear the value pointers
                // around the pie.
                int yPos = bottom;
                if (style == 2) {
                    yPos = bottom + 20;
                }

                g.drawString(bottomLabel,
                             width / 2 - bottomFontMetrics.stringWidth(bottomLabel) / 2,
                             yPos + bottomLabelFont.getSize() +
                             2 * chartFont.getSize());
            }

            if (hasLeftLabel && !isFirst) {
                g.setColor(leftLabelColor);
                g.setFont(leftLabelFont);
                // The left label is drawn vertically, one character per row at font-size spacing,
                // which is why its width is only one character.
                for (int i = 0; i < leftLabel.length(); i++) {
                    g.drawString(
                            (new StringBuffer()).append("").append(leftLabel.
                            charAt(i)).toString(), leftMargin + 5, top +
                            10 + leftLabelFont.getSize() * i);
                }
            }
            g.setFont(chartFont);
            if (style == SOLID) {
                drawBar(g, y_xAxis, valueWidth, scale, steps);
            } else if (style == 1) {
                drawCurveLine(g, y_xAxis, valueWidth, scale, steps);
            }

            // The pie is centred from left, so left is reset to the label width, or 0 without a
            // left label, before drawing.
            if (style == 2) { // draw pie
                left = hasLeftLabel ? leftMargin + leftLabelWidth : 0;
                drawPie(g);
            }
        } else if (style == 3) {
            drawLegend(g);
        } else if (style == 4) {
            drawList(g);
        }
    }

    /**
     * to draw the gird line
     *
     * @param g Graphics
     * @param itemNums int
     * @param scale double
     * @param numsOfLines int
     */
    void drawGridLine(Graphics g, int itemNums, double scale, int numsOfLines) {
        // Draws grid lines in gridLineColor over the plot. itemNums + 1 slots define the right
        // end, and 3D bars shift everything half a bar up and right to the back wall.
        g.setColor(gridLineColor);
        int left_constant;
        int top_constant;
        int right_constant;
        if (drawHorizontalLine) {
            // Width uses bar slots for one series and group slots when there are several.
            right_constant = left + (barWidth + barSpacing) * (itemNums + 1);
            left_constant = left;
            top_constant = top;

            if (sets > 1) {
                right_constant = left + (setsWidth + setsSpacing) * (itemNums + 1);
            }

            if (style == SOLID && show3D) {
                right_constant = right_constant + barWidth / 2;
                left_constant += barWidth / 2;
                top_constant -= barWidth / 2;
            }

            // One horizontal line per scale label, numsOfLines + 1 in all, scale pixels apart.
            for (int i = 0; i < numsOfLines + 1; i++) {
                g.drawLine(left_constant, top_constant + (int) (scale * i),
                           right_constant,
                           top_constant + (int) (scale * i));
            }

            // Without vertical lines the right border must still be drawn to close the frame.
            if (!drawVerticalLine) {
                g.drawLine(right_constant, top_constant, right_constant,
                           top_constant + (int) (scale * numsOfLines));
				// draw the right vertical line
            }
        }

        if (drawVerticalLine) {
            right_constant = left + (barWidth + barSpacing) * (itemNums + 1);
            left_constant = left;

            //vertical line
            if (sets > 1) {
                right_constant = left + (setsWidth + setsSpacing) * (itemNums + 1);
            }

            // Without horizontal lines, top and bottom borders are drawn here so the vertical
            // lines have a frame.
            if (!drawHorizontalLine) {
                if (style == SOLID && show3D) {
                    java.awt.Point topLeft = new java.awt.Point(left_constant +
                            barWidth / 2,
                            top - barWidth / 2);
                    java.awt.Point topRight = new java.awt.Point(
							right_constant + barWidth / 2,
                            top - barWidth / 2);
                    g.drawLine(topLeft.x, topLeft.y,
                               topRight.x, topRight.y);
                    java.awt.Point bottomLeft = new java.awt.Point(
							left_constant + barWidth / 2,
                            bottom - barWidth / 2);
                    java.awt.Point bottomRight = new java.awt.Point(
							right_constant + barWidth / 2,
							bottom - barWidth / 2);
                    g.drawLine(bottomLeft.x, bottomLeft.y,
                               bottomRight.x, bottomRight.y);
                } else {
                    java.awt.Point topLeft = new java.awt.Point(left_constant,
                            top);
                    java.awt.Point topRight = new java.awt.Point(right_constant,
                            top);
                    g.drawLine(topLeft.x, topLeft.y,
                               topRight.x, topRight.y);
                    java.awt.Point bottomLeft = new java.awt.Point(left_constant,
                            bottom);
                    java.awt.Point bottomRight = new java.awt.Point(
							right_constant, bottom);
                    g.drawLine(bottomLeft.x, bottomLeft.y,
                               bottomRight.x, bottomRight.y);
                }
            }

            // Vertical lines fall on each slot boundary after the axis, one per item plus one for
            // the spare slot.
            for (int i = 0; i < itemNums + 1; i++) {
                int temp_right_cons;
                if (sets > 1) {
                    temp_right_cons = left + (setsWidth + setsSpacing) * (i + 1);
                } else {
                    temp_right_cons = left + (barWidth + barSpacing) * (i + 1);
                }

                if (style == SOLID && show3D) {
                    g.drawLine(temp_right_cons + barWidth / 2,
                               top - barWidth / 2,
                               temp_right_cons + barWidth / 2,
                               bottom - barWidth / 2);
                } else {
                    g.drawLine(temp_right_cons, top,
                               temp_right_cons, bottom);
                }
            }
        }
    }

    /**
     * Draws one bar in the current colour with (left, top) as the front top-left corner and
     * chartVal pixels of height. A negative height extends the same distance downward, because top
     * - chartVal lies below top.
     */
    void drawSingleBar(Graphics g, int left, int top, int chartVal) {
        java.awt.Point[] topPoints = new java.awt.Point[5];
        Color origin = g.getColor();

        g.setColor(origin);

        java.awt.Point topLeft = new java.awt.Point(left, top); //top-left
        java.awt.Point topRight = new java.awt.Point(left + barWidth, top); //top-right
        java.awt.Point bottomLeft; //bottom-left
        java.awt.Point bottomRight; //bottom-right
        if (chartVal >= 0) {
            bottomLeft = new java.awt.Point(left, top + chartVal); //bottom-left
            bottomRight = new java.awt.Point(left + barWidth, top + chartVal); //bottom-right
        } else {
            bottomLeft = new java.awt.Point(left, top -chartVal); //bottom-left
            bottomRight = new java.awt.Point(left + barWidth, top -chartVal); //bottom-right
        }
        // The back corners lie half a bar width up and right, so bar width 14 gives a 7-pixel
        // diagonal depth.
        java.awt.Point backLeft = new java.awt.Point(left + barWidth / 2,
                top - barWidth / 2); //top-back-left corner
        java.awt.Point backRight = new java.awt.Point(
				left + barWidth + barWidth / 2, top - barWidth / 2); //top-back-right corner
        java.awt.Point backRight2 = new java.awt.Point(
				left + barWidth + barWidth / 2, bottomLeft.y - barWidth / 2); //bottom-back-right corner

        MrcShape pg;
        // draw the right side surface
        if (show3D) {
            topPoints[0] = new java.awt.Point(bottomRight);
            topPoints[1] = new java.awt.Point(topRight);
            topPoints[2] = new java.awt.Point(backRight);
            topPoints[3] = new java.awt.Point(backRight2);
            topPoints[4] = new java.awt.Point(bottomRight);
            pg = new MrcPolygon(topPoints, darker(origin, 0.8));
            pg.draw(g, left, top);
            pg.fill(g, left, top);
        }

        // draw the front surface
        topPoints[0] = new java.awt.Point(bottomLeft);
        topPoints[1] = new java.awt.Point(topLeft);
        topPoints[2] = new java.awt.Point(topRight);
        topPoints[3] = new java.awt.Point(bottomRight);
        topPoints[4] = new java.awt.Point(bottomLeft);
        pg = new MrcPolygon(topPoints, origin);
        pg.draw(g, left, top);
        pg.fill(g, left, top);

        // In 3D the front face gets a black outline so it stays distinct from the darker side.
        if (show3D) {
            g.setColor(Color.black);
            pg.draw(g, left, top);
            g.setColor(origin);
        }

        // draw the top surface
        if (show3D) {
            topPoints[0] = new java.awt.Point(topLeft);
            topPoints[1] = new java.awt.Point(backLeft);
            topPoints[2] = new java.awt.Point(backRight);
            topPoints[3] = new java.awt.Point(topRight);
            topPoints[4] = new java.awt.Point(topLeft);
            pg = new MrcPolygon(topPoints, darker(origin, 0.8));
            pg.draw(g, left, top);
            pg.fill(g, left, top);
            g.setColor(Color.black);
            pg.draw(g, left, top);
            g.setColor(origin);
        }
    }

    /**
     * Draw the stacked bar.
     *
     * @param g Graphics
     * @param y_xAxis int
     * @param valueWidth int
     * @param scale double
     * @param steps int
     */
    void drawStackedBar(Graphics g,
                        int y_xAxis,
                        int valueWidth, double scale,
                        int steps) {
        // Draws each stack from chartValues. colorNum rises at every multiple of stackedItems, so
        // each set keeps one colour in every stack.
        int colorNum = 0;
        int stackedVal[] = new int[stackedItems];
        for (int i = 0; i < columns; i++) {
            if ( (i) % stackedItems == 0) {
                colorNum++;
            }
            int left = this.left + barWidth + (barWidth + barSpacing) *
                (i % stackedItems);
            //left is the left up point of the bar
            int top;
            if (chartValues[i] > 0) {
                // Positive segments are placed on top of what the stack already holds: for 20 then
                // 30 pixels, the second segment's top is 50 above the axis.
                stackedVal[i % stackedItems] += chartValues[i];
                top = y_xAxis - stackedVal[i % stackedItems];
                g.setColor((Color) colors[colorNum - 1]);
                drawSingleBar(g, left, top, chartValues[i]);
            }
        }
        Font origin = g.getFont();
        g.setColor(xLabelColor);
        g.setFont(xlegendFont);
        for (int i = 0; i < stackedItems; i++) {
            // One x label per stack, starting one bar width right of the axis.
            g.drawString( (String) labels[i],
                         this.left + barWidth + (setsWidth + setsSpacing) * i,
                         y_xAxis + chartFont.getSize());
        }
        g.setFont(origin);
        if (showValue) {
            for (int i = 0; i < stackedItems; i++) {
                int xLeft = this.left + barWidth + (barWidth + barSpacing) * i;
                int yTop;
                // Totals are written above the stack, higher by half a bar in 3D to clear the top
                // face. Negative totals skip the text.
                if (stackedValues[i] >= 0) {
                    if (show3D) {
                        yTop = y_xAxis - (int) (stackedValues[i] / scaleFactor +
                            0.5) - barWidth / 2;
                    } else {
                        yTop = y_xAxis -
                            (int) (stackedValues[i] / scaleFactor + 0.5);
                    }
                } else {
                    yTop = y_xAxis;
                }

                int top = 0;

                g.setColor(chartFground);
                String graphStr = formatedString(stackedValues[i],valuePattern,5);
                int width = chartFontMetrics.stringWidth(graphStr);
                if (stackedValues[i] >= 0) {
                    // Shifts the text by a quarter of the difference between its width and the
                    // slot, so wider text is moved left a little.
                    g.drawString(graphStr,
                                 xLeft - (width - barWidth - barSpacing) / 4,
                                 yTop -
                                 chartFontMetrics.getDescent() - top);
                }
            }
        }
    }

    /**
     * Draw the bar using the given color or each item (the original color data)
     *
     * @param g Graphics
     * @param y_xAxis int
     * @param valueWidth int
     * @param scale double
     * @param steps int
     */
    void drawBar(Graphics g, int y_xAxis, int valueWidth, double scale,
                 int steps) {

        // Grid first so the bars paint over it; the stacked mode draws its own bars and returns.
        if (!showStacked) {
            drawGridLine(g, items, scale, steps);
        } else {
            drawGridLine(g, stackedItems, scale, steps);
            drawStackedBar(g, y_xAxis, valueWidth, scale, steps);
            return;
        }

        int colorNum = 0;
        for (int i = 0; i < columns; i++) {
            int xLeft;
            // One series: bar i starts one bar width right of the axis plus i slots. Several
            // series: colorNum counts the set and offsets the bar inside group i % items, so with
            // width 14, group 42 and gap 14, set 2 in group 1 starts at left + 91.
            if (sets == 1) {
                xLeft = left + barWidth + (barWidth + barSpacing) * i; //the left up point of the bar
            } else {
                if ( (i) % items == 0) {
                    colorNum++;
                }
                xLeft = left + barWidth * 3 / 2 + barWidth * (colorNum - 1) +
                    (setsWidth + setsSpacing) * (i % items); //the left up point of the bar
            }
            int top;
            // Positive bars start above the axis. Zero and negative bars start at the axis and
            // drawSingleBar extends them downward.
            if ( (chartValues[i]) > 0) {
                top = y_xAxis - (chartValues[i]);
            } else {
                top = y_xAxis;
            }

            if (sets == 1) {
                g.setColor( (Color) colors[i]);
            } else {
                g.setColor( (Color) colors[colorNum - 1]);
            }

            // begin draw the bar!
            drawSingleBar(g, xLeft, top, chartValues[i]);
            Font origin = g.getFont();
            g.setColor(xLabelColor);
            g.setFont(xlegendFont);
            if (sets == 1) {
                g.drawString( (String) labels[i], xLeft,
							y_xAxis + chartFont.getSize());
            } else {
                // With several series the group label is written once, by the first set, and
                // pushed below any negative part of the scale.
                if (colorNum == 1) {
                    g.drawString( (String) labels[i],
                                 this.left + barWidth + (setsWidth +
                                                         setsSpacing) * i,
                                 y_xAxis +
                                 chartFont.getSize() +
                                 y_xAxisMoveUp * (int) scale +
                                 6);
                }
            }
            g.setFont(origin);
        }

        // Values are written in the bar colour brightened by 1.25, above non-negative bars and
        // just below the end of negative ones.
        if (showValue) {
            colorNum = 0;
            for (int i = 0; i < columns; i++) {
                int xLeft;
                if (sets == 1) {
                    xLeft = this.left + barWidth + (barWidth + barSpacing) * i; //the left up point of the bar
                } else {
                    if ( (i) % items == 0) {
                        colorNum++;
                    }
                    xLeft = this.left + barWidth * 3 / 2 +
                        barWidth * (colorNum - 1) +
                        (setsWidth + setsSpacing) * (i % items); //the left up point of the bar
                }
                int top;
                if (chartValues[i] >= 0) {
                    if (show3D) {
                        top = y_xAxis - chartValues[i] - barWidth / 2;
                    } else {
                        top = y_xAxis - chartValues[i];
                    }
                } else {
                    top = y_xAxis - chartValues[i];
                }

                int extra = 0;

                if (sets == 1) {
                    g.setColor(brighter( (Color) colors[i], 0.8));
                } else {
                    g.setColor(brighter( (Color) colors[colorNum - 1], 0.8));
                }
                String graphStr = formatedString(values[i],valuePattern,5);
                int width = chartFontMetrics.stringWidth(graphStr);

                if (chartValues[i] >= 0) {
                    g.drawString(graphStr,
                                 xLeft - (width - barWidth - barSpacing) / 4,
                                 top - chartFontMetrics.getDescent() - extra);
                } else {
                    g.drawString(graphStr,
                                 xLeft - (width - barWidth - barSpacing) / 4,
                                 top + chartFont.getSize() + chartFontMetrics.getDescent());
                }
            }
        }
    }

    /**
     * For saving the original index and sorting the give integer from lagre
     * to small.
     *
     * @param list int[]
     * @return int[]
     */
    int[] setDESCIndex(int[] list) {
        // Returns indices ordered by value from largest to smallest. Each chosen entry in list is
        // zeroed, so callers pass a copy. Ties go to the lower index; once every remaining entry
        // is 0 or less, index 0 fills the rest. For 90, 180, 90 the result is 1, 0, 2.
        int col = list.length;
        int[] result = new int[col];
        for (int i = 0; i < col; i++) {
            int temp = list[0];
            int temp_index = 0;
            for (int j = 0; j < col; j++) {
                if (temp < list[j]) {
                    temp = list[j];
                    temp_index = j;
                }
            }
            list[temp_index] = 0;
            result[i] = temp_index;
        }
        return result;
    }

    /**
     * To draw the pie chart.
     *
     * @param g Graphics
     */
    void drawPie(Graphics g) {
        // Slice angles come from values with negatives counted as 0, so a negative item gets no
        // slice but still has its text drawn.
        double sum = 0;
        double[] local = new double[columns];
        for (int i = 0; i < columns; i++) {
            local[i] = values[i];
            if (values[i] < 0) {
                local[i] = 0;
            }
            sum = sum + local[i];
        }
        int checkSum = 0;

        for (int i = 0; i < columns; i++) {
            // Each slice gets round(value * 360 / sum) degrees.
            chartValues[i] = (int) (local[i] * 360 / sum + 0.5);
            checkSum += chartValues[i];
        }

        // correct rounding so that the angles add up to 360
        int[] sortedIndex = setDESCIndex( chartValues.clone());
        int check = checkSum - 360;
        if (check != 0 && sum > 0) {
            if (check > 0) {
                for (int i = 0; i < check; i++) {
                    chartValues[sortedIndex[i]]--;
                }
            } else {
                for (int i = 0; i < 0 - check; i++) {
                    chartValues[sortedIndex[i]]++;
                }
            }
        }

        // Converts degrees to radians for the trigonometry below.
        double degree_pi = 0.017453292222222222;
        int start_angle = 0;

        int p_x = 0;
        int p_y = 0;
        java.awt.Point temp2;
        // The 3D wall is 15 pixels deep. The upper ellipse's box starts at p_first, its centre is
        // p_third, and the lower ellipse and centre sit this depth below.
        int height = 15;
		//the height (depth)
        java.awt.Point p_first = new java.awt.Point(0, 0);
        java.awt.Point p_third = new java.awt.Point(0, 0);
        java.awt.Point vertical1 = new java.awt.Point(0, height);
        java.awt.Point[] verPoints = new java.awt.Point[columns];

        // Centres the pie box between left and width + 30, the width that init reduced by 30.
        p_first.x = left + (width + 30 - left - pieWidth) / 2;
        p_first.y = top + 20;
        temp2 = new java.awt.Point(p_first.x, p_first.y + height);

        p_third.x = p_first.x + pieWidth / 2;
        p_third.y = p_first.y + pieHeight / 2;
        vertical1.x = p_third.x;
        vertical1.y = p_third.y + height;

        // calculate the perimeter point for each start angle
        int k = 0;
        int x = 0;
        int y = 0;
        double xr = pieWidth / 2.0;
        double yr = pieHeight / 2.0;

        // verPoints[i] is the point on the ellipse where slice i starts, at cumulative angle k.
        // The multiples of 90 and the angle 0 are set directly to avoid tan being infinite or
        // zero. Other angles use the ellipse radius formula, then the quadrant picks the signs,
        // because screen y grows downward.
        for (int i = 0; i < columns; i++) {
            if ( (k != 0) && (k < 360)) {
                if (k == 90) {
                    x = p_third.x;
                    y = p_third.y - (int) yr;
                } else if (k == 180) {
                    x = p_third.x - (int) xr;
                    y = p_third.y;
                } else if (k == 270) {
                    x = p_third.x;
                    y = p_third.y + (int) yr;
                } else {
                    // Because init makes the pie box square, xr equals yr and this reduces to r
                    // cos k; for r 45 and k 45, dx and dy both round to 32.
                    int dx = (int) (Math.sqrt(xr * xr * yr * yr /
                                              (yr * yr +
                                               xr * xr * (Math.tan( (k) * degree_pi) *
                                                Math.tan( (k) * degree_pi)))) +
                                              0.5);
                    int dy = (int) (Math.sqrt(xr * xr * yr * yr /
                                              (xr * xr +
                                               yr * yr / (Math.tan( (k) * degree_pi) *
                               Math.tan( (k) * degree_pi)))) +
                                              0.5);

                    if ( (0 < k) && (k < 90)) {
                        x = p_third.x + dx;
                        y = p_third.y - dy;
                    } else if ( (90 < k) && (k < 180)) {
                        x = p_third.x - dx;
                        y = p_third.y - dy;
                    } else if ( (180 < k) && (k < 270)) {
                        x = p_third.x - dx;
                        y = p_third.y + dy;
                    } else if ( (270 < k) && (k < 370)) {
                        x = p_third.x + dx;
                        y = p_third.y + dy;
                    }
                }
            } else {
                x = p_third.x + (int) xr;
                y = p_third.y;
            }
            verPoints[i] = new java.awt.Point(x, y);

            k += chartValues[i];

        }

        // 3D order: lower ellipse in darker colours, the two outer wall edges, the front walls of
        // slices starting between 180 and 360 degrees, and finally the upper ellipse over them
        // all.
        if (show3D) {
            g.setColor(Color.black);
            g.drawArc(temp2.x, temp2.y, pieWidth, pieHeight, 180, 360);
            g.setColor(Color.black);
            g.drawLine(p_third.x - pieWidth / 2, p_third.y,
                       vertical1.x - pieWidth / 2, vertical1.y);
            g.drawLine(p_third.x + pieWidth / 2, p_third.y,
                       vertical1.x + pieWidth / 2, vertical1.y);

            // draw the bottom ellipse
            k = 0;
            for (int i = 0; i < columns; i++) {
                int angles = chartValues[i];
                g.setColor(darker( (Color) colors[i], 0.8));
                g.fillArc(temp2.x, temp2.y, pieWidth, pieHeight, k, angles);
                k += angles;
            }

            // draw the visible side walls
            k = 0;
            java.awt.Point[] pa = new java.awt.Point[4];
            pa[0] = p_third;
            pa[1] = vertical1;
            // Walks forward through slices that start between 181 and 270 degrees and fills a wall
            // from the centre down to each slice's start point. The upper ellipse later covers the
            // part inside the pie.
            for (int i = 0; i < columns; i++) {
                int angles = chartValues[i];
                if (k > 180 && k <= 270) {
                    pa[3] = new java.awt.Point(verPoints[i].x, verPoints[i].y);
                    pa[2] = new java.awt.Point(verPoints[i].x, verPoints[i].y + height);
                    new MrcPolygon(pa, darker( (Color) colors[i], 0.8)).fill(g, pa[0].x, pa[0].y);
                    g.setColor(Color.black);
                    g.drawLine(verPoints[i].x, verPoints[i].y,
                               verPoints[i].x, verPoints[i].y + height);
					 } else if (k > 270) {
						 break;
					 }
					 k += angles;
                 }
            // Walks backward from 360 and uses each slice's end point, verPoints[i + 1], for
            // slices ending between 270 and 359 degrees. The last slice ends at 360 and is
            // skipped, so i + 1 stays inside the array.
            k = 360;
            for (int i = columns - 1; i >= 0; i--) {
                int angles = chartValues[i];
                if (k >= 270 && k < 360) {
                    pa[3] = new java.awt.Point(verPoints[i + 1].x, verPoints[i + 1].y);
                    pa[2] = new java.awt.Point(verPoints[i + 1].x, verPoints[i + 1].y + height);
                    new MrcPolygon(pa, darker( (Color) colors[i], 0.8)).fill(g, pa[0].x, pa[0].y);
                    g.setColor(Color.black);
                    g.drawLine(verPoints[i + 1].x, verPoints[i + 1].y,
                               verPoints[i + 1].x, verPoints[i + 1].y + height);
                } else if (k < 270) {
                    break;
                }
                k -= angles;
            }
            k = 0;
            //draw the most top ellipse
            for (int i = 0; i < columns; i++) {
                int angles = chartValues[i];
                g.setColor( (Color) colors[i]);
                g.fillArc(p_first.x, p_first.y, pieWidth, pieHeight, k, angles);
                 g.setColor(Color.black);
                 g.drawArc(p_first.x, p_first.y, pieWidth, pieHeight, k, angles);
                 k += angles;
			 }
		 } else {
			 // Flat pie: slices are filled and outlined in order from 0 degrees counter-clockwise.
			 for (int i = 0; i < columns; i++) {
                 int angles = chartValues[i];
                 g.setColor( (Color) colors[i]);
					 g.fillArc(p_first.x, p_first.y, pieWidth, pieHeight, start_angle,
                        angles);
				 g.setColor(Color.black);
                 g.drawArc(p_first.x, p_first.y, pieWidth, pieHeight, start_angle,
                               angles);
				 start_angle = start_angle + angles;
			 }
		 }

        // draw the value near the Pie
        if (showValue) {
            int start = 20;
            java.awt.Point[] arr = new java.awt.Point[columns];
            java.awt.Point[] temp = new java.awt.Point[columns];
            int k1 = 0;
            // k1 is the middle angle of each slice: half the first slice, then half the current
            // plus half the next. For angles 120 and 240 this gives 60 and then 240.
            k1 = chartValues[0] / 2;

            // calculate the middle point of each slice on the perimeter
            for (int i = 0; i < columns; i++) {
                if ( (k1 != 0) && (k1 < 360)) {
                    if (k1 == 90) {
                        p_x = p_third.x;
                        p_y = p_third.y - (int) yr;
                    } else if (k1 == 180) {
                        p_x = p_third.x - (int) xr;
                        p_y = p_third.y;
                    } else if (k1 == 270) {
                        p_x = p_third.x;
                        p_y = p_third.y + (int) yr;
                    } else {
                        int px = (int) (Math.sqrt(xr * xr * yr * yr /
                                                  (yr * yr
												  + xr * xr * (Math.tan( (k1) * degree_pi) *
                                                Math.tan( (k1) * degree_pi)))) +
                                                   0.5);
                        int py = (int) (Math.sqrt(xr * xr * yr * yr /
                                                  (xr * xr +
                                                   yr * yr / (Math.tan( (k1) * degree_pi) *
														Math.tan( (k1) * degree_pi)))) +
                                                   0.5);

                        if ( (0 < k1) && (k1 < 90)) {
                            p_x = p_third.x + px;
                            p_y = p_third.y - py;
                        } else if ( (90 < k1) && (k1 < 180)) {
                            p_x = p_third.x - px;
                            p_y = p_third.y - py;
                        } else if ( (180 < k1) && (k1 < 270)) {
                            p_x = p_third.x - px;
                            p_y = p_third.y + py;
                        } else if ( (270 < k1) && (k1 < 370)) {
                            p_x = p_third.x + px;
                            p_y = p_third.y + py;
                        }
                    }
                } else {
					 p_x = p_third.x + (int) xr;
					 p_y = p_third.y;
				 }
				 temp[i] = new java.awt.Point(p_x, p_y);

                 // end point of the pointer line outside the pie
                 arr[i] = new java.awt.Point(temp[i].x +
                               (int) (start * Math.cos( (k1) * degree_pi) + 0.5),
											   temp[i].y -
											   (int) (start * Math.sin( (k1) * degree_pi) + 0.5));
				 if (i == columns - 1) {
					 k1 += chartValues[i] + chartValues[0] / 2 - chartValues[i] / 2;
				 } else {
					 k1 += chartValues[i] + chartValues[i + 1] / 2 - chartValues[i] / 2;
				 }
			 }

             java.awt.Point tempPoint = new java.awt.Point(0, 0);
             String s = "";
				 int tempWidth;
				 double sumValues = 0;
				 double ratio2 = 0d;

				 for (int i = 0; i < columns; i++) {
                     sumValues += values[i];
				 }

                 for (int i = 0; i < columns; i++) {
                     g.setColor(chartFground);
                     g.drawLine(temp[i].x, temp[i].y, arr[i].x, arr[i].y);

                     if (showPercent) {
                         String value = "";
                         // Every percentage except the last is rounded by the pattern. The last is
                         // 100 minus their sum, so the texts add up to 100; for three equal
                         // values, the last is about 33.33334 while the others are 33.33333.
                         if (i < columns - 1) {
                             double ratio1;
                             if (sumValues > 0) {
                                 ratio1 = values[i] / sumValues;
                             } else {
								 ratio1 = 0;
							 }

                             value = formatedString(ratio1*100,valuePattern,3);
                             ratio2 += new Double(value).doubleValue();
                         } else {
							 ratio2 = 100.0 - ratio2;
							 value = formatedString(ratio2 > 0 ? ratio2 : 0,valuePattern,3);
						 }
                         s = value + "%";
                     } else {
                         s = formatedString(values[i],valuePattern,0);
                     }
                     // The quadrant of the pointer end relative to the centre decides where the
                     // text goes. Within half a radius of the vertical centre line the text is
                     // centred on the pointer end; farther out it sits beside it, right of the
                     // pointer on the right side and left of it on the left side.
                     int dx = Math.abs(temp[i].x - p_third.x);
                     if (arr[i].x >= p_third.x && arr[i].y <= p_third.y) {
							 if (dx <= (int) (xr / 2)) {
                                 tempPoint = new java.awt.Point(arr[i].x - chartFontMetrics.stringWidth(s) / 2,
                                                                arr[i].y - chartFont.getSize() / 3);
                             } else {
                                 tempPoint = new java.awt.Point(arr[i].x + 5,
                                                                arr[i].y);
                             }
                     } else if (arr[i].x <= p_third.x && arr[i].y <= p_third.y) {
							 if (dx <= (int) (xr / 2)) {
								 tempWidth = chartFontMetrics.stringWidth(s) / 2;
								 tempPoint = new java.awt.Point(arr[i].x - tempWidth,
																arr[i].y - chartFont.getSize() / 3);
							 } else {
                                 tempWidth = chartFontMetrics.stringWidth(s);
                                 tempPoint = new java.awt.Point(arr[i].x - 5 -
                                     tempWidth, arr[i].y);
                             }
                     } else if (arr[i].x <= p_third.x && arr[i].y >= p_third.y) {
							 if (dx <= (int) (xr / 2)) {
								 tempWidth = chartFontMetrics.stringWidth(s) / 2;
								 tempPoint = new java.awt.Point(arr[i].x - tempWidth,
																arr[i].y + chartFont.getSize());
							 } else
								 if (dx <= (int) (xr * Math.sin(60 * degree_pi))) {
                                 tempWidth = chartFontMetrics.stringWidth(s);
                                 tempPoint = new java.awt.Point(arr[i].x - 5 -
                                     tempWidth,
                                     arr[i].y + chartFont.getSize());
                             } else {
								 tempWidth = chartFontMetrics.stringWidth(s);
								 tempPoint = new java.awt.Point(arr[i].x - 5 -
                                     tempWidth,
                                     arr[i].y + chartFont.getSize() / 2);
							 }

                     } else if (arr[i].x >= p_third.x && arr[i].y >= p_third.y) {
							 if (dx <= (int) (xr / 2)) {
								 tempWidth = chartFontMetrics.stringWidth(s) / 2;
								 tempPoint = new java.awt.Point(arr[i].x - tempWidth,
																arr[i].y + chartFont.getSize());
							 } else
								 if (dx <= (int) (xr * Math.sin(60 * degree_pi))) {
                                 tempPoint = new java.awt.Point(arr[i].x + 5,
											arr[i].y + chartFont.getSize());
							 } else {
								 tempPoint = new java.awt.Point(arr[i].x + 5,
												arr[i].y + chartFont.getSize() / 2);
							 }
                     }
                     // Negative values are written in red. Each loop pass sets the foreground
                     // colour again first.
                     if (values[i] < 0) {
						 g.setColor(Color.red);
					 }
					 g.drawString(s, tempPoint.x, tempPoint.y);
				 }
			 }
		 }

     /**
 * Draw the curved line using the given color or each item (the original color data)
 * @param g Graphics
 * @param y_xAxis int
 * @param valueWidth int
 * @param scale double
 * @param steps int
 */
     void drawCurveLine(Graphics g, int y_xAxis, int valueWidth, double scale,
                        int steps) {
         // Draws one polyline per set over the grid. Point i of each set sits on slot boundary i +
         // 1, and the values are read set after set from chartValues.
         drawGridLine(g, items, scale, steps);

         Font origin = g.getFont();
         g.setColor(xLabelColor);
         g.setFont(xlegendFont);
         for (int i = 0; i < items; i++) {
             int xLeft = this.left + (barWidth + barSpacing) * (i + 1);
             g.drawString( (String) labels[i], xLeft - chartFont.getSize() / 2,
                          y_xAxis + chartFont.getSize() + y_xAxisMoveUp * (int) scale + 6);
         }
         g.setFont(origin);

         int index = 0;
         for (int setsNum = 0; setsNum < sets; setsNum++) {
             // for different sets(or different lines)
             java.awt.Point[] pp = new java.awt.Point[items];
             for (int i = 0; i < items; i++) {
                 int xLeft = this.left + (barWidth + barSpacing) * (i + 1);
                 int yTop = y_xAxis - chartValues[index++];
                 pp[i] = new java.awt.Point(xLeft, yTop);
             }
             g.setColor( (Color) colors[setsNum]);

             // A thick line is drawn as a filled band below the polyline. The vertical offset
             // lineWidth * sqrt(1 + slope squared) keeps the band about lineWidth thick across the
             // segment; for width 3 and a 45-degree segment it is 4 pixels.
             if (lineWidth > 1 && items > 1) {
                 //array p is the modified one
                 java.awt.Point[] p = new java.awt.Point[items];
                 //for the first point
                 double temp = Math.abs(pp[0].x - pp[1].x);
                 double temp2 = Math.abs(pp[0].y - pp[1].y);
                 int offset = (int) (lineWidth *
                                     Math.sqrt(1 + (temp2 / temp) * (temp2 / temp)) +
                                     0.5);
                 p[0] = new java.awt.Point(pp[0].x, pp[0].y + offset);

                 //for the possible intermedia point
                 for (int i = 0; i < items - 2; i++) {
                     p[i + 1] = getCrossPoint(pp[i], pp[i + 1], pp[i + 2],
                                              lineWidth);
                 }
                 //for the last point
                 temp = Math.abs(pp[items - 1].x - pp[items - 2].x);
                 temp2 = Math.abs(pp[items - 1].y - pp[items - 2].y);
                 offset = (int) (lineWidth *
                                 Math.sqrt(1 + (temp2 / temp) * (temp2 / temp)) +
                                 0.5);
                 p[items - 1] = new java.awt.Point(pp[items - 1].x,
                                                   pp[items - 1].y + offset);

                 //fill the polygon
                 java.awt.Point[] fill_p = new java.awt.Point[5];
                 // Each segment's band is a four-corner polygon between the upper points pp and
                 // the lower points p, filled in the set colour with both edges drawn.
                 for (int i = 0; i < items - 1; i++) {
                     fill_p[0] = new java.awt.Point(pp[i].x, pp[i].y);
                     fill_p[1] = new java.awt.Point(pp[i + 1].x, pp[i + 1].y);
                     fill_p[2] = p[i + 1];
                     fill_p[3] = p[i];
                     fill_p[4] = new java.awt.Point(pp[i].x, pp[i].y);
                     new MrcPolygon(fill_p, (Color)colors[setsNum]).fill(g, pp[i].x, pp[i].y);

                     g.drawLine(pp[i].x, pp[i].y, pp[i + 1].x, pp[i + 1].y);
                     g.drawLine(p[i].x, p[i].y, p[i + 1].x, p[i + 1].y);
                 }
                 g.drawLine(pp[items - 1].x, pp[items - 1].y,
                            p[items - 1].x, p[items - 1].y);
             } else {
                 for (int i = 0; i < items - 1; i++) {
                     g.drawLine(pp[i].x, pp[i].y, pp[i + 1].x, pp[i + 1].y);
                 }
             }
         }
     }

     //get the cross point of two lines
     Point getCrossPoint(Point first1, Point temp, Point last1, int lineWidth) {
         // Shifts segment first1-temp and segment temp-last1 down by their own offsets, then
         // returns where the two shifted lines cross. Parallel lines have no crossing, so the
         // shifted middle point is used.
         double para = lineWidth;
         double xr = Math.abs(temp.x - first1.x);
         double yr = Math.abs(temp.y - first1.y);
         int offset_row1 = (int) (para * Math.sqrt(1 + (yr * yr) / xr / xr) +
                                  0.5);
         Point first2 = new Point(first1.x, first1.y + offset_row1);
         Point temp2 = new Point(temp.x, temp.y + offset_row1);

         xr = Math.abs(last1.x - temp.x);
         yr = Math.abs(last1.y - temp.y);
         int offset_row2 = (int) (para * Math.sqrt(1 + (yr * yr) / xr / xr) +
                                  0.5);
         Point temp3 = new Point(temp.x, temp.y + offset_row2);
         Point last2 = new Point(last1.x, last1.y + offset_row2);

         double m2 = (double) (temp2.y - first2.y) / (double) (temp2.x -
                 first2.x);
         double m3 = (double) (last2.y - temp3.y) / (double) (last2.x -
                 temp3.x);

         //No intersection
         if (m2 == m3) {
             return temp2;
         } else {
             // Solves m2(x - x2) + y2 = m3(x - x3) + y3 for x. For (0,0), (10,10), (20,0) at width
             // 2, both offsets are 3, the slopes are 1 and -1, and the result is (10, 14).
             double x_new = (m3 * temp3.x - m2 * first2.x + first2.y -
                             temp3.y) /
                 (m3 - m2) + 0.5;
             double y_new = m2 * (x_new - first2.x) + first2.y + 0.5;
         return new Point( (int) x_new, (int) y_new);
		 }
	 }

     /**
      * One row per column, or per set for several series outside pie mode. Each row has the number
      * at x 5, a 6 by 10 swatch and the description. y and y2 are used as x positions; both move
      * right by 5 when there are 10 or more rows, to fit two-digit numbers.
      */
     void drawLegend(Graphics g) {
         int height = 10;
         int x = 5, y = 15, y2 = 35, y_1;

         if (columns >= 10) {
             y = 20;
             y2 = 40;
         }
         g.setFont(legendFont);
         int totalIndex = columns;
         if (sets != 1 && !isPie) {
             totalIndex = sets;
         }

         for (int i = 0; i < totalIndex; i++) {
             y_1 = 5 + i * (legendFont.getSize() + 2);
             g.setColor(chartFground);
             g.drawString( (new StringBuffer()).append("").append(i + 1).toString(),
							x, y_1 + height);
             g.drawString(descriptions[i], y2, y_1 + height);
             if ((sets != 1 && !isPie)) {
                 g.setColor( (Color) colors[i]);
                 g.fillRect(y, y_1, 6, 10);
             } else if (isBar || isPie) {
                 g.setColor( (Color) colors[i]);
                 g.fillRect(y, y_1, 6, 10);
             }
         }
     }

     /**
      * Two columns per row: the description at x 35 and the formatted value 100 pixels to its
      * right, one row per column.
      */
     void drawList(Graphics g) {
         int height = 10;
         int y = 35, y_1;

         g.setFont(legendFont);
         for (int i = 0; i < columns; i++) {
             y_1 = 5 + i * (legendFont.getSize() + 2);
             g.setColor(chartFground);
             g.drawString(descriptions[i], y, y_1 + height);
             g.drawString(formatedString(values[i],valuePattern,5), y + 100,
                          y_1 + height);
         }
     }

     /**
      * The pattern's digits after '.' decide the decimal places, and len is used only when the
      * pattern has no '.'. "#,##0.#####" gives 5. The value is rounded first and an empty result
      * becomes "0".
      */
     public String formatedString(double input, String pattern, int len) {
           MrcNumericFormat f = new MrcNumericFormat();
           int decimal = len;
           int index = pattern.indexOf(".");
           if (index >= 0) {
			   decimal = pattern.length()-index-1;
           }

           String output = f.format(getBigDecimal(input, decimal), pattern, decimal);
           if(output.length() == 0)
               output = "0";
           return output;
     }

	 //Save the double to BigDecimal and retruns (Roundup) the value
	 String getBigDecimal(double value, int decimal) {
		double newValue;
		String tempStr = "";
		//Due to the truncated the double value, the new value must be adjusted as .5 or -.5;
		double adjust = (value>0?0.5: -0.5);
		if (decimal == 0) {  //no decimal
            newValue = (double)(long)(value + adjust); //need to be adjusted as .5 or -.5;
            return tempStr+new BigDecimal(newValue);
		} else {
            newValue = (double) (long) (value * Math.pow(10, decimal) + adjust); //need to be adjusted as .5;
            BigDecimal obj = new BigDecimal(newValue);
            return tempStr + obj.movePointLeft(decimal);  //rewrite the string format
		}
    }


    /**
     * Extracts the first number from a string. Digits and '.' are kept, other characters skipped,
     * and '-' is kept only at the first or last position and moved to the front. A space, quote or
     * semicolon after digits ends the scan. "1,250.5" gives "1250.5" and "12-" gives "-12";
     * nothing usable, or a lone '-' or '.', returns defValue.
     */
    String getNumericString(String input, int decimal, String defValue) {
        if (input == null) {
            return defValue;
        }

        String result = "";
        char c ;
        for (int i = 0; i < input.length(); i++) {
            c = input.charAt(i);
            if ( (c >= '0' && c <= '9') || c == '-' || c == '.') {
                if (c == '-') {
					if (i == 0 || i == input.length() - 1) {
                      result = c + result;
					}
                } else {
					result = result + c;
				}
			} else if (c == ' '||c == '"' || c == '\'' || c==';') {
			   if(result.length() > 0) {
				   break;
			   }
			}
		}

        int len = result.length();
        if (len == 1 && ((result.charAt(0) == '-') ||
						(result.charAt(0) == '.'))) {
            return defValue;
        }
        if (len == 0) {
            return defValue;
        }
        return result;

		}

        /**
         * Rounds max up to a scale value and, as a side effect, sets increment and steps for
         * getLeft. Values under 10 are multiplied by 10000 first and divided back at the end, so
         * 0.45 gives 0.5 with increment 0.1. Below 0.001 it returns 0 and leaves increment and
         * steps unchanged.
         */
        public double getMaxScaler(double max) {
            double result = max;
            int j = 10;
            factor = 1;
            if (result < 10) {
                factor = 10000;
                result *= factor;

                if (result < 10) {
                    return 0;
                }
            }
            // result is at least 10 here, so the string has a second digit. j becomes 10 to the
            // power of the digit count minus one, so 230 gives j 100.
            String resultStr = (new StringBuffer()).append("").append( (long) result).
                toString();
            int strLen = resultStr.length();
            char first = resultStr.charAt(0);
            char second = resultStr.charAt(1);

            for (int i = 1; i < strLen - 1; i++) {
                j *= 10;
            }

            // The first two digits choose the rounded top and its step: 1000 stays 1000 with step
            // 200 (5 steps), 105 becomes 120 with step 20 (6), and 230 becomes 250 with step 50
            // (5). Every branch yields between 2 and 6 steps.
            switch (first) {
                case '1':
                    if (result == 1 * j) {
                        result = 1.0 * j;
                        increment = 0.2 * j;
                        steps = (int) (result / increment);
                    } else {
                        switch (second) {
                            case '0':
                            case '1':
                                result = 1.2 * j;
                                increment = j / 5;
                                steps = (int) (result / increment);
                                break;
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                                result = 1.5 * j;
                                increment = j / 2;
                                steps = (int) (result / increment);
                                break;
                            default:
                                result = 2.0 * j;
                                increment = j / 2;
                                steps = (int) (result / increment);
                                break;
                        }
                    }
                    break;
                case '2':
                    if (result == 2 * j) {
                        result = 2.0 * j;
                        increment = j / 2;
                        steps = (int) (result / increment);
                    } else {
                        switch (second) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                                result = 2.5 * j;
                                increment = 0.5 * j;
                                steps = (int) (result / increment);
                                break;
                            default:
                                result = 3.0 * j;
                                increment = 0.5 * j;
                                steps = (int) (result / increment);
                                break;
                        }
                    }
                    break;
                case '3':
                    if (result == 3 * j) {
                        result = 3.0 * j;
                        increment = 0.5 * j;
                        steps = (int) (result / increment);
                    } else {
                        result = 4.0 * j;
                        increment = 1.0 * j;
                        steps = (int) (result / increment);
                    }
                    break;
                case '4':
                    if (result == 4 * j) {
                        result = 4.0 * j;
                        increment = 1.0 * j;
                        steps = (int) (result / increment);
                    } else {
                        result = 5.0 * j;
                        increment = 1.0 * j;
                        steps = (int) (result / increment);
                    }
                    break;
                case '5':
                    if (result == 5 * j) {
                        result = 5.0 * j;
                        increment = 1.0 * j;
                        steps = (int) (result / increment);
                    } else {
                        result = 6.0 * j;
                        increment = 1.0 * j;
                        steps = (int) (result / increment);
                    }
                    break;
                case '6':
                    if (result == 6 * j) {
                        result = 6.0 * j;
                        increment = 1.0 * j;
                        steps = (int) (result / increment);
                    } else {
                        result = 8.0 * j;
                        increment = 2.0 * j;
                        steps = (int) (result / increment);
                    }
                    break;
                case '7':
                    // An exact 7 keeps its value with increment 3.5 j, giving 2 steps; for max 7
                    // the labels are 7, 3.5 and 0.
                    if (result == 7 * j) {
                        result = 7.0 * j;
                        increment = 3.5 * j;
                        steps = (int) (result / increment);
                    } else {
                        result = 8.0 * j;
                        increment = 2.0 * j;
                        steps = (int) (result / increment);
                    }
                    break;
                case '8':
                    if (result == 8 * j) {
                        result = 8.0 * j;
                        increment = 2.0 * j;
                        steps = (int) (result / increment);
                    } else {
                        result = 10.0 * j;
                        increment = 2.0 * j;
                        steps = (int) (result / increment);
                    }
                    break;
                case '9':
                    if (result == 9 * j) {
                        result = 9.0 * j;
                        increment = 3.0 * j;
                        steps = (int) (result / increment);
                    } else {
                        result = 10.0 * j;
                        increment = 2.0 * j;
                        steps = (int) (result / increment);
                    }
                    break;
            }
            increment = increment / factor;
            return result / factor;
        }

        /**
         * Reports that the canvas paints its whole area.
         */
        public boolean isOpaque() {
		 return true;
	 }

    /**
     * Divides each channel by incre and caps it at 255, so 0.8 multiplies by 1.25: (200, 100, 0)
     * becomes (250, 125, 0).
     */
    Color brighter(Color color, double incre) {
        int r = Math.min( (int) ((double) color.getRed() * (1.0 / incre)), 255);
        int g = Math.min( (int) ((double) color.getGreen() * (1.0 / incre)), 255);
        int b = Math.min( (int) ((double) color.getBlue() * (1.0 / incre)), 255);

        return new Color(r, g, b);
	}

    /**
     * Multiplies each channel by incre and floors it at 0, so 0.8 turns (200, 100, 0) into (160,
     * 80, 0); this is used for the 3D side and top faces.
     */
    Color darker(Color color, double incre) {
        int r = Math.max( (int) ((double) color.getRed() * incre), 0);
        int g = Math.max( (int) ((double) color.getGreen() * incre), 0);
        int b = Math.max( (int) ((double) color.getBlue() * incre), 0);
        return new Color(r, g, b);
    }
} // end of class MrcChart
