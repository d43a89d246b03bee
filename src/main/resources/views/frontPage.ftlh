<#import "common.ftlh" as c>
<@c.page "Welcome">
<h1>Log in</h1>
<form method="post" action="/login">
<label>Mail <input type="text" name="usermail"></label>
<label>Password <input type="password" name="userpwd"></label>
<button>Log in</button>
</form>
<h1>Sign up</h1>
<form method="post" action="/signup">
<label>Pseudo <input type="text" name="pseudo"></label>
<label>Mail <input type="text" name="usermail"></label>
<label>Password <input type="password" name="userpwd"></label>
<button>Sign up</button>
</form>
</@c.page>
