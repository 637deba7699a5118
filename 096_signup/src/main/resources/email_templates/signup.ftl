<#-- Welcome message after signup (SignupEmailClientStage). -->
<html>
<head>
<meta charset="UTF-8">
<title>${subject}</title>
</head>
<body>
<h1>${common_email_title}</h1>
<p>${signup_paragraph1}</p>
<p>${signup_paragraph2}</p>
<p>${signup_list_header}</p>
<ul>
<li>${signup_list_item1}</li>
<li>${signup_list_item2}</li>
<li>${signup_list_item3}</li>
<li>${signup_list_item4}</li>
</ul>
<p>${signup_paragraph3}</p>
<p><a href="${bcGuiUrl}">${signup_button_access}</a></p>
</body>
</html>
