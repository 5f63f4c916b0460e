/*
 * Builds an AWT dialog that edits the display settings of an MrcChart for one of three chart
 * styles: bar, line or pie. The constructor calls init, which picks a layout method by style. Each
 * layout method creates controls prefilled from the chart's fields and places them by absolute
 * bounds, moving the shared top and left cursor fields as it goes. init then reads where top ended
 * to place the Apply and Cancel panel and to size the window. Apply copies each control's value
 * back into the chart and into static MrcGraph fields, while Cancel or closing the window only
 * hides the dialog.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Acts as its own listener for the buttons, the window close box and presses on the Manual
 * checkbox.
 */
public class MrcPropertyDialog extends Dialog implements MouseListener,ActionListener,WindowListener{

	MrcChart chart;
	/**
	 * Chart style code: 0 bar, 1 line, 2 pie. It chooses both the layout built in init and the
	 * setter run by apply; any other value yields only the button panel.
	 */
	int style;

	public MrcPropertyDialog(Frame parent,String title,boolean modal,MrcChart chart,int style) {
		super(parent,title,modal);	
		this.chart = chart;
		this.style = style;
		// Field initializers, including top, left and the text fields declared below, run before
		// this body, so init sees top as 30 and those controls already exist.
		init(style);
	}

	/**
	 * Layout cursor in pixels, changed by the layout methods. After a layout runs, top holds its
	 * last row, which init uses to place the buttons; running a layout a second time would start
	 * from the moved cursor.
	 */
	int top = 30;
	int left = 20;
	int width = 280;
	int height = 20;

	Checkbox cshow3D;
	Checkbox cshowValue;
	Checkbox cshowStacked;
	Checkbox cshowPercentage;


	void init(int style) {
		setLayout(null);
		addWindowListener(this);
		// 0 = bar, 1 = line, 2 = pie
		switch(style) {
			case 0: barLayout();
				break;
			case 1: lineLayout();
				break;
			case 2: pieLayout();
				break;
		}

		// Button labels double as action commands, which actionPerformed compares against.
		Button apply = new Button("Apply");
		Button cancel = new Button("Cancel");
		apply.addActionListener(this);
		cancel.addActionListener(this);

		Panel p = new Panel();
		p.add(apply);
		p.add(cancel);
		add(p);
		// The button row sits 30 pixels below the last control row, e.g. at 30 + 30 = 60 if no
		// layout moved top.
		p.setBounds(0,top+30,width,height+10);

		// the Microsoft VM gets a shorter dialog
		if(chart.applet.getParent().toString().startsWith("com.ms")) {
			setSize(width,top+80);
		}
		else {
			setSize(width,top+100);
		}
	}

	TextField topTextField = new TextField(30);
	TextField bottomTextField = new TextField(30);
	TextField leftTextField = new TextField(20);

	Choice clinewidth = new Choice();

	Checkbox cvertical;
	Checkbox chorizontal;
	Checkbox cmanual;

	TextField maxvalue = new TextField(10);
	TextField minvalue = new TextField(10);

