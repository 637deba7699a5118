<#-- Reports application page: the main application page, whose page model names the reports application. -->
<#include "app.ftl">
