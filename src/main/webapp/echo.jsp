<%@ page contentType="text/html" %><p>ajaxcount <%= request.getParameter("ajaxcount") %>, name <%= request.getParameter("name") %>, time <%= new java.util.Date() %></p>