	void barLayout() {
	
		// Each checkbox starts from the chart's current flag, so Cancel leaves the chart
		// unchanged.
		cshow3D = new Checkbox("Show 3D",chart.show3D);
		cshowValue = new Checkbox("Show Value",chart.showValue);
		cshowStacked = new Checkbox("Show Stacked",chart.showStacked);

		add(cshow3D);
		add(cshowValue);

		Component topTitleLabel = new Label("Graph Title");
		Component bottomTitleLabel = new Label("Bottom Title");
		Component leftTitleLabel = new Label("Left Title");

		topTextField.setText(chart.title);
		leftTextField.setText(chart.leftLabel);
		bottomTextField.setText(chart.bottomLabel);

		add(topTitleLabel);
		add(topTextField);
		add(bottomTitleLabel);
		add(bottomTextField);
		add(leftTitleLabel);
		add(leftTextField);

		int title_width = 100;

		cshow3D.setBounds(left,top,title_width,height);
		left += title_width;
		cshowValue.setBounds(left,top,title_width,height);
		// With one data set the stacked box is never added, but it is still created because
		// setBarProperties reads its state, which then stays equal to chart.showStacked. With
		// several sets it goes under Show Value at x = 120.
		if(chart.sets > 1) {
			top += height;
			add(cshowStacked);
			cshowStacked.setBounds(left,top,title_width,height);
		}

		top += height;
		top += 10;

		left = 20;
		int item_width = 80;

		topTitleLabel.setBounds(left,top,item_width,height);
		left += item_width;
		topTextField.setBounds(left,top,item_width*2,height);
		
		left = 20;
		top += height;
		bottomTitleLabel.setBounds(left,top,item_width,height);
		left += item_width;
		bottomTextField.setBounds(left,top,item_width*2,height);

		left = 20;
		top += height;
		leftTitleLabel.setBounds(left,top,item_width,height);
		left += item_width;
		leftTextField.setBounds(left,top,item_width*2,height);

		Component gridline = new Label("---- Grid Line ----");
		cvertical = new Checkbox("Vertical",chart.drawVerticalLine);
		chorizontal = new Checkbox("Horizontal",chart.drawHorizontalLine);
		
		add(gridline);
		add(cvertical);
		add(chorizontal);

		top+=height*2;
		// rtop remembers this row so the right-hand column starts level with the left one.
		int rtop = top;
		left = 20;
		
		int a = 40;
		// With width 280 this gives rleft = 20 + 10 + 140 - 20 = 150, the x where the right column
		// begins.
		int rleft = left+10+width/2-20;		
		gridline.setBounds(left+10,top,width/2-20,height);
		top += height*3/2+10;
		left = 20;
		cvertical.setBounds(left,top,width/2-10,height);
		top += height;
		chorizontal.setBounds(left,top,width/2-10,height);

		Component yscaler = new Label("---- Y-Scaler ----");
		Component max = new Label("Max");
		Component min = new Label("Min");

		maxvalue.setText(""+chart.max);
		minvalue.setText(""+chart.min);

		// stacked bar charts with several sets are always scaled automatically
		if(chart.style == 0 && chart.sets > 1 && chart.showStacked) {
			// Here the box is disabled and gets no mouse listener, so the max and min fields stay
			// disabled.
			cmanual = new Checkbox("Manual",false);
			cmanual.setEnabled(false);
			set_max_min_Enabled(false);
		}
		else {
			cmanual = new Checkbox("Manual",chart.manualScaling);
			if(!chart.manualScaling) {
				set_max_min_Enabled(false);
			}
			// Presses on this box are handled by mousePressed, which switches whether max and min
			// can be edited.
			cmanual.addMouseListener(this);
		}
		

		add(yscaler);
		add(cmanual);
		add(max);
		add(maxvalue);
		add(min);
		add(minvalue);
		
		left = rleft;
		top = rtop;
		yscaler.setBounds(rleft+20,top,width/2-10,height);
		top += height+10;
		cmanual.setBounds(left+20,top,a+40,height);

		top += height;
		max.setBounds(left,top,a,height);
		left += a;
		// The max field spans x 190 to 270, inside the 280-pixel dialog.
		maxvalue.setBounds(left,top,a+40,height);
		
		top += height;
		left = rleft;
		min.setBounds(left,top,a,height);
		left += a;
		minvalue.setBounds(left,top,a+40,height);

	} 

	/**
	 * Enables or disables the two y-scale fields together.
	 */
	void set_max_min_Enabled(boolean flag) {
		maxvalue.setEnabled(flag);
		minvalue.setEnabled(flag);
	}

