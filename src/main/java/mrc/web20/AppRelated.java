/*
 * Holds one saved node of a relation diagram, its id and its x1/y1 position kept as strings, and
 * finds a node by id in a list of saved nodes by scanning the list in order.
 */
package mrc.web20;

import java.util.List;

/**
 * One application node of a saved relation diagram (app_relations_layout_*.json): its node id and
 * the position the user left it at. The file holds the nodes the diagram posts back, in the form
 * AppRelations writes them (NODE_STR).
 */
public class AppRelated {
  private String id;
  private String x1;
  private String y1;

  /** The saved node with this id, or null when the diagram has none. */
  public static AppRelated fromList(String id, List<AppRelated> savedApps) {
    if (savedApps == null) {
      return null;
    }
    for (AppRelated app : savedApps) {
      // Null entries are skipped, and the first node whose id matches wins, so a later node with
      // the same id is never returned; id itself must not be null, or equals throws.
      if (app != null && id.equals(app.getId())) {
        return app;
      }
    }
    return null;
  }

  public String getId() {
    return id;
  }

  public String getX1() {
    return x1;
  }

  public String getY1() {
    return y1;
  }
}
