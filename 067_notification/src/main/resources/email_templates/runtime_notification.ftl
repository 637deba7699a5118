<#-- One new notification of a company (RuntimeNotificationEmailRequestFactory). -->
<html>
<head>
<meta charset="UTF-8">
<title>${subject}</title>
</head>
<body>
<h1>${common_email_title}</h1>
<p>${runtime_notification_mail_head}</p>
<p><strong>${notificationTitle}</strong></p>
<p>${runtime_notification_mail_severity}: ${notificationSeverity}</p>
<p><a href="${detailLink}">${runtime_notification_mail_button_title}</a></p>
</body>
</html>
