<%-- The /test servlet (099_web JUnit2MCAServlet) while a suite runs: shows the state of the run,
     refreshes itself every junit.refresh-time seconds (5 unless set), and can stop it (STOP). --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="ru.fentetec.platform.core.container.GlobalSettings, ru.fentetec.platform.sat.web.Parameters" %>
<jsp:useBean id="process_bean" scope="session" class="ru.fentetec.platform.sat.web.bean.ProcessBean"/>
<html>
<head>
<title>SAT tests</title>
<meta http-equiv="refresh" content="<%= GlobalSettings.get().getContainerSettingInt(Parameters.JUNIT_REFRESH_TIME, 5) %>; url=<%= request.getContextPath() %>/test?action=PROCESS"/>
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
