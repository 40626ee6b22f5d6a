// Stand-in for org.teleal.common.util.MimeType (teleal-common, not on Maven Central): type/subtype pair.
package org.teleal.common.util;

public class MimeType {
    private final String type;
    private final String subtype;

    public MimeType() {
        this("*", "*");
    }

    public MimeType(String type, String subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    @Override
    public String toString() {
        return type + "/" + subtype;
    }
}
