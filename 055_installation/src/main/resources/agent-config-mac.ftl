<#-- the Mac agent's configuration (AgentConfigFileCompilerMac), one key=value a line; the proxy only when one is used -->
agentEndpointUrl=${agentEndpointUrl}
installationId=${installationId}
bid=${bid}
useProxy=${useProxy?c}
<#if useProxy>
proxyIp=${proxyIp}
proxyPort=${proxyPort}
proxyType=${proxyType}
proxyAuth=${proxyAuth}
<#if proxyUser??>
proxyUser=${proxyUser}
proxyPassword=${proxyPassword}
</#if>
</#if>
