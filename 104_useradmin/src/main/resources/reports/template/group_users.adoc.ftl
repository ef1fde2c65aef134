= Пользователи групп

<#list users?keys as group>
== ${group}

<#list users[group] as u>
* ${u.main.shortName!""} ${u.main.fullName!""}
</#list>

</#list>
