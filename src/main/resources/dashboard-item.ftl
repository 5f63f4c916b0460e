<!DOCTYPE html>
<#-- mrc.VueDashboardItem (dashboardItem?lib=LIB; WEB-INF/classes/LIB/dashboard-item.ftl, else this one): an item
     of the library's home, with the library's stylesheets (stylesheet_location, current_stylesheet_pc and its
     version, global_stylesheet of LIB/mrc_servlet_config.xml) and the library's menu (LIB.mrcMenu). -->
<html>
<head>
<meta charset="utf-8">
<title>${lib?html}</title>
<#if stylesheet?has_content><link rel="stylesheet" href="${(stylesheetLoc!"")?html}${stylesheet?html}?v=${(stylesheetVer!"")?html}"></#if>
<link rel="stylesheet" href="${(stylesheetLoc!"")?html}${globalStylesheet?html}">
</head>
<body>
<h1>${lib?html}</h1>
<iframe src="${lib?url}.mrcMenu" title="${lib?html}"></iframe>
</body>
</html>
