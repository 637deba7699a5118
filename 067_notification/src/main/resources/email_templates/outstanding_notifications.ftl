<#-- Summary of a user's unread notifications (OutstandingNotificationsEmailRequestFactory). -->
<html>
<head>
<meta charset="UTF-8">
<title>${subject}</title>
</head>
<body>
<h1>${common_email_title}</h1>
<p>${hi}</p>
<p>${youHaveXUnreadTitle}</p>
<p>${yourMostRecentX}</p>
<ul>
<#list notificationsTitle as notificationTitle>
<li>${notificationTitle}</li>
</#list>
</ul>
<p><a href="${historyLink}">${viewAllNotificationsTitle}</a></p>
</body>
</html>
