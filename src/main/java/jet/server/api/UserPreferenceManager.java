package jet.server.api;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

/**
 * Preferences are addressed two ways: by user id, or by user home together with an area or a key.
 */
public interface UserPreferenceManager
{
  public Properties getUserPreference(String usrid);

  /**
   * The save methods may throw IOException; the getters declare no checked exceptions.
   */
  public void saveUserPreference(String usrid, Properties pps) throws IOException;

  public Properties getDefaultUserPreference();

  public void saveDefaultUserPreference(Properties pps) throws IOException;

  public boolean useDefaultUserPreference(String usrid);

  /**
   * Takes a list of keys to exclude, as an extra argument to the single-argument form above.
   */
  public boolean useDefaultUserPreference(String usrid, List<String> excludedKeys);

  /**
   * Returns the user's preference for an area.
   * @param userHome the user's home.
   * @param area the area of the user's preference, for example "dhtml".
   */
  public Properties getUserPreference(String userHome, String area);

  /**
   * Returns the value of a key in the user's preference.
   * @param userHome the user's home.
   * @param key the user's key.
   */
  public String get(String userHome, String key);

  /**
   * Sets a key in the user's preference.
   * @param userHome the user's home.
   * @param key the user's key.
   * @param value the user's value.
   * @throws IOException
   */
  public void set(String userHome, String key, String value) throws IOException;
}
