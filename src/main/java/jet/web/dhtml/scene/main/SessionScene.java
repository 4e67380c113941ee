/*
 * Routes a session's DHTML events to scenes. It keeps a registry of UIScenes by id, which register
 * and rescind maintain, and it drops events whose "random" parameter was seen before. An event
 * with an empty source handle is handled according to its event_type, usually by opening a new
 * scene. An event is also passed to the registered scene whose id equals its source handle. The
 * browser locale is read once, from the first event.
 */
package jet.web.dhtml.scene.main;

import com.mirevo.web.util.http.LanguageUtil;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;

import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.Scene;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;
import jet.web.dhtml.scene.bsfilter.BSFilterScene;
import jet.web.dhtml.scene.fieldConditionFormat.FCFilterScene;
import jet.web.dhtml.scene.fieldConditionFormat.FieldConditionFormatEditor;
import jet.web.dhtml.scene.table.group.TableGroupEditor;

public class SessionScene implements UISceneContainer {
  Hashtable allScenes = new Hashtable();

  private String sessionId;

  /**
   * Holds every "random" value dispatched so far, and it is used to drop repeated requests.
   */
  private HashSet processedRandoms;

  private Locale browserLocale;

  public String getSessionId() {
    return sessionId;
  }

  public SessionScene(String sessionId) {
    this.sessionId = sessionId;
    processedRandoms = new HashSet();
  }

  /**
   * Order matters here: locale first, then the duplicate check, then type dispatch, then lookup by
   * handle. If a scene were registered under the empty id, its result would replace the
   * type-dispatch result. Because HashSet accepts null, the first event without a "random" value
   * is processed and later ones without it are dropped.
   */
  public Hashtable DispatchMessage(Event e) throws Exception {
    try {
      initBrowserLocale(e);

      // avoid processing duplicate events by "random"
      String random = (String) e.getParameter("random");
      if (processedRandoms.contains(random)) {
        return new Hashtable();
      }
      processedRandoms.add(random);

      Hashtable result = null;

      if (e.eventSrcHandle.equals("")) {
        result = dispatchByEventType(e);
      }

      Object obj = allScenes.get(e.eventSrcHandle);
      if (obj != null && obj instanceof UIScene) {
        result = ((UIScene) obj).process(e);
      }

      if (result == null) {
        result = new Hashtable();
      }

      return result;
    } catch(Exception ex) {
      throw ex;
    } catch(Throwable t) {
      throw new Exception(t);
    }
  }

  private void initBrowserLocale(Event event) {
    // Set only once, so Accept-Language headers on later events are ignored.
    if (browserLocale == null) {
      browserLocale = LanguageUtil.Parse((String) event.getParameter("HTTP_ACCEPT_LANGUAGE"));
    }
  }

  /**
   * Returns null for a missing or unknown event_type, and for get_scene with an unregistered id.
   * DispatchMessage turns that null into an empty table.
   */
  private Hashtable dispatchByEventType(Event e) throws Throwable {
    String event_type = (String) e.getParameter("event_type");

    if (event_type != null && event_type.equals("activate_bcfilter")) {
      return openBcFilterScene(e);
    }

    if (event_type != null && event_type.equals("filed_condition_filter")) {
      return openFieldConditionFormatEditor(e);
    }

    if (event_type != null && event_type.equals("filed_condition_format_dialog")) {
      return openFcFilterScene(e);
    }

    if (event_type != null && event_type.equals("get_scene")) {
      String sceneId = (String) e.getParameter("sceneid");
      Object obj = allScenes.get(sceneId);
      if (obj != null && obj instanceof UIScene) {
        return ((UIScene) obj).getUIScene(e);
      }
    } else if (event_type != null && event_type.equals("activate_bsfilter_get_scene")) {
      return openBsFilterScene(e);
    } else if (event_type != null && event_type.equals("activate_insert_table_GC_get_scene")) {
      return openTableGroupScene(e);
    }

    return null;
  }

  private Hashtable openFcFilterScene(Event e) throws Exception {
    return new FCFilterScene(this, e).getUIScene(e);
  }

  private Hashtable openFieldConditionFormatEditor(Event e) throws Exception {
    return new FieldConditionFormatEditor(this, e).getResult();
  }

  private Hashtable openBsFilterScene(Event e) throws Exception {
    String sceneId = (String) e.getParameter("sceneid");
    // With no sceneid, a new BSFilterScene is opened. Otherwise the registered scene with that id
    // is rendered again, or null is returned if there is none.
    if (sceneId == null || sceneId.equals("")) {
      return new BSFilterScene(this, e).getOpenUIScene(e);
    } else {
      Object obj = allScenes.get(sceneId);
      if (obj != null && obj instanceof UIScene) {
        return ((UIScene) obj).getUIScene(e);
      } else {
        return null;
      }
    }
  }

  private Hashtable openTableGroupScene(Event e) throws Exception {
    String sceneId = (String) e.getParameter("sceneid");
    // Only opening a new editor is supported here, so any non-empty sceneid returns null.
    if (sceneId == null || sceneId.equals("")) {
      return new TableGroupEditor(this, e).getOpenUIScene(e);
    } else {
      return null;
    }
  }

  private Hashtable openBcFilterScene(Event e) throws Throwable {
    return new BCFilterScene(this, e).replaceUIScene(e);
  }

  /**
   * Does nothing, because child scenes are tracked through register instead.
   */
  public void addChild(Scene child) {
  }

  public void destroy() {
    allScenes = null;
  }

  public Scene getParent() {
    return null;
  }

  public void register(UIScene scene) {
    allScenes.put(scene.getId(), scene);
  }

  public void rescind(UIScene scene) {
    allScenes.remove(scene.getId());
  }

  public UIScene getUIScene(String id) {
    return (UIScene) allScenes.get(id);
  }

  public String getImagePath(String filename) {
    // Image paths are resolved per session id, so each session can resolve to its own skin path.
    return DHTMLService.getInstance().getDHTMLConfig().getDHTMLSkinImagePath(sessionId, filename);
  }

  public Locale getBrowserLocale() {
    return browserLocale;
  }

}
