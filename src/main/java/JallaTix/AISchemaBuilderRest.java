/*
 * Exposes schema tools for one library. build turns a Mermaid diagram into a schema through
 * SchemaBuilder, parse returns MermaidSchemaParser's model without building anything, diagram
 * returns the text saved by the latest build, and chat asks ChatService.schemaBuilderAssistant to
 * produce or revise a diagram. The build and diagram endpoints share one file per library, located
 * by diagramFile, so a GET returns whatever the latest build wrote. processSchemaResponse splits
 * chat replies into prose and the first fenced Mermaid block, and the client receives the block as
 * content. Failures come back as ResponseJson with status "error" rather than as HTTP errors.
 */
package JallaTix;

import com.jaldelor.ai.chat.ChatRequest;
import com.jaldelor.ai.chat.ChatResponse;
import com.jaldelor.ai.chat.ChatService;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.RequestData;
import com.jaldelor.api.utils.RequestDataHolder;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.schemabuilder.MermaidSchema;
import com.jaldelor.schemabuilder.MermaidSchemaParser;
import com.jaldelor.schemabuilder.SchemaBuilder;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

@Path("/{mrclib}/schemabuilder")
public class AISchemaBuilderRest {

	private static final Logger log = Logger.getLogger(AISchemaBuilderRest.class);

	@Context
	HttpServletRequest request;

	@Context
	HttpServletResponse response;

	@Context
	ServletContext context;

	public static void main(String[] args) {

	}

