<#import "common.ftlh" as c>
<@c.page "Offers">
<h1>Offers</h1>
<#list exchanges>
<ul>
<#items as e><li><a href="/exchange/${e.id}">${e.pkm1.name}, level ${e.pkm1.lvl}</a> for <#if e.dataPkm2??>${e.user2.pseudo}'s ${e.dataPkm2.name}<#else><@c.wanted e.idPkm2/></#if>
<#if mine><form method="post" action="/exchange/${e.id}/canceled"><button>Cancel</button></form>
<#elseif !e.dataPkm2??><a href="/exchange/${e.id}/selectPokemon?pkmId=${e.idPkm2.id}&pkmLvl=${e.idPkm2.lvl}&pkmShiny=${e.idPkm2.shiny?c}">Answer</a></#if></li>
</#items>
</ul>
<#else>
<p>No offer.</p>
</#list>
<a href="/userRedirect">My profile</a>
</@c.page>
