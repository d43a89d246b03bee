<#import "common.ftlh" as c>
<@c.page "Exchange">
<h1>Exchange ${e.id}</h1>
<p>${e.user1.pseudo} offers <@c.pokemon e.pkm1/></p>
<#if e.dataPkm2??>
<p>for ${e.user2.pseudo}'s <@c.pokemon e.dataPkm2/></p>
<#else>
<p>and wants: <@c.wanted e.idPkm2/></p>
</#if>
</@c.page>
