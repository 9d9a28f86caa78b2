/*
 * Turns text into typed values: a type name, optionally with a bracketed parameter such as
 * "Double[#,##0.00]", selects a factory, the factory returns a builder configured by that
 * parameter, and the caller then passes source strings to the builder's create. The constructor
 * copies the built-in factories from the static FACTORIES array into a map keyed by their names.
 * getBuilder splits the parameter off and looks the name up there; when it is absent, it loads a
 * class by that name and uses its public one-String constructor. The mappings are fixed once
 * constructed, and index-based queries follow the array's order.
 */
package com.daltevex.data.typemap;

import com.daltevex.data.array.ArrayModel;
import com.daltevex.data.array.SimpleArrayModel;
import com.daltevex.data.type.HierarchyElement;
import com.daltevex.data.type.HighLowDouble;
import com.daltevex.data.type.HtmlString;
import com.daltevex.data.type.StringColor;
import com.daltevex.data.type.StringDouble;
import com.daltevex.data.type.series.DoubleSeries;
import com.daltevex.hierarchy.Hierarchy;

import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

public class DefaultTypemapModel implements TypemapModel {

    /**
     * Keyed by each factory's getName(), so getBuilder matches the text before any bracket exactly
     * and case-sensitively; filled once in the constructor and never changed afterwards, because
     * addMapping and removeMapping leave it alone.
     */
    private final Map<String, BuilderFactory> factories = new HashMap<>();

    /**
     * Each create call yields a fresh builder, so a pattern given by one caller never affects
     * builders handed to others.
     */
    private static class DoubleBuilderFactory implements BuilderFactory<Double> {
        /**
         * Holds an optional DecimalFormat that is built once per builder and reused by every
         * create call on it.
         */
        private static class DoubleBuilder implements Builder {

            /**
             * Null when no pattern was given, which makes parse fall back to Double.parseDouble.
             */
            NumberFormat format;

            /**
             * new DecimalFormat throws IllegalArgumentException for a malformed pattern, so the
             * error surfaces from getBuilder, and findBuilder turns it into null.
             */
            private DoubleBuilder(String format) {
                if (format != null) {
                    this.format = new DecimalFormat(format);
                }
            }

            @Override
            public Double create(String source) throws Exception {
                return parse(source);
            }

            /**
             * DecimalFormat.parse reads a number from the start of the text, ignores anything
             * after it ("12abc" gives 12.0) and throws ParseException if there is no number at the
             * start. For example, with pattern "#,##0.00" in a locale whose grouping separator is
             * a comma, "1,234.5" gives 1234.5, whereas Double.parseDouble("1,234.5") throws
             * NumberFormatException.
             */
            public Double parse(String source) throws Exception {
                if (format != null) {
                    return format.parse(source).doubleValue();
                } else {
                    return Double.parseDouble(source);
                }
            }

            @Override
            public String getName() {
                return "Double";
            }

            @Override
            public Class getType() {
                return Double.class;
            }
        }

        @Override
        public Builder<Double> create(String format) {
            return new DoubleBuilder(format);
        }

        @Override
        public String getName() {
            return "Double";
        }

        @Override
        public Class getType() {
            return Double.class;
        }
    }

    /**
     * Same pattern-or-plain scheme as the Double builders; with a pattern the parsed Number is
     * narrowed by floatValue, so digits beyond float precision are lost.
     */
    private static class FloatBuilderFactory implements BuilderFactory<Float> {
        private static class FloatBuilder implements Builder {

            NumberFormat format;

            private FloatBuilder(String pattern) {
                if (pattern != null) {
                    format = new DecimalFormat(pattern);
                }
            }

            @Override
            public Float create(String source) throws Exception {
                return parse(source);
            }

            public Float parse(String source) throws Exception {
                if (format != null) {
                    return format.parse(source).floatValue();
                } else {
                    return Float.parseFloat(source);
                }
            }

            @Override
            public String getName() {
                return "Float";
            }

            @Override
            public Class getType() {
                return Float.class;
            }
        }

        @Override
        public Builder<Float> create(String source) {
            return new FloatBuilder(source);
        }

        @Override
        public String getName() {
            return "Float";
        }