	@POST
	@Path("/build")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson buildSchema(@PathParam("mrclib") String lib, Map<String, Object> params) {
		try {
			// The diagram text arrives under the "diagram" key; a missing or blank value ends the
			// call before any file is written.
			String diagram = (String) params.get("diagram");
			String mermaidContent = diagram;
			if (mermaidContent == null || mermaidContent.trim().isEmpty()) {
				return new ResponseJson("error", "Mermaid content is required", null);
			}
			SchemaBuilder builder = new SchemaBuilder(lib, this.request, this.context);
			// The diagram is saved before build runs, so it stays on disk even when the build then
			// reports errors or throws.
			FileUtils.writeStringToFile(diagramFile(lib), mermaidContent, "UTF-8");
			List<String> errors = builder.build(mermaidContent);
			if (errors.isEmpty()) {
				return new ResponseJson("success", "Schema built successfully", new ArrayList<>());
			} else {
				// Check if we have critical errors that should abort processing
				boolean hasAbortErrors = false;
				// An error counts as critical when its text contains "abort processing" or "Failed
				// to create". One such entry turns the whole result into "error"; otherwise every
				// entry is returned under "warning". Example: ["Failed to create table X",
				// "Unknown type"] gives "error", with both lines joined by a newline.
				for (String error : errors) {
					if (error.contains("abort processing") || error.contains("Failed to create")) {
						hasAbortErrors = true;
						break;
					}
				}
				String joinedErrors = String.join("\n", errors);
				if (hasAbortErrors) {
					return new ResponseJson("error", "Schema build failed with critical errors:\n" + joinedErrors,
							new ArrayList<>());
				} else {
					return new ResponseJson("warning", "Schema built with warnings:\n" + joinedErrors, new ArrayList<>());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new ResponseJson("error", "Failed to build schema: " + e.getMessage(), null);
		}
	}

	@POST
	@Path("/parse")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson parseSchema(@PathParam("mrclib") String lib, Map<String, Object> params) {
		try {
			// Unlike build, this reads the text from the "mermaidContent" key and writes nothing
			// to disk.
			String mermaidContent = (String) params.get("mermaidContent");
			if (mermaidContent == null || mermaidContent.trim().isEmpty()) {
				return new ResponseJson("error", "Mermaid content is required", null);
			}

			MermaidSchemaParser parser = new MermaidSchemaParser();
			MermaidSchema schema = parser.parse(mermaidContent);

			List<Object> data = new ArrayList<>();
			data.add(schema);

			Map<String, Object> result = new HashMap<>();
			result.put("tables", schema.getTables());
			result.put("relationships", schema.getRelationships());
			result.put("errors", parser.getErrors());
			// Parser errors are joined by newlines and appended directly after the success text;
			// the parsed MermaidSchema itself is the single data element.
			String joinedErrors = String.join("\n", parser.getErrors());
			return new ResponseJson("success", "Schema parsed successfully" + joinedErrors, data);

		} catch (Exception e) {
			e.printStackTrace();
			return new ResponseJson("error", "Failed to parse schema: " + e.getMessage(), null);
		}
	}
	
	@GET
	@Path("/diagram")
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson getSchemaDiagram(@PathParam("mrclib") String lib,Map<String, Object> params) throws IOException {
		File file = diagramFile(lib);
		// A missing file, for example before any build for this library, gives status "error"
		// instead of an exception.
		if (!file.isFile()) {
			return new ResponseJson("error", "No schema diagram found", null);
		}
		String mermaidContent = FileUtils.readFileToString(file, "UTF-8");
		List<Object> data = new ArrayList<>();
		data.add(mermaidContent);
		return new ResponseJson("success", "", data);
	}

	/** The diagram last built for the library, kept in its folder of the run time. */
	File diagramFile(String lib) {
		// The file name is fixed, so each library has exactly one diagram file, and each build
		// overwrites it.
		return new File(CheckEmbedded.appLocation(MetaUtil.mpowerRoot(context), lib), "mermaidContent.mmd");
	}

	@POST
	@Path("/chat")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson chat(@PathParam("mrclib") String mrclib, ChatRequest chatRequest) {
		log.info("SchemaBuilder chat request - User: " + chatRequest.getUserId() + ", ConversationId: "
				+ chatRequest.getConversationId());

		String conversationId = chatRequest.getConversationId();
		// A missing ID gives a fresh random UUID. The request data is bound before the try block,
		// and the finally block clears it on every exit path.
		if (conversationId == null || conversationId.isEmpty()) {
			conversationId = UUID.randomUUID().toString();
		}

		// Set up request context
		RequestDataHolder.set(new RequestData(this.request, this.response, this.context, mrclib, null));

		try {
			ChatService.init();
			String message = chatRequest.getMessage();

			// The client's current diagram travels in the content field; it is trimmed and passed
			// to the assistant as the existing schema, with null sent as an empty string.
			String existingSchema = chatRequest.getContent();

			// Get response from schema builder assistant
			String assistantResponse = ChatService.schemaBuilderAssistant.chat(conversationId, message,
					existingSchema == null ? "" : existingSchema.trim());

			log.debug("Schema Builder Response: " + assistantResponse);

			// Process the response to extract mermaid blocks
			ProcessedSchemaResponse processed = processSchemaResponse(assistantResponse);

			ChatResponse chatResponse = new ChatResponse();
			chatResponse.setConversationId(conversationId);
			chatResponse.setMessage(processed.getMessage());
			chatResponse.setChatContext(chatRequest.getChatContext());
			// Return processed response
			List<Object> responseData = new ArrayList<>();

			// Add processed schema if we have mermaid diagram
			if (processed.getMermaidDiagram() != null) {
				chatResponse.setContent(processed.getMermaidDiagram());
			}

			responseData.add(chatResponse);

			// The processed prose is repeated as the ResponseJson message.
			return new ResponseJson("success", chatResponse.getMessage(), responseData);

		} catch (Exception e) {
			log.error("Error in schema builder chat", e);
			return new ResponseJson("error", "An error occurred while processing your request: " + e.getMessage(), null);
		} finally {
			// Clean up
			RequestDataHolder.clear();
		}
	}

	/**
	 * Process schema response by separating the first mermaid block from the message text
	 */
	private ProcessedSchemaResponse processSchemaResponse(String response) {
		ProcessedSchemaResponse result = new ProcessedSchemaResponse();

		// Extract mermaid diagram blocks
		Pattern mermaidPattern = Pattern.compile("```mermaid\\s*\\n(.*?)\\n```", Pattern.DOTALL);
		Matcher matcher = mermaidPattern.matcher(response);

		if (matcher.find()) {
			String mermaidDiagram = matcher.group(1).trim();
			result.setMermaidDiagram(mermaidDiagram);

			// Extract the message by removing mermaid blocks
			String message = response.substring(0, matcher.start()) + response.substring(matcher.end());
			result.setMessage(message.trim());

		} else {
			// No mermaid diagram found
			result.setMessage(response);
		}

		return result;
	}

	/**
	 * Helper class to hold processed schema response data
	 */
	private static class ProcessedSchemaResponse {
		/**
		 * The message is always set; mermaidDiagram stays null when no block matched, which is the
		 * condition chat tests.
		 */
		private String message;
		private String mermaidDiagram;
		

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getMermaidDiagram() {
			return mermaidDiagram;
		}

		public void setMermaidDiagram(String mermaidDiagram) {
			this.mermaidDiagram = mermaidDiagram;
		}

	}
}
