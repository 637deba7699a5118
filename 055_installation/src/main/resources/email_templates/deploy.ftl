<#-- Installer sent by e-mail (InstallationPackageEmailClient): the sender's message, or the default one, and the download link. -->
<html>
<head>
<meta charset="UTF-8">
<title>${subject}</title>
</head>
<body>
<h1>${common_email_title}</h1>
<p><#if message?has_content>${nl2br(message)}<#else>${deploy_message}</#if></p>
<p><a href="${downloadUrl}">${deploy_button_download}</a></p>
<p>${deploy_footer_message}</p>
</body>
</html>
