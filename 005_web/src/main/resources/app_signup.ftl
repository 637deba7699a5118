<#-- Sign-up page (SignupAppPage): hands the page model to the console's scripts. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Business Console - Sign up</title>
<script>
var bcPage = {
    onPremise: ${page.onPremise!"false"},
    beta: ${(page.beta!false)?c},
    debug: ${(page.debug!false)?c}
};
</script>
</head>
<body>
<noscript>The Business Console needs JavaScript.</noscript>
</body>
</html>
