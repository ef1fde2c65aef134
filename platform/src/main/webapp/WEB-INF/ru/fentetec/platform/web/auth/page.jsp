<%-- The login page of /auth/* (PageRenderFilter): the messages that the authentication filters and
     servlets put in the request, and the form of the module (main_jsp_fragment). --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="ru.fentetec.platform.web.auth.l10n.Messages" %>
<%!
    // request attributes and messages are written into HTML
    private static String h(Object value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : value.toString().toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
%>
<%
    Object title = request.getAttribute("TITLE");
    Object header = request.getAttribute("HEADER");
    Object hint = request.getAttribute("HINT");
    Object error = request.getAttribute("ERROR");
    String fragment = (String) request.getAttribute("main_jsp_fragment");
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><%= h(title != null ? title : Messages.identification(request)) %></title>
</head>
<body>
<% if (header != null) { %><h1><%= h(header) %></h1><% } %>
<% if (hint != null) { %><p><%= h(hint) %></p><% } %>
<% if (error != null) { %><p style="color: red"><%= h(error) %></p><% } %>
<% if (fragment != null) { %><jsp:include page="<%= fragment %>"/><% } %>
</body>
</html>
