<#-- Page-not-found page (PageNotFoundAppPage, PageModel.createPageNotFound). -->
<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Page not found</title>
</head>
<body>
<h1>Page not found</h1>
<p>${(model.method!"")?html} ${(model.path!"")?html}</p>
</body>
</html>
