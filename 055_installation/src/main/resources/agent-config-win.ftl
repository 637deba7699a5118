<#-- the Windows agent's setup parameters (AgentConfigFileCompilerWindows), one key=value a line -->
<#list parameters as parameter>
${parameter.key}=${parameter.value!}
</#list>
