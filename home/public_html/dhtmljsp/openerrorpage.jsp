<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><p><%= session.getAttribute("we") %></p>
<%@ include file="/dhtmljsp/attributes.jspf" %>
</body></html>
