<%-- The /test servlet (099_web JUnit2MCAServlet) before its first start: the INIT action starts it. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>SAT tests</title></head>
<body>
<h3>SAT tests</h3>
<form method="post" action="<%= request.getContextPath() %>/test">
	<input type="hidden" name="action" value="INIT"/>
	<input type="submit" value="Start"/>
</form>
</body>
</html>
