/*
 * Pop-up menu that switches the chart between 3D and flat drawing, picks a style or opens
 * properties, then rebuilds the chart and any legend chart and validates their scroll panes.
 */
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MrcPopMenu extends PopupMenu implements ActionListener
{
	private MenuItem[] menuItem;
	private String[] item;
	MrcChart chart, legend;
	private int chartHeight;
	private ScrollPane scrollpane;
	
	public MrcPopMenu(ScrollPane scrollpane, MrcChart chart, MrcChart legend, int chartHeight, String[] item)
	{
		this.item = item;
		this.chart = chart;
		this.legend = legend;
		this.chartHeight = chartHeight;
		this.scrollpane = scrollpane;
		menuItem = new MenuItem[item.length];
		for (int i=0; i<menuItem.length; i++)
		{
			menuItem[i] = new MenuItem(item[i]);
			add(menuItem[i]);
		}
		// The second separator is inserted after the first has shifted the items, so it lands
		// before label 6, grouping labels 0-1, 2-5 and the rest.
		insertSeparator(2);
		insertSeparator(7);
		addActionListener(this);
	}
	public MrcPopMenu(ScrollPane scrollpane, MrcChart chart, int chartHeight, String[] item)
	{
		this(scrollpane, chart, null, chartHeight, item);
	}
	public void setItemEnabled(int id, boolean status)
	{
		menuItem[id].setEnabled(status);
	}
	void setChartHeight(int h)
	{chartHeight = h;}
	public void actionPerformed(ActionEvent e)
	{
		String str = e.getActionCommand();
		for (int i=0; i<menuItem.length; i++)
		{
			// Entries are matched by label, so with duplicate labels the first one wins; indexes 2
			// to 4 give styles 0 to 2, and 5 gives style 4.
			if (str.equals(item[i]))
			{
				switch (i)
				{
					case 0: chart.show3D = MrcGraph.show3D = true; break;
					case 1: chart.show3D = MrcGraph.show3D = false; break;
					case 2: case 3: case 4:
						chart.style = MrcGraph.style = i-2; break;
					case 5: chart.style = MrcGraph.style = 4; break;
					case 6: chart.setProperties(); break;
				}
				chart.setChartHeight(chartHeight);
				if (chart.hasLeftLabel)
					chart.leftLabelWidth = chart.leftLabelFont.getSize()+10;
				chart.init();
				scrollpane.validate();
				if (legend != null)
				{
					legend.init();
					legend.applet.legendScrollpane.validate();
				}
				break;
			}
		}
	}
}
