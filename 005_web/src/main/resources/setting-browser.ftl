<#-- Settings metadata browser (SettingMetadataBrowserController): the clients' endpoint as host and port, and the metadata by mask. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Settings metadata</title>
</head>
<body>
<h1>Settings metadata</h1>
<p>Clients' endpoint: ${(host!"")?html}:${port?c}</p>
<form method="get" action="/settings/metadata">
<input type="text" name="mask" value="*">
<button type="submit">Show</button>
</form>
</body>
</html>
