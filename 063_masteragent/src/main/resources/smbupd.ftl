<#-- the AV's update mirror settings (SmbupdFileCompiler), one key=value a line: the flags are 1 or 0, the mirrors are numbered from 0 -->
enableMirror=${enableMirror}
allowFallback=${allowFallback}
mirrorCount=${mirrorCount}
<#if companyBrand??>
companyBrand=${companyBrand}
</#if>
<#list mirrorList as mirror>
mirror${mirror?index}=${mirror}
</#list>
