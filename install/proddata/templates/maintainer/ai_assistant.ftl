<#-- Chat page of an AI assistant (MRCTPLFILE primary template, output s.html): a FreeMarker page that
     AIAssistantServlet.serveChatInterface renders at run time (library, appName, conversationId, chatHistory), so
     its own directives are kept as they are (noparse). A message goes to the app with chat=1 and its conversation;
     the script shows the answer (JSON "message") under it. Model: appdata (appl). -->
<#assign appl = appdata.appl>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${appl.description?trim?html}</title>
</head>
<body>
<h1>${appl.description?trim?html}</h1>
<#noparse>
<div id="chat">
<#list chatHistory![] as m>
<p class="${m.type}">${m.content?html}</p>
</#list>
</div>
<form id="ask" method="post" action="${library}.${appName}s">
<input type="hidden" name="chat" value="1">
<input type="hidden" name="conversationId" value="${conversationId}">
<input name="userMessage" size="80">
<input type="submit" value="Send">
</form>
<script>
document.getElementById("ask").onsubmit = function (e) {
  e.preventDefault();
  var form = e.target, chat = document.getElementById("chat");
  var say = function (type, text) { var p = document.createElement("p"); p.className = type; p.textContent = text; chat.appendChild(p); };
  say("user", form.userMessage.value);
  fetch(form.action, {method: "POST", body: new URLSearchParams(new FormData(form))})
    .then(function (r) { return r.json(); }).then(function (a) { say("assistant", a.message); });
  form.userMessage.value = "";
};
</script>
</#noparse>
</body>
</html>
