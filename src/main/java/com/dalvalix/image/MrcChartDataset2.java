/*
 * Builds JFreeChart category datasets from parallel arrays and turns them into bar, line or pie
 * charts chosen by an integer type code. createCategoryDataset fills a DefaultCategoryDataset,
 * which either chart method can then take. get_Bar_Line_Chart handles codes 0 to 4, and
 * getPieChart handles codes 7 to 10. Both methods store the requested code in the imgType field,
 * so it always holds the code from the most recent call. Any code outside a method's set yields a
 * null chart rather than an exception.
 */
package com.dalvalix.image;

import java.util.ArrayList;
import java.util.Iterator;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.CategoryToPieDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.util.TableOrder;

@SuppressWarnings("unchecked")
public class MrcChartDataset2 {

	protected ArrayList data = new ArrayList();

	//dataset types
	int datasetType;

	//graph type
	int imgType;

	public MrcChartDataset2(int datasetType)
	{
		this.datasetType = datasetType;
	}

	public MrcChartDataset2()
	{}


	/* create the CategoryDataset */
	public CategoryDataset createCategoryDataset(double[] vals,String[] rowkeys,String[] colkeys)
	{
		// A null value array gives null, not an empty dataset, so callers must check the result
		// before charting it.
		if(vals == null) return null;

		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		int len = vals.length;
		// Entry i pairs vals[i] with rowkeys[i] and colkeys[i], so each key array needs at least
		// vals.length entries or an ArrayIndexOutOfBoundsException is thrown.
		// DefaultCategoryDataset keeps one value per row and column pair, so a repeated pair
		// overwrites the earlier value.
		for(int i = 0;i <len; i ++)
		{
					dataset.addValue(vals[i],rowkeys[i],colkeys[i]);
		}
        return dataset;
	}


	public JFreeChart get_Bar_Line_Chart(int imgType,
								 String title,
								 String bottomleble,
								 String leftlable,
								 CategoryDataset dataset,
								 int orientation1,
								 boolean legend,
								 boolean tooltip,
								 boolean urls)
	{
		// Stored on the instance and overwritten by each later call to either chart method.
		this.imgType = imgType;

		JFreeChart jfreechart = null;

		 // Zero gives a vertical plot; every other value, including a negative one, gives a
		 // horizontal plot.
		 PlotOrientation orientation = orientation1 == 0 ? PlotOrientation.VERTICAL : PlotOrientation.HORIZONTAL;
		 // Codes 0 to 4 pick a plain bar, 3D bar, stacked bar, 3D stacked bar or line chart; any
		 // other code returns null.
		 if(imgType == 0)
		 {
		    jfreechart = ChartFactory.createBarChart(
	        										title, //chart title
													bottomleble, //domain axis label
													leftlable, // range axis label
													dataset, //data
													orientation,
													legend, //include lengend
													tooltip, //tooltips
													urls //urls
								    				);
		 }
		else if(imgType == 1)
		{
		     jfreechart = ChartFactory.createBarChart3D(
	  													title,
	  													bottomleble,
	  													leftlable,
	  													dataset,
	  													orientation,
	  													legend,
	 													tooltip,
	  													urls
	 												);
		 }
		else if(imgType == 2)
		{
		     jfreechart = ChartFactory.createStackedBarChart(
	  													title,
	  													bottomleble,
	  													leftlable,
	  													dataset,
	  													orientation,
	  													legend,
	 													tooltip,
	  													urls
	 												);
		 }
		else if(imgType == 3)
		{
		     jfreechart = ChartFactory.createStackedBarChart3D(
	  														title,
	  														bottomleble,
	  														leftlable,
	  														dataset,
	  														orientation,
	  														legend,
	 														tooltip,
	  														urls
	 														);
		 }
		else if(imgType == 4)
		{
		     jfreechart = ChartFactory.createLineChart(
	  													title,
	  													bottomleble,
	  													leftlable,
	  													dataset,
	  													orientation,
	  													legend,
	 													tooltip,
	  													urls
	 												);
		 }

		 return jfreechart;
	}
	public JFreeChart getPieChart(int imgType,
								 String title,
								 CategoryDataset dataset,
								 boolean legend,
								 boolean tooltip,
								 boolean urls,
								 int extract,
								 int index)
	{

		this.imgType = imgType;
		JFreeChart jfreechart = null;
		// Zero takes pie data by column; any other value takes it by row.
		TableOrder extract1 = extract == 0 ? TableOrder.BY_COLUMN : TableOrder.BY_ROW;

		// Codes 7 and 8 draw one pie from the single row or column selected by index. Codes 9 and
		// 10 draw one pie per row or column. Any other code returns null.
		if(imgType == 7 || imgType == 8)	{
		  CategoryToPieDataset ctpDataset = new CategoryToPieDataset(dataset, extract1, index);

		  if(imgType == 7)
		     jfreechart = ChartFactory.createPieChart(
	 										title,
	 										ctpDataset,
											legend,
											tooltip,
								    		urls);
		  else if(imgType == 8)
		  {
		     jfreechart = ChartFactory.createPieChart3D(
	 										title,
	 										ctpDataset,
											legend,
											tooltip,
								    		urls);
		  }
		}
		else if(imgType == 9)
		{
		   // Multiple-pie charts take the whole category dataset, so index has no effect on this
		   // branch.
		   jfreechart = ChartFactory.createMultiplePieChart(
	        										title, //chart title
													dataset, //data
													extract1,
													legend, //include lengend
													tooltip, //tooltips
													urls //urls
								    				);
		}
		else if(imgType == 10)
		{
			jfreechart = ChartFactory.createMultiplePieChart3D(
	        										title, //chart title
													dataset, //data
													extract1,
													legend, //include lengend
													tooltip, //tooltips
													urls //urls
								    				);
		}

	  return jfreechart;
	}



	public void createSpeedometerDataset(String[] sname, double[] svalue, String[] nname, double[] nvalue) {

	}




	public static void main(String args[])
	{
		 try
		 {
		 	ArrayList results = null;

		 	Iterator iter = results.listIterator();
		 	while(iter.hasNext())
		 	{
		 	}

		 	System.out.println("Finished." );

		  } catch (Exception e) {
	                   e.printStackTrace();
              }

	}
}
