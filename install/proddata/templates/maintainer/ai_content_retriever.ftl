<#-- Page of a content retriever (MRCTPLFILE primary template, output s.html): a FreeMarker page that
     ContentRetrieverServlet.serveWebInterface renders at run time (library, appName, storeName), so its own
     directives are kept as they are (noparse): documents go into the store (action=upload, multipart), the
     store's documents are listed (action=files, JSON). Model: appdata (appl). -->
<#assign appl = appdata.appl>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${appl.description?trim?html}</title>
</head>
<body>
<h1>${appl.description?trim?html}</h1>
<#noparse>
<p>Store: ${storeName}</p>
<form method="post" action="${library}.${appName}s?action=upload" enctype="multipart/form-data">
<input type="file" name="files" multiple>
<input type="submit" value="Upload">
</form>
<p><a href="${library}.${appName}s?action=files">Documents in the store</a></p>
</#noparse>
</body>
</html>
