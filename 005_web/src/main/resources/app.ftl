<#-- Main application page (AppPage): hands the page model to the console's scripts. -->
<!DOCTYPE html>
<html lang="${page.language!"en"}">
<head>
<meta charset="utf-8">
<title>Business Console</title>
<script>
var bcPage = {
    applicationId: "${(page.applicationId!"")?js_string}",
    language: "${(page.language!"en")?js_string}",
    onPremise: ${page.onPremise!"false"},
    beta: ${(page.beta!false)?c},
    debug: ${(page.debug!false)?c},
    features: ${page.features!"{}"},
    mirrorPort: "${(page.mirrorPort!"")?js_string}",
    refreshPeriodSeconds: "${(page.refreshPeriodSeconds!"")?js_string}"
};
</script>
</head>
<body>
<noscript>The Business Console needs JavaScript.</noscript>
</body>
</html>
