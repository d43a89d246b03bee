<#import "common.ftlh" as c>
<@c.page "Offers to me">
<h1>Offers to me</h1>
<#list exchanges>
<ul>
<#items as e><li><a href="/exchange/${e.id}">${e.user1.pseudo} offers ${e.pkm1.name}, level ${e.pkm1.lvl}, for your ${e.dataPkm2.name}</a>
<form method="post" action="/exchange/${e.id}/accepted"><button>Accept</button></form>
<form method="post" action="/exchange/${e.id}/refused"><button>Refuse</button></form></li>
</#items>
</ul>
<#else>
<p>No offer.</p>
</#list>
<a href="/userRedirect">My profile</a>
</@c.page>
