<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<html><body>
<%--@elvariable id="account" type="web.Address"--%>
<spring:message code="title" htmlEscape="true" scope="page"/>
<form:form commandName="user" method="post" target="_top">
  <form:input path="address.city" cssClass="wide bold"/>
  <form:checkbox path="name"/>
  <form:label path="name"/>
</form:form>
<form:form modelAttribute="account"><form:input path="city"/></form:form>
<form:form commandName="nobody"/>
<form:form><form:input path="name"/></form:form>
</body></html>
