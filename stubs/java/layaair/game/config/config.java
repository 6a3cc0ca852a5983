/* Stand-in for the LayaAir engine's config (layaair.game.config.config): loads config.ini (key=value lines, # comments). */
package layaair.game.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class config {
    private static config instance;
    private final Properties mProperties = new Properties();
    /** CheckNetwork=0 in config.ini turns the network check off. */
    public boolean m_bCheckNetwork = true;

    public static synchronized config GetInstance() {
        if (instance == null) {
            instance = new config();
        }
        return instance;
    }

    public void init(InputStream in) {
        mProperties.clear();
        if (in != null) {
            try {
                mProperties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                in.close();
            } catch (IOException e) {
                System.out.println("engine config: " + e);
            }
        }
        m_bCheckNetwork = !"0".equals(mProperties.getProperty("CheckNetwork", "1").trim());
    }

    public String getProperty(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue).trim();
    }
}
