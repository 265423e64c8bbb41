// The stand-in host's reading of the project's metadata: META-INF/soebs-metadata.properties of every module.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

public final class Metadata {

    private static Properties properties;

    private Metadata() {
    }

    private static synchronized Properties properties() {
        if (properties == null) {
            properties = new Properties();
            try {
                Enumeration<URL> files = Metadata.class.getClassLoader().getResources("META-INF/soebs-metadata.properties");
                while (files.hasMoreElements()) {
                    try (InputStream in = files.nextElement().openStream()) {
                        Properties one = new Properties();
                        one.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                        properties.putAll(one);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the project's metadata", e);
            }
        }
        return properties;
    }

    /** The classes bound to a key such as "form.soebs_cadrefile" or "op.soebs_cadrefile.doquit", in order. */
    public static List<String> classes(String key) {
        List<String> classes = new ArrayList<>();
        String value = properties().getProperty(key);
        if (value != null) {
            for (String name : value.split(",")) {
                if (!name.trim().isEmpty()) {
                    classes.add(name.trim());
                }
            }
        }
        return classes;
    }

    /** The value bound to a key (such as "listform.soebs_cadrefile"), or the given default. */
    public static String value(String key, String defaultValue) {
        String value = properties().getProperty(key);
        return value == null ? defaultValue : value.trim();
    }

    /**
     * The fields a form's metadata gives its data (field.<formId>.<key>=<default value>): "true"/"false" a boolean,
     * a whole number an integer, else a text.
     */
    public static Map<String, Object> fieldDefaults(String formId) {
        Map<String, Object> fields = new LinkedHashMap<>();
        String prefix = "field." + formId + ".";
        for (String key : new TreeSet<>(properties().stringPropertyNames())) {
            if (key.startsWith(prefix)) {
                String text = properties().getProperty(key).trim();
                fields.put(key.substring(prefix.length()), "true".equals(text) || "false".equals(text) ? (Object) Boolean.valueOf(text)
                        : text.matches("-?\\d+") ? (Object) Integer.valueOf(text) : text);
            }
        }
        return fields;
    }

    /**
     * Registers on a form's entity type the fields its metadata declares with their property class
     * (fieldtype.<formId>.<key>=<property class>, e.g. an attachment field a plug-in clones); a collection property gets
     * a row type of its own.
     */
    public static void declareFields(String formId, kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType type) {
        String prefix = "fieldtype." + formId + ".";
        for (String key : new TreeSet<>(properties().stringPropertyNames())) {
            String field = key.substring(Math.min(prefix.length(), key.length()));
            if (!key.startsWith(prefix) || type.getProperty(field) != null) {
                continue;
            }
            try {
                Class<?> kind = Class.forName(properties().getProperty(key).trim());
                Object property = kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty.class.isAssignableFrom(kind)
                        ? kind.getConstructor(String.class, kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType.class)
                                .newInstance(field, new kd.bos.entity.EntryType(field))
                        : kind.getConstructor(String.class).newInstance(field);
                type.registerProperty((kd.bos.dataentity.metadata.dynamicobject.DynamicProperty) property);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot declare " + key, e);
            }
        }
    }

    /** The keys of the metadata that start with a prefix (such as "subentry.soebs_multiviewconfig."), sorted. */
    public static List<String> keys(String prefix) {
        List<String> keys = new ArrayList<>();
        for (String key : new TreeSet<>(properties().stringPropertyNames())) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }

    /** New instances of the classes bound to a key. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> instances(String key) {
        List<T> instances = new ArrayList<>();
        for (String name : classes(key)) {
            try {
                instances.add((T) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + name + " bound to " + key, e);
            }
        }
        return instances;
    }
}
