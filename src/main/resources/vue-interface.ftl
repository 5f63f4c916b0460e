<!DOCTYPE html>
<#-- mrc.VueHome, the run time's home page (WEB-INF/classes/vue-interface.ftl, no data): a library's sign-on
     (mrc.Login), the item of its home (dashboardItem), a dashboard (mrc.Dashboard), its Data Explorer
     (mrc.AnalyticsServlet) and its data stores (DataStore). -->
<html>
<head><meta charset="utf-8"><title>Home</title></head>
<body>
<h1>Home</h1>
<form method="get" action="mrc.Login"><label>Library <input name="lib"></label> <button type="submit">Sign on</button></form>
<form method="get" action="dashboardItem"><label>Library <input name="lib"></label> <button type="submit">Home item</button></form>
<form method="get" action="mrc.Dashboard"><label>Library <input name="lib"></label> <label>Dashboard <input name="name"></label> <button type="submit">Dashboard</button></form>
<form method="get" action="mrc.AnalyticsServlet"><label>Library <input name="lib"></label> <button type="submit">Data Explorer</button></form>
<form method="get" action="DataStore"><label>Library <input name="lib"></label> <button type="submit">Data stores</button></form>
</body>
</html>
