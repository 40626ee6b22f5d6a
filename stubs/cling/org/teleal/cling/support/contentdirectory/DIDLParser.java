// Stand-in for org.teleal.cling.support.contentdirectory.DIDLParser (Cling 1.x): writes DIDL-Lite XML.
package org.teleal.cling.support.contentdirectory;

import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

public class DIDLParser {
    public String generate(DIDLContent content) throws Exception {
        StringBuilder sb = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        for (Container c : content.getContainers()) {
            sb.append("<container");
            open(sb, c);
            if (c.getChildCount() != null) {
                attr(sb, "childCount", c.getChildCount().toString());
            }
            sb.append('>');
            body(sb, c);
            sb.append("</container>");
        }
        for (Item i : content.getItems()) {
            sb.append("<item");
            open(sb, i);
            sb.append('>');
            body(sb, i);
            sb.append("</item>");
        }
        return sb.append("</DIDL-Lite>").toString();
    }

    private void open(StringBuilder sb, DIDLObject o) {
        if (o.getId() == null || o.getTitle() == null) {
            throw new IllegalArgumentException("Missing id or 'dc:title' of DIDL object " + o.getId());
        }
        attr(sb, "id", o.getId());
        attr(sb, "parentID", o.getParentID());
        attr(sb, "restricted", o.isRestricted() ? "1" : "0");
    }

    /**
     * Only dc:title, dc:creator, upnp:class and res are written here, while Cling's parser also
     * writes upnp:writeStatus and the object's other properties.
     */
    private void body(StringBuilder sb, DIDLObject o) {
        sb.append("<dc:title>").append(escape(o.getTitle())).append("</dc:title>");
        if (o.getCreator() != null) {
            sb.append("<dc:creator>").append(escape(o.getCreator())).append("</dc:creator>");
        }
        if (o.getClazz() != null) {
            sb.append("<upnp:class>").append(escape(o.getClazz().getValue())).append("</upnp:class>");
        }
        for (Res r : o.getResources()) {
            sb.append("<res");
            attr(sb, "protocolInfo", r.getProtocolInfo() == null ? null : r.getProtocolInfo().toString());
            attr(sb, "size", r.getSize() == null ? null : r.getSize().toString());
            attr(sb, "duration", r.getDuration());
            attr(sb, "resolution", r.getResolution());
            sb.append('>').append(escape(r.getValue())).append("</res>");
        }
    }

    private static void attr(StringBuilder sb, String name, String value) {
        if (value != null) {
            sb.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        }
    }

    public static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
