/*
 * Wraps a BigDecimal for display with a comma as the decimal separator. It orders and compares
 * instances by the wrapped value, so they can serve as sortable cell values.
 */
package garvavex.guiadapter;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Formatter for {@link java.math.BigDecimal}s.
 * The decimal sign is written as a comma ("30.85" is written as "30,85").
 *
 */
public class BigDecimalFormatter implements Comparable<BigDecimalFormatter> {
	private BigDecimal value;

	public int compareTo(BigDecimalFormatter o) {
		// Null values sort before non-null ones. Two null values compare as equal, and a null
		// argument ranks below this instance.
		if (o == null) return 1;
		BigDecimal otherValue = o.getValue();
		if (value == null 	&& otherValue == null) return 0;
		if (value == null) return -1;
		if (otherValue == null) return 1;
		return value.compareTo(otherValue);
	}

	public BigDecimalFormatter(BigDecimal value) {
		this.value = value;
	}

    @Override
    public String toString() {
		return value.toString().replace('.', ',');
	}

	public BigDecimal getValue() {
		return value;
	}

    @Override
    public boolean equals(Object rhs) {
        if (rhs == null || !(rhs instanceof BigDecimalFormatter))
            return false;
        // Equality delegates to BigDecimal.equals, which also compares scale. So 2.0 and 2.00 are
        // not equal here, although `compareTo` returns 0 for them.
        return Objects.equals(value, ((BigDecimalFormatter)rhs).getValue());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }
}
