<#-- Read by com.jaldelor.customlogic.ObjectGenerator: the Java source of a custom logic object, class
     MrcCustomObj<objid> in the package of its library (mrc.BusinessRulesServletWrapper and the apps that call it as
     an external object run its execute). actions: its tasks in order (Action: parameters, lookups, maintainers,
     task groups, external objects, outbound parameters, with their conditions and loops); extobjs: the external
     objects its tasks call (Obj). The parameters come in and go back in args, in the order of the parameter tasks. -->
package ${lib};

import com.jaldelor.http.CalcUtil;
import com.jaldelor.logicalruntime.BusinessRules;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.FieldRet;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * ${objname}: ${objdescription}
 */
public class MrcCustomObj${objid} extends BusinessRules {
<#list actions as action><#if action.parameter>
	${(action.parmType == "0")?then("BigDecimal", "String")} parm${action.parm};
</#if></#list>

	public void execute(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			ServletContext context, String library, String[] args) {
		setValues(request, response, attrmnt, context, library);
		CalcUtil util = new CalcUtil();
<#assign arg = 0>
<#list actions as action><#if action.parameter>
		parm${action.parm} = <#if action.parmType == "0">new BigDecimal(checkParmNumeric(args, ${arg?c}, "0"))<#else>checkParm(args, ${arg?c}, "")</#if>;
<#assign arg++>
</#if></#list>
<#list actions as action>
<#if action.actionLoop?has_content>
		${action.actionLoop}
</#if>
<#if action.conditionString?has_content>
		${action.conditionString}
</#if>
<#if action.type == "6">
<#if action.parmMappings?has_content>
		${action.createExternalObjMappings(action.parmMappings)}
<#else>
		String[] extObjArgs${action.id} = new String[0];
</#if>
</#if>
<#if action.actionString?has_content>
		// ${action.description!}
		${action.actionString?trim}
</#if>
<#if (action.closingIfBrace + action.closingLoopBrace)?has_content>
		${action.closingIfBrace}${action.closingLoopBrace}
</#if>
</#list>
<#assign arg = 0>
<#list actions as action><#if action.parameter>
		args[${arg?c}] = changeToString(parm${action.parm});
<#assign arg++>
</#if></#list>
	}
<#list extobjs as obj>

	/** ${obj.desc!} */
	private void userMethod${obj.seq?c}(String[] pValue${obj.methodArgs!}) {
		String _library = library;
		try {
<#if obj.method?contains("(")>
			new ${obj.cls}().${obj.method};
<#else>
			new ${obj.cls?replace("(", "")?replace(")", "")}().${obj.method}(pValue);
</#if>
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
</#list>

	ServletContext getServletContext() {
		return context;
	}
}
