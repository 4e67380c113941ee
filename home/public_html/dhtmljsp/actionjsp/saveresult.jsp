<%@ page contentType="text/html; charset=UTF-8" %>
<%-- what the save produced: the exported file, which op 19 of /dhtml sends, or how the report was saved --%>
<html><body>
<% String file = (String) request.getAttribute("open_filename");
   if (file != null) { %><a href="<%= request.getContextPath() %>/dhtml/<%= file %>"><%= request.getAttribute("download_filename") %></a>
<% } else { %><p><%= request.getAttribute("save_result_type") %></p>
<% } %></body></html>
