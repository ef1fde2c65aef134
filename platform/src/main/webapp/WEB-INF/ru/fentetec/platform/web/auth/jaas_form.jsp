<%-- Form of JaasBasedFormFilter; posts back to the filter's URI. --%>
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
<p><button type="submit"><%= h(Messages.log_in(request)) %></button></p>
</form>
