<%-- Form of OracleJDBCAuthFilter; with CHALLENGE (an expired password) it also asks for a new password. --%>
<%@ page pageEncoding="UTF-8" import="ru.fentetec.platform.web.auth.l10n.Messages" %>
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
<form method="post" action="<%= h(request.getAttribute("ACTION")) %>">
<p><label><%= h(Messages.username(request)) %>
<input type="text" name="<%= h(request.getAttribute("USERNAME_INPUT_NAME")) %>" value="<%= h(request.getAttribute("USERNAME_INPUT_VALUE")) %>"></label></p>
<p><label><%= h(Messages.password(request)) %>
<input type="password" name="<%= h(request.getAttribute("PASSWORD_INPUT_NAME")) %>"></label></p>
<% if (Boolean.TRUE.equals(request.getAttribute("CHALLENGE"))) { %>
<p><label><%= h(Messages.new_password(request)) %>
<input type="password" name="<%= h(request.getAttribute("NEW_PASSWORD_INPUT_NAME")) %>"></label></p>
<p><label><%= h(Messages.new_password_confirm(request)) %>
<input type="password" name="<%= h(request.getAttribute("NEW_PASSWORD_CONFIRM_INPUT_NAME")) %>"></label></p>
<% } %>
<p><button type="submit"><%= h(Messages.log_in(request)) %></button></p>
</form>
