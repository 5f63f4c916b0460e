<#-- Sortable grid maintainer servlet <LIB>.<APP>s (MRCTPLFILE file type 3, output s.java): the grid servlet
     (grdservlet.ftl) over SortableMaintainer. -->
<#assign sortable = true>
<#include "grdservlet.ftl">
