package com.daltevex.data.properties;

import com.daltevex.color.RGBColorModel;
import com.daltevex.data.DataModel;
import com.daltevex.data.RowMajorDataModel;
import com.daltevex.data.row.SimpleRowModel;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class PropertiesHelper {

    /**
     * Builds a Key/Class/Value table with one row per entry. The Class column holds the fully
     * qualified name, such as "java.lang.Integer". Returns null for a null model.
     */
    public static DataModel convertToDataModel(PropertiesModel propertiesModel) {
        if (propertiesModel != null) {
            Class[] columnClasses = new Class[] {String.class, String.class, String.class};
            String[] columnNames = new String[] {"Key", "Class", "Value"};

            RowMajorDataModel dataModel = new RowMajorDataModel(columnNames, columnClasses);

            for (Iterator it = propertiesModel.getMap().entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                Class valueClass = entry.getValue().getClass();

                String value;
                if (Color.class.equals(valueClass)) {
                    Color color = (Color) entry.getValue();

                    // Colours are written as "red,green,blue" without alpha. For example, orange
                    // becomes "255,200,0".
                    value = new StringBuilder().append(color.getRed()).append(",").append(color.getGreen()).append(",").append(color.getBlue()).toString();
                } else {
                    value = entry.getValue().toString();
                }

                Object[] rowData = new Object[] {entry.getKey(), valueClass.getName(), value};
                dataModel.addRowModel(new SimpleRowModel(rowData, columnClasses, columnNames));
            }

            return dataModel;
        } else {
            return null;
        }
    }


    /**
     * Reads rows of key, class name and value into the model. A row that throws is printed and
     * skipped, and the other rows still load. A null data model leaves the properties untouched.
     */
    public static void load(PropertiesModel propertiesModel, DataModel dataModel) {
        if (dataModel != null) {
            Hashtable entries = new Hashtable();

            for (int row = 0; row < dataModel.getRowCount(); ++ row) {
                try {
                    String key = (String) dataModel.getValueAt(row, 0);
                    String c = dataModel.getValueAt(row, 1).toString();
                    Class objClass = null;
                    if (c.equals("Double")) {
                        objClass = Double.class;
                    } else if (c.equals("Float")) {
                        objClass = Float.class;
                    } else if (c.equals("Long")) {
                        objClass = Long.class;
                    } else if (c.equals("Integer")) {
                        objClass = Integer.class;
                    } else if (c.equals("Short")) {
                        objClass = Short.class;
                    } else if (c.equals("Byte")) {
                        objClass = Byte.class;
                    } else if (c.equals("Boolean")) {
                        objClass = Boolean.class;
                    } else if (c.equals("String")) {
                        objClass = String.class;
                    } else if (c.equals("StringBuffer")) {
                        objClass = StringBuffer.class;
                    } else if (c.equals("Color")) {
                        objClass = Color.class;
                    } else {
                        // Try to find class
                        try {
                            objClass = Class.forName(c);
                        } catch (ClassNotFoundException e) {
                            // Try java.lang.
                            objClass = Class.forName("java.lang." + c);
                        }
                    }

                    String v = ((String) dataModel.getValueAt(row, 2)).trim();

                    Object value;
                    if (objClass == Color.class) {
                        value = new RGBColorModel(v).getColor();
                    } else {
                        // The String constructor is looked up before the constant, so a class
                        // without one fails the whole row even when the value names a constant.
                        Constructor constructor = objClass.getConstructor(new Class[]{String.class});
                        // A public static field named by the value wins over parsing, so "TRUE"
                        // for Boolean yields the Boolean.TRUE constant.
                        try {
                            // Take Constant
                            Field f = objClass.getField(v);
                            value = f.get(null);
                        } catch (NoSuchFieldException e) {
                            try {
                                value = constructor.newInstance(new String[]{v});
                            } catch (InvocationTargetException e2) {
                                // Invalid value, skip it
                                value = null;

                                System.err.println("Invalid value for " + objClass.getName() + ":" + v);
                                e2.printStackTrace();
                            }
                        }
                    }

                    // Rows with a null key or an unparsable value are left out of the table passed
                    // on.
                    if (key != null && value != null) {
                        entries.put(key, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("Error in row " + row);
                }
            }

            propertiesModel.setValues(entries);
        }
    }
}
