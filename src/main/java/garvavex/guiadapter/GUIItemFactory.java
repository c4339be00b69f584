package garvavex.guiadapter;

import garvavex.annotations.Format;
import garvavex.util.AnnotationHelper;
import garvavex.util.DomainProperties;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * constructs GUI items that serve as elements of e. g. comboboxes or lists depending on the model
 * item's type; moreover extracts the output format for values of type Date
 */
public class GUIItemFactory {

    /** placeholder for Dates in GUI selection elements */
    public static class DateItem implements Comparable<DateItem> {
        private Date value;

        private String format;

        public String toString() {
            return new SimpleDateFormat(format).format(value);
        }

        public Date getValue() {
            return value;
        }

        public DateItem(Date value, String format) {
            this.value = value;
            // A null format falls back to "dd.MM.yyyy"; the pattern is only applied in toString,
            // where an invalid pattern throws instead of falling back.
            this.format = format != null ? format : "dd.MM.yyyy";
        }

        /**
         * Equality and hash code use only the date, so two items with the same date but different
         * formats are equal.
         */
        public boolean equals(Object rhs) {
            if (!(rhs instanceof DateItem))
                return false;
            return value.equals(((DateItem) rhs).getValue());
        }

        public int hashCode() {
            return value.hashCode();
        }

        /** natural order for dates */
        @Override
        public int compareTo(DateItem rhs) {
            return value.compareTo(rhs.getValue());
        }
    }

    /** placeholder for Files in GUI selection elements */
    public static class FileItem implements Comparable<FileItem> {
        private File value;

        public String toString() {
            try {
                return value.getCanonicalPath();
            } catch (IOException iox) {
                // fall back to the absolute path if the canonical one can't be determined
                return value.getAbsolutePath();
            }
        }

        public File getValue() {
            return value;
        }

        public FileItem(File value) {
            this.value = value;
        }

        /**
         * Equality, hash code and order follow java.io.File, which compares abstract path names,
         * not canonical paths.
         */
        public boolean equals(Object rhs) {
            if (!(rhs instanceof FileItem))
                return false;
            return value.equals(((FileItem) rhs).getValue());
        }

        public int hashCode() {
            return value.hashCode();
        }

        /** natural order for files */
        @Override
        public int compareTo(FileItem rhs) {
            return value.compareTo(rhs.getValue());
        }
    }

    /**
     * Maps model values to selection elements: null becomes a NullSelection so it shows up as a
     * choice, enums carry their translation, and unknown types are returned unchanged.
     */
    public static Object modelItem2guiItem(Object item, String format) {
        if (item == null)
            return new NullSelection();
        else if (item instanceof BigDecimal)
            return new BigDecimalFormatter((BigDecimal) item);
        else if (item instanceof Date)
            return new DateItem((Date) item, format);
        else if (item instanceof File)
            return new FileItem((File) item);
        else if (item instanceof Enum<?>) {
            Enum<?> e = (Enum<?>) item;
            String translation =
                    new DomainProperties().getI18NFactory().getI18N().translate(e);
            return new TranslatedEnum(e, translation);
        } else
            return item;
    }

    /**
     * Returns null for a null value. An invalid pattern makes the SimpleDateFormat constructor
     * throw IllegalArgumentException, and then the default pattern is used.
     */
    public static String formatDate(Object value, String format) {
        if (value != null) {
            String outFormat = format != null ? format : "dd.MM.yyyy";
            try {
                return new SimpleDateFormat(outFormat).format(value);
            } catch (IllegalArgumentException iax) {
                return new SimpleDateFormat("dd.MM.yyyy").format(value);
            }
        }
        return null;
    }

    /** reads annotation Format (translated if possible); if not present, Date getters get the
     * date format of the domain properties of the getter's declaring class */
    public static String extractOutputFormat(Method getter) {
        Format formatSpec = (new AnnotationHelper(getter)).getAnnotation(Format.class);
        // A blank Format value counts as absent. The pattern itself is the translation key, and
        // the raw pattern is used if no translation is found.
        if (formatSpec != null && formatSpec.value().trim().length() != 0) {
            String translatedFormat =
                    new DomainProperties().getI18NFactory().getI18N(GUIItemFactory.class)//
                            .translate(formatSpec.value());
            return translatedFormat != null ? translatedFormat : formatSpec.value();
        } else if (getter.getReturnType().equals(java.util.Date.class))
            return new DomainProperties(getter.getDeclaringClass()).getDateFormat();
        else
            return null;
    }
}
