= Группы пользователей

<#list groups?keys as user>
== ${user}

<#list groups[user] as g>
* ${g.main.shortName!""} ${g.main.fullName!""}
</#list>

</#list>
