<#import "common.ftlh" as c>
<@c.page "Search">
<h1>Users matching "${search}"</h1>
<#list users>
<ul>
<#items as user><li><a href="/user/${user.login}">${user.pseudo}</a> (${user.login})</li></#items>
</ul>
<#else>
<p>No user found.</p>
</#list>
<a href="/userRedirect">My profile</a>
</@c.page>