	/**
	 * Lays out the title fields and a two-column section, with grid-line boxes on the left and a
	 * line-width choice on the right. Without a checkbox row, the first title row is at y 40.
	 */
	void lineLayout() {
		Component topTitleLabel = new Label("Graph Title");
		Component bottomTitleLabel = new Label("Bottom Title");
		Component leftTitleLabel = new Label("Left Title");

		topTextField.setText(chart.title);
		leftTextField.setText(chart.leftLabel);
		bottomTextField.setText(chart.bottomLabel);

		add(topTitleLabel);
		add(topTextField);
		add(bottomTitleLabel);
		add(bottomTextField);
		add(leftTitleLabel);
		add(leftTextField);

		int title_width = 100;

		top += 10;

		left = 20;
		int item_width = 80;

		topTitleLabel.setBounds(left,top,item_width,height);
		left += item_width;
		topTextField.setBounds(left,top,item_width*2,height);
		
		left = 20;
		top += height;
		bottomTitleLabel.setBounds(left,top,item_width,height);
		left += item_width;
		bottomTextField.setBounds(left,top,item_width*2,height);

		left = 20;
		top += height;
		leftTitleLabel.setBounds(left,top,item_width,height);
		left += item_width;
		leftTextField.setBounds(left,top,item_width*2,height);


		Component gridline = new Label("---- Grid Line ----");
		cvertical = new Checkbox("Vertical",chart.drawVerticalLine);
		chorizontal = new Checkbox("Horizontal",chart.drawHorizontalLine);
		
		add(gridline);
		add(cvertical);
		add(chorizontal);

		top+=height*3/2;
		int rtop = top;
		left = 20;
		
		int a = 40;
		int rleft = left+10+width/2-20;		
		gridline.setBounds(left+10,top,width/2-20,height);
		top += height*3/2+10;
		left = 20;
		cvertical.setBounds(left,top,width/2-10,height);
		top += height;
		chorizontal.setBounds(left,top,width/2-10,height);

		Component line = new Label("------ Line ------");
		Component linewidth = new Label("Width");

		// Offers widths 1 through 10 as strings; the chart's current width is preselected by
		// matching its text.
		for(int i = 1;i < 11;i++) {
			clinewidth.add(""+i);
		}
		clinewidth.select(""+chart.lineWidth);

		add(line);
		add(linewidth);
		add(clinewidth);
		
		left = rleft;
		top = rtop;
		line.setBounds(rleft+20,top,width/2-10,height);
		top += height+10;

		top += height;
		linewidth.setBounds(left,top,a,height);
		left += a;
		clinewidth.setBounds(left,top,a+20,height);
		
		// These final moves leave top one row below the width choice, and init places the buttons
		// from there.
		top += height;
		left = rleft;
	}



	/**
	 * Stacks the three display checkboxes, then the same three title rows used by the other
	 * layouts; there is no grid-line or scaling section.
	 */
	void pieLayout() {
		cshow3D = new Checkbox("Show 3D",chart.show3D);
		cshowValue = new Checkbox("Show Value",chart.showValue);
		cshowPercentage = new Checkbox("Show Percentage",chart.showPercent);


		add(cshow3D);
		add(cshowValue);
		add(cshowPercentage);

		Component topTitleLabel = new Label("Graph Title");
		Component bottomTitleLabel = new Label("Bottom Title");
		Component leftTitleLabel = new Label("Left Title");

		topTextField.setText(chart.title);
		leftTextField.setText(chart.leftLabel);
		bottomTextField.setText(chart.bottomLabel);

		add(topTitleLabel);
		add(topTextField);
		add(bottomTitleLabel);
		add(bottomTextField);
		add(leftTitleLabel);
		add(leftTextField);

		int title_width = 100;

		// Moves the checkbox column from x 20 to 60.
		left *= 3;

		cshow3D.setBounds(left,top,title_width,height);
		top += height;
		cshowValue.setBounds(left,top,title_width,height);
		top += height;
		cshowPercentage.setBounds(left,top,title_width+20,height);
		top += height;
		top += 10;

		left = 20;
		int item_width = 80;

		topTitleLabel.setBounds(left,top,item_width,height);
		left += item_width;
		topTextField.setBounds(left,top,item_width*2,height);
		
		left = 20;
		top += height;
		bottomTitleLabel.setBounds(left,top,item_width,height);
		left += item_width;
		bottomTextField.setBounds(left,top,item_width*2,height);

		left = 20;
		top += height;
		leftTitleLabel.setBounds(left,top,item_width,height);
		left += item_width;
		leftTextField.setBounds(left,top,item_width*2,height);

	}


	void apply() {
		// The chosen style is stored on MrcGraph before the style-specific setter runs.
		MrcGraph.style = style;
		switch(style) {
			case 0: setBarProperties();
				break;
			case 1: setLineProperties();
				break;
			case 2: setPieProperties();
				break;
		}
	}

