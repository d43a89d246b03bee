<#macro page title>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${title}</title></head>
<body>
<#nested>
</body>
</html>
</#macro>

<#macro pokemon pkm>
<img src="${pkm.sprite}" alt="${pkm.name}"> ${pkm.name}, level ${pkm.lvl}, ${pkm.gender!}<#if pkm.shiny>, shiny</#if>
<#list pkm.types as type><#if type??> [${type}]</#if></#list>
<#if pkm.description??><br>${pkm.description}</#if>
</#macro>

<#macro wanted pkm><#if pkm.id == 0>any species<#else>${pkm.name}</#if>, level ${pkm.lvl} minimum<#if pkm.shiny>, shiny</#if></#macro>