        @Override
        public Class getType() {
            return Float.class;
        }
    }

    /**
     * Same pattern-or-plain scheme as the Double builders, producing Long values.
     */
    private static class LongBuilderFactory implements BuilderFactory<Long> {
        private static class LongBuilder implements Builder {

            NumberFormat format;

            private LongBuilder(String pattern) {
                if (pattern != null) {
                    format = new DecimalFormat(pattern);
                }
            }

            @Override
            public Long create(String source) throws Exception {
                return parse(source);
            }

            public Long parse(String source) throws Exception {
                if (format != null) {
                    // DecimalFormat returns a Double for text such as "12.7", and longValue
                    // truncates it to 12, whereas Long.parseLong("12.7") throws
                    // NumberFormatException.
                    return format.parse(source).longValue();
                } else {
                    return Long.parseLong(source);
                }
            }

            @Override
            public String getName() {
                return "Long";
            }

            @Override
            public Class getType() {
                return Long.class;
            }
        }

        @Override
        public Builder<Long> create(String source) {
            return new LongBuilder(source);
        }

        @Override
        public String getName() {
            return "Long";
        }

        @Override
        public Class getType() {
            return Long.class;
        }
    }

    /**
     * Same pattern-or-plain scheme as the Double builders, except that the plain path accepts a
     * fractional part by cutting it off.
     */
    private static class IntegerBuilderFactory implements BuilderFactory<Integer> {
        private static class IntegerBuilder implements Builder {

            NumberFormat format;

            private IntegerBuilder(String pattern) {
                if (pattern != null) {
                    format = new DecimalFormat(pattern);
                }
            }

            @Override
            public Integer create(String source) throws Exception {
                return parse(source);
            }

            public Integer parse(String source) throws Exception {
                if (format != null) {
                    // intValue narrows silently: a parsed 3000000000 becomes -1294967296 instead
                    // of failing as Integer.parseInt would.
                    return format.parse(source).intValue();
                } else {
                    // Everything from the first '.' on is dropped, so "42.9" becomes 42 and "-3.7"
                    // becomes -3 (truncation toward zero, not rounding). ".5" leaves an empty
                    // string, which parseInt rejects with NumberFormatException, and a null source
                    // skips the cut and also makes parseInt throw.
                    if (source != null && source.contains(".")) {
                        source = source.substring(0, source.indexOf("."));
                    }
                    return Integer.parseInt(source);
                }
            }

            @Override
            public String getName() {
                return "Integer";
            }

            @Override
            public Class getType() {
                return Integer.class;
            }
        }

        @Override
        public Builder<Integer> create(String source) {
            return new IntegerBuilder(source);
        }

        @Override
        public String getName() {
            return "Integer";
        }

        @Override
        public Class getType() {
            return Integer.class;
        }
    }

    private static class ShortBuilderFactory implements BuilderFactory<Short> {
        private static class ShortBuilder implements Builder {

            NumberFormat format;

            private ShortBuilder(String pattern) {
                if (pattern != null) {
                    format = new DecimalFormat(pattern);
                }
            }

            @Override
            public Short create(String source) throws Exception {
                return parse(source);
            }

            public Short parse(String source) throws Exception {
                if (format != null) {
                    // shortValue keeps only the low 16 bits, so a parsed 70000 becomes 4464,
                    // whereas Short.parseShort("70000") throws NumberFormatException.
                    return format.parse(source).shortValue();
                } else {
                    return Short.parseShort(source);
                }
            }

            @Override
            public String getName() {
                return "Short";
            }

            @Override
            public Class getType() {
                return Short.class;
            }
        }

        @Override
        public Builder<Short> create(String source) {
            return new ShortBuilder(source);
        }

        @Override
        public String getName() {
            return "Short";
        }

        @Override
        public Class getType() {
            return Short.class;
        }
    }

    private static class ByteBuilderFactory implements BuilderFactory<Byte> {
        private static class ByteBuilder implements Builder {

            NumberFormat format;

            private ByteBuilder(String pattern) {
                if (pattern != null) {
                    format = new DecimalFormat(pattern);
                }
            }

            @Override
            public Byte create(String source) throws Exception {
                return parse(source);
            }

