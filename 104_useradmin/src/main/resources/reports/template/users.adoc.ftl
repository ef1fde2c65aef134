= Пользователи

[cols="1,2,2"]
|===
|Логин |Имя |Описание
<#list users as u>
|${u.main.shortName!""} |${u.main.fullName!""} |${(u.description.description)!""}
</#list>
|===
