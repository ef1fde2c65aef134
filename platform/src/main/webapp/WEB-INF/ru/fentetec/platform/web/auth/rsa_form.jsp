<%-- Form of RSASecureIDFilter: first the user name, then (CHALLENGE) the code the server asks for. --%>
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
<% if (Boolean.TRUE.equals(request.getAttribute("CHALLENGE"))) { %>
<p><label><%= h(Messages.password(request)) %>
<input type="password" name="<%= h(request.getAttribute("PASSWORD_INPUT_NAME")) %>" placeholder="<%= h(request.getAttribute("PASSWORD_INPUT_PLACEHOLDER")) %>"></label></p>
<% } else { %>
<p><label><%= h(Messages.username(request)) %>
<input type="text" name="<%= h(request.getAttribute("USERNAME_INPUT_NAME")) %>" value="<%= h(request.getAttribute("USERNAME_INPUT_VALUE")) %>"<%= Boolean.TRUE.equals(request.getAttribute("USERNAME_INPUT_READ_ONLY")) ? " readonly" : "" %>></label></p>
<% } %>
<p><button type="submit"><%= h(Messages.log_in(request)) %></button></p>
</form>
