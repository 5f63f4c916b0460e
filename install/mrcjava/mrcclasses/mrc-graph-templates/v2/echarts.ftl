<#-- com.jaldelor.appmodel.charts.ChartFTLProcessor (chart servlet, ChartRender of a page): a chart as JSON, the
     ECharts option of its series drawn from the app's rows as ChartCreator gathers them (categories, allSeries,
     needleValue of a gauge), for the page's element containerID. -->
{"id":"${containerID}","type":"${type}",
"option":{
"title":{"text":"${(chart.properties.caption!"")?json_string}","subtext":"${(chart.properties.subCaption!"")?json_string}"},
"tooltip":{},
"legend":{"top":"${legendTop}","left":"${legendLeft}","orient":"${legendOrient}"},
<#if seriesType == "scatter">
"xAxis":{"type":"value"},"yAxis":{"type":"value"},
<#elseif isAxisChart>
"${x}Axis":{"type":"category","data":[<#list categories as c>"${(c!"")?json_string}"<#sep>,</#sep></#list>]},"${y}Axis":{"type":"value"},
</#if>
"series":[<#if seriesType == "gauge">
{"type":"gauge","min":${minRange},"max":${maxRange},"data":[{"value":"${(needleValue!"0")?json_string}","name":"${(formattedNeedleValue!"")?json_string}"}]}<#else><#list allSeries as s>
{"name":"${(s.seriesname!"")?json_string}","type":"${seriesType}"<#if type == "doughnut">,"radius":["40%","70%"]</#if><#if type == "area">,"areaStyle":{}</#if>,
"data":[<#list s.seriesdata as d><#if seriesType == "scatter">[<#list d as v><#if !v??>null<#elseif v?is_number>${v?c}<#else>"${v?json_string}"</#if><#sep>,</#sep></#list>]<#else>{"name":"${(d.label!"")?json_string}","value":"${(d.value!"0")?json_string}","formatted":"${(d.formattedValue!"")?json_string}","link":"${(d.link!"")?json_string}"}</#if><#sep>,</#sep></#list>]}<#sep>,</#sep></#list></#if>]
}}
