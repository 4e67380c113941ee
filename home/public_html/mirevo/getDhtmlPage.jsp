<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/mirevo/login.jspf" %>
<%
    // jrs.get_dhtml_page: the report opened in the DHTML viewer, which the DHTML run servlet starts
    String query = request.getQueryString();
    response.sendRedirect(request.getContextPath() + "/jrdhtml" + (query == null ? "" : "?" + query));
%>
