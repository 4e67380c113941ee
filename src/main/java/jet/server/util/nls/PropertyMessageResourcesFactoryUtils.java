/*
 * Single entry point that hands out the message factory for a given area: common, server, dhtml or
 * monitor. Each method passes the language tag to that factory class's getFactory.
 */
package jet.server.util.nls;

/**
 * 
 * 让想得到消息资源处理类的人知道有这么一个类
 *
 */
public abstract class PropertyMessageResourcesFactoryUtils {

    public static PropertyMessageResourcesFactory getCommonResourceFactory(String lang) {
        return CommonResourcesFactory.getFactory(lang);
    }

    public static PropertyMessageResourcesFactory getServerResourceFactory(String lang) {
        // Underscores become hyphens before the lookup; null is passed through unchanged so that
        // getFactory applies its default language.
        return ServerResourcesFactory.getFactory(lang == null ? null : lang.replaceAll("_", "-"));
    }

    public static PropertyMessageResourcesFactory getDhtmlResourceFactory(String lang) {
        return DhtmlResourcesFactory.getFactory(lang);
    }

    public static PropertyMessageResourcesFactory getMonitorResourceFactory(String lang) {
        return MonitorResourcesFactory.getFactory(lang);
    }
}
