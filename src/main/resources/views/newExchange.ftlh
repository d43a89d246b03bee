<#import "common.ftlh" as c>
<@c.page "New exchange">
<h1>Propose an exchange</h1>
<p>Their Pokémon: <@c.pokemon theirs/></p>
<#if mine??>
<p>Your Pokémon: <@c.pokemon mine/></p>
<form method="post" action="/user/${id}/pokemon/${pkmid}/exchange/valided/${mine.dataId}"><button>Propose</button></form>
<#else>
<a href="/user/${id}/pokemon/${pkmid}/exchange/choosePkm">Choose a Pokémon to offer</a>
</#if>
</@c.page>
