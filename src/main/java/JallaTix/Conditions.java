/*
 * Serves and edits one shared list of colour condition groups that ConditionsUtil loads from and
 * saves to the server. Every request reloads the full list, so the handlers share no state between
 * calls. Reads return either all groups or the one matching an ID. A save applies an add, update
 * or delete to the loaded list and then writes the entire list back.
 */
package JallaTix;

import com.google.gson.Gson;
import com.jaldelor.api.model.ConditionsUtil;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.appmodel.JPainterConditionGroup;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Path("/{mrclib}/globalColorConditions")
public class Conditions {

  private static final long serialVersionUID = 1L;
  private Logger log = LogManager.getLogger(Conditions.class);

  Gson gson = new Gson();

  @Context HttpServletRequest request;
  @Context HttpServletResponse response;
  @Context ServletContext context;

  final public static String sep = File.separator;

  /**
   * A null list from ConditionsUtil is the only error case; an empty list yields success with no
   * data.
   */
  @GET
  @Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
  public ResponseJson getConditions(@QueryParam("lib") String lib) {

    String status = "success";
    String msg = "";

    ConditionsUtil util = new ConditionsUtil(context);

    List<JPainterConditionGroup> conditionGroups = new ArrayList<JPainterConditionGroup>();
    List<Object> data = new ArrayList<Object>();

    conditionGroups = util.getConditions();

    if (conditionGroups == null) {
      status = "error";
      msg = "Unable to retrieve requested file";
      return new ResponseJson(status, msg, data);
    }

    data.addAll(conditionGroups);

    return new ResponseJson(status, msg, data);
  }

  /**
   * Returns at most one group, the first whose ID matches; an unknown ID still reports success
   * with empty data.
   */
  @GET
  @Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
  @Path("/condition")
  public ResponseJson getCondition(@QueryParam("id") int conditionID, @QueryParam("lib") String lib) {
    String status = "success";
    String msg = "";

    ConditionsUtil util = new ConditionsUtil(context);

    List<JPainterConditionGroup> conditionGroups = new ArrayList<JPainterConditionGroup>();
    List<Object> data = new ArrayList<Object>();

    conditionGroups = util.getConditions();

    if (conditionGroups != null) {
      for (JPainterConditionGroup group : conditionGroups) {
        if (group.getId() == conditionID){
          data.add(group);
          break;
        }
      }
    }
    else {
      status = "error";
      msg = "Unable to retrieve requested file";
    }
    return new ResponseJson(status, msg, data);
  }

  /**
   * The group sent by the browser is applied to the freshly loaded list according to action, and
   * the whole list is then written back.
   */
  @POST
  @Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
  public ResponseJson saveConditionGroup(JPainterConditionGroup conditionGroupFromBrowser, @PathParam("mrclib") String lib,
                                         @QueryParam("action") String action) {
    String status = "success";
    String msg = "";

    ConditionsUtil util = new ConditionsUtil(context);

    List<JPainterConditionGroup> conditionGroups = new ArrayList<JPainterConditionGroup>();
    List<Object> data = new ArrayList<>();
    conditionGroups = util.getConditions();
   
    if (conditionGroups == null) {
      status = "error";
      msg = "Unable to retrieve requested file";
      return new ResponseJson(status, msg, data);
    }

    // Actions are compared case-sensitively; any other value changes nothing, yet the unchanged
    // list is still saved and data stays empty.
    if (action.equals("add")) {
      // The browser's ID is replaced by one above the current maximum, so a new group cannot
      // collide with an existing ID.
      int id = getNewID(conditionGroups);
      conditionGroupFromBrowser.setId(id);
      conditionGroups.add(conditionGroupFromBrowser);
      data.add(conditionGroupFromBrowser);
    } else if (action.equals("update")) {
      for (JPainterConditionGroup group : conditionGroups) {
        // Only description and painter conditions are copied onto the matching group; if no ID
        // matches, nothing changes but the browser's group is still returned.
        if (group.getId() == conditionGroupFromBrowser.getId()) {
          group.setDescription(conditionGroupFromBrowser.getDescription());
          group.setPainterConditions(conditionGroupFromBrowser.getPainterConditions());
          break;
        }
      }
      data.add(conditionGroupFromBrowser);
    }else if (action.equals("delete")){
      // The index is found first and removal happens after the loop, because removing inside the
      // for-each would throw ConcurrentModificationException.
      int idx=0;
      boolean groupFound= false;
      for (JPainterConditionGroup group : conditionGroups) {
        if (group.getId() == conditionGroupFromBrowser.getId()) {
          groupFound=true;
          break;
        }
        idx++;
      }
      if(groupFound){
        conditionGroups.remove(idx);
      }
    }

    // Runs for every action that got past the null check, including deletes of IDs that were not
    // found.
    util.saveFileToServer(conditionGroups);

    return new ResponseJson(status, msg, data);
  }

  /**
   * Returns one more than the largest ID: an empty list gives 1, and IDs 3 and 7 give 8.
   */
  public int getNewID(List<JPainterConditionGroup> conditionGroups) {
    int max = 0;
    for (JPainterConditionGroup group : conditionGroups) {
      if (group.getId() > max) {
        max = group.getId();
      }
    }
    return max + 1;
  }

}
