<#import "common.ftlh" as c>
<@c.page "Choose a Pokémon">
<h1>Choose a Pokémon to offer</h1>
<#list pokemons>
<ul>
<#items as pkm><li><@c.pokemon pkm/>
<form method="post" action="${action?replace("{dataId}", pkm.dataId?c)}"><input type="hidden" name="dataId" value="${pkm.dataId}"><button>Choose</button></form></li>
</#items>
</ul>
<#else>
<p>None of your Pokémon fits.</p>
</#list>
<a href="/userRedirect">My profile</a>
</@c.page>
