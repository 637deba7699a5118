<#-- Error page (PageModel.createErrorPage): the error under page.model. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Error</title>
</head>
<body>
<h1>Error</h1>
<#if page.model??><p>${(page.model.errorHeaderKey!"")?html}</p></#if>
</body>
</html>
