/*
 * The "Usergroup" text format: a group ("UGRP") with its rights, or a user ("USR") with the groups
 * it belongs to. Keywords can also be names: RealUsergroupParser retypes a keyword token to ID or
 * ID_GROUP (token types 18 and 19) where the parser expects one.
 */
grammar Usergroup;

compileUnit
    : (userDeclaration | usergroupDeclaration) EOF
    ;

userDeclaration
    : 'USR' name=ID fullName=STRING groupelement*
    ;

usergroupDeclaration
    : 'UGRP' name=ID fullName=STRING groupRights*
    ;

groupRights
    : groupelement
    | type
    | meth
    | crit
    | trans
    | obj_ref
    | obj_rule
    | obj
    ;

groupelement
    : 'UGRPS' ID_GROUP
    ;

type
    : 'TYPE' classId=ID ('.' 'inMenu' '=' inMenu=BOOL)?
    ;

meth
    : 'METH' classId=ID '.' shortName=ID
    ;

crit
    : 'CRIT' classId=ID '.' shortName=ID
    ;

trans
    : 'TRANS' classId=ID '.' shortName=ID
    ;

obj_ref
    : 'REF' classId=ID '->' referenceClassId=ID '=' INT
    ;

obj_rule
    : 'RULE' reject='REJECT'? rule_value ('AND' rule_value)*
    ;

obj
    : 'OBJ' reject='REJECT'? classId=ID '=' objectId=INT
    ;

rule_value
    : classId=ID '.' attribute=ID '=' value=STRING
    ;

BOOL
    : 'true'
    | 'false'
    ;

ID
    : [a-zA-Z_] [a-zA-Z0-9_#$]*
    ;

// a group name that starts with digits; other names come as ID and are retyped
ID_GROUP
    : [0-9]+ [a-zA-Z_#$] [a-zA-Z0-9_#$]*
    ;

INT
    : [0-9]+
    ;

STRING
    : '\'' ( ~'\'' | '\'\'' )* '\''
    ;

WS
    : [ \t\r\n]+ -> skip
    ;