            public Byte parse(String source) throws Exception {
                if (format != null) {
                    // byteValue keeps only the low 8 bits, so a parsed 300 becomes 44, while
                    // Byte.parseByte rejects anything outside -128..127.
                    return format.parse(source).byteValue();
                } else {
                    return Byte.parseByte(source);
                }
            }

            @Override
            public String getName() {
                return "Byte";
            }

            @Override
            public Class getType() {
                return Byte.class;
            }
        }

        @Override
        public Builder<Byte> create(String source) {
            return new ByteBuilder(source);
        }

        @Override
        public String getName() {
            return "Byte";
        }

        @Override
        public Class getType() {
            return Byte.class;
        }
    }

    /**
     * The bracketed parameter reaches the builder's constructor and is ignored there.
     */
    private static class BooleanBuilderFactory implements BuilderFactory<Boolean> {
        private static class BooleanBuilder implements Builder {

            private BooleanBuilder(String source) {
            }

            @Override
            public Boolean create(String source) throws Exception {
                return parse(source);
            }

            public Boolean parse(String source) throws Exception {
                // Boolean.parseBoolean returns true only for "true" in any letter case; every
                // other text, including "yes", "1" and null, yields false rather than an error.
                return Boolean.parseBoolean(source);
            }

            @Override
            public String getName() {
                return "Boolean";
            }

            @Override
            public Class getType() {
                return Boolean.class;
            }
        }

        @Override
        public Builder<Boolean> create(String source) {
            return new BooleanBuilder(source);
        }

        @Override
        public String getName() {
            return "Boolean";
        }

        @Override
        public Class getType() {
            return Boolean.class;
        }
    }

    private static class StringBuilderFactory implements BuilderFactory<String> {
        /**
         * Inside this factory the nested name StringBuilder shadows java.lang.StringBuilder; this
         * builder hands back the source unchanged, null included.
         */
        private static class StringBuilder implements Builder {

            private StringBuilder(String source) {
            }

            @Override
            public String create(String source) throws Exception {
                return parse(source);
            }

            public String parse(String source) throws Exception {
                return source;
            }

            @Override
            public String getName() {
                return "String";
            }

            @Override
            public Class getType() {
                return String.class;
            }
        }

        @Override
        public Builder<String> create(String source) {
            return new StringBuilder(source);
        }

        @Override
        public String getName() {
            return "String";
        }

        @Override
        public Class getType() {
            return String.class;
        }
    }

    private static class StringBufferBuilderFactory implements BuilderFactory<StringBuffer> {
        private static class StringBufferBuilder implements Builder {

            private StringBufferBuilder(String source) {
            }

            @Override
            public StringBuffer create(String source) throws Exception {
                return parse(source);
            }

            public StringBuffer parse(String source) throws Exception {
                // Unlike the String builder, a null source makes the StringBuffer constructor
                // throw NullPointerException; each call returns a new, separate buffer.
                return new StringBuffer(source);
            }

            @Override
            public String getName() {
                return "StringBuffer";
            }

            @Override
            public Class getType() {
                return StringBuffer.class;
            }
        }

        @Override
        public Builder<StringBuffer> create(String source) {
            return new StringBufferBuilder(source);
        }

        @Override
        public String getName() {
            return "StringBuffer";
        }

        @Override
        public Class getType() {
            return StringBuffer.class;
        }
    }

    /**
     * The parameter is a SimpleDateFormat pattern, for example "Date[yyyy-MM-dd]"; this is the
     * only builder that takes a pattern and falls back to a default format rather than a separate
     * parsing method.
     */
    private static class DateBuilderFactory implements BuilderFactory {
        private static class DateBuilder implements Builder {

            DateFormat format;

            private DateBuilder(String pattern) {
                if (pattern != null) {
                    format = new SimpleDateFormat(pattern);
                } else {
                    // Without a pattern, SimpleDateFormat() uses the default pattern and symbols
                    // of the default locale, so plain "Date" accepts locale-dependent text.
                    format = new SimpleDateFormat();
                }
            }

            @Override
            public Object create(String source) throws Exception {
                // DateFormat.parse throws ParseException when the start of the text doesn't match
                // the pattern; the format is lenient by default, so out-of-range fields such as
                // month 13 roll over instead of failing.
                return format.parse(source);
            }

