/*
 * PLPCALL command: <% PLPCALL [result :=] [object.]METHOD[(PARAM => value, ...)] %>
 * The visitor (PlpCallGrammarVisitor, PlpCallParserGrammarVisitor) is written by hand:
 * generate the lexer and parser only.
 */
grammar PlpCallGrammar;

plpcall
    : CommandStart PLPCALL (result Assign)? (object Dot)? methodName parameters? CommandEnd EOF
    ;

result
    : vpQualifier
    ;

object
    : wrappedShortName
    | vpQualifier
    ;

methodName
    : possiblyWrappedShortName
    ;

parameters
    : LeftParen parameterList? RightParen
    ;

parameterList
    : parameter (Comma parameter)*
    ;

parameter
    : simpleQualifier Arrow parameterValue
    ;

parameterValue
    : getQualifier
    | StringConstant
    ;

getQualifier
    : vpQualifier
    ;

vpQualifier
    : simpleQualifier Index? attributeDereferenceList?
    ;

attributeDereferenceList
    : attributeDereference+
    ;

attributeDereference
    : Dot ShortName
    ;

simpleQualifier
    : (Percent ShortName Percent Dot)? ShortName
    ;

wrappedShortName
    : LeftBracket ShortName RightBracket
    ;

possiblyWrappedShortName
    : wrappedShortName
    | ShortName
    ;

CommandStart : '<%' ;
CommandEnd : '%>' ;
PLPCALL : [Pp] [Ll] [Pp] [Cc] [Aa] [Ll] [Ll] ;
Assign : ':=' ;
Arrow : '=>' ;
Dot : '.' ;
Comma : ',' ;
Percent : '%' ;
LeftParen : '(' ;
RightParen : ')' ;
Index : '[' [0-9]+ ']' ;
LeftBracket : '[' ;
RightBracket : ']' ;
StringConstant : '\'' ( ~'\'' | '\'\'' )* '\'' ;
ShortName : [A-Za-z_#$] [A-Za-z0-9_#$]* ;
WS : [ \t\r\n]+ -> skip ;
