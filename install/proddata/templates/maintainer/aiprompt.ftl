<#-- System prompt of an AI assistant (MRCTPLFILE, output _prompt.html): a FreeMarker page that the app renders
     at each chat turn (AIAssistantServlet.renderSystemPrompt: appName, library, user, timestamp, row and each
     field's value by name) and hands the model as plain text. The developer writes the assistant's instructions
     here. Model: appdata (appl). -->
<#assign appl = appdata.appl>
<p>You are ${appl.description?trim?html}, an assistant of the application ${appl.dictionary}.${appl.pgm_name?trim}s. Answer the user's messages.</p>