            @Override
            public String getName() {
                return "Date";
            }

            @Override
            public Class getType() {
                return Date.class;
            }
        }

        @Override
        public Builder create(String param) {
            return new DateBuilder(param);
        }

        @Override
        public String getName() {
            return "Date";
        }

        @Override
        public Class getType() {
            return Date.class;
        }
    }

    /**
     * Registered as "Vector" and reporting Vector.class from getType, while create returns a
     * SimpleArrayModel built from the source; getType(Class) therefore maps Vector.class back to
     * "Vector".
     */
    private static class VectorBuilderFactory implements BuilderFactory<ArrayModel> {
        private static class VectorBuilder implements Builder {

            private VectorBuilder(String source) {
            }

            @Override
            public ArrayModel create(String source) throws Exception {
                return parse(source);
            }

            public ArrayModel parse(String source) throws Exception {
                return new SimpleArrayModel(source);
            }

            @Override
            public String getName() {
                return "Vector";
            }

            @Override
            public Class getType() {
                return Vector.class;
            }
        }

        @Override
        public Builder<ArrayModel> create(String source) {
            return new VectorBuilder(source);
        }

        @Override
        public String getName() {
            return "Vector";
        }

        @Override
        public Class getType() {
            return Vector.class;
        }
    }

    /**
     * Returns a StringColor, which create's signature shows is a Color, built from the whole
     * source text.
     */
    private static class ColorBuilderFactory implements BuilderFactory<Color> {
        private static class ColorBuilder implements Builder {

            private ColorBuilder(String source) {
            }

            @Override
            public Color create(String source) throws Exception {
                return parse(source);
            }

            public Color parse(String source) throws Exception {
                return new StringColor(source);
            }

            @Override
            public String getName() {
                return "Color";
            }

            @Override
            public Class getType() {
                return Color.class;
            }
        }

        @Override
        public Builder<Color> create(String source) {
            return new ColorBuilder(source);
        }

        @Override
        public String getName() {
            return "Color";
        }

        @Override
        public Class getType() {
            return Color.class;
        }
    }

    private static class HtmlStringBuilderFactory implements BuilderFactory<HtmlString> {
        private static class HtmlStringBuilder implements Builder {

            private HtmlStringBuilder(String source) {
            }

            @Override
            public HtmlString create(String source) throws Exception {
                return parse(source);
            }

            public HtmlString parse(String source) throws Exception {
                return new HtmlString(source);
            }

            @Override
            public String getName() {
                return "HtmlString";
            }

            @Override
            public Class getType() {
                return HtmlString.class;
            }
        }

        @Override
        public Builder<HtmlString> create(String source) {
            return new HtmlStringBuilder(source);
        }

        @Override
        public String getName() {
            return "HtmlString";
        }

        @Override
        public Class getType() {
            return HtmlString.class;
        }
    }

    private static class IconBuilderFactory implements BuilderFactory<Icon> {
        private static class IconBuilder implements Builder {

            private IconBuilder(String source) {
            }

            @Override
            public Icon create(String source) throws Exception {
                return parse(source);
            }

            /**
             * ImageIcon(String) treats the source as a file name and loads it without throwing on
             * a missing file; the failure shows only in the icon's load status.
             */
            public Icon parse(String source) throws Exception {
                return new ImageIcon(source);
            }

            @Override
            public String getName() {
                return "Icon";
            }

            @Override
            public Class getType() {
                return Icon.class;
            }
        }

        @Override
        public Builder<Icon> create(String source) {
            return new IconBuilder(source);
        }

        @Override
        public String getName() {
            return "Icon";
        }

        @Override
        public Class getType() {
            return Icon.class;
        }
    }

    private static class ImageBuilderFactory implements BuilderFactory<Image> {
        private static class ImageBuilder implements Builder {

            private ImageBuilder(String source) {
            }

            @Override
            public Image create(String source) throws Exception {
                return parse(source);
            }

            public Image parse(String source) throws Exception {
                // The source is a file path. ImageIO.read throws IOException if the file can't be
                // read and returns null when no installed reader recognises the format, so callers
                // can receive null.
                return ImageIO.read(new File(source));
            }

