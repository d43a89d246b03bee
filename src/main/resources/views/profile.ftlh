<#import "common.ftlh" as c>
<@c.page user.pseudo>
<h1>${user.pseudo}</h1>
<p>${info.pkm} Pokémon, ${info.distinctPkm} species, ${info.shiny} shiny</p>
<ul>
<#list pokemons as pkm>
<li><@c.pokemon pkm/>
<#if mine>
<form method="post" action="/lvlup"><input type="hidden" name="userid" value="${id}"><input type="hidden" name="dataId" value="${pkm.dataId}"><button>Level up</button></form>
<a href="/user/${id}/pokemon/${pkm.dataId}/exchange">Offer in an exchange</a>
<#else>
<a href="/user/${id}/pokemon/${pkm.dataId}/exchange">Propose an exchange</a>
</#if>
</li>
</#list>
</ul>
<#if mine>
<a href="/user/${id}/exchangeOut">My offers</a> <a href="/user/${id}/exchangeIn">Offers to me</a>
<form method="get" action="/userSearch"><input type="text" name="search"><button>Search users</button></form>
<#else>
<a href="/user/${id}/exchangeOut">${user.pseudo}'s offers</a> <a href="/userRedirect">My profile</a>
</#if>
</@c.page>
