<#import "common.ftlh" as c>
<@c.page "Confirm the exchange">
<h1>Confirm the exchange</h1>
<p>${e.user1.pseudo} gives <@c.pokemon e.pkm1/></p>
<p>You give <@c.pokemon mine/></p>
<form method="post" action="/exchange/${e.id}/accepted"><input type="hidden" name="dataId" value="${mine.dataId}"><button>Accept</button></form>
</@c.page>
