// Stand-in for org.teleal.cling.support.lastchange.LastChange (Cling 1.x): the parsed LastChange
// event XML, <Event><InstanceID val="0"><TransportState val="PLAYING"/>...</InstanceID></Event>.
package org.teleal.cling.support.lastchange;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Read-only here: Cling's LastChange can also set evented values and write itself back out as XML.
 */
public class LastChange {
    private final Map<UnsignedIntegerFourBytes, List<EventedValue<?>>> instances = new LinkedHashMap<>();

    public LastChange(LastChangeParser parser, String xml) throws Exception {
        Element event = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        NodeList ids = event.getElementsByTagName("InstanceID");
        for (int i = 0; i < ids.getLength(); i++) {
            Element id = (Element) ids.item(i);
            List<EventedValue<?>> values = new ArrayList<>();
            for (Node n = id.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    EventedValue<?> v = parser.createValue(n.getNodeName(), ((Element) n).getAttribute("val"));
                    if (v != null) {
                        values.add(v);
                    }
                }
            }
            instances.put(new UnsignedIntegerFourBytes(id.getAttribute("val")), values);
        }
    }

    public UnsignedIntegerFourBytes[] getInstanceIDs() {
        return instances.keySet().toArray(new UnsignedIntegerFourBytes[0]);
    }

    public <EV extends EventedValue<?>> EV getEventedValue(UnsignedIntegerFourBytes instanceID, Class<EV> type) {
        List<EventedValue<?>> values = instances.get(instanceID);
        if (values != null) {
            for (EventedValue<?> v : values) {
                if (type.isInstance(v)) {
                    return type.cast(v);
                }
            }
        }
        return null;
    }
}
