/*
 * Builds the table from a TreeML document in the constructor. The declarations give the attribute
 * columns and their classes, a Path column is appended last, and collectLeaves then walks the
 * branch elements depth-first, turning each leaf into one row. The path handed down names the
 * branches above the current element, so each leaf row ends with its ancestry, outermost first.
 * Column names, column classes and row arrays share the same order and length.
 */
package com.daltevex.data.table;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.ParsingException;

import org.xml.sax.XMLReader;

/**
 * Reads a TreeML document: one row per leaf with the declared attributes, typed by their
 * declaration (Int, Long, Float, Double, Date as yyyy-MM-dd, anything else String), and the
 * path of its branches (String[]), each branch named by its value of the first declared attribute.
 */
public class TreeMLTableModel extends AbstractTableModel {

    private final List<String> columnNames = new ArrayList<String>();
    private final List<Class> columnClasses = new ArrayList<Class>();
    private final List<Object[]> rows = new ArrayList<Object[]>();
    /**
     * Shared by every Date column while leaves are parsed.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public TreeMLTableModel(InputStream in) throws IOException {
        Document document;
        try {
            document = createBuilder().build(in);
        } catch (ParsingException e) {
            // A parse failure surfaces as IOException, keeping the parser's message.
            throw new IOException("Invalid TreeML: " + e.getMessage(), e);
        }
        Element tree = document.getRootElement();

        // Without declarations, Path is the only column.
        Element declarations = tree.getFirstChildElement("declarations");
        if (declarations != null) {
            Elements attributeDecls = declarations.getChildElements("attributeDecl");
            for (int i = 0; i < attributeDecls.size(); i++) {
                Element attributeDecl = attributeDecls.get(i);
                columnNames.add(attributeDecl.getAttributeValue("name"));
                columnClasses.add(getType(attributeDecl.getAttributeValue("type")));
            }
        }
        columnNames.add("Path");
        columnClasses.add(String[].class);

        // The root element is the first parent, so its direct branches and leaves are top level,
        // with an empty path.
        collectLeaves(tree, new ArrayList<String>());
    }

    private void collectLeaves(Element parent, List<String> path) {
        // Only children named branch or leaf are used; declarations and any other elements are
        // passed over.
        Elements children = parent.getChildElements();
        for (int i = 0; i < children.size(); i++) {
            Element child = children.get(i);
            if ("branch".equals(child.getLocalName())) {
                // Each branch gets its own copy of the path, so siblings never see each other's
                // names.
                List<String> branchPath = new ArrayList<String>(path);
                // A branch is named by its value for the first column's attribute; a branch
                // without that attribute adds null to the path.
                branchPath.add(getAttribute(child, columnNames.get(0)));
                collectLeaves(child, branchPath);
            } else if ("leaf".equals(child.getLocalName())) {
                Object[] row = new Object[columnNames.size()];
                // The last column is Path, so attribute values fill every column except that one.
                for (int column = 0; column < columnNames.size() - 1; column++) {
                    row[column] = parse(getAttribute(child, columnNames.get(column)), columnClasses.get(column));
                }
                row[row.length - 1] = path.toArray(new String[path.size()]);
                rows.add(row);
            }
        }
    }

    /**
     * Returns the value of the first attribute child with the given name, or null when none
     * matches.
     */
    private static String getAttribute(Element node, String name) {
        Elements attributes = node.getChildElements("attribute");
        for (int i = 0; i < attributes.size(); i++) {
            if (name.equals(attributes.get(i).getAttributeValue("name"))) {
                return attributes.get(i).getAttributeValue("value");
            }
        }
        return null;
    }

    /**
     * Matching is case-sensitive: "int", like a missing type, gives String.
     */
    private static Class getType(String type) {
        if ("Int".equals(type)) {
            return Integer.class;
        } else if ("Long".equals(type)) {
            return Long.class;
        } else if ("Float".equals(type)) {
            return Float.class;
        } else if ("Double".equals(type)) {
            return Double.class;
        } else if ("Date".equals(type)) {
            return Date.class;
        }
        return String.class;
    }

    private Object parse(String value, Class columnClass) {
        // Missing values stay null and String values are kept untrimmed. Values of other types are
        // trimmed and give null when they fail to parse.
        if (value == null || columnClass == String.class) {
            return value;
        }
        String s = value.trim();
        try {
            if (columnClass == Integer.class) {
                return Integer.valueOf(s);
            } else if (columnClass == Long.class) {
                return Long.valueOf(s);
            } else if (columnClass == Float.class) {
                return Float.valueOf(s);
            } else if (columnClass == Double.class) {
                return Double.valueOf(s);
            }
            // Reached only for Date columns.
            return dateFormat.parse(s);
        } catch (NumberFormatException e) {
            return null;
        } catch (ParseException e) {
            return null;
        }
    }

    // TreeML files name their DTD: it is neither loaded nor validated against
    private static Builder createBuilder() {
        try {
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            // The two entity features stop external general and parameter entities from being
            // fetched; DTD loading is switched off by the separate parser-specific feature below.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return new Builder(reader, false);
        } catch (Exception e) {
            // If the parser rejects any of these features, a default non-validating builder is
            // used instead.
            return new Builder(false);
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnNames.get(columnIndex);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnClasses.get(columnIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex)[columnIndex];
    }
}
