/*
 * FreeMarker method that renders a chart from the application model, chosen by its numeric id.
 * exec stores the report session key on the request under sessionKeyForReport and looks the chart
 * up in AppModel. It then hands the chart, with the context, request, response and data map held
 * since construction, to a new ChartCreator, and returns that creator's output.
 */
package com.jaldelor.micro2;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.charts.Chart;
import com.jaldelor.appmodel.charts.ChartCreator;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.Map;

public class ChartRender implements TemplateMethodModel {

   public static final String REQ_ATTR_REPORT_SESSION_KEY = "sessionKeyForReport";
   String div= "<div id=\"chart-container-{id}\" style=\"width: 600px;height:400px;\" ></div>";
   String script = "<script>jQuery(function(){var chartConfigs{id} = {contents};mrcChartRenderer.render(chartConfigs{id});});</script>";
   AppModel model;
   ServletContext context;
   HttpServletResponse response;
   Map<String,Object> dataMap;

   HttpServletRequest request;
   String sessionKeyForReport;

   public ChartRender(AppModel model,
                      ServletContext context,
                      HttpServletRequest request,
                      HttpServletResponse response,
                      Map<String,Object> dataMap,
                      String sessionKeyForReport){
      this.model=model;
      this.context=context;
      this.request =request;
      this.response = response;
      this.dataMap=dataMap;
      this.sessionKeyForReport = sessionKeyForReport;

   }

   public Object exec(List arguments) throws TemplateModelException {
      // The first argument is the chart id as an integer string and the second is the chart URL.
      // An optional third argument equal to "true" turns on AI mode; any other argument count
      // leaves it off.
      String strChartID = (String)arguments.get(0);
      int chartID     = Integer.parseInt(strChartID);
      String chartURL   =(String)arguments.get(1);
      boolean isAImode = false;
      if (arguments.size()==3){
         isAImode = ((String)arguments.get(2)).equals("true");
      }
      // Set on every call before the creator is built, so the key is already on the request object
      // that ChartCreator receives.
      request.setAttribute(REQ_ATTR_REPORT_SESSION_KEY,sessionKeyForReport);
      Chart chart = model.getChartByID(chartID);
      ChartCreator creator = new ChartCreator(this.context,this.request,this.response,this.dataMap,isAImode);
      // A new ChartCreator is made per call, and the third createChart argument is always false
      // here.
      return creator.createChart(chart,chartURL,false);
   }

}
