= Пользователи и группы

[cols="1,2,1"]
|===
|Логин |Имя |Вид
<#list subjects as s>
|${s.main.shortName!""} |${s.main.fullName!""} |${(s.type!"")?string}
</#list>
|===
