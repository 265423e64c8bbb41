// Stand-in for the platform's serialization: JSON through Jackson, Base64 over Java serialization (data objects as entity + values).
package kd.bos.dataentity.serialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import standin.Store;

public class SerializationUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .registerModule(new SimpleModule().addSerializer(DynamicObject.class, new DataObjectJson()))
            // dates as the platform writes them: text the date utilities parse back
            .setDateFormat(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

    public static String toJsonString(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> T fromJsonString(String json, Class<T> clazz) {
        try {
            return json == null ? null : MAPPER.readValue(json, clazz);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String serializeToBase64(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new DataEntityOutput(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    @SuppressWarnings("unchecked")
    public static <T> T deSerializeFromBase64(String text) {
        try (ObjectInputStream in = new DataEntityInput(new ByteArrayInputStream(Base64.getDecoder().decode(text)))) {
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A data object in JSON: its values by name, a referenced data object by its id (not its type's metadata). */
    private static final class DataObjectJson extends JsonSerializer<DynamicObject> {

        @Override
        public void serialize(DynamicObject object, JsonGenerator generator, SerializerProvider provider) throws IOException {
            generator.writeStartObject();
            for (Map.Entry<String, Object> value : object.values().entrySet()) {
                generator.writeFieldName(value.getKey());
                Object plain = value.getValue() instanceof DynamicObject ? ((DynamicObject) value.getValue()).getPkValue() : value.getValue();
                provider.defaultSerializeValue(plain, generator);
            }
            generator.writeEndObject();
        }
    }

    /** A data object in the stream: its entity number and values (references and entry rows go with it). */
    private static final class DataEntityForm implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String entity;
        private final boolean main;
        private final LinkedHashMap<String, Object> values;

        DataEntityForm(DynamicObject object) {
            this.entity = object.getDynamicObjectType().getName();
            this.main = object.getDynamicObjectType() instanceof MainEntityType;
            this.values = new LinkedHashMap<>(object.values());
        }

        DynamicObject toObject() {
            DynamicObject object = new DynamicObject(main ? Store.type(entity) : new DynamicObjectType(entity));
            values.forEach(object::set);
            return object;
        }
    }

    /** Entry rows in the stream. */
    private static final class EntryRowsForm implements Serializable {

        private static final long serialVersionUID = 1L;

        private final ArrayList<DynamicObject> rows;

        EntryRowsForm(DynamicObjectCollection rows) {
            this.rows = new ArrayList<>(rows);
        }
    }

    /** Java serialization with data objects written as their entity and values (the stand-in's data objects are not Serializable). */
    private static final class DataEntityOutput extends ObjectOutputStream {

        DataEntityOutput(OutputStream out) throws IOException {
            super(out);
            enableReplaceObject(true);
        }

        @Override
        protected Object replaceObject(Object obj) {
            if (obj instanceof DynamicObject) {
                return new DataEntityForm((DynamicObject) obj);
            }
            return obj instanceof DynamicObjectCollection ? new EntryRowsForm((DynamicObjectCollection) obj) : obj;
        }
    }

    private static final class DataEntityInput extends ObjectInputStream {

        DataEntityInput(InputStream in) throws IOException {
            super(in);
            enableResolveObject(true);
        }

        @Override
        protected Object resolveObject(Object obj) {
            if (obj instanceof DataEntityForm) {
                return ((DataEntityForm) obj).toObject();
            }
            return obj instanceof EntryRowsForm ? new DynamicObjectCollection(null, null, ((EntryRowsForm) obj).rows) : obj;
        }
    }
}
