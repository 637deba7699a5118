<#-- SMTP test message (TestEmailSender). -->
<html>
<head>
<meta charset="UTF-8">
<title>${subject}</title>
</head>
<body>
<h1>${common_email_title}</h1>
<p>${smtp_text}</p>
</body>
</html>