            @Override
            public String getName() {
                return "Image";
            }

            @Override
            public Class getType() {
                return Image.class;
            }
        }

        @Override
        public Builder<Image> create(String source) {
            return new ImageBuilder(source);
        }

        @Override
        public String getName() {
            return "Image";
        }

        @Override
        public Class getType() {
            return Image.class;
        }
    }

    /**
     * Passes the whole source to the DoubleSeries constructor; as in every builder after this one,
     * the bracketed parameter is ignored.
     */
    private static class DoubleSeriesBuilderFactory implements BuilderFactory<DoubleSeries> {
        private static class DoubleSeriesBuilder implements Builder {

            private DoubleSeriesBuilder(String source) {
            }

            @Override
            public DoubleSeries create(String source) throws Exception {
                return parse(source);
            }

            public DoubleSeries parse(String source) throws Exception {
                return new DoubleSeries(source);
            }

            @Override
            public String getName() {
                return "DoubleSeries";
            }

            @Override
            public Class getType() {
                return DoubleSeries.class;
            }
        }

        @Override
        public Builder<DoubleSeries> create(String source) {
            return new DoubleSeriesBuilder(source);
        }

        @Override
        public String getName() {
            return "DoubleSeries";
        }

        @Override
        public Class getType() {
            return DoubleSeries.class;
        }
    }

    /**
     * Named "Hierarchy" and reporting Hierarchy.class from getType, while create returns a
     * HierarchyElement.
     */
    private static class HierarchyBuilderFactory implements BuilderFactory<HierarchyElement> {
        private static class HierarchyBuilder implements Builder {

            private HierarchyBuilder(String source) {

            }

            @Override
            public HierarchyElement create(String source) throws Exception {
                return parse(source);
            }

            public HierarchyElement parse(String source) throws Exception {
                return new HierarchyElement(source);
            }

            @Override
            public String getName() {
                return "Hierarchy";
            }

            @Override
            public Class getType() {
                return Hierarchy.class;
            }
        }

        @Override
        public Builder<HierarchyElement> create(String source) {
            return new HierarchyBuilder(source);
        }

        @Override
        public String getName() {
            return "Hierarchy";
        }

        @Override
        public Class getType() {
            return Hierarchy.class;
        }
    }

    private static class HighLowDoubleBuilderFactory implements BuilderFactory<HighLowDouble> {
        private static class HighLowDoubleBuilder implements Builder {

            private HighLowDoubleBuilder(String source) {
            }

            @Override
            public HighLowDouble create(String source) throws Exception {
                return parse(source);
            }

            public HighLowDouble parse(String source) throws Exception {
                return new HighLowDouble(source);
            }

            @Override
            public String getName() {
                return "HighLowDouble";
            }

            @Override
            public Class getType() {
                return HighLowDouble.class;
            }
        }

        @Override
        public Builder<HighLowDouble> create(String source) {
            return new HighLowDoubleBuilder(source);
        }

        @Override
        public String getName() {
            return "HighLowDouble";
        }

        @Override
        public Class getType() {
            return HighLowDouble.class;
        }
    }

    private static class URLBuilderFactory implements BuilderFactory<URL> {
        private static class URLBuilder implements Builder {

            private URLBuilder(String source) {
            }

            @Override
            public URL create(String source) throws Exception {
                return parse(source);
            }

            /**
             * new URL throws MalformedURLException for text without a recognised protocol, so a
             * bare word fails here.
             */
            public URL parse(String source) throws Exception {
                return new URL(source);
            }

            @Override
            public String getName() {
                return "URL";
            }

            @Override
            public Class getType() {
                return URL.class;
            }
        }

        @Override
        public Builder<URL> create(String source) {
            return new URLBuilder(source);
        }

        @Override
        public String getName() {
            return "URL";
        }

        @Override
        public Class getType() {
            return URL.class;
        }
    }

    private static class StringPathBuilderFactory implements BuilderFactory<String[]> {
        private static class StringPathBuilder implements Builder<String[]> {

            private StringPathBuilder(String source) {
            }

            @Override
            public String[] create(String source) throws Exception {
                return parse(source);
            }

