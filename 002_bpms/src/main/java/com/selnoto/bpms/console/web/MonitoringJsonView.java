package com.selnoto.bpms.console.web;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.StringEnumAbstractBase;
import org.apache.xmlbeans.impl.values.XmlObjectBase;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.annotate.JsonValue;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.introspect.BasicBeanDescription;
import org.codehaus.jackson.map.ser.BeanPropertyWriter;
import org.codehaus.jackson.map.ser.BeanSerializerFactory;
import org.codehaus.jackson.map.ser.BeanSerializerModifier;
import org.springframework.web.servlet.view.json.MappingJacksonJsonView;

/**
 * The console's JSON view (bean "monitoringJsonView"): the model as JSON, where the engine's XML objects are
 * their XML text, its enumerations their names, and a getter that fails for a row (a package row has no
 * status) leaves its property out.
 */
public class MonitoringJsonView extends MappingJacksonJsonView {

    public MonitoringJsonView() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializerFactory(BeanSerializerFactory.instance.withSerializerModifier(new BeanSerializerModifier() {
            @Override
            public List<BeanPropertyWriter> changeProperties(SerializationConfig config, BasicBeanDescription bean,
                    List<BeanPropertyWriter> properties) {
                List<BeanPropertyWriter> writers = new ArrayList<BeanPropertyWriter>();
                for (BeanPropertyWriter p : properties) {
                    writers.add(new LenientWriter(p, null));
                }
                return writers;
            }
        }));
        mapper.getSerializationConfig().addMixInAnnotations(StringEnumAbstractBase.class, EnumName.class);
        mapper.getSerializationConfig().addMixInAnnotations(XmlObjectBase.class, XmlText.class);
        mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
        setObjectMapper(mapper);
    }

    /** A property whose getter fails is left out. */
    static class LenientWriter extends BeanPropertyWriter {

        LenientWriter(BeanPropertyWriter base, JsonSerializer<Object> serializer) {
            super(base, serializer == null ? base.getSerializer() : serializer);
        }

        @Override
        public BeanPropertyWriter withSerializer(JsonSerializer<Object> serializer) {
            return new LenientWriter(this, serializer);
        }

        @Override
        public void serializeAsField(Object bean, JsonGenerator gen, SerializerProvider prov) throws Exception {
            try {
                get(bean);
            } catch (InvocationTargetException failed) {
                return;
            }
            super.serializeAsField(bean, gen, prov);
        }
    }

    /** An engine enumeration is its name. */
    abstract static class EnumName {
        @Override
        @JsonValue
        public abstract String toString();
    }

    /** An engine XML object is its XML text. */
    abstract static class XmlText {
        @JsonValue
        public abstract String xmlText();
    }
}
