package unnamed;

/**
 * Singleton; only ConfigService and SettingsService are registered as lookup keys.
 */
public class ConfigRegistry extends ClassMapBase{
    public static final class InstanceHolder {
        public static final ConfigRegistry instance = new ConfigRegistry();
    }


    public static final ConfigRegistry getInstance() {
        return ConfigRegistry.InstanceHolder.instance;
    }

    public ConfigRegistry() {
        map.put(ConfigService.class,null);
        map.put(SettingsService.class,null);


    }
}