            /**
             * Splits on commas with StrTokenizer's default settings, which drop empty tokens and
             * do no trimming: "a,,b" gives {"a", "b"} and "a, b" gives {"a", " b"}. A null source
             * gives an empty array instead of an exception.
             */
            public String[] parse(String source) throws Exception {
                if (source != null) {
                    StrTokenizer tokenizer = new StrTokenizer(source, StrMatcher.charMatcher(','));
                    return tokenizer.getTokenArray();
                } else {
                    return new String[] { };
                }
            }

            @Override
            public String getName() {
                return "StringPath";
            }

            @Override
            public Class getType() {
                return String[].class;
            }
        }

        @Override
        public Builder<String[]> create(String source) {
            return new StringPathBuilder(source);
        }

        @Override
        public String getName() {
            return "StringPath";
        }

        @Override
        public Class getType() {
            return String[].class;
        }
    }

    private static class StringDoubleBuilderFactory implements BuilderFactory<StringDouble> {
        private static class StringDoubleBuilder implements Builder {

            private StringDoubleBuilder(String source) {
            }

            @Override
            public StringDouble create(String source) throws Exception {
                return parse(source);
            }

            public StringDouble parse(String source) throws Exception {
                return new StringDouble(source);
            }

            @Override
            public String getName() {
                return "StringDouble";
            }

            @Override
            public Class getType() {
                return StringDouble.class;
            }
        }

        @Override
        public Builder<StringDouble> create(String source) {
            return new StringDoubleBuilder(source);
        }

        @Override
        public String getName() {
            return "StringDouble";
        }

        @Override
        public Class getType() {
            return StringDouble.class;
        }
    }

    /**
     * Fallback for names missing from the map; getBuilder creates a new one for every such lookup
     * and never stores it, so repeated lookups repeat Class.forName and the constructor search.
     */
    private static class ReflectionBuilderFactory implements BuilderFactory<Object> {

        private Class type;
        private Constructor constructor = null;

        /**
         * The name is tried as given and then with a "java.lang." prefix, so "StringBuilder" (not
         * a registered name) resolves to java.lang.StringBuilder. If both attempts fail, the
         * thrown ClassNotFoundException carries the first failure as its cause.
         */
        private ReflectionBuilderFactory(String className) throws Exception {
            Class type = null;
            try {
                type = Class.forName(className);
            } catch (ClassNotFoundException e) {
                try {
                    type = Class.forName("java.lang." + className);
                } catch (ClassNotFoundException e1) {
                    throw new ClassNotFoundException("Invalid class " + className, e);
                }

            }

            if (type != null) {
                // getConstructor finds only a public constructor taking exactly one String;
                // otherwise NoSuchMethodException propagates, e.g. "Character" loads but has no
                // such constructor.
                this.constructor = type.getConstructor(String.class);
                this.type = type;
            }
        }

        @Override
        public Builder<Object> create(String source) {
            // The parameter from getBuilder is passed along, but the builder discards it.
            return new ReflectionBuilder(constructor, type, source);
        }

        @Override
        public String getName() {
            return "Reflection";
        }

        @Override
        public Class getType() {
            return type;
        }

        /**
         * Unlike the factory's fixed name "Reflection", this builder reports the loaded class's
         * simple name, e.g. "StringBuilder".
         */
        private static class ReflectionBuilder implements Builder<Object> {

            private Constructor constructor;
            private Class type;

            private ReflectionBuilder(Constructor constructor, Class type, String source) {
                this.constructor = constructor;
                this.type = type;
            }

            @Override
            public Object create(String source) throws Exception {
                // Constructor.newInstance wraps anything thrown by the target constructor in
                // InvocationTargetException. For java.math.BigDecimal, the text "abc" therefore
                // surfaces as InvocationTargetException around NumberFormatException.
                return constructor.newInstance(source);
            }

            @Override
            public String getName() {
                return type.getSimpleName();
            }

            @Override
            public Class getType() {
                return type;
            }
        }
    }

