/*
 * Base for objects that read their state from a DOM element and write it back as XML text through
 * a PrintWriter. Subclasses implement readFrom and writeTo and use the protected helpers for
 * common value forms. A rectangle travels as a comma-joined string, while points and fonts are
 * written as empty elements with attributes. The rectangle and point helpers read back what their
 * write partners produce, and missing parts fall back to defaults.
 */
package com.garrano.util;

import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>Utility class to serializing/deserializing file to XML format.</p>
 */
public abstract class XmlElementSerializer {
    public XmlElementSerializer() {
    }

    public abstract void readFrom(Element root) throws Exception;

    public abstract void writeTo(PrintWriter writer);

    protected Element findChild(Element parent, String tag) {
        // Returns the first element of the list GeneralUtils gives for the tag, or null when that
        // list is null or empty.
        NodeList list = GeneralUtils.getChildElementsByTag(parent, tag);
        if (list != null && list.getLength() > 0) {
            return (Element) list.item(0);
        }
        else {
            return null;
        }
    }

    protected Rectangle parseRectangle(String value) {
        Rectangle rect = new Rectangle();
        String tokens[] = GeneralUtils.split(value, ",");
        // Any count other than four tokens leaves an all-zero rectangle. A non-numeric token
        // throws NumberFormatException. Example: "10,20,300,200" gives x 10, y 20, width 300,
        // height 200.
        if (tokens != null && tokens.length == 4) {
            rect.x = Integer.parseInt(tokens[0]);
            rect.y = Integer.parseInt(tokens[1]);
            rect.width = Integer.parseInt(tokens[2]);
            rect.height = Integer.parseInt(tokens[3]);
        }
        return rect;
    }

    protected String formatRectangle(Rectangle rect) {
        return rect.x + "," + rect.y + "," +
            rect.width + "," + rect.height;
    }

    protected Point readPoint(Element point) {
        Point result = new Point();
        String textValue = null;
        // A missing x or y attribute leaves that coordinate at 0.
        if ( (textValue = GeneralUtils.getAttributeValue(point, "x")) != null) {
            result.x = Integer.parseInt(textValue);
        }
        if ( (textValue = GeneralUtils.getAttributeValue(point, "y")) != null) {
            result.y = Integer.parseInt(textValue);
        }
        return result;
    }

    protected void writePoint(PrintWriter writer, Point point) {
        // A null point writes nothing, so the element is simply absent.
        if (point == null) {
            return;
        }
        writer.println("<point x=\"" + point.x + "\" " + "y=\"" + point.y +
                       "\" />");
    }

    protected Font readFont(Element font) {
        // Defaults are an empty name, style 0 (Font.PLAIN) and size 12. The style integer combines
        // Font.BOLD and Font.ITALIC, so 3 means bold italic.
        String name = "";
        int style = 0;
        int size = 12;
        String value = null;
        if ( (value = GeneralUtils.getAttributeValue(font, "name")) != null) {
            name = GeneralUtils.decodeChars(value);
        }
        if ( (value = GeneralUtils.getAttributeValue(font, "style")) != null) {
            style = Integer.parseInt(value);
        }
        if ( (value = GeneralUtils.getAttributeValue(font, "size")) != null) {
            size = Integer.parseInt(value);
        }
        return new Font(name, style, size);
    }

    protected void writeFont(PrintWriter writer, Font font) {
        // The name is written through encodeAlphanumeric and read back through decodeChars in
        // readFont.
        writer.println("<font name=\"" +
            GeneralUtils.encodeAlphanumeric(font.getName()) + "\" " +
            "style=\"" + font.getStyle() + "\" " +
            "size=\"" + font.getSize() + "\" " +
            "/>");
    }

}