	/**
	 * For each title, trimmed text is passed to the chart with the applet's color and font
	 * settings and copied to MrcGraph; blank text passes null so the chart drops that label.
	 */
	void setTitles() {
		String s = topTextField.getText().trim();
		if(s.length() > 0) {
			chart.setTitle(s,chart.applet.topLabelColor,chart.applet.topFontName,chart.applet.topFontStyle,chart.applet.topFontSize);
			MrcGraph.topLabel = s;
		}
		else {
			chart.setTitle(null,chart.applet.topLabelColor,chart.applet.topFontName,chart.applet.topFontStyle,chart.applet.topFontSize);
			MrcGraph.topLabel = "";
		}

		s = leftTextField.getText().trim();
		if(s.length() > 0) {
			chart.setLeftLabel(s,chart.applet.leftLabelColor,chart.applet.leftFontName,chart.applet.leftFontStyle,chart.applet.leftFontSize);
			MrcGraph.leftLabel = s;
		}
		else {
			chart.setLeftLabel(null,chart.applet.leftLabelColor,chart.applet.leftFontName,chart.applet.leftFontStyle,chart.applet.leftFontSize);
			MrcGraph.leftLabel = null;
		}

		s = bottomTextField.getText().trim();
		if(s.length() > 0) {
			chart.setBottomLabel(s,chart.applet.bottomLabelColor,chart.applet.bottomFontName,chart.applet.bottomFontStyle,chart.applet.bottomFontSize);
			MrcGraph.bottomLabel = s;
		}
		else {
			chart.setBottomLabel(null,chart.applet.bottomLabelColor,chart.applet.bottomFontName,chart.applet.bottomFontStyle,chart.applet.bottomFontSize);
			MrcGraph.bottomLabel = null;
		}
	}


	void setBarProperties() {
		chart.show3D = MrcGraph.show3D = cshow3D.getState();
		chart.showValue = MrcGraph.showValue = cshowValue.getState();

		// One checkbox state is copied to three places: chart.showStacked, chart.showStacked1 and
		// MrcGraph.showStacked.
		chart.showStacked = chart.showStacked1 = MrcGraph.showStacked = cshowStacked.getState();

		setTitles();

		chart.drawVerticalLine = MrcGraph.drawVerticalLine = cvertical.getState();
		chart.drawHorizontalLine = MrcGraph.drawHorizontalLine = chorizontal.getState();

		// The Manual flag is copied even when the box is disabled, in which case it is false.
		chart.manualScaling = cmanual.getState();
		// If max does not parse, neither bound changes; if only min fails, the new max is kept and
		// min keeps its old value.
		try {
			chart.y_max = new Double(maxvalue.getText().trim());
			chart.y_min = new Double(minvalue.getText().trim());
		} catch(NumberFormatException e) {}
	}

	void setLineProperties() {
		setTitles();

		chart.drawVerticalLine = MrcGraph.drawVerticalLine = cvertical.getState();
		chart.drawHorizontalLine = MrcGraph.drawHorizontalLine = chorizontal.getState();

		// Every item is a digit string from 1 to 10, and a Choice selects its first item once
		// filled, so parsing cannot fail.
		chart.lineWidth = MrcGraph.lineWidth = Integer.parseInt(clinewidth.getSelectedItem());

	}

	void setPieProperties() {
		chart.show3D = MrcGraph.show3D = cshow3D.getState();
		chart.showValue = MrcGraph.showValue = cshowValue.getState();
		chart.showPercent = MrcGraph.showPercent = cshowPercentage.getState();
		// Showing percentages also turns on Show Value, even if that box was unchecked.
		if(chart.showPercent) {
			chart.showValue = MrcGraph.showValue = true;
		}
		setTitles();
	}

	/**
	 * Both buttons hide the dialog without disposing it; only Apply writes the values back.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand().equals("Apply")) {
			apply();
		}
		setVisible(false);
	}

	public void windowOpened(WindowEvent e) {}
	public void windowClosing(WindowEvent e) {
		setVisible(false);
	}
	public void windowClosed(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}

	public void mouseClicked(MouseEvent m) {}
	/**
	 * Example: if the box is unchecked when pressed, the fields are enabled and the click then
	 * checks it, so fields and box end up matching.
	 */
	public void mousePressed(MouseEvent m) {
		// the state is read before the click toggles it
		if(!cmanual.getState()) {
			set_max_min_Enabled(true);
		}
		else {
			set_max_min_Enabled(false);
		}
	}
	public void mouseReleased(MouseEvent m) {}
	public void mouseEntered(MouseEvent m) {}
	public void mouseExited(MouseEvent m) {}
}