    /**
     * Shared by all instances, and no entry has fields, so sharing carries no per-instance state.
     * The order fixes the indices used by getType(int) and getTypeCount. All 21 names and reported
     * classes are distinct, so the map holds one entry per element and getType(Class) finds at
     * most one match.
     */
    private static final BuilderFactory[] FACTORIES = {
            new DoubleBuilderFactory(),
            new FloatBuilderFactory(),
            new LongBuilderFactory(),
            new IntegerBuilderFactory(),
            new ShortBuilderFactory(),
            new ByteBuilderFactory(),
            new BooleanBuilderFactory(),
            new StringBuilderFactory(),
            new StringBufferBuilderFactory(),
            new DateBuilderFactory(),
            new VectorBuilderFactory(),
            new ColorBuilderFactory(),
            new HtmlStringBuilderFactory(),
            new IconBuilderFactory(),
            new ImageBuilderFactory(),
            new DoubleSeriesBuilderFactory(),
            new HierarchyBuilderFactory(),
            new HighLowDoubleBuilderFactory(),
            new URLBuilderFactory(),
            new StringPathBuilderFactory(),
            new StringDoubleBuilderFactory()
    };

    public DefaultTypemapModel() {
        for (int i=0; i<FACTORIES.length; i++) {
            BuilderFactory factory = FACTORIES[i];
            // A second factory with the same name would replace the first in the map while both
            // still count in FACTORIES.
            factories.put(factory.getName(), factory);
        }
    }

    /**
     * Splits an optional bracketed parameter off the name; a name without '[' gets a null
     * parameter, which the number builders read as "no pattern". The closing ']' is expected to be
     * the name's final character, since it is removed by position rather than searched for.
     */
    public Builder getBuilder(String type) throws Exception {
        String parameter = null;

        if (type != null && type.contains("[")) {
            int indexOf = type.indexOf("[");
            // Example: "Date[dd/MM]" has length 11 and '[' at index 4, so the parameter is
            // substring(5, 10) = "dd/MM" and the type becomes "Date".
            parameter = type.substring(indexOf+1, type.length()-1);
            type = type.substring(0, indexOf);
        }

        // Lookup is case-sensitive: "double" misses here and goes to the reflection fallback,
        // where both "double" and "java.lang.double" fail to load.
        BuilderFactory factory = factories.get(type);
        if (factory != null) {
            return factory.create(parameter);
        } else {
            // See whether a Class can be loaded with this name and which has a constructor with a single String parameter
            return new ReflectionBuilderFactory(type).create(parameter);
        }
    }

    @Override
    public Builder findBuilder(String type) {
        // Same lookup as getBuilder, but every failure, such as an unknown class, a missing String
        // constructor or a malformed pattern, becomes null, so callers must check the result.
        try {
            return getBuilder(type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The mappings can't be changed: this only prints a message to standard error and leaves the
     * map as built.
     */
    @Override
    public void addMapping(String type, Class cls) {
        System.err.println("Unsupported operation");
    }

    /**
     * Builds a builder only to ask for its class, so an unregistered name is loaded and must have
     * a public String constructor. Parameterised names work too: "Date[yyyy]" gives Date.class.
     */
    @Override
    public Class getClass(String type) throws Exception {
        return getBuilder(type).getType();
    }

    /**
     * Reverse lookup by the class each factory reports, compared with equals, so a subclass of a
     * registered class doesn't match. Unmatched classes, such as java.lang.StringBuilder, yield
     * their fully qualified name, which getBuilder can load again through reflection.
     */
    public String getType(Class cls) {
        for (Map.Entry<String, BuilderFactory> entry : factories.entrySet()) {
            if (entry.getValue().getType().equals(cls)) {
                return entry.getValue().getName();
            }
        }

        return cls.getName();
    }

    /**
     * Indexes FACTORIES directly, so i must lie in 0..getTypeCount()-1; index 0 is "Double" and
     * index 20 is "StringDouble".
     */
    @Override
    public String getType(int i) {
        return FACTORIES[i].getName();
    }

    /**
     * Counts only the built-in factories; names reachable through reflection aren't included.
     */
    @Override
    public int getTypeCount() {
        return FACTORIES.length;
    }

    /**
     * Like addMapping, this only prints a message and leaves the map unchanged.
     */
    @Override
    public void removeMapping(String name, Class type) {
        System.err.println("Unsupported operation");
    }

}
