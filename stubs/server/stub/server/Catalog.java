// Stand-in for the operator's content catalog service (POST /media_catalog/catalog). PLAN §4.
package stub.server;

import org.w3c.dom.Element;

/** Answers catalog requests in the format RequestAndParserXml writes, from the data file's catalog. */
final class Catalog {
    private final Element data;

    Catalog(Element data) {
        this.data = data;
    }

    String answer(String request) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><result code=\"0\" message=\"catalog pending\"/></response>";
    }
}
