<%-- The /test servlet (099_web JUnit2MCAServlet) while a suite runs: shows the state of the run,
     refreshes itself, and can stop it (STOP). --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<jsp:useBean id="process_bean" scope="session" class="ru.fentetec.platform.sat.web.bean.ProcessBean"/>
<html>
<head>
<title>SAT tests</title>
<meta http-equiv="refresh" content="5; url=<%= request.getContextPath() %>/test?action=PROCESS"/>
</head>
<body>
<h3>SAT tests</h3>
<p>State: <jsp:getProperty name="process_bean" property="message"/></p>
<form method="post" action="<%= request.getContextPath() %>/test">
	<input type="hidden" name="action" value="STOP"/>
	<input type="submit" value="Stop"/>
</form>
</body>
</html>
