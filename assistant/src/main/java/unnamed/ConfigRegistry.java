/*
 * Exposes one shared registry, created when its holder class is first initialized, whose inherited
 * map starts with two class keys mapped to null; get only forwards to the inherited getService.
 */
package unnamed;

/**
 * Singleton; CardProtocolManager and TemplateCardProtocol are registered as lookup keys.
 */
public class ConfigRegistry extends ClassMapBase{
    public static final class InstanceHolder {
        public static final ConfigRegistry instance = new ConfigRegistry();
    }


    public <T> T get(Class<T> clz) {
        return getService(clz);
    }

    public static final ConfigRegistry getInstance() {
        return ConfigRegistry.InstanceHolder.instance;
    }

    public ConfigRegistry() {
        map.put(CardProtocolManager.class,null);
        map.put(TemplateCardProtocol.class,null);


    }
}
