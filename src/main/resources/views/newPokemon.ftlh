<#import "common.ftlh" as c>
<@c.page "Pokémon of the day">
<h1>Your Pokémon of the day</h1>
<p><@c.pokemon pkm/></p>
<a href="/user/${userId}">My profile</a>
</@c.page>
