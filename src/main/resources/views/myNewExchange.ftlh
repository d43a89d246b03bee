<#import "common.ftlh" as c>
<@c.page "New offer">
<h1>Offer ${pkm.name}</h1>
<p><@c.pokemon pkm/></p>
<form method="post" action="/user/${userId}/exchangeOut/new">
<input type="hidden" name="dataId" value="${pkm.dataId}">
<label>Wanted Pokémon <input type="text" name="pkmName"></label> <label><input type="checkbox" name="anyPkm"> any</label><br>
<label>Minimum level <input type="number" name="pkmLvl" min="0" max="100"></label> <label><input type="checkbox" name="anyLvl"> any</label><br>
<label><input type="checkbox" name="pkmShiny"> shiny</label><br>
<button>Offer</button>
</form>
</@c.page>
